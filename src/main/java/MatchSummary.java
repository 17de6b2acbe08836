/*
 * Collects the results of a match for output: team tags, win and draw counters, the list of Game
 * objects, and lists of messages, awards, weapons and each team's players, plus PlayerRoundStats
 * totals per team and overall. Counters start at zero and are raised one at a time by the
 * increment methods; the lists hold no element type and stay null until set.
 */
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MatchSummary {

	// summary data
	String map;
	/**
	 * Remains null until one of the setGameDate overloads is called; the long form treats its
	 * argument as milliseconds since the epoch.
	 */
	Date gameDate = null;

	String teamATag = "TeamA";
	String teamBTag = "TeamB";

	int teamAScore = 0;
	int teamBScore = 0;
	int draws = 0;
	
	List games;
	List messages;
	
	List awards;
	List weapons;
	
	List teamAPlayers;
	List teamBPlayers;

	PlayerRoundStats teamATotal;
	PlayerRoundStats teamBTotal;
	PlayerRoundStats teamsTotal;
	PlayerRoundStats teamsAverage;
					
	public MatchSummary(){}

	public int getDraws() {
		return draws;
	}

	public void setDraws(int draws) {
		this.draws = draws;
	}
	public void incrementDraws() {
		this.draws++;
	}

	public List getGames() {
		return games;
	}

	public void setGames(List games) {
		this.games = games;
	}

	public List getMessages() {
		return messages;
	}

	public void setMessages(List messages) {
		this.messages = messages;
	}
	
	public List getTeamAPlayers() {
		return teamAPlayers;
	}

	public void setTeamAPlayers(List teamAPlayers) {
		this.teamAPlayers = teamAPlayers;
	}

	public int getTeamAScore() {
		return teamAScore;
	}

	public void setTeamAScore(int teamAScore) {
		this.teamAScore = teamAScore;
	}
	public void incrementTeamAScore() {
		this.teamAScore++;
	}

	public String getTeamATag() {
		return teamATag;
	}

	public void setTeamATag(String teamATag) {
		this.teamATag = teamATag;
	}

	public PlayerRoundStats getTeamATotal() {
		return teamATotal;
	}

	public void setTeamATotal(PlayerRoundStats teamATotal) {
		this.teamATotal = teamATotal;
	}

	public List getTeamBPlayers() {
		return teamBPlayers;
	}

	public void setTeamBPlayers(List teamBPlayers) {
		this.teamBPlayers = teamBPlayers;
	}

	public int getTeamBScore() {
		return teamBScore;
	}

	public void setTeamBScore(int teamBScore) {
		this.teamBScore = teamBScore;
	}
	public void incrementTeamBScore() {
		this.teamBScore++;
	}

	public String getTeamBTag() {
		return teamBTag;
	}

	public void setTeamBTag(String teamBTag) {
		this.teamBTag = teamBTag;
	}

	public PlayerRoundStats getTeamBTotal() {
		return teamBTotal;
	}

	public void setTeamBTotal(PlayerRoundStats teamBTotal) {
		this.teamBTotal = teamBTotal;
	}

	/**
	 * The map name is derived from the games list rather than the map field: distinct map names in
	 * first-seen order joined by an ampersand, so games on a, b, a give a & b, and an empty list
	 * gives an empty string. setGames must have been called first.
	 */
	public String getMap() {
		String maps = "";
		String sep = "";
		List list = new ArrayList();
		Iterator i = this.getGames().iterator();
		while(i.hasNext()){
			Game game = (Game) i.next();
			if(!list.contains(game.getMap())){
				list.add(game.getMap());
			}
		}
		i = list.iterator();
		while(i.hasNext()){
			String key = (String) i.next();
			maps = maps + sep + key;
			sep = " & ";
		}
		return maps;
	}

	/**
	 * Stored only; getMap does not read this field.
	 */
	public void setMap(String map) {
		this.map = map;
	}

	public Date getGameDate() {
		return gameDate;
	}

	public void setGameDate(Date gameDate) {
		this.gameDate = gameDate;
	}	

	public void setGameDate(long gametime) {
		this.gameDate = new Date(gametime);
	}	

	public List getAwards() {
		return awards;
	}

	public void setAwards(List awards) {
		this.awards = awards;
	}

	public List getWeapons() {
		return weapons;
	}

	public void setWeapons(List weapons) {
		this.weapons = weapons;
	}
}
