/*
 * Holds one player's combat tallies for a round, parsed from the text fields of a stats line,
 * along with streak maxima and Distribution tallies, and merges such records into running totals.
 * sum adds another record's counters to this one, while combine copies another record's counters
 * over this one's. Both then recompute efficiency and keep the larger of each streak maximum.
 * isCompleteRound and isNewToRound read lastEntered, roundStart, enteredGameCount and etproSeen,
 * which are only filled by their setters, so those setters must run before the checks give
 * meaningful answers. compareTo orders records by score alone.
 */
import java.util.Date;

/**
 * (long) time
 * (Player) player 
 * (String) side 
 * (int) kills 
 * (int) deaths 
 * (int) suicides 
 * (int) teamkills 
 * (int) efficiency 
 * (int) gamepoints 
 * (int) gibs 
 * (int) damageGiven 
 * (int) damageReceived 
 * (int) damageTeam 
 * (int) score 
 * (int) killBeforeKilledMax 
 * (int) deathBeforeKillMax 
 * (int) killBeforeDeathMax 
 * (Distribution) killBeforeKilled 
 * (Distribution) killedBeforeKill 
 * (Distribution) weapon stats 
 * (boolean) estimate
 */
public class PlayerRoundStats implements Comparable {

    Player player;
    /**
     * Sticky flag: sum and combine OR in the other record's flag, so once any merged record is an
     * estimate the result stays one.
     */
    boolean estimate;
    /**
     * Captured once, when the object is created; only setLineNumber changes it afterwards.
     */
    int lineNumber=Stats.getLineCount();

    /**
     * Milliseconds since the epoch at the moment the parsing constructor ran; the no-argument
     * constructor leaves it 0 until setTime is called.
     */
    long time;
    String side;
    int kills;
    int deaths;
    int suicides;
    int teamkills;


    /**
     * The parsing constructor stores the parsed value as is; calculateEfficiency, which sum and
     * combine both run, replaces it with a computed one.
     */
    int efficiency;
    int gamepoints;
    int gibs;
    int damageGiven;
    int damageReceived;
    int damageTeam;
    int score;

    /**
     * The update methods only raise these streak maxima, so merges keep the longest streak from
     * any record; the setters can still lower them.
     */
    int killBeforeKilledMax=0;
    int killBeforeDeathMax=0;
    int deathBeforeKillMax=0;
    int killedBeforeKillMax=0;

    /**
     * sum merges these through Distribution.sum and combine replaces them through
     * Distribution.overwrite; Players.getStatValue reads killBeforeKilled indexes 1 and 4 and
     * weapon-level indexes of the weapon distributions.
     */
    Distribution killBeforeKilled = new Distribution(5);
    Distribution killedBeforeKill = new Distribution(5);
    Distribution weaponKill = new Distribution(4);
    Distribution weaponKilled = new Distribution(4);
    Distribution weaponDetail = new Distribution(32);

    /**
     * setLastEntered raises enteredGameCount; isCompleteRound and isNewToRound compare these
     * fields with each other and with etproSeen.
     */
    int enteredGameCount;
    long roundStart;
    long lastEntered;

    int slashkills;
    int etproSeen; //number of times in game with etpro

    boolean newToRound=false;


    public PlayerRoundStats() {
    }

    /**
     * Each numeric string is trimmed and then parsed, so " 12 " gives 12, but a blank or
     * non-numeric field throws NumberFormatException and no object is produced; time is stamped
     * with the current clock.
     */
    public PlayerRoundStats(Player player, String side, String kll, String d, String s, String tk, String eff, String gp, String gibs, String dg, String dr, String td, String score) {
        this.time = new Date().getTime();
        this.player = player;
        this.side = side;
        this.kills = Integer.parseInt(kll.trim());
        this.deaths = Integer.parseInt(d.trim());
        this.suicides = Integer.parseInt(s.trim());
        this.teamkills = Integer.parseInt(tk.trim());
        this.efficiency = Integer.parseInt(eff.trim());
        this.gamepoints = Integer.parseInt(gp.trim());
        this.gibs = Integer.parseInt(gibs.trim());
        this.damageGiven = Integer.parseInt(dg.trim());
        this.damageReceived = Integer.parseInt(dr.trim());
        this.damageTeam = Integer.parseInt(td.trim());
        this.score = Integer.parseInt(score.trim());
    }

    public int getDamageGiven() {
        return damageGiven;
    }

    public void setDamageGiven(int damageGiven) {
        this.damageGiven = damageGiven;
    }

    public int getDamageReceived() {
        return damageReceived;
    }

    public void setDamageReceived(int damageReceived) {
        this.damageReceived = damageReceived;
    }

    public int getDamageTeam() {
        return damageTeam;
    }

    public void setDamageTeam(int damageTeam) {
        this.damageTeam = damageTeam;
    }

    public int getDeaths() {
        return deaths;
    }

    public void setDeaths(int deaths) {
        this.deaths = deaths;
    }

    public int getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(int efficiency) {
        this.efficiency = efficiency;
    }

    public int getGamepoints() {
        return gamepoints;
    }

    public void setGamepoints(int gamepoints) {
        this.gamepoints = gamepoints;
    }

    public int getKills() {
        return kills;
    }

    public void setKills(int kills) {
        this.kills = kills;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSuicides() {
        return suicides;
    }

    public void setSuicides(int suicides) {
        this.suicides = suicides;
    }
    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }


    public int getTeamkills() {
        return teamkills;
    }

    public void setTeamkills(int teamkills) {
        this.teamkills = teamkills;
    }

    public boolean isEstimate() {
        return estimate;
    }

    public void setEstimate(boolean estimate) {
        this.estimate = estimate;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getEnteredGameCount() {
        return enteredGameCount;
    }

    public void setEnteredGameCount(int enteredGameCount) {
        this.enteredGameCount = enteredGameCount;
    }

    public long getLastEntered() {
        return lastEntered;
    }

    /**
     * Also increments enteredGameCount, so two calls for the same entry count as two entries in
     * the comparison isNewToRound makes against etproSeen.
     */
    public void setLastEntered(long enteredTime) {
        this.lastEntered = enteredTime;
        this.enteredGameCount++;
    }

    public long getRoundStart() {
        return roundStart;
    }

    public void setRoundStart(long roundStart) {
        this.roundStart = roundStart;
    }

    public int getSlashkills() {
        return slashkills;
    }

    public void setSlashkills(int slashkills) {
        this.slashkills = slashkills;
    }

    /**
     * True when the last entry time is at or before roundStart, meaning the player was present
     * from the round's start; with both fields still 0 it is true.
     */
    public boolean isCompleteRound(){
        if (lastEntered<=roundStart)
            return true;
        else
            return false;
    }

    /**
     * False only when the entry count equals etproSeen and the round is complete. For example,
     * count 2, etproSeen 2 and lastEntered 100 with roundStart 100 give false, while etproSeen 1
     * gives true.
     */
    public boolean isNewToRound(){
        if (enteredGameCount==etproSeen && isCompleteRound())
            return false;
        else
            return true;
    }

    public int getEtproSeen() {
        return etproSeen;
    }

    public void setEtproSeen(int etproSeen) {
        this.etproSeen = etproSeen;
    }

    /**
     * Prints one line to standard error and needs a non-null player; the last figure is suicides
     * plus slashkills.
     */
    public void show(){
        System.err.println("stats " + player.getCleanName()+
                " k="+kills+", d="+deaths+", s="+suicides
                +", tk="+teamkills+", gibs="+this.gibs
                +", eff="+efficiency+", gp="+gamepoints
                +", dg="+damageGiven+", dr="+damageReceived+", td="+damageTeam
                +", score="+score+", /kills="+this.slashkills
                +", smgs kills="+getWeaponKill().getIndex(Weapon.LEVEL_SMG)
                +", sui+/kill="+(suicides+slashkills));

    }

    /**
     * Integer division truncates: 7 kills with 2 deaths and 1 suicide gives 700/3 = 233. With no
     * deaths or suicides, 7 kills gives 700 rather than dividing by zero.
     */
    public void calculateEfficiency(){
        if (deaths+suicides==0){
            efficiency=(kills*100);
        }else{
            efficiency=(kills*100)/(deaths+suicides);
        }
    }

    public int getGibs() {
        return gibs;
    }

    public void setGibs(int gibs) {
        this.gibs = gibs;
    }

    /**
     * Efficiency is not added but recomputed from the summed totals: 4 kills and 1 death plus 2
     * kills and 2 deaths gives 600/3 = 200, not 400 + 100. Streak maxima keep the larger value.
     */
    public void sum(PlayerRoundStats prs){
        this.kills+=prs.getKills();
        this.deaths+=prs.getDeaths();
        this.suicides+=prs.getSuicides();
        this.teamkills+=prs.getTeamkills();
        this.slashkills+=prs.getSlashkills();
        this.gamepoints+=prs.getGamepoints();
        this.gibs+=prs.getGibs();
        this.score+=prs.getScore();
        this.damageGiven+=prs.getDamageGiven();
        this.damageReceived+=prs.getDamageReceived();
        this.damageTeam+=prs.getDamageTeam();
        this.estimate=this.estimate || prs.isEstimate();
        calculateEfficiency();
        updateKillBeforeKilledMax(prs.getKillBeforeKilledMax());
        updateDeathBeforeKillMax(prs.getDeathBeforeKillMax());
        updateKillBeforeDeathMax(prs.getKillBeforeDeathMax());
        updateKilledBeforeKillMax(prs.getKilledBeforeKillMax());
        killBeforeKilled.sum(prs.getKillBeforeKilled());
        killedBeforeKill.sum(prs.getKilledBeforeKill());
        weaponKill.sum(prs.getWeaponKill());
        weaponKilled.sum(prs.getWeaponKilled());
        weaponDetail.sum(prs.getWeaponDetail());
    }

    /**
     * Replaces kills, deaths, suicides, teamkills and slashkills with prs's values instead of
     * adding them; gamepoints, gibs, score and damage are left untouched. Efficiency is recomputed
     * from the copied counts, and the streak maxima still keep the larger value.
     */
    public void combine(PlayerRoundStats prs){
        this.kills=prs.getKills();
        this.deaths=prs.getDeaths();
        this.suicides=prs.getSuicides();
        this.teamkills=prs.getTeamkills();
        this.slashkills=prs.getSlashkills();
        this.estimate=this.estimate || prs.isEstimate();
        calculateEfficiency();
        updateKillBeforeKilledMax(prs.getKillBeforeKilledMax());
        updateDeathBeforeKillMax(prs.getDeathBeforeKillMax());
        updateKillBeforeDeathMax(prs.getKillBeforeDeathMax());
        updateKilledBeforeKillMax(prs.getKilledBeforeKillMax());
        killBeforeKilled.overwrite(prs.getKillBeforeKilled());
        killedBeforeKill.overwrite(prs.getKilledBeforeKill());
        weaponKill.overwrite(prs.getWeaponKill());
        weaponKilled.overwrite(prs.getWeaponKilled());
        weaponDetail.overwrite(prs.getWeaponDetail());
    }

    public int getKilledBeforeKillMax() {
        return killedBeforeKillMax;
    }

    public void setKilledBeforeKillMax(int killedBeforeKillMax) {
        this.killedBeforeKillMax = killedBeforeKillMax;
    }
    /**
     * Keeps the larger of the current and given value: current 3 with given 5 becomes 5, while
     * given 2 leaves 3.
     */
    public void updateKilledBeforeKillMax(int killedBeforeKillMax) {
        this.killedBeforeKillMax = Math.max(this.killedBeforeKillMax, killedBeforeKillMax);
    }

    public int getDeathBeforeKillMax() {
        return deathBeforeKillMax;
    }

    public void setDeathBeforeKillMax(int deathBeforeKillMax) {
        this.deathBeforeKillMax = deathBeforeKillMax;
    }

    public void updateDeathBeforeKillMax(int deathBeforeKillMax) {
        this.deathBeforeKillMax = Math.max(this.deathBeforeKillMax, deathBeforeKillMax);
    }

    public int getKillBeforeDeathMax() {
        return killBeforeDeathMax;
    }

    public void setKillBeforeDeathMax(int killBeforeDeathMax) {
        this.killBeforeDeathMax = killBeforeDeathMax;
    }
    public void updateKillBeforeDeathMax(int  killBeforeDeathMax) {
        this.killBeforeDeathMax = Math.max(this.killBeforeDeathMax, killBeforeDeathMax);
    }

    public int getKillBeforeKilledMax() {
        return killBeforeKilledMax;
    }

    public void setKillBeforeKilledMax(int killBeforeKilledMax) {
        this.killBeforeKilledMax = killBeforeKilledMax;
    }

    public void updateKillBeforeKilledMax( int killBeforeKilledMax) {
       this.killBeforeKilledMax = Math.max(this.killBeforeKilledMax, killBeforeKilledMax);
    }

    public Distribution getKillBeforeKilled() {
        return killBeforeKilled;
    }

    public Distribution getKilledBeforeKill() {
        return killedBeforeKill;
    }

    public Distribution getWeaponKill() {
        return weaponKill;
    }

    public Distribution getWeaponKilled() {
        return weaponKilled;
    }

    /**
     * Rounded share of kills; for example, 3 gibs out of 8 kills gives round(37.5) = 38.
     */
    public int getPercentOfKills(int value){
        return getPercentOfTotal(value, this.kills);
    }

    public int getPercentOfDeaths(int value){
        return getPercentOfTotal(value, this.deaths);
    }

    /**
     * Returns 0 for a zero or negative total instead of dividing by it; otherwise Math.round
     * rounds halves up.
     */
    public int getPercentOfTotal(int value, int total){
        return total>0?(int)Math.round((double)value/(double)total*100):0;
    }

    /**
     * Ascending by score only, so different players with equal scores compare as 0; an argument of
     * any other type throws ClassCastException.
     */
    public int compareTo( Object o ) {
        PlayerRoundStats player = ( PlayerRoundStats ) o;
        if (this.score==player.getScore())
            return 0;
        else
        if (this.score > player.getScore())
            return 1;
        return -1;

    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public Distribution getWeaponDetail() {
        return weaponDetail;
    }
}
