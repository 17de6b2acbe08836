/*
 * Keeps a registry of Player objects keyed by name, with lookup by exact name, by name cut to 29
 * characters, or by stats name, along with team wins and draw counts. Team tags are worked out
 * lazily: on first use, getTeamTag collects clean names per team and picks the prefix and suffix
 * shared by the most pairs of names. The find*Stat methods scan only players who are in a team,
 * read each one's total stats through getStatValue, and return a maximum, minimum, average or
 * matching player list for a named stat key.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Map with key (String) - name of player
 *             value (Player)
 */
public class Players {

    /**
     * Raw map from name to Player; addPlayer and renamePlayer keep each key equal to that Player's
     * getName().
     */
    Map players;
    /**
     * getTeamTag treats an empty teamATag as the sign that tags are not yet parsed.
     */
    String teamATag = "";
    String teamBTag = "";
    int teamAScore=0;
    int teamBScore=0;

    int draws=0;


    public Players() {
        players=new HashMap();
    }

    /**
     * Tries the exact key first. Otherwise it scans every player and returns the first whose short
     * name equals pname cut to 29 characters, or null; with HashMap order, which of several such
     * players comes back is not fixed.
     */
    public Player playerSearch(String pname){
        Player p=null;
        if (this.players.containsKey(pname)){
         p=(Player)this.players.get(pname);
        }else{
            Iterator i = players.entrySet().iterator();
            while ( i.hasNext() ){
                Map.Entry entry = (Map.Entry)i.next();
                p=(Player)entry.getValue();
                if (shortName(pname).equals(p.getShortName()))
                   return p;
            }
            return null;
        }
        return p;
    }

    /**
     * statName is compared untrimmed against each player's trimmed stats name, so surrounding
     * spaces in statName prevent a match.
     */
    public Player playerSearchStats(String statName){
        Player p=null;
            Iterator i = players.entrySet().iterator();
            while ( i.hasNext() ){
                Map.Entry entry = (Map.Entry)i.next();
                p=(Player)entry.getValue();
                if (statName.equals(p.getStatName().trim()))
                   return p;
            }
            return null;
    }

    /**
     * A new Player is created only when both exact and short-name lookup fail, so a long name can
     * resolve to an existing player registered under a different full name.
     */
    public Player playerSearchAdd(String pname){
        Player p = playerSearch(pname);
        if (p==null){
            p= new Player(pname);
            addPlayer(p);
        }
        return p;

    }

    /**
     * An existing entry under the same name wins and the new player is ignored.
     */
    public void addPlayer(Player player){
        if (! this.players.containsKey(player.getName()))
            this.players.put(player.getName(), player);
    }

    /**
     * Removal has to come before setName because removePlayer keys on the current name; if newName
     * is already a key, addPlayer skips the player and it leaves the map.
     */
    public void renamePlayer(String oldName, String newName){
        Player player=playerSearchAdd(oldName);
        removePlayer(player);
        player.setName(newName);
        addPlayer(player);
    }

    public void removePlayer(Player player){
        this.players.remove(player.getName());
    }

    /**
     * For example, a 40-character name keeps its first 29 characters, while a 10-character one
     * comes back whole.
     */
    public String shortName(String name){
        int length=name.length()>29?29:name.length();
        return name.substring(0, length);
    }

    public Map getPlayers() {
        return players;
    }

    /**
     * Any team value other than TEAM_A gets teamBTag. Parsing runs only while teamATag is empty,
     * and the fallback "TeamA" is never empty, so the tags are computed once and later joins do
     * not change them.
     */
    public String getTeamTag(String playerTeam){
        if ("".equals(teamATag)){
            parseTeamTag();
        }
        if (Player.TEAM_A.equals(playerTeam)){
            return teamATag;
        }else{
            return teamBTag;
        }
    }

    /**
     * Players in neither team are left out of both lists.
     */
    public void parseTeamTag(){
        List teamA= new ArrayList();
        List teamB=new ArrayList();
        Iterator i = players.entrySet().iterator();
        while (i.hasNext()) {
          Map.Entry entry = (Map.Entry) i.next();
          Player player=(Player)entry.getValue();
          if (player.isTeamA()){
              teamA.add(player.getCleanName());
          }else
          if (player.isTeamB()){
              teamB.add(player.getCleanName());
          }
        }
        teamATag=findCommonTagPart(teamA, "TeamA");
        teamBTag=findCommonTagPart(teamB, "TeamB");

    }

    /**
     * For each ordered pair of distinct names, "a,b" is matched against a pattern whose group 1 is
     * the longest non-empty prefix of a that b repeats (case-insensitive), with at least one
     * character left in each. The same test on reversed strings finds suffixes. Names "[X]ab1",
     * "[X]ab2" and "[X]cd" give prefix counts "[X]ab" 2 and "[X]" 4.
     */
    private String findCommonTagPart(List tags, String defaultTag){

        Pattern findTeamTagPattern = Pattern.compile(
                "(?i:" +
                "(.*)(.+)" +
                "),(?i:" +
               "(\\1)(.+)" +
                ")"
                );

        Map startTags = new HashMap();
        Map endTags = new HashMap();
        Iterator i = tags.iterator();
        while(i.hasNext()){
            String tagToCheck = (String)i.next();
            Iterator j = tags.iterator();
            while (j.hasNext()){
                String checkAgainst=(String)j.next();
                if (!tagToCheck.equals(checkAgainst)){
                    Matcher matcher=findTeamTagPattern.matcher(tagToCheck+","+checkAgainst);
                     if (matcher.matches()){
                         String match=matcher.group(1);
                        if (match!=null && !"".equals(match)){
                            int count=0;
                            if (startTags.containsKey(match)){
                                count=((Integer)startTags.get(match)).intValue();
                            }
                            startTags.put(match, Integer.valueOf(count+1));
                        }
                     }
                     matcher=findTeamTagPattern.matcher(new StringBuffer(tagToCheck).reverse().toString()+
                            ","+new StringBuffer(checkAgainst).reverse().toString());
                     if (matcher.matches()){
                         String match=matcher.group(1);
                        if (match!=null && !"".equals(match)){
                            match=new StringBuffer(match).reverse().toString();
                            int count=0;
                            if (endTags.containsKey(match)){
                                count=((Integer)endTags.get(match)).intValue();
                            }
                            endTags.put(match, Integer.valueOf(count+1));
                        }
                     }

                }
            }
        }

        //find start tag
        int startMax=0;
        String startTag="";
        Iterator startIterator = startTags.entrySet().iterator();
        while ( startIterator.hasNext() ){
          Map.Entry entry = (Map.Entry)startIterator.next();
          String possibleTag = (String)entry.getKey();
          int count = ((Integer)entry.getValue()).intValue();
          if (count > startMax){
              startMax = count;
              startTag=possibleTag.trim();
          }
        }
        // The start tag needs at least (n/2)² counts with integer division. With 6 names the bar
        // is 9: a prefix shared by 4 names scores 4*3 = 12 and passes, while one shared by 3
        // scores 6 and is dropped.
        if (startMax < tags.size()/2*(tags.size()/2)){
            startTag = "";
        }

        //find end tag
        int endMax=0;
        String endTag="";
        Iterator endIterator = endTags.entrySet().iterator();
        while ( endIterator.hasNext() ){
          Map.Entry entry = (Map.Entry)endIterator.next();
          String possibleTag = (String)entry.getKey();
          int count = ((Integer)entry.getValue()).intValue();
          if (count > endMax){
              endMax = count;
              endTag=possibleTag.trim();
          }
        }
        // The end tag needs strictly more than the same bar and is appended to whatever start tag
        // survived, so it can stand alone as the result when the start tag was dropped.
        if  (endMax > tags.size()/2*(tags.size()/2)){
            startTag = startTag + endTag;
        }

        // An empty result, for example from a single player with no pairs, falls back to
        // defaultTag.
        if (startTag !=null &&
           !"".equals(startTag))
            return startTag;
        else
            return defaultTag;


    }

    public int getDraws() {
        return draws;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public void incrementDraws() {
        this.draws++;
    }

    public int getTeamAScore() {
        return teamAScore;
    }

    public void setTeamAScore(int teamAScore) {
        this.teamAScore = teamAScore;
    }

    public void incrementTeamAScore(){
         this.teamAScore++;
    }

    public int getTeamBScore() {
        return teamBScore;
    }

    public void setTeamBScore(int teamBScore) {
        this.teamBScore = teamBScore;
    }

    public void incrementTeamBScore(){
         this.teamBScore++;
    }

    public int findMaxStat(String stat){
        // Starts at 0, so with no team players, or only negative values, the result is 0.
        int statMax = 0;
        Iterator i = players.entrySet().iterator();
        while ( i.hasNext() ){
            Map.Entry entry = (Map.Entry)i.next();
            Player p=(Player)entry.getValue();
            if (p.isInTeam()){
                PlayerRoundStats prs=p.getStatsTotal();
                statMax=Math.max(statMax, getStatValue(stat, prs));
            }
        }
        return statMax;
    }

    public int findMinStat(String stat){
        // This starting value comes back unchanged when no player is in a team.
        int statMin = 1000000000;
        Iterator i = players.entrySet().iterator();
        while ( i.hasNext() ){
            Map.Entry entry = (Map.Entry)i.next();
            Player p=(Player)entry.getValue();
            if (p.isInTeam()){
                PlayerRoundStats prs=p.getStatsTotal();
                statMin=Math.min(statMin, getStatValue(stat, prs));
            }
        }
        return statMin;
    }

    public List findPlayerWithStat(String stat, int statValue){
        // This local list hides the players field, which is why the loop names this.players
        // explicitly.
        List players = new ArrayList();
        Iterator i = this.players.entrySet().iterator();
        while ( i.hasNext() ){
            Map.Entry entry = (Map.Entry)i.next();
            Player p=(Player)entry.getValue();
            if (p.isInTeam()){
                PlayerRoundStats prs=p.getStatsTotal();
                int playerStat=getStatValue(stat, prs);
                if (playerStat == statValue)
                    players.add(prs.getPlayer());
            }
        }
        return players;
    }

    /**
     * Collects players whose value is at or above statValue, not only those equal to it.
     */
    public List findPlayerWithMinStat(String stat, int statValue){
        // The local list hides the field here as well, so the map is reached through this.players.
        List players = new ArrayList();
        Iterator i = this.players.entrySet().iterator();
        while ( i.hasNext() ){
            Map.Entry entry = (Map.Entry)i.next();
            Player p=(Player)entry.getValue();
            if (p.isInTeam()){
                PlayerRoundStats prs=p.getStatsTotal();
                int playerStat=getStatValue(stat, prs);
                if (playerStat >= statValue)
                    players.add(prs.getPlayer());
            }
        }
        return players;
    }

    /**
     * Integer average truncated toward zero: totals 10 and 11 give 21/2 = 10. With no team
     * players, the sum 0 is returned.
     */
    public int findAvgStat(String stat){
        int statValue = 0;
        int pCount = 0;
        Iterator i = this.players.entrySet().iterator();
        while ( i.hasNext() ){
            Map.Entry entry = (Map.Entry)i.next();
            Player p=(Player)entry.getValue();
            if (p.isInTeam()){
                PlayerRoundStats prs=p.getStatsTotal();
                statValue+=getStatValue(stat, prs);
                pCount++;
            }
        }
        return pCount > 0?statValue/pCount:statValue;
    }


    /**
     * Keys are compared case-sensitively, and an unknown key gives 0; "gib/k" is gibs as a rounded
     * percentage of kills.
     */
    private int getStatValue(String stat, PlayerRoundStats prs){
        if ("kills".equals(stat)){
           return prs.getKills();
        }else
        if ("deaths".equals(stat)){
           return prs.getDeaths();
        }else
        if ("kdk".equals(stat)){
           return prs.getKilledBeforeKillMax();
        }else
        if ("kkd".equals(stat)){
           return prs.getKillBeforeKilledMax();
        }else
        if ("1kill".equals(stat)){
           return prs.getKillBeforeKilled().getIndex(1);
        }else
        if ("4kill".equals(stat)){
           return prs.getKillBeforeKilled().getIndex(4);
        }else
        if ("eff".equals(stat)){
            return prs.getEfficiency();
        }else
        if ("xp".equals(stat)){
            return prs.getScore();
        }else
        if ("/kill".equals(stat)){
            return prs.getSlashkills();
        }else
        if ("gib".equals(stat)){
            return prs.getGibs();
        }else
        if ("d/kd".equals(stat)){
            // Deaths of 0 are treated as 1 to avoid dividing by zero, so 450 damage received with
            // no deaths gives 450, and 450 over 4 deaths truncates to 112.
            return  prs.getDamageReceived()/(prs.getDeaths()==0?1:prs.getDeaths());
        }else
        if ("gib/k".equals(stat)){
            return prs.getPercentOfKills(prs.getGibs());
        }else
        if ("tk".equals(stat)){
            return prs.getTeamkills();
        }else
        if ("knifed".equals(stat)){
            return prs.getWeaponKilled().getIndex(Weapon.LEVEL_KNIFE);
        }else
        if ("knife".equals(stat)){
            return prs.getWeaponKill().getIndex(Weapon.LEVEL_KNIFE);
        }else
        if ("smg".equals(stat)){
            return prs.getWeaponKill().getIndex(Weapon.LEVEL_SMG);
        }else
        if ("spam".equals(stat)){
            return prs.getWeaponKill().getIndex(Weapon.LEVEL_SPAM);
        }else
        if ("d/k".equals(stat)){
            // Kills of 0 are treated as 1 in the same way, so damage given over no kills is the
            // raw damage total.
            return  prs.getDamageGiven()/(prs.getKills()==0?1:prs.getKills());
        }
        return 0;
    }
}
