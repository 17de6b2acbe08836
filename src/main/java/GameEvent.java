/*
 * Describes one parsed log event as a type string plus loosely typed fields whose meaning depends
 * on the type. Each setX method stamps the type, stores its payload and returns the same object,
 * so new GameEvent().setMap(name) builds an event in one expression; the matching isX method tests
 * the type and a getter reads the payload back. The action field is shared: it carries the ETPro
 * version, map name, round clock time or the entered marker, depending on the type.
 */
import java.util.Date;

public class GameEvent {

	public static String ENTERED = "entered"; 
	public static String PLAYER = "player"; 
	public static String ETPRO = "etpro";
	public static String FIGHT = "fight";
	public static String MAP = "map";
	public static String PAUSE = "pause";
	public static String ROUND1 = "round end 1";
	public static String ROUND2 = "round end 2";
	public static String TIMELIMIT = "timelimit hit";
	public static String SHUTDOWN = "shutdown";
	
	/**
	 * Both stamps are taken when the object is built, as wall-clock milliseconds and the current
	 * value of Stats.getLineCount(), so the line number is whatever that count holds at
	 * construction.
	 */
	long time = new Date().getTime();
	int lineNumber = Stats.getLineCount();
	String event;
	Player player;
	String line;
	String team;
	String action;
	String objective;

	public GameEvent(){}
	public GameEvent(String event, Player player, String line, String team,
			String action, String objective){
		this.event = event;
		this.player = player;
		this.line = line;
		this.team = team;
		this.action = action;
		this.objective = objective;
	}
	
	public GameEvent setEtpro(String version){
		this.event = ETPRO;
		this.action = version;
		return this;
	}

	public boolean isEtpro(){
		return ETPRO.equals(event);
	}
	
	public String getEtproVersion(){
		return this.action;
	}
	
	public GameEvent setMap(String name){
		this.event = MAP;
		this.action = name;
		return this;
	}
	
	public boolean isMap(){
		return MAP.equals(event);
	}

	public String getMap(){
		return this.action;
	}

	public GameEvent setFight(){
		this.event = FIGHT;
		return this;
	}
	
	public boolean isFight(){
		return FIGHT.equals(event);
	}
	
	public GameEvent setPause(String teamName){
		this.event = PAUSE;
		this.team = teamName;
		return this;
	}
	
	public boolean isPause(){
		return PAUSE.equals(event);
	}

	public String getPauseTeam(){
		return team;
	}

	/**
	 * Entered events share the PLAYER type, so isEntered also checks that action holds ENTERED.
	 */
	public GameEvent setEntered(Player player){
		this.event = PLAYER;
		this.action = ENTERED;
		this.player = player;
		return this;
	}
	
	public boolean isEntered(){
		if(PLAYER.equals(event) && ENTERED.equals(action)){return true;}
		return false;
	}

	public Player getEnteredPlayer(){
		return player;
	}

	public GameEvent setShutdown(){
		this.event = SHUTDOWN;
		return this;
	}
	
	public GameEvent setRoundTimelimitHit(){
		this.event = TIMELIMIT;
		return this;
	}

	public boolean isTimelimitHit(){
		return TIMELIMIT.equals(event);
	}

	public GameEvent setRoundOneEnd(String clockTime){
		this.event = ROUND1;
		this.action = clockTime;
		return this;
	}
	
	/**
	 * Only round two records an outcome, stored as the word success or failure in objective.
	 */
	public GameEvent setRoundTwoEnd(boolean success, String clockTime){
		this.event = ROUND2;
		this.action = clockTime;
		if(success){
			this.objective = "success";
		}else{
			this.objective = "failure";
		}
		return this;
	}

	public String getRoundClockTime(){
		return this.action;
	}
	
	/**
	 * Anything but a non-empty objective other than success counts as success: null, empty and
	 * success give true, failure gives false, so round-one and other events that never set
	 * objective report true.
	 */
	public boolean isRoundSuccess(){
		if("success".equals(objective)){return true;}
		if("".equals(objective)){return true;}
		if(objective == null){return true;}
		return false;
	}
	
	/**
	 * A shutdown also counts as a round end, though isRoundOneEnd and isRoundTwoEnd both return
	 * false for it.
	 */
	public boolean isRoundEnd(){
		if(ROUND1.equals(event) || ROUND2.equals(event) || SHUTDOWN.equals(event)){
			return true;
		}
		return false;
	}

	public boolean isRoundOneEnd(){
		return ROUND1.equals(event);
	}

	public boolean isRoundTwoEnd(){
		return ROUND2.equals(event);
	}

	public String getRoundEndTime(){
		return action;
	}
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getEvent() {
		return event;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public String getObjective() {
		return objective;
	}
	public void setObjective(String objective) {
		this.objective = objective;
	}
	public Player getPlayer() {
		return player;
	}
	public void setPlayer(Player player) {
		this.player = player;
	}
	public String getTeam() {
		return team;
	}
	public void setTeam(String team) {
		this.team = team;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	public int getLineNumber(){
		return lineNumber;
	}

}
