/*
 * Records one kill-related event between players: a type string, the acting player as primary, the
 * victim as secondary where there is one, and the weapon. The no-argument constructor followed by
 * kill, teamKill, suicide or slashKill fills these in, while the six-argument constructor sets
 * time, round time and extra text directly but no weapon.
 */
import java.util.Date;

public class PlayerEvent {

	public static String KILL = "kill"; 
	public static String SUICIDE = "suicide"; 
	public static String TEAMKILL = "teamkill"; 
	public static String SLASHKILL = "/kill"; 
	
	/**
	 * Captured at construction from Stats.getLineCount() and the current clock; the full
	 * constructor then replaces the clock value with its time argument.
	 */
	int lineNumber = Stats.getLineCount();
	
	long time = new Date().getTime();
	long roundTime;
	
	String event;
	Player primary;
	Player secondary;
	String extra;
	Weapon weapon;
	public PlayerEvent(){}

	public PlayerEvent(long time, long roundTime, String event, Player primary, Player secondary, String extra){
		this.time = time;
		this.roundTime = roundTime;
		this.event = event;
		this.primary = primary;
		this.secondary = secondary;
		this.extra = extra;
	}

	public boolean isSlashKill(){
		return SLASHKILL.equals(this.event);
	}

	public boolean isSuicide(){
		return SUICIDE.equals(this.event);
	}

	public boolean isTeamKill(){
		return TEAMKILL.equals(this.event);
	}

	public boolean isKill(){
		return KILL.equals(this.event);
	}

	/**
	 * A /kill event records only the player and round time; weapon and secondary are left
	 * unchanged.
	 */
	public void slashKill(long roundTime, Player player){
		this.roundTime = roundTime;
		this.event = SLASHKILL;
		this.primary = player;
	}

	/**
	 * Suicide has no victim, so secondary is left unchanged.
	 */
	public void suicide(long roundTime, Player player, Weapon weapon){
		this.roundTime = roundTime;
		this.event = SUICIDE;
		this.primary = player;
		this.weapon = weapon;
	}

	public void kill(long roundTime, Player killer, Player victim, Weapon weapon){
		this.roundTime = roundTime;
		this.event = KILL;
		this.primary = killer;
		this.secondary = victim;
		this.weapon = weapon;
	}

	/**
	 * Same fields as kill; only the type string tells a team kill apart.
	 */
	public void teamKill(long roundTime, Player killer, Player victim, Weapon weapon){
		this.roundTime = roundTime;
		this.event = TEAMKILL;
		this.primary = killer;
		this.secondary = victim;
		this.weapon = weapon;
	}

	public String getEvent() {
		return event;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public Player getPrimary() {
		return primary;
	}
	public void setPrimary(Player primary) {
		this.primary = primary;
	}
	public Player getSecondary() {
		return secondary;
	}
	public void setSecondary(Player secondary) {
		this.secondary = secondary;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public long getRoundTime() {
		return roundTime;
	}
	public void setRoundTime(long roundTime) {
		this.roundTime = roundTime;
	}

	public Weapon getWeapon() {
		return weapon;
	}

	public void setWeapon(Weapon weapon) {
		this.weapon = weapon;
	}
	public int getLineNumber(){
		return lineNumber;
	}

}
