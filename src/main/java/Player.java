/**
 * Represents a player by raw log name and a team letter, A or B, with an empty string meaning
 * unassigned. Each player owns a PlayerRoundStats total that both constructors link back to the
 * player. Names are offered raw, colour-stripped, or truncated for display.
 */
public class Player {

	public static String TEAM_A = "A";
	public static String TEAM_B = "B";
	
	String name = ""; // low quality unclean name
	String team = "";

	PlayerRoundStats statsTotal = new PlayerRoundStats();
	
	public Player(){
		statsTotal.setPlayer(this);
	}

	public Player(String name){
		this.name = name;
		statsTotal.setPlayer(this);
	}

	public String getCleanName(){
		return Stats.removeColourCodes(name);
	}
	
	/**
	 * Doubled carets are dropped before colour codes are stripped, so a^^b enters colour stripping
	 * as ab; the result is then cut to at most 15 characters.
	 */
	public String getStatName(){
		// drop doubled carets
		String statName = name.replaceAll("\\^\\^", "");
		// remove colour codes
		statName = Stats.removeColourCodes(statName);
		// cut to 15 characters
		int length = statName.length(); if(statName.length() > 15){ length = 15; }
		return statName.substring(0 ,length);
	}
	
	public String getName(){
		return name;
	}

	public String getShortName(){
		// guarantee at most 29 characters (cut off so it won't disrupt html)
		int length = name.length(); if(name.length() > 29){ length = 29; }
		return name.substring(0 ,length);
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Assigns only an unassigned player; once set, the team changes only through setTeam.
	 */
	public void setTeamA() {
		if(!this.isInTeam()){
			this.team = TEAM_A;
		}
	}

	public void setTeamB() {
		if(!this.isInTeam()){
			this.team = TEAM_B;
		}
	}

	public boolean isTeamA() {
		return (TEAM_A.equals(team));
	}
	public boolean isTeamB() {
		return (TEAM_B.equals(team));
	}
	public boolean isInTeam() {
		return !("".equals(team));
	}

	public String getTeam(){
		return this.team;
	}

	public void setTeam(String team){
		this.team = team;
	}
	
	/**
	 * Given A, assigns B; any other value, including B or an empty string, assigns A, and either
	 * only if the player has no team yet.
	 */
	public void setOtherTeam(String team) {
		if(TEAM_A.equals(team)){
			this.setTeamB();
		}else{
			this.setTeamA();
		}
	}

	public PlayerRoundStats getStatsTotal() {
		return statsTotal;
	}

	public void setStatsTotal(PlayerRoundStats statsTotal) {
		this.statsTotal = statsTotal;
	}
	

}
