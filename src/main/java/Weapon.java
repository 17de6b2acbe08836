import java.util.ArrayList;
import java.util.List;

// a weapon is any thing - anything. 
// This is because a weapon as tracked in the log as a player has shot with this weapon,
// and a player being killed is also tracked in the log as a weapon name - AND THEY ARE NOT ALL THE SAME.

public class Weapon {
	
	/**
	 * Levels are only compared with ==, so a weapon has exactly one level. LEVEL_SUICIDE matches
	 * none of the is checks below.
	 */
	static public int LEVEL_SUICIDE = -1;
	static public int LEVEL_KNIFE = 0;
	static public int LEVEL_SINGLE_SHOT = 1; // technically single shot here means "doesn't spam"
	/**
	 * Single shot, pistol and rifle all share level 1. That means isSingleShot, isPistol and
	 * isRifle always give the same answer and cannot tell these apart.
	 */
	static public int LEVEL_PISTOL = 1;
	static public int LEVEL_RIFLE = 1;
	static public int LEVEL_SMG = 2;
	static public int LEVEL_SPAM = 3;
	
	String shortName = "";
	String name = "";
	String logName = "";
	List logNames = new ArrayList();
	List suicideNames = new ArrayList();
	boolean weapon; // true if we should regard is an an actual weapon
	boolean tkfilter;
	int weaponLevel;
	
	/**
	 * Leaves both name lists empty and weapon and tkfilter false. The level is 0, which isKnife
	 * reports as a knife.
	 */
	public Weapon(){}

	public Weapon(String shortName, String name, String logName, String suicideName, boolean weapon, boolean tkfilter,
			int weaponLevel) {
		this.shortName=shortName;
		this.name=name;
		this.logName=logName;
		// logNames starts with the same name as logName. setLogName later changes only the single
		// field, not this list.
		this.logNames.add(logName);
		// suicideNames always starts with one entry, even when suicideName is null.
		this.suicideNames.add(suicideName);
		this.weapon=weapon;
		this.tkfilter=tkfilter;
		this.weaponLevel=weaponLevel;

	}

	public String getLogName() {
		return logName;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isTkfilter() {
		return tkfilter;
	}

	public void setTkfilter(boolean tkfilter) {
		this.tkfilter = tkfilter;
	}

	public boolean isWeapon() {
		return weapon;
	}

	public void setWeapon(boolean weapon) {
		this.weapon = weapon;
	}

	public int getWeaponLevel() {
		return weaponLevel;
	}

	public void setWeaponLevel(int weaponLevel) {
		this.weaponLevel = weaponLevel;
	}

	public boolean isSpam() {
		if (this.weaponLevel==Weapon.LEVEL_SPAM) {
			return true;
		}
		return false;
	}
	
	public boolean isSMG() {
		if (this.weaponLevel==Weapon.LEVEL_SMG) {
			return true;
		}
		return false;
	}

	public boolean isKnife() {
		if (this.weaponLevel==Weapon.LEVEL_KNIFE) {
			return true;
		}
		return false;
	}
	
	public boolean isSingleShot() {
		if (this.weaponLevel==Weapon.LEVEL_SINGLE_SHOT) {
			return true;
		}
		return false;
	}
	
	public boolean isPistol() {
		if (this.weaponLevel==Weapon.LEVEL_PISTOL) {
			return true;
		}
		return false;
	}
	
	public boolean isRifle() {
		if (this.weaponLevel==Weapon.LEVEL_RIFLE) {
			return true;
		}
		return false;
	}

	public List getSuicideNames() {
		return suicideNames;
	}

	public void setSuicideNames(List suicideNames) {
		this.suicideNames = suicideNames;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public List getLogNames() {
		return logNames;
	}

	public void setLogNames(List logNames) {
		this.logNames = logNames;
	}

	
}
