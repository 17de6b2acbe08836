/*
 * Holds one objective's name, team and dyno name alongside up to six compiled regular expressions,
 * one per objective action such as constructed or stolen. Each pattern is compiled once in the
 * constructor and reused to build a Matcher for any log line passed to the matching getter.
 */
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObjectiveNotice {

	String name;
	String team;
	String dynoName;
	Pattern constructed;
	Pattern destroyed;
	Pattern stolen;
	Pattern dropped;
	Pattern returned;
	Pattern secured;

	public ObjectiveNotice (){}

	public ObjectiveNotice (String name, String team, String dynoName, 
			String constructed, String destroyed, String stolen, String dropped, String returned, String secured){
		this.name = name;
		this.team = team;
		this.dynoName = dynoName;
		// A null expression leaves that pattern null, and an invalid one makes Pattern.compile
		// throw a PatternSyntaxException during construction.
		if(constructed != null){this.constructed = Pattern.compile(constructed);}
		if(destroyed != null){this.destroyed = Pattern.compile(destroyed);}
		if(stolen != null){this.stolen = Pattern.compile(stolen);}
		if(dropped != null){this.dropped = Pattern.compile(dropped);}
		if(returned != null){this.returned = Pattern.compile(returned);}
		if(secured != null){this.secured = Pattern.compile(secured);}
	}
	
	/**
	 * Returns null when no constructed pattern was given, so callers must check before calling
	 * find or matches; the other five getters follow the same rule.
	 */
	public Matcher getConstructedMatcher(String line){
		Matcher matcher = null;
		if(constructed != null){ matcher = constructed.matcher(line); }
		return matcher;
	}
	

	public Matcher getDestroyedMatcher(String line){
		Matcher matcher = null;
		if(destroyed != null){ matcher = destroyed.matcher(line); }
		return matcher;
	}
	

	public Matcher getStolenMatcher(String line){
		Matcher matcher = null;
		if(stolen != null){ matcher = stolen.matcher(line); }
		return matcher;
	}
	

	public Matcher getDroppedMatcher(String line){
		Matcher matcher = null;
		if(dropped != null){ matcher = dropped.matcher(line); }
		return matcher;
	}
	

	public Matcher getReturnedMatcher(String line){
		Matcher matcher = null;
		if(returned != null){ matcher = returned.matcher(line); }
		return matcher;
	}
	

	public Matcher getSecuredMatcher(String line){
		Matcher matcher = null;
		if(secured != null){ matcher = secured.matcher(line); }
		return matcher;
	}
	

}
