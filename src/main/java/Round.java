/*
 * Holds one parsed round: map, game and round numbers, timestamps, log line markers, event lists,
 * and per-player stats split into two team lists. Stats go into team A or B by the player's known
 * team, or else by matching the stat's side against a side derived from the parity of round plus
 * game number. Adding to a team also marks the player with that team, so later calls with the same
 * Player object route by team instead of side. The round number must be set before stats are
 * added, because the side lookup depends on it.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Round {
	String map;
	int gameNumber = 0;
	int round;
	int preStartLine = 0;
	/**
	 * Starts at -1 while the other line markers start at 0.
	 */
	int startLine = -1;
	int endLine = 0;
	long preStart = 0L;
	long start = 0L;
	long end = 0L;
	/**
	 * Counts every call to foundEtpro, not only the first.
	 */
	int etproSeen = 0;
	boolean partial = false;
	String time = "";
	boolean success = true;
	
	List playerEvents = new ArrayList();
	List gameEvents = new ArrayList();

	// one or the other... we determine the side based on
	// the player's team if known, else fall back on the parsed side.
	List teamA = new ArrayList();
	List teamB = new ArrayList();
	
	// if we get those totals, they go in here.
    PlayerRoundStats teamATotal;
	PlayerRoundStats teamBTotal;
	
	Map playerStats = new HashMap();
	
	
	public Round(){
		
	}
	
	public Round(String map, int gameNumber){
		this.setMap(map);
		this.setGameNumber(gameNumber);
	}
	
	/**
	 * Only the first call records the pre-start time and line; later calls just raise the counter,
	 * so the earliest marker wins.
	 */
	public void foundEtpro(long date, int lineNum) {
		// only parse the first one
		this.etproSeen++;
		if (etproSeen==1) {
			this.setPreStart(date);
			this.setPreStartLine(lineNum);
		}
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long l) {
		this.end = l;
	}

	public List getGameEvents() {
		return gameEvents;
	}

	public void setGameEvents(List gameEvents) {
		this.gameEvents = gameEvents;
	}

	public String getMap() {
		return map;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public List getPlayerEvents() {
		return playerEvents;
	}

	public void setPlayerEvents(List playerEvents) {
		this.playerEvents = playerEvents;
	}

	public long getPreStart() {
		return preStart;
	}

	public void setPreStart(long l) {
		this.preStart = l;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long l) {
		this.start = l;
	}

	public int getRound() {
		return round;
	}
	
	public void setRoundOne() {
		this.round = 1;
	}
	public void setRoundTwo() {
		this.round = 2;
	}

	public List getTeamA() {
		return teamA;
	}

	public void setTeamA(List teamA) {
		this.teamA=teamA;
	}

	public List getTeamB() {
		return teamB;
	}

	public void setTeamB(List teamB) {
		this.teamB = teamB;
	}

	public void addPlayerStats(PlayerRoundStats prs) {
		// A player's stored team takes priority over the side parsed for this stat line.
		if (prs.getPlayer().isInTeam()) {
			if (prs.getPlayer().isTeamA()) {
				this.addTeamA(prs);
			} else {
				this.addTeamB(prs);
			}
		} else {
			// fall back onto who got the correct side by parsing
			if (this.getSideTeamA().equals(prs.getSide())) {
				this.addTeamA(prs);
			} else {
				this.addTeamB(prs);				
			}
			
			
		}
	}

	/**
	 * Routes by side only and ignores any team already stored on the player, then overwrites that
	 * team through addTeamA or addTeamB.
	 */
	public void addEndOfRoundStats(PlayerRoundStats prs) {
		if (this.getSideTeamA().equals(prs.getSide())) {
			this.addTeamA(prs);
		} else {
			this.addTeamB(prs);
		}
	}

	/**
	 * Setting the player's team here makes later addPlayerStats calls for that Player object skip
	 * the side fallback.
	 */
	public void addTeamA(PlayerRoundStats prs) {
		this.teamA.add(prs);
		prs.getPlayer().setTeamA();
	}

	public void addTeamB(PlayerRoundStats prs) {
		this.teamB.add(prs);
		prs.getPlayer().setTeamB();
	}

	public int getEtproSeen() {
		return etproSeen;
	}
	
	// this is a bit funky, but need to find instantiated objects for the player
	public PlayerRoundStats findByPlayer(Player player) {
		// Matches by object identity, not equals, so only the same Player instance is found. Team
		// A is searched first, and null is returned when neither list holds it.
		Iterator i = teamA.iterator();
		while (i.hasNext()) {
			PlayerRoundStats prs = (PlayerRoundStats) i.next();
			if (prs.getPlayer() == player) {
				return prs; // our objects match
			}
		}
		
		i = teamB.iterator();
		while (i.hasNext()) {
			PlayerRoundStats prs = (PlayerRoundStats) i.next();
			if (prs.getPlayer() == player) {
				return prs; // our objects match
			}
		}
		return null;

	}

	public boolean isPartial() {
		return partial;
	}

	public void setPartial(boolean partial) {
		this.partial = partial;
	}

	public Map getPlayerStats() {
		return playerStats;
	}

	public void setPlayerStats(Map playerStats) {
		this.playerStats = playerStats;
	}

	public String getSideTeamA() {
		// The sum's parity decides the side. Round 1 of game 0 gives 1, which is odd, so team A is
		// Axis. Round 2 of game 0 gives 2, which is even, so team A is Allies. With the round
		// never set it is 0, and game 0 gives Allies.
		if ((this.getRound()+this.getGameNumber()) % 2 == 0) {
			return "Allies";
		} else {
			return "Axis";
		}
	}
	
	public String getSideTeamB() {
		// Always the opposite of getSideTeamA for the same round and game number.
		if ((this.getRound()+this.getGameNumber()) % 2 == 0) {
			return "Axis";
		} else {
			return "Allies";
		}
	}

	public int getGameNumber() {
		return gameNumber;
	}

	public void setGameNumber(int gameNumber) {
		this.gameNumber = gameNumber;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public PlayerRoundStats getTeamATotal() {
		return teamATotal;
	}

	public void setTeamATotal(PlayerRoundStats teamATotal) {
		this.teamATotal = teamATotal;
	}

	public PlayerRoundStats getTeamBTotal() {
		return teamBTotal;
	}

	public void setTeamBTotal(PlayerRoundStats teamBTotal) {
		this.teamBTotal = teamBTotal;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine(int startLine) {
		this.startLine = startLine;
	}

	public int getPreStartLine() {
		return preStartLine;
	}

	public void setPreStartLine(int preStartLine) {
		this.preStartLine = preStartLine;
	}

	
}
