/*
 * Reads a game console log line by line and sorts lines into game, player and chat events using a
 * chain of regular expressions. It then groups those events into games of up to two rounds, builds
 * per-player and per-team stats and awards, and passes the summary to an HTML writer. main sets
 * the call order: startWindow (outputln needs its text area), beginFileInitialisation,
 * loadDeathNotices (parse needs its weapon maps), parse, then analyse. parse and analyse share the
 * event lists and player registry held in fields. The shutdown flag both ends the parse loop and
 * stops main from processing when setup fails.
 */
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Holds the whole pipeline state for a single run. parse fills the event lists and players, and
 * analyse reads them into summary, so an instance is meant to run each stage once in order.
 */
public class Stats {

	public static String NAME_SHORT = "StatWhore";
	public static String NAME_LONG = NAME_SHORT + " - RTCW:ET Log File Analyser";
	public static String VERSION = "1.1.9";

	/**
	 * Static, so it counts lines across every instance in the process; parse increments it once
	 * for each line it reads.
	 */
	public static int LINE_COUNT = 0;

	/**
	 * Created when the class loads; startWindow configures and shows it, and closeWindow disposes
	 * it.
	 */
	static JFrame frame = new JFrame();
	/**
	 * Assigned only in startWindow, so output and outputln throw if called before the window is
	 * started.
	 */
	static JTextArea results;

	/**
	 * beginFileInitialisation replaces this in both of its branches, so this starting value is
	 * overwritten before any file is opened.
	 */
	String filename = "D:\\Program Files\\Wolfenstein - Enemy Territory\\etpro\\etconsole.log";
	String outfilename = "";

	PrintWriter os = null;

	File consoleLog = null;
	BufferedReader in = null;
	long fileSize = 0;
	/**
	 * Set at end of input, on the shutdown log line, or on a setup or read error; ready() returns
	 * false once it is true.
	 */
	boolean shutdown = false;
	/**
	 * Starts as the log file's modified time from beginFileInitialisation, then parse overwrites
	 * it if the log holds a parsable opening-date line.
	 */
	long filedate = 0;
	long starttime = new Date().getTime();

	/**
	 * Receives the games, messages, team lists, totals and awards built in analyse; main passes it
	 * to the HTML writer.
	 */
	MatchSummary summary = new MatchSummary();

	/**
	 * Filled in log order by parse; addRoundEvents and countKills stop at the first out-of-range
	 * entry, so they depend on that order.
	 */
	List playerEvents = new ArrayList();
	List gameEvents = new ArrayList();
	List messageEvents = new ArrayList();
	Players players = new Players();
	List deathNotices = new ArrayList();
	List objectiveNotices = new ArrayList();
	List playerRoundStats = new ArrayList();
	/**
	 * Maps a suicide phrase from the log to its Weapon; filled from every weapon's suicide names
	 * in loadDeathNotices.
	 */
	Map suicideWeaponsType = new HashMap();
	/**
	 * Maps a weapon name as written in kill lines to its Weapon, covering only weapons whose
	 * isWeapon() is true; a missing name gives a null Weapon.
	 */
	Map weaponDescription = new HashMap();
	/**
	 * List order matters: populateObservedStats uses each weapon's index here as the slot in the
	 * weapon-detail histogram.
	 */
	List weaponList = new ArrayList();

	/**
	 * The captured text is parsed with the pattern "EEE MMM dd HH:mm:ss yyyy" in parse.
	 */
	Pattern logfileDatePattern = Pattern.compile("logfile opened on (.+)");
	Pattern mapPattern = Pattern.compile("LOADING\\.\\.\\. maps/(.+)\\.bsp");
	Pattern map2Pattern = Pattern.compile("\\^3>>> Map: \\^2(.+)");
	Pattern etproPattern = Pattern.compile("\\[skipnotify\\]etpro: Server version (.+)");
	Pattern fightPattern = Pattern.compile("\\[skipnotify\\]\\^1FIGHT!");
	Pattern pausePattern = Pattern.compile("\\[skipnotify\\]\\*\\*\\* \\^3INFO: \\^5\\^3Match is \\^1PAUSED\\^3! \\(\\^\\d(Axis|Allies)\\^7\\^3\\)");
	Pattern renamedPattern = Pattern.compile("\\[skipnotify\\](.+)\\^7 renamed to (.+)");
	Pattern enteredPattern = Pattern.compile("\\[skipnotify\\](.+)\\^7 entered the game");
	/**
	 * Tried after the kill and suicide patterns, so only lines those did not consume are counted
	 * as chat.
	 */
	Pattern messagePattern = Pattern.compile("(.+)\\^7: \\^2(.+)");
	/**
	 * Group 1 is present only for team kills. Group 2 is the victim, group 3 the killer and group
	 * 4 the weapon name looked up in weaponDescription.
	 */
	Pattern killedPattern = Pattern.compile("(\\^1TEAM KILL\\^7: )?(.+)\\^7 (?:was .+ by|failed to spot|never saw|got buried under) (.+)\\^7's (.+)");
	/**
	 * Broad enough to match many lines ending in a full stop. parse treats a match that has the
	 * leading group 1 as consumed without recording an event.
	 */
	Pattern suicidePattern = Pattern.compile("(\\[skipnotify\\])?(.+)\\^7 (.+)\\.");
	Pattern endOfRoundPattern = Pattern.compile("(\\[skipnotify\\])?\\^7Overall stats for:(.+)");
	/**
	 * Group 1 is the team and group 2 the padded player name. Groups 3 to 12 are fixed-width
	 * columns of 4,4,4,3,4,4,6,6,5 and 7 characters, so a line whose column widths differ will not
	 * match.
	 */
	Pattern statsPattern = Pattern.compile("\\[skipnotify\\]\\^(?:1|4)(Axis|Allies)\\^7(?: {1,3}?)\\^(?:7|3)(.+)\\^3(....)(....)(....)(...)\\^(?:7|3)(....)\\^3(....)\\^2(......)\\^1(......)\\^6(.....)\\^3(.......)");
	// [skipnotify]^7TEAM   Player          Kll Dth Sui TK Eff  ^3GP^7    ^2DG    ^1DR   ^6TD  ^3Score
	Pattern statsTypePattern = Pattern.compile("(\\[skipnotify\\])?\\^7TEAM   Player          Kll Dth Sui TK Eff  \\^3GP\\^7    \\^2DG    \\^1DR   \\^6TD  \\^3Score");
	Pattern round1Pattern = Pattern.compile("\\[skipnotify\\]>>> \\^3Clock set to: (.+)");
	/**
	 * Group 1 holds the time when the objective was not reached; otherwise group 2 holds the time
	 * it was reached and group 3 the original time. For the line in the comment below, group 1 is
	 * " 20:00 ".
	 */
	Pattern round2Pattern = Pattern.compile("\\[skipnotify\\]>>> \\^3Objective (?:NOT reached in time \\((.+)\\)|reached at (.+) \\(original\\: (.+)\\))(?:\\^3<<<)?");

	// [skipnotify]>>> ^3Objective NOT reached in time ( 20:00 )^3<<<

	Pattern roundTimelimit = Pattern.compile("\\[skipnotify\\]Timelimit hit.");
	// [skipnotify]Timelimit hit.

	Pattern shutdownPattern = Pattern.compile("----- CL_Shutdown -----");
	// ----- CL_Shutdown -----

	public void parse() {
		// Round timing uses the current clock while parsing. Fight lines reset roundStartTime, and
		// time between a pause line and the next fight line is added to pauseTime.
		long roundStartTime = new Date().getTime();
		boolean paused = false;
		long pauseTime = 0;
		long pauseStartTime = 0;
		// Stays true unless the score-table header line appears; it decides which PlayerRoundStats
		// argument gets a parsed column and which gets "0".
		boolean etpro3GibStats = true;
		// Stats rows are only accepted between an end-of-round line and the next round-end clock
		// or objective line.
		boolean endOfRoundStatsParse = false;

		// Ends when readLine sets shutdown at end of input or on an error, or when the shutdown
		// line is seen.
		while (ready()) {
			incLineCount();
			// Each pattern is tried only while no earlier one has claimed the line, so the order
			// of the checks decides how an ambiguous line is read.
			boolean matched = false;
			String line = readLine();
			Matcher matcher = null;

			// If the date does not parse, filedate keeps the modified time set during file
			// initialisation.
			if (!matched && (matcher = logfileDatePattern.matcher(line)).matches()) {
				SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
				Date date = null;

				try {
					date = df.parse(matcher.group(1));
					this.filedate = date.getTime();
				} catch (ParseException pe) {
					System.err.println("Parse error getting date from log file entry '" + matcher.group(1) + "'.  Will use file modified date instead.");
				}
				matched = true;
			}
			// Either of the two map line formats adds the same map event, which analyse uses to
			// label later rounds.
			if (!matched && (matcher = mapPattern.matcher(line)).matches()) {
				this.gameEvents.add((new GameEvent()).setMap(matcher.group(1)));
				matched = true;
			}
			if (!matched && (matcher = map2Pattern.matcher(line)).matches()) {
				this.gameEvents.add((new GameEvent()).setMap(matcher.group(1)));
				matched = true;
			}
			if (!matched && (matcher = etproPattern.matcher(line)).matches()) {
				this.gameEvents.add((new GameEvent()).setEtpro(matcher.group(1)));
				matched = true;
			}
			// A fight line after a pause ends the pause and adds its length to pauseTime. Any
			// other fight line restarts the round clock, for example at the start of round two.
			if (!matched && (matcher = fightPattern.matcher(line)).matches()) {
				this.gameEvents.add((new GameEvent()).setFight());
				// start the timer
				if (paused) {
					paused = false;
					pauseTime += (new Date().getTime()) - pauseStartTime;
				} else {
					roundStartTime = new Date().getTime();
				}

				matched = true;
			}
			// Group 1 records which team paused.
			if (!matched && (matcher = pausePattern.matcher(line)).matches()) {
				this.gameEvents.add((new GameEvent()).setPause(matcher.group(1)));
				paused = true;
				pauseStartTime = new Date().getTime();

				matched = true;
			}
			// Renames act on the player registry only; no event is stored.
			if (!matched && (matcher = renamedPattern.matcher(line)).matches()) {
				this.players.renamePlayer(matcher.group(1), matcher.group(2));
				matched = true;
			}
			if (!matched && (matcher = enteredPattern.matcher(line)).matches()) {
				Player player = this.players.playerSearchAdd(matcher.group(1));
				this.gameEvents.add((new GameEvent()).setEntered(player));
				matched = true;
			}
			// Both names go through playerSearchAdd, so unseen players are registered here.
			if (!matched && (matcher = killedPattern.matcher(line)).matches()) {
				Player killer = this.players.playerSearchAdd(matcher.group(3));
				Player victim = this.players.playerSearchAdd(matcher.group(2));
				PlayerEvent event = new PlayerEvent();

				// If either lookup gives null the line stays unmatched and is then tried against
				// the suicide and later patterns.
				if (killer != null && victim != null) {
					if (matcher.group(1) != null) {
						event.teamKill(getRoundTime(roundStartTime, pauseTime), killer, victim, (Weapon) this.weaponDescription.get(matcher.group(4)));
					} else {
						event.kill(getRoundTime(roundStartTime, pauseTime), killer, victim, (Weapon) this.weaponDescription.get(matcher.group(4)));
					}
					this.playerEvents.add(event);
					matched = true;
				}
			}

			if (!matched && (matcher = suicidePattern.matcher(line)).matches()) {
				// A leading tag marks the line as consumed with no event, which keeps it out of
				// the chat pattern below.
				if (matcher.group(1) != null) {
					matched = true;
				} else {
					Player killer = this.players.playerSearchAdd(matcher.group(2));
					PlayerEvent event = new PlayerEvent();

					if (killer != null) {
						// "killed himself" is recorded as a slash kill; any other phrase is looked
						// up in suicideWeaponsType, and an unknown phrase gives a null Weapon.
						if ("killed himself".equals(matcher.group(3))) {
							event.slashKill(getRoundTime(roundStartTime, pauseTime), killer);
						} else {
							event.suicide(getRoundTime(roundStartTime, pauseTime), killer, (Weapon) this.suicideWeaponsType.get(matcher.group(3)));
						}
						this.playerEvents.add(event);
						matched = true;
					}
				}
			}
			if (!matched && (matcher = messagePattern.matcher(line)).matches()) {
				Player player = this.players.playerSearchAdd(matcher.group(1));

				// The timestamp is the current time while parsing, not a time taken from the log.
				this.messageEvents.add(new MessageEvent(new Date().getTime(), player, matcher.group(2)));
				matched = true;
			}
			// Seeing the header switches the column mapping for every stats row parsed after it.
			if (!matched && (matcher = statsTypePattern.matcher(line)).matches()) {
				etpro3GibStats = false;
				matched = true;
			}
			// This sets the flag without marking the line matched, so the same line is still tried
			// against the patterns below.
			if (!matched && (matcher = endOfRoundPattern.matcher(line)).matches()) {
				endOfRoundStatsParse = true;
			}
			if (!matched && endOfRoundStatsParse && (matcher = statsPattern.matcher(line)).matches()) {
				// The name is trimmed because the column is padded; playerSearchStats may return
				// null, in which case the row is dropped.
				Player player = this.players.playerSearchStats(matcher.group(2).trim());

				if (player != null) {
					PlayerRoundStats prs = null;

					// The two constructor calls differ only in which of the two slots after group
					// 7 gets group 8 and which gets "0"; groups 9 to 12 fill the same slots in
					// both.
					if (etpro3GibStats) {
						prs = new PlayerRoundStats(player, matcher.group(1), matcher.group(3), matcher.group(4), matcher.group(5), matcher.group(6), matcher.group(7), "0", matcher.group(8), matcher.group(9), matcher.group(10), matcher.group(11), matcher.group(12));
					} else {
						prs = new PlayerRoundStats(player, matcher.group(1), matcher.group(3), matcher.group(4), matcher.group(5), matcher.group(6), matcher.group(7), matcher.group(8), "0", matcher.group(9), matcher.group(10), matcher.group(11), matcher.group(12));
					}
					this.playerRoundStats.add(prs);
					matched = true;
				}
			}
			if (!matched && (matcher = roundTimelimit.matcher(line)).matches()) {
				this.gameEvents.add((new GameEvent()).setRoundTimelimitHit());
				matched = true;
			}
			// A round-one clock line or an objective line closes the stats window opened by the
			// end-of-round line.
			if (!matched && (matcher = round1Pattern.matcher(line)).matches()) {
				this.gameEvents.add((new GameEvent()).setRoundOneEnd(matcher.group(1)));
				endOfRoundStatsParse = false;
				matched = true;
			}
			if (!matched && (matcher = round2Pattern.matcher(line)).matches()) {
				endOfRoundStatsParse = false;

				if (matcher.group(1) != null) {
					// objective not reached in time
					this.gameEvents.add((new GameEvent()).setRoundTwoEnd(false, matcher.group(1)));
				} else {
					// objective reached
					this.gameEvents.add((new GameEvent()).setRoundTwoEnd(true, matcher.group(2)));
				}
				matched = true;
			}
			// Setting shutdown here ends the loop after this line, so later log content is
			// ignored.
			if (!matched && (matcher = shutdownPattern.matcher(line)).matches()) {
				matched = true;
				this.shutdown = true;
				this.gameEvents.add((new GameEvent()).setShutdown());
			}
		}
		// The reader is closed after the loop whichever way it ended.
		try {
			this.in.close();
		} catch (IOException e) {
			System.out.println("exception: " + e.getMessage());
		}
	}

	/**
	 * Calculates the relative round time, excluding the time spent paused.
	 */
	private long getRoundTime(long roundStartTime, long pauseTime) {
		// Example: start at 1000 ms, now 5000 ms, 1500 ms paused gives a round time of 2500 ms.
		return (new Date().getTime() - roundStartTime - pauseTime);
	}

	/**
	 * Walks gameEvents in order, closing a Round at each round-end event and pairing rounds into
	 * Games. It then fills player lists per round, subtracts round-one figures from round-two
	 * records, merges observed kill data, tallies results, sums team and player totals, and builds
	 * the award list.
	 */
	public void analyse() {
		// breakout rounds
		List games = new ArrayList();
		Game game = new Game();
		String map = "unknown";
		GameEvent gameEvent = null;
		int gameNumber = 1;
		// The first round has map "unknown" until a map event is seen; each later round takes the
		// map most recently seen.
		Round round = new Round();

		round.setMap(map);
		round.setGameNumber(gameNumber);
		for (Iterator i = this.gameEvents.iterator(); i.hasNext();) {
			gameEvent = (GameEvent) i.next();

			if (gameEvent.isMap()) {
				map = gameEvent.getMap();
				round.setMap(map);
			}
			if (gameEvent.isEtpro()) {
				round.foundEtpro(gameEvent.getTime(), gameEvent.getLineNumber());
			}
			// Only the first fight event sets the start, so a fight after a pause does not move
			// it.
			if (gameEvent.isFight() && (round.getStart() == 0)) {
				round.setStart(gameEvent.getTime());
				round.setStartLine(gameEvent.getLineNumber());
			}
			if (gameEvent.isTimelimitHit()) {
				round.setSuccess(false);
			}
			if (gameEvent.isRoundEnd()) {
				round.setEnd(gameEvent.getTime());
				round.setEndLine(gameEvent.getLineNumber());

				// A round-one end while the current game already has a round one means the earlier
				// game never got a round two; it is stored and a new game begins.
				if (gameEvent.isRoundOneEnd()) {
					round.setRoundOne();
					round.setTime(gameEvent.getRoundClockTime());
					if (game.getRound1() != null) {
						games.add(game);
						game = new Game();
						++gameNumber;
					}
					game.setRound1(round);
				} else if (gameEvent.isRoundTwoEnd()) {
					round.setRoundTwo();
					round.setTime(gameEvent.getRoundClockTime());
					game.setRound2(round);
				} else {
					// A round end that is neither a round-one nor a round-two end marks the round
					// partial and fills whichever slot of the game is still free.
					round.setPartial(true);

					if (game.getRound1() == null) {
						// this is round 1 but it did not end normally
						game.setRound1(round);
					} else {
						game.setRound2(round);
					}
				}
				// Must run before the check below, because it copies this round's events and stats
				// out of the shared lists using the start and end lines just set.
				addRoundEvents(round);

				// Example: fight, round-one end, fight, round-two end. The game is not stored
				// after round one; after round two its round two is set, so it is stored and
				// gameNumber becomes 2.
				if (game.getRound2() != null || (round.isPartial() && round.getStart() > 0)) {
					// must have finished previous round and only have this one to add
					// or must be a partial round
					games.add(game);
					game = new Game();
					++gameNumber;
				}
				// A fresh Round is started after every round end, even when the game was not
				// stored.
				round = new Round(map, gameNumber);
			}
		}
		// A log that ends after a finished round 1 still keeps that game.
		if (game.getRound1() != null && !game.getRound1().isPartial()) {
			games.add(game);
		}
		summary.setMap(map);
		summary.setGameDate(this.filedate);
		summary.setGames(games);
		summary.setMessages(this.messageEvents);

		// find the players in each round
		for (Iterator it = games.iterator(); it.hasNext();) {
			game = (Game) it.next();
			if (game.getRound1() != null) {
				this.findPlayersInRound(game.getRound1(), game);
			}
			if (game.getRound2() != null) {
				this.findPlayersInRound(game.getRound2(), game);

				if (game.getRound1() != null) {
					adjustRound2Stats(game.getRound1().getTeamA(), game.getRound2().getTeamA(), game.getRound2().getPlayerStats());
					adjustRound2Stats(game.getRound1().getTeamB(), game.getRound2().getTeamB(), game.getRound2().getPlayerStats());
				}
			}
		}

		// compilePlayerStats runs after the round-two adjustment, so observed kill data is merged
		// into the already reduced round-two records.
		for (Iterator it = games.iterator(); it.hasNext();) {
			game = (Game) it.next();
			if (game.getRound1() != null) {
				this.compilePlayerStats(game.getRound1(), game);
			}
			if (game.getRound2() != null) {
				this.compilePlayerStats(game.getRound2(), game);
			}
			// Partial games are left out of the win, loss and draw count.
			if (!game.isPartial()) {
				if (game.isDraw()) {
					this.summary.incrementDraws();
				} else if (game.isTeamAWin()) {
					this.summary.incrementTeamAScore();
				} else {
					this.summary.incrementTeamBScore();
				}
			}
		}

		// round totals
		for (Iterator it = games.iterator(); it.hasNext();) {
			game = (Game) it.next();

			if (game.getRound1() != null) {
				round = game.getRound1();

				// Each round's team total is a fresh record summing that team's per-player round
				// records.
				PlayerRoundStats roundTotal = new PlayerRoundStats();

				roundTotal.setPlayer(new Player(this.summary.getTeamATag()));
				for (Iterator plit = round.getTeamA().iterator(); plit.hasNext();) {
					PlayerRoundStats prs = (PlayerRoundStats) plit.next();

					roundTotal.sum(prs);
				}
				round.setTeamATotal(roundTotal);
				roundTotal = new PlayerRoundStats();
				roundTotal.setPlayer(new Player(this.summary.getTeamBTag()));
				for (Iterator plit = round.getTeamB().iterator(); plit.hasNext();) {
					PlayerRoundStats prs = (PlayerRoundStats) plit.next();

					roundTotal.sum(prs);
				}
				round.setTeamBTotal(roundTotal);
			}
			if (game.getRound2() != null) {
				round = game.getRound2();

				PlayerRoundStats roundTotal = new PlayerRoundStats();

				roundTotal.setPlayer(new Player(this.summary.getTeamBTag()));
				for (Iterator plit = round.getTeamB().iterator(); plit.hasNext();) {
					PlayerRoundStats prs = (PlayerRoundStats) plit.next();

					roundTotal.sum(prs);
				}
				round.setTeamBTotal(roundTotal);
				roundTotal = new PlayerRoundStats();
				roundTotal.setPlayer(new Player(this.summary.getTeamATag()));
				for (Iterator plit = round.getTeamA().iterator(); plit.hasNext();) {
					PlayerRoundStats prs = (PlayerRoundStats) plit.next();

					roundTotal.sum(prs);
				}
				round.setTeamATotal(roundTotal);
			}
		}

		int kills = 0;
		int gamekills = 0;
		List teamA = new ArrayList();
		List teamB = new ArrayList();
		PlayerRoundStats teamATotal = new PlayerRoundStats();

		teamATotal.setPlayer(new Player(this.summary.getTeamATag()));
		PlayerRoundStats teamBTotal = new PlayerRoundStats();

		teamBTotal.setPlayer(new Player(this.summary.getTeamBTag()));
		for (Iterator it = games.iterator(); it.hasNext();) {
			game = (Game) it.next();

			if (game.getRound1() != null) {
				for (Iterator it2 = game.getRound1().getTeamA().iterator(); it2.hasNext();) {
					PlayerRoundStats prs = (PlayerRoundStats) it2.next();
					// Totals for each player are built by adding every round record to the
					// registry player with the same name.
					Player player = this.players.playerSearch(prs.getPlayer().getName());

					player.getStatsTotal().sum(prs);
					kills += prs.getKills();
				}
				for (Iterator it2 = game.getRound1().getTeamB().iterator(); it2.hasNext();) {
					PlayerRoundStats prs = (PlayerRoundStats) it2.next();
					Player player = this.players.playerSearch(prs.getPlayer().getName());

					player.getStatsTotal().sum(prs);
					kills += prs.getKills();
				}
				gamekills += countKills(game.getRound1().getStart(), game.getRound1().getEnd());
			}
			if (game.getRound2() != null) {
				for (Iterator it2 = game.getRound2().getTeamA().iterator(); it2.hasNext();) {
					PlayerRoundStats prs = (PlayerRoundStats) it2.next();
					Player player = this.players.playerSearch(prs.getPlayer().getName());

					player.getStatsTotal().sum(prs);
					kills += prs.getKills();
				}
				for (Iterator it2 = game.getRound2().getTeamB().iterator(); it2.hasNext();) {
					PlayerRoundStats prs = (PlayerRoundStats) it2.next();
					Player player = this.players.playerSearch(prs.getPlayer().getName());

					player.getStatsTotal().sum(prs);
					kills += prs.getKills();
				}
				gamekills += countKills(game.getRound2().getStart(), game.getRound2().getEnd());
			}
		}

		Player player = null;

		// A player may be added to both teams if isTeamA and isTeamB are both true; each list gets
		// that player's full total.
		for (Iterator it = this.players.getPlayers().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			player = (Player) entry.getValue();

			if (player.isTeamA()) {
				teamA.add(player);
				teamATotal.sum(player.getStatsTotal());
			}
			if (player.isTeamB()) {
				teamB.add(player);
				teamBTotal.sum(player.getStatsTotal());
			}
		}

		this.summary.setTeamAPlayers(teamA);
		this.summary.setTeamBPlayers(teamB);
		this.summary.setTeamATotal(teamATotal);
		this.summary.setTeamBTotal(teamBTotal);
		this.summary.setTeamATag(this.players.getTeamTag(Player.TEAM_A));
		this.summary.setTeamBTag(this.players.getTeamTag(Player.TEAM_B));

		this.summary.setWeapons(this.weaponList);

		List awards = new ArrayList();

		this.summary.setAwards(awards);
		// Each award is a map with name, description, average and players keys; it is added only
		// when the winning amount is nonzero.
		Map award = new HashMap();
		String stat = "kills";
		int amount = this.players.findMaxStat(stat);
		int avg = this.players.findAvgStat(stat);

		award.put("average", String.valueOf(avg));
		award.put("name", "Lady Macbeth");
		award.put("description", amount + " kills");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Killing Spree");
		stat = "kkd";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " frags without being killed");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Rampage");
		stat = "4kill";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " killing sprees of 4+ frags");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "1-Kill Wonder");
		stat = "1kill";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " times managing only a single frag");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Accountant");
		stat = "eff";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + "% kills/killed ratio");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "He's dead, Jim!");
		stat = "gib";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " gibs");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "...and stay dead!");
		stat = "gib/k";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + "% gibs/kill");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Lead Poisoning");
		stat = "smg";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " SMG kills");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Spammity spam spam!");
		stat = "spam";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " SPAM kills");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Fragstealer");
		stat = "d/k";
		// This award uses the lowest damage-per-frag value, while the next award uses the highest
		// value of the same stat.
		amount = this.players.findMinStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " damage per frag");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Die!  Damn you, Die!");
		stat = "d/k";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " damage per frag");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "What objective?");
		stat = "xp";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " xp");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Red Shirt");
		stat = "deaths";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " deaths");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Are these pliers sharp?");
		stat = "kdk";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " deaths without fragging");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Med Pack Whore");
		stat = "d/kd";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " damage per death");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Eyes Wide Shut");
		stat = "tk";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " team kills");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		award = new HashMap();
		award.put("name", "Gingerbread man");
		stat = "/kill";
		amount = this.players.findMaxStat(stat);
		avg = this.players.findAvgStat(stat);
		award.put("average", String.valueOf(avg));
		award.put("description", amount + " /kills");
		award.put("players", this.players.findPlayerWithStat(stat, amount));
		if (amount != 0) {
			awards.add(award);
		}

		stat = "knife";
		// The two knife awards are added only when someone has a knife kill. They list every
		// player with at least one of the stat rather than only the top scorer.
		if (this.players.findMaxStat(stat) > 0) {
			award = new HashMap();
			award.put("name", "Ginzu");
			stat = "knife";
			award.put("description", "at least 1 knife kill");
			award.put("players", this.players.findPlayerWithMinStat(stat, 1));
			awards.add(award);

			award = new HashMap();
			award.put("name", "et tu, Brute!");
			stat = "knifed";
			avg = this.players.findAvgStat(stat);

			award.put("description", "stabbed to death by a knife");
			award.put("players", this.players.findPlayerWithMinStat(stat, 1));
			awards.add(award);
		}
	}

	/**
	 * For each player in the round's player map, counts that player's kills, deaths and streaks
	 * from the round's player events. The result becomes a new round record if the log had no
	 * end-of-round row for the player, or is merged into that row otherwise.
	 */
	private void compilePlayerStats(Round round, Game game) {
		PlayerRoundStats prs = null;
		Map playersInRound = round.getPlayerStats();

		for (Iterator i = playersInRound.keySet().iterator(); i.hasNext();) {
			Player player = (Player) i.next();

			prs = new PlayerRoundStats();
			prs.setPlayer(player);

			populateObservedStats(prs, round);

			PlayerRoundStats endOfRound = round.findByPlayer(player);

			if (endOfRound == null) {
				round.addPlayerStats(prs);
			} else {
				endOfRound.combine(prs);
			}
		}
	}

	/**
	 * Scales damage to a new kill count using damage per frag; a zero kill count on either side is
	 * treated as 1. Example: 900 damage over 3 kills, scaled to 5 kills, gives 300 × 5 = 1500.
	 */
	private int calcDamage(int originalDamage, int originalKills, int newKills) {
		// scale the damage per frag to the new kill count
		if (originalKills == 0) {
			originalKills = 1;
		}
		if (newKills == 0) {
			newKills = 1;
		}

		double damagePerFrag = (double) originalDamage / originalKills;

		return (int) (damagePerFrag * newKills);
	}

	/**
	 * Builds the round's player-to-stats map from entered events. On the second server-version
	 * event the players gathered so far move aside, and players who re-enter before any fight
	 * reuse their earlier record. Anyone who enters after the round start is flagged as an
	 * estimate.
	 */
	private Map findPlayersInRound(Round round, Game game) {
		Map playersInRound = new HashMap();
		Map playersInRoundPreStart = new HashMap();
		PlayerRoundStats prs = null;
		int etproSeen = 0;
		boolean fightSeen = false;

		for (Iterator i = round.getGameEvents().iterator(); i.hasNext();) {
			GameEvent event = (GameEvent) i.next();

			if (event.isEtpro()) {
				etproSeen++;
				if (etproSeen == 2) {
					// Entries made before this point are kept only for players who enter again
					// before the fight.
					playersInRoundPreStart = playersInRound;
					playersInRound = new HashMap();
				}
			}
			if (event.isFight()) {
				fightSeen = true;
			}
			if (event.isEntered()) {
				if (!fightSeen && etproSeen == 2 && playersInRoundPreStart.containsKey(event.getEnteredPlayer())) {
					prs = (PlayerRoundStats) playersInRoundPreStart.get(event.getEnteredPlayer());
					playersInRound.put(event.getEnteredPlayer(), prs);
				} else if (playersInRound.containsKey(event.getEnteredPlayer())) {
					prs = (PlayerRoundStats) playersInRound.get(event.getEnteredPlayer());
				} else {
					prs = new PlayerRoundStats();
					prs.setPlayer(event.getEnteredPlayer());

					prs.setRoundStart(round.getStart());
					prs.setEtproSeen(round.getEtproSeen());

					playersInRound.put(event.getEnteredPlayer(), prs);
				}
				prs.setLastEntered(event.getTime());
				if (event.getTime() > round.getStart()) {
					prs.setEstimate(true);
				}
			}
		}
		round.setPlayerStats(playersInRound);

		return (playersInRound);
	}

	/**
	 * Replays the round's player events in order for one player, counting events where the player
	 * is the actor or the target and keeping four streak counters.
	 */
	private void populateObservedStats(PlayerRoundStats prs, Round round) {
		Player player = prs.getPlayer();
		int kills = 0;
		int deaths = 0;
		int suicides = 0;
		int teamkills = 0;
		int slashkills = 0;
		int teamkilled = 0;

		// spree counters
		int killsBeforeKilled = 0;
		// killsBeforeKilled resets only when an enemy kills the player, while killsBeforeDeath
		// also resets on suicides, slash kills and team deaths.
		int killsBeforeDeath = 0;
		int killedBeforeKill = 0;
		int deathsBeforeKill = 0;

		for (Iterator i = round.getPlayerEvents().iterator(); i.hasNext();) {
			PlayerEvent event = (PlayerEvent) i.next();

			if (event.getPrimary() == player) {
				if (event.isKill()) {
					++kills;
					killsBeforeKilled++;
					killsBeforeDeath++;

					// A Weapon's level and its position in weaponList index the histograms. A kill
					// with a weapon name not in the table has a null Weapon and is left out of them.
					if (event.getWeapon() != null) {
						prs.getWeaponKill().increment(event.getWeapon().getWeaponLevel());
						prs.getWeaponDetail().increment(this.weaponList.indexOf(event.getWeapon()));
					}
					// Records the deaths suffered since the last kill at the moment of each kill,
					// including 0. Example: kill, kill, killed, kill records 0, 0 and then 1.
					prs.getKilledBeforeKill().increment(killedBeforeKill);

					killedBeforeKill = 0;
					deathsBeforeKill = 0;

					// A player with no team is placed on the side opposite the other party of a
					// kill; on a team kill below they are placed on the same side.
					if (!event.getPrimary().isInTeam() && event.getSecondary().isInTeam()) {
						event.getPrimary().setOtherTeam(event.getSecondary().getTeam());
					}
					if (event.getPrimary().isInTeam() && !event.getSecondary().isInTeam()) {
						event.getSecondary().setOtherTeam(event.getPrimary().getTeam());
					}
				}
				if (event.isSlashKill()) {
					++slashkills;
					killsBeforeDeath = 0;
					deathsBeforeKill++;
				}
				if (event.isSuicide()) {
					++suicides;
					killsBeforeDeath = 0;
					deathsBeforeKill++;
				}
				if (event.isTeamKill()) {
					++teamkills;
					if (!event.getPrimary().isInTeam() && event.getSecondary().isInTeam()) {
						event.getPrimary().setTeam(event.getSecondary().getTeam());
					}
					if (event.getPrimary().isInTeam() && !event.getSecondary().isInTeam()) {
						event.getSecondary().setTeam(event.getPrimary().getTeam());
					}
				}
			}
			if (event.getSecondary() == player && event.isKill()) {
				if (event.getWeapon() != null) {
					prs.getWeaponKilled().increment(event.getWeapon().getWeaponLevel());
				}
				// Records the kill count reached before this death. Example: kill, kill, killed
				// records 2 here; a final kill then leaves 1, which is recorded after the loop.
				prs.getKillBeforeKilled().increment(killsBeforeKilled);

				++deaths;
				killedBeforeKill++;
				deathsBeforeKill++;
				killsBeforeKilled = 0;
				killsBeforeDeath = 0;
			}
			if (event.getSecondary() == player && event.isTeamKill()) {
				++teamkilled;
				deathsBeforeKill++;
				killsBeforeDeath = 0;
			}
			// Maxima are updated after every event in the round, not only those involving this
			// player, so they track each counter's peak.
			prs.updateKillBeforeKilledMax(killsBeforeKilled);
			prs.updateKillBeforeDeathMax(killsBeforeDeath);
			prs.updateKilledBeforeKillMax(killedBeforeKill);
			prs.updateDeathBeforeKillMax(deathsBeforeKill);
		}
		// The streaks still open when the round ends are added to the histograms here.
		prs.getKillBeforeKilled().increment(killsBeforeKilled);
		prs.getKilledBeforeKill().increment(killedBeforeKill);

		prs.setKills(kills);
		prs.setDeaths(deaths);
		prs.setSuicides(suicides);
		prs.setTeamkills(teamkills);
		prs.setSlashkills(slashkills);
		// Efficiency is calculated after the four counts are set.
		prs.calculateEfficiency();
	}

	/**
	 * For each round-one player who is in the round-two map and not new to that round, subtracts
	 * their round-one figures from their round-two record. Example: 10 kills in round one and 25
	 * on the round-two row leaves 15. Players are matched by identity, and only the first matching
	 * row is changed.
	 */
	private void adjustRound2Stats(List r1team, List r2team, Map playersInRound) {
		for (Iterator i = r1team.iterator(); i.hasNext();) {
			PlayerRoundStats player = (PlayerRoundStats) i.next();

			if (playersInRound.containsKey(player.getPlayer())) {
				PlayerRoundStats prs = (PlayerRoundStats) playersInRound.get(player.getPlayer());

				if (!prs.isNewToRound()) {
					// this player was around at the start of the round
					for (Iterator r2Iterator = r2team.iterator(); r2Iterator.hasNext();) {
						PlayerRoundStats prsRound2 = (PlayerRoundStats) r2Iterator.next();

						if (prsRound2.getPlayer() == player.getPlayer()) {
							prsRound2.setKills(prsRound2.getKills() - player.getKills());
							prsRound2.setDeaths(prsRound2.getDeaths() - player.getDeaths());
							prsRound2.setSuicides(prsRound2.getSuicides() - player.getSuicides());
							prsRound2.setTeamkills(prsRound2.getTeamkills() - player.getTeamkills());
							prsRound2.calculateEfficiency();

							prsRound2.setGamepoints(prsRound2.getGamepoints() - player.getGamepoints());
							prsRound2.setGibs(prsRound2.getGibs() - player.getGibs());
							prsRound2.setDamageGiven(prsRound2.getDamageGiven() - player.getDamageGiven());
							prsRound2.setDamageReceived(prsRound2.getDamageReceived() - player.getDamageReceived());
							prsRound2.setDamageTeam(prsRound2.getDamageTeam() - player.getDamageTeam());
							break;
						}
					}
				}
			}
		}
	}

	private void showPlayers(Round round) {
		for (Iterator i = round.getTeamA().iterator(); i.hasNext();) {
			PlayerRoundStats prs = (PlayerRoundStats) i.next();
			Player player = prs.getPlayer();
			String side = null;

			if (round.getRound() == 1) {
				side = "Allies";
			} else {
				side = "Axis";
			}
		}
		for (Iterator i = round.getTeamB().iterator(); i.hasNext();) {
			PlayerRoundStats prs = (PlayerRoundStats) i.next();
			Player player = prs.getPlayer();
			String side = null;

			if (round.getRound() == 1) {
				side = "Axis";
			} else {
				side = "Allies";
			}
		}
	}

	/**
	 * Copies into the round the end-of-round stats and player events between its start and end
	 * lines, plus game events from its pre-start line onward. Each loop stops at the first entry
	 * past the end line, so every source list must be in line order.
	 */
	private void addRoundEvents(Round round) {
		int preStartLine = round.getPreStartLine();
		int startLine = round.getStartLine();
		int endLine = round.getEndLine();

		// A round with no fight has start line -1 and gets no events or stats.
		if (round.getStartLine() == -1) {
			// the round never started
			return;
		}
		for (Iterator i = this.playerRoundStats.iterator(); i.hasNext();) {
			PlayerRoundStats prs = (PlayerRoundStats) i.next();

			if (prs.getLineNumber() < startLine) {
				continue;
			}
			if (prs.getLineNumber() > endLine) {
				break;
			}
			round.addEndOfRoundStats(prs);
		}

		for (Iterator i = this.gameEvents.iterator(); i.hasNext();) {
			GameEvent event = (GameEvent) i.next();

			if (event.getLineNumber() < preStartLine) {
				continue;
			}
			if (event.getLineNumber() > endLine) {
				break;
			}
			round.getGameEvents().add(event);
		}

		for (Iterator i = this.playerEvents.iterator(); i.hasNext();) {
			PlayerEvent event = (PlayerEvent) i.next();

			if (event.getLineNumber() < startLine) {
				continue;
			}
			if (event.getLineNumber() > endLine) {
				break;
			}
			round.getPlayerEvents().add(event);
		}

	}

	/**
	 * Counts kills with times between startTime and endTime inclusive, stopping at the first event
	 * after endTime, so playerEvents must be in time order.
	 */
	private int countKills(long startTime, long endTime) {
		int count = 0;

		for (Iterator i = this.playerEvents.iterator(); i.hasNext();) {
			PlayerEvent event = (PlayerEvent) i.next();

			if (event.getTime() < startTime) {
				continue;
			}
			if (event.getTime() > endTime) {
				break;
			}
			if (event.isKill()) {
				++count;
			}
		}
		return (count);
	}

	public void calcAwards() {
	}

	/**
	 * Builds the weapon table and then the two lookup maps parse uses. It must run before parse,
	 * or every weapon lookup gives null.
	 */
	public void loadDeathNotices() {
		Weapon weapon = null;

		this.weaponList.add(new Weapon("knf", "Knife", "knife", null, true, true, Weapon.LEVEL_KNIFE));

		this.weaponList.add(new Weapon("clt", "Colt", ".45ACP 1911", null, true, true, Weapon.LEVEL_PISTOL));
		this.weaponList.add(new Weapon("lgr", "Luger", "Luger 9mm", null, true, true, Weapon.LEVEL_PISTOL));
		this.weaponList.add(new Weapon("act", "Akimbo Colt", "Akimbo .45ACP 1911s", null, true, true, Weapon.LEVEL_PISTOL));
		this.weaponList.add(new Weapon("alg", "Akimbo Luger", "Akimbo Luger 9mms", null, true, true, Weapon.LEVEL_PISTOL));

		this.weaponList.add(new Weapon("tmpn", "Thompson", "Thompson", null, true, true, Weapon.LEVEL_SMG));
		this.weaponList.add(new Weapon("mp40", "MP40", "MP40", null, true, true, Weapon.LEVEL_SMG));
		this.weaponList.add(new Weapon("stn", "Sten", "Sten", null, true, false, Weapon.LEVEL_SMG));
		this.weaponList.add(new Weapon("fg42", "FG42", "FG42", null, true, false, Weapon.LEVEL_SMG));

		this.weaponList.add(new Weapon("k43", "K43", "K43", null, true, false, Weapon.LEVEL_RIFLE));
		this.weaponList.add(new Weapon("grnd", "Garand", "Garand", null, true, false, Weapon.LEVEL_RIFLE));

		this.weaponList.add(new Weapon("gnde", "Grenade", "grenade", "dove on his own grenade", true, false, Weapon.LEVEL_SPAM));
		this.weaponList.add(new Weapon("rgd", "Rifle Grenade", "rifle grenade", "ate his own rifle grenade", true, false, Weapon.LEVEL_SPAM));
		this.weaponList.add(new Weapon("dyn", "Dynamite", "dynamite", "dynamited himself to pieces", true, false, Weapon.LEVEL_SPAM));
		this.weaponList.add(new Weapon("mine", "Landmine", "Landmine", "failed to spot his own landmine", true, false, Weapon.LEVEL_SPAM));
		this.weaponList.add(new Weapon("pnz", "Panzerfaust", "Panzerfaust", "vaporized himself", true, false, Weapon.LEVEL_SPAM));

		this.weaponList.add(new Weapon("flm", "Flamethrower", "flamethrower", "played with fire", true, false, Weapon.LEVEL_SPAM));
		this.weaponList.add(new Weapon("mrtr", "Mortar", "mortar round coming", "never saw his own mortar round coming", true, false, Weapon.LEVEL_SPAM));

		weapon = new Weapon("mg-c", "MG42", "crew-served MG42", null, true, false, Weapon.LEVEL_SPAM);
		// Adds a second name this weapon can have in kill lines.
		weapon.getLogNames().add("crew-served MG");
		this.weaponList.add(weapon);

		this.weaponList.add(new Weapon("mg-m", "Mobile MG42", "Mobile MG42", null, true, false, Weapon.LEVEL_SPAM));

		weapon = new Weapon("mg-t", "Tank MG42", "tank-mounted browning 30cal", null, true, false, Weapon.LEVEL_SPAM);
		weapon.getLogNames().add("tank-mounted MG42");
		this.weaponList.add(weapon);

		weapon = new Weapon("art", "Artillery", "artillery support", "ate his own artillery fire", true, false, Weapon.LEVEL_SPAM);
		// Adds a second suicide phrase that maps to this weapon.
		weapon.getSuicideNames().add("fired-for-effect on himself");
		this.weaponList.add(weapon);

		weapon = new Weapon("air", "Airstrike", "support fire", "obliterated himself", true, false, Weapon.LEVEL_SPAM);
		weapon.getSuicideNames().add("danced on his airstrike marker");
		this.weaponList.add(weapon);

		this.weaponList.add(new Weapon("stch", "Satchel Charge", "Satchel Charge", "embraced his own satchel explosion", true, false, Weapon.LEVEL_SPAM));

		weapon = new Weapon("con", "Construction", "construction madness", "got buried under a pile of rubble", true, false, Weapon.LEVEL_SPAM);
		weapon.getSuicideNames().add("engineered himself into oblivion");
		this.weaponList.add(weapon);

		// The "killed himself" phrase is also caught by parse as a slash kill before this table is
		// consulted.
		this.weaponList.add(new Weapon("", "Slash Kill", null, "killed himself", false, false, Weapon.LEVEL_SUICIDE));
		this.weaponList.add(new Weapon("", "Falling", null, "fell to his death", false, false, Weapon.LEVEL_SUICIDE));
		this.weaponList.add(new Weapon("", "Death", null, "died", false, false, Weapon.LEVEL_SUICIDE));
		this.weaponList.add(new Weapon("", "Killed", null, "was killed to death", false, false, Weapon.LEVEL_SUICIDE));
		this.weaponList.add(new Weapon("", "Moving Object", null, "was crushed", false, false, Weapon.LEVEL_SUICIDE));
		this.weaponList.add(new Weapon("", "Drowning", null, "drowned", false, false, Weapon.LEVEL_SUICIDE));

		// If two weapons share a log name, the later one in weaponList wins, because put
		// overwrites.
		for (Iterator i = this.weaponList.iterator(); i.hasNext();) {
			weapon = (Weapon) i.next();

			if (weapon.isWeapon()) {
				for (Iterator nameIt = weapon.getLogNames().iterator(); nameIt.hasNext();) {
					weaponDescription.put(nameIt.next(), weapon);
				}
			}
		}
		// Every weapon's suicide names are mapped, whether or not isWeapon() is true.
		for (Iterator suicideIt = this.weaponList.iterator(); suicideIt.hasNext();) {
			weapon = (Weapon) suicideIt.next();

			for (Iterator nameIt = weapon.getSuicideNames().iterator(); nameIt.hasNext();) {
				suicideWeaponsType.put(nameIt.next(), weapon);
			}
		}
	}

	/**
	 * Fills the objective list with one fixed entry; the backslash-escaped full stop in one string
	 * suggests a regular-expression match.
	 */
	public void loadObjectiveNotices() {
		objectiveNotices.add(new ObjectiveNotice("Allied CP",
				"Allies", "Allied Command Post", "Allied Command Post constructed\\. Charge speed increased!",
				"Axis team has destroyed the Allied Command Post!",
				null, null,
				null, null));
	}

	/**
	 * True only while no stop has been requested and a reader is open.
	 */
	public boolean ready() {
		if (!this.shutdown && this.in != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The first argument is the log path and the second the output directory. Without a path it
	 * tries etconsole.log, then etpro/etconsole.log, and writes to html or etpro/html. A missing
	 * log or an output directory that cannot be created sets shutdown and returns before the
	 * reader is opened.
	 */
	private void beginFileInitialisation(String argv[]) {
		String tempdir = "";
		/* check passed etconsole filename */
		if (argv.length > 0) {
			this.filename = argv[0];
			this.consoleLog = new File(this.filename);
			if (!this.consoleLog.exists()) {
				outputln("Could not open file '" + this.consoleLog.getAbsolutePath() + "'.  Exiting.");
				this.shutdown = true;
				return;
			}

		} else {
			// default to some values
			this.filename = "etconsole.log";
			this.consoleLog = new File(this.filename);
			if (!this.consoleLog.exists()) {
				this.filename = "etpro" + File.separatorChar + "etconsole.log";
				tempdir = "etpro";
				this.consoleLog = new File(this.filename);
				if (!this.consoleLog.exists()) {
					outputln("Could not open file '" + this.consoleLog.getAbsolutePath() + "'.  Exiting.");
					this.shutdown = true;
					return;
				}
			}
		}

		/* Check if output directory exists */
		File dir;

		if (argv.length > 1) {
			dir = new File(argv[1]);
			if (!dir.isDirectory()) {
				try {
					// A path that is not already a directory is resolved and created; failure is
					// detected by the exists check rather than the exception.
					dir = new File(dir.getCanonicalPath());
					dir.mkdirs();
				} catch (Exception e) {
					outputln("exception." + e.getMessage());
				}
				if (!dir.exists()) {
					outputln("Could not create output directory '" + dir.getAbsolutePath() + "'.  Exiting.");
					this.shutdown = true;
					return;
				}
			}
			this.outfilename = dir.getAbsolutePath();
		} else {
			this.outfilename = tempdir;
			if (!"".equals(this.outfilename)) {
				this.outfilename = outfilename + File.separatorChar;
			}
			this.outfilename = outfilename + "html";
			dir = new File(this.outfilename);
			dir.mkdirs();
		}

		if (!this.shutdown) {
			// Creating css, js and images first means the archive's directory entries for these
			// resolve to existing paths and are skipped by the exists check below.
			dir = new File(this.outfilename + File.separatorChar + "css");
			dir.mkdirs();

			// js directory
			dir = new File(this.outfilename + File.separatorChar + "js");
			dir.mkdirs();

			// images directory
			dir = new File(this.outfilename + File.separatorChar + "images");
			dir.mkdirs();

			FileOutputStream fos = null;
			InputStream is = null;

			try {
				// The archive is looked for by this file name relative to the working directory;
				// if it cannot be opened, only the asset copy is skipped.
				JarFile jarfile = new JarFile(NAME_SHORT + ".jar", false);

				byte[] bytes = new byte[8092];

				for (Enumeration enumeration = jarfile.entries(); enumeration.hasMoreElements();) {
					JarEntry entry = (JarEntry) enumeration.nextElement();

					if (entry.getName().startsWith("html/")) {
						String filename = entry.getName();

						// Entry paths have the html/ prefix removed, so html/css/a.css is written
						// as css/a.css under the output directory.
						filename = filename.substring("html/".length());
						File file = new File(this.outfilename + File.separatorChar + filename);

						// dont overwrite if exists
						if (!file.exists()) {
							fos = new FileOutputStream(file);
							is = jarfile.getInputStream(entry);
							int i = 0;

							while ((i = is.read(bytes)) > 0) {
								fos.write(bytes, 0, i);
							}
							fos.close();
							is.close();
						}
					}
				}
				jarfile.close();
			} catch (IOException e) {
				outputln("Could not open " + NAME_SHORT + ".jar.  Stylesheets, images and javascript files will not be checked or written out.");
			}
		}

		outputln("Reading Logfile: " + this.consoleLog.getAbsolutePath());

		// Set before parse so that a log-file date line, if present, can replace it.
		this.filedate = this.consoleLog.lastModified();

		try {
			this.in = new BufferedReader(new FileReader(consoleLog));
		} catch (Exception e) {
			this.shutdown = true;
			outputln("exception: " + e.getMessage());
		}
	}

	/**
	 * Polls the file length every 10 ms, first until it drops to zero and then until it grows
	 * again. With fileSize still 0 the first loop is skipped, and any exception, including an
	 * interrupt, sets shutdown.
	 */
	private void waitFileReset() {
		try {
			// for it to go back to zero
			while (this.fileSize > 0) {
				this.fileSize = this.consoleLog.length();

				Thread.sleep(10);
			}

			// now wait until it increases again
			while (this.fileSize == 0) {
				this.fileSize = this.consoleLog.length();

				Thread.sleep(10);
			}
		} catch (Exception e) {
			this.shutdown = true;
			System.out.println("exception: " + e.getMessage());
		}
	}

	/**
	 * When the reader reports nothing ready, this sets shutdown and returns an empty string, which
	 * parse still runs through its patterns before the loop ends. An IOException is only printed
	 * and does not stop the loop.
	 */
	private String readLine() {
		String line = "";

		try {
			if (this.in.ready() == false) {
				// nothing more to read, so stop parsing
				this.shutdown = true;
				line = "";
			} else {
				line = this.in.readLine();
			}
		} catch (IOException e) {
			System.out.println("exception: " + e.getMessage());
		} catch (Exception e) {
			this.shutdown = true;
			System.out.println("exception: " + e.getMessage());
		}

		return (line);
	}

	/**
	 * Strips every caret plus the character after it, but keeps a doubled caret as one literal
	 * caret. Example: "^1Red^^7x" splits into "^1Red" and "7x", becomes "Red" and "7x", and is
	 * joined as "Red^7x".
	 */
	public static String removeColourCodes(String str) {
		String result = "";
		// The -1 limit keeps trailing empty pieces, so "a^^" gives "a^" rather than "a".
		String[] split = str.split("\\^\\^", -1);
		Pattern p = Pattern.compile("\\^.");

		for (int i = 0; i < split.length; i++) {
			if (i > 0) {
				result += "^";
			}
			Matcher m = p.matcher(split[i]);

			result += m.replaceAll("");
		}
		return (result);
	}

	/* currently no way to determine which side is on offence */
	public static boolean isAlliedOffence(String map) {
		// Returns false only for the map names listed below; every other name, including unknown
		// ones, counts as Allied offence.
		if ("mml_church_et_v1".equals(map)) {
			return false;
		}
		if ("railgun".equals(map)) {
			return false;
		}
		if ("caen".equals(map)) {
			return false;
		}
		if ("omg_caen".equals(map)) {
			return false;
		}
		if ("vengeance_final".equals(map)) {
			return false;
		}
		if ("et_ice".equals(map)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns "Allies" or "Axis" based on isAlliedOffence.
	 */
	public static String teamOnOffence(String map) {
		if (isAlliedOffence(map)) {
			return "Allies";
		} else {
			return "Axis";
		}
	}

	/* GUI methods */
	private static void startWindow() {
		frame.setTitle(NAME_LONG + " v" + VERSION);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		Container cp = frame.getContentPane();

		cp.add("North", new JPanel());
		results = new JTextArea(20, 60);
		cp.add("Center", new JScrollPane(results));
		frame.pack();
		double height = frame.getToolkit().getScreenSize().getHeight();
		double width = frame.getToolkit().getScreenSize().getWidth();

		// Centres the packed window on the screen.
		frame.setLocation((int) (width - frame.getWidth()) / 2, (int) (height - frame.getHeight()) / 2);
		frame.setVisible(true);
	}

	/**
	 * Hides and then disposes the shared frame.
	 */
	private static void closeWindow() {
		frame.setVisible(false);
		frame.dispose();
	}

	/**
	 * Writes each message to both the window and standard output.
	 */
	public static void outputln(String text) {
		results.append(text + "\n");
		System.out.println(text);
	}

	public static void output(String text) {
		results.append(text);
		System.out.print(text);
	}

	public static int getLineCount() {
		return LINE_COUNT;
	}

	public static void incLineCount() {
		LINE_COUNT++;
	}

	/**
	 * Processing and HTML output run only if setup did not set shutdown, and HTML is written only
	 * if analyse found at least one game.
	 */
	public static void main(String argv[]) {
		startWindow();

		outputln(NAME_LONG);
		outputln("Version: " + VERSION);

		Stats stats = new Stats();

		// Must run before parse, since it opens the reader that parse reads from.
		stats.beginFileInitialisation(argv);
		stats.loadDeathNotices();
		stats.loadObjectiveNotices();

		if (!stats.shutdown) {
			outputln("Reading logfile events...");
			stats.parse();
			outputln("Processing events...");
			stats.analyse();

			if (stats.summary.getGames().size() > 0) {
				HtmlOutput output = new HtmlOutput();

				outputln("Generating statistics in html...");
				output.write(stats.summary, stats.outfilename);

			} else {
				outputln("No games found.  Please check it processed the correct log file - look in /etmain or /etpro.");
			}

			outputln("Finished writing file");
		} else {
			outputln("Finished");
		}
		outputln(">>> Thank you for using StatWhore by ExampleAuthor - http://www.author-site.example/StatWhore/");
	}
}
