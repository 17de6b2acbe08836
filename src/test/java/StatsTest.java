/*
 * Runs the whole program through Stats.main with a log path and an output folder, then reads the
 * window text from Stats.results and the written HTML page. The sample log is processed once
 * before all tests. Its window text and page feed the detailed checks of title, scoreboard,
 * awards, summaries, round tables and chat. Other tests write edited or broken logs into the same
 * temporary folder under their own names and run main again. Because results is a static field,
 * run reads the window text straight after its own call to main.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs Stats.main as a user does, on the sample log and on logs that take the error paths.
 */
public class StatsTest {

	/**
	 * This path is relative to the working directory, so the tests must run from the project root;
	 * PackagedJarIT reuses it.
	 */
	static final Path SAMPLE_LOG = Path.of("src", "test", "resources", "etconsole.log");
	/**
	 * Name of the page written for the sample log: the date, both team tags and the maps joined by
	 * dashes. The edited logs keep the same games, so they produce this name too.
	 */
	static final String PAGE_NAME = "2026-08-01-[XY]_vs_=AB=-supply-oasis.html";
	/**
	 * Bob's name as the page renders it: an empty c7 span, then the tag and the name in spans of
	 * their own colours.
	 */
	static final String BOB = "<span class=\"c7\"></span><span class=\"c1\">[XY]</span><span class=\"c7\">Bob</span>";

	@TempDir
	static Path dir;

	static String page;
	static String window;

	@BeforeAll
	static void runOnSampleLog() throws IOException {
		// The sample output goes to its own subfolder, so runs on other logs in the shared folder
		// write elsewhere.
		window = run(SAMPLE_LOG.toString(), dir.resolve("sample").toString());
		page = Files.readString(dir.resolve("sample").resolve(PAGE_NAME));
	}

	/** Runs the program and returns what its window shows. */
	static String run(String... args) {
		Stats.main(args);
		return Stats.results.getText();
	}

	@Test
	void reportFromSampleLog() {
		assertEquals(Stats.NAME_LONG + " v" + Stats.VERSION, Stats.frame.getTitle());
		assertTrue(window.startsWith(Stats.NAME_LONG + "\nVersion: " + Stats.VERSION + "\n"), window);
		assertTrue(window.contains("Reading logfile events...\nProcessing events...\nGenerating statistics in html...\n"), window);
		// When the tests run from classes rather than the jar, the jar cannot be opened, so
		// checking the assets is reported as skipped and the run goes on.
		assertTrue(window.contains("Could not open StatWhore.jar.  Stylesheets, images and javascript files will not be checked or written out."), window);
		assertTrue(window.contains("Finished writing file"), window);

		// title: tags, maps and the score of two round-2 results
		assertTrue(page.contains("<title>StatWhore: 2026-08-01 [XY] vs =AB= on supply &amp; oasis (2-0 to [XY])</title>"), page);
		// scoreboard: attacking team and clock of each round, then the result
		assertTrue(page.contains("<td class=\"time\">Map</td><th colspan=\"2\">supply</th><th colspan=\"2\">oasis</th></tr>"));
		// Round 1 row: each map shows its attacking team and clock, here 8:30 on supply and 10:00
		// on oasis.
		assertTrue(page.contains("<td class=\"time\">Round 1</td><td>[XY]</td><td class=\"time\">8:30</td><td>=AB=</td><td class=\"time\">10:00</td>"));
		// In round 2 a team that held is marked, and supply's 8:30 is shown with spaces around it.
		assertTrue(page.contains("<td class=\"time\">Round 2</td><td>=AB= (held)</td><td class=\"time\"> 8:30 </td><td>[XY]</td><td class=\"time\">7:45</td>"));
		assertTrue(page.contains("<td class=\"time\">Result</td><td colspan=\"2\">[XY] win</td><td colspan=\"2\">[XY] win</td>"));
		// awards
		String cat = "<span class=\"c7\"></span><span class=\"c1\">[XY]</span><span class=\"c2\">Cat</span>";
		String al = "<span class=\"c7\"></span><span class=\"c1\">[XY]</span><span class=\"c3\">Al</span>";
		// Each award row holds the title, the player and the figure that won it.
		assertTrue(page.contains("<td>Lady Macbeth</td><td class=\"playername\">" + BOB + " </td><td>5 kills</td>"));
		assertTrue(page.contains("<td>Eyes Wide Shut</td><td class=\"playername\">" + cat + " </td><td>1 team kills</td>"));
		assertTrue(page.contains("<td>Gingerbread man</td><td class=\"playername\">" + al + " </td><td>1 /kills</td>"));
		assertTrue(page.contains("<td>Ginzu</td><td class=\"playername\">" + cat + " </td>"));
		// player summary: Bob over all four rounds, then the team totals
		assertTrue(page.contains("<td class=\"playername\">" + BOB + "</td><td>250</td><td>101</td><td>5</td><td>2</td>"));
		assertTrue(page.contains("<td class=\"playername\">[XY]</td><td>150</td><td>186</td><td>9</td><td>6</td>"));
		assertTrue(page.contains("<td class=\"playername\">=AB=</td><td>60</td><td>137</td><td>6</td><td>9</td>"));
		// kills by weapon: Bob's 3 Thompson, 1 MP40 and 1 K43
		assertTrue(page.contains("<td class=\"playername\">" + BOB + "</td><td>0</td><td>0</td><td>0</td><td>0</td><td>0</td><td>3</td><td>1</td><td>0</td><td>0</td><td>1</td>"));
		// one sort type for each header cell of the player summary
		String summary = page.substring(page.indexOf("<table id=\"playerSummaryTable\""), page.indexOf("var stplayerSummaryTable"));
		String types = page.substring(page.indexOf("var stplayerSummaryTable"));
		// Keeps the text inside the first bracket pair; splitting it on commas counts the sort
		// types.
		types = types.substring(types.indexOf('['), types.indexOf(']'));
		// Splitting on "<th " gives one more piece than there are header cells, hence the minus
		// one.
		assertEquals(summary.split("<th ").length - 1, types.split(",").length);
		// round tables with every kind of event icon
		for (String table : new String[] { "g1r1Table", "g1r2Table", "g2r1Table", "g2r2Table" }) {
			assertTrue(page.contains("<table id=\"" + table + "\""), table);
		}
		// Each event icon has a title naming the other player and the weapon, a class, and one
		// mark: K kill, D death, S suicide, T team kill, / a /kill, t killed by a teammate.
		assertTrue(page.contains("<span title=\"Killed =AB=Joe using Thompson\" class=\"k\">K</span>"));
		assertTrue(page.contains("<span title=\"Killed by [XY]Bob using Thompson\" class=\"kd\">D</span>"));
		assertTrue(page.contains("<span title=\"Killed himself by Grenade\" class=\"s\">S</span>"));
		assertTrue(page.contains("<span title=\"Killed teammate [XY]Al using Grenade\" class=\"tk\">T</span>"));
		assertTrue(page.contains("<span title=\"/kill\" class=\"sk\">/</span>"));
		assertTrue(page.contains("<span title=\"Killed by teammate [XY]Cat using Grenade\" class=\"tkd\">t</span>"));
		// chat, HTML-encoded
		assertTrue(page.contains("<td>1</td><td class=\"playername\">" + BOB + "</td><td class=\"message\">gl &amp; hf &lt;3 &quot;all&quot;</td>"));
		assertTrue(page.contains("<td class=\"message\">nice one</td>"));
		assertTrue(page.endsWith("</body>\n</html>\n"));
	}

	@Test
	void round2FiguresAreReducedOnlyForPlayersThereFromTheStart() throws IOException {
		// Bob's round-2 rows say DG 900 and DR 250 after 450 and 120 in round 1.
		assertTrue(page.contains(BOB + "</td><td>100</td><td>40</td><td>1</td><td>0</td><td>0</td><td>0</td><td>0</td><td>0</td><td>450</td><td>130</td>"));
		String lux = "<span class=\"c7\"></span><span class=\"c4\">=AB=</span><span class=\"c6\">Lux</span>";
		String lastRound = page.substring(page.indexOf("g2r2Table"));
		// Lux's row in the last round shows 25 and 70 once his round-1 figures are taken off.
		assertTrue(lastRound.contains(lux + "</td><td>0</td><td>7</td><td>0</td><td>1</td><td>0</td><td>0</td><td>0</td><td>0</td><td>25</td><td>70</td>"), lastRound);

		// Lux entering the last round a second time, after FIGHT, keeps his round-2 row as it is.
		String log = Files.readString(SAMPLE_LOG);
		String fight = "[skipnotify]^1FIGHT!\n";
		// The insertion point is just after the last FIGHT line, inside the final round after play
		// has begun.
		int at = log.lastIndexOf(fight) + fight.length();
		log = log.substring(0, at) + "[skipnotify]^4=AB=^6Lux^7 entered the game\n" + log.substring(at);
		lastRound = pageFor("rejoined", log);
		lastRound = lastRound.substring(lastRound.indexOf("g2r2Table"));
		// Now his row shows the raw 55 and 90, so the earlier figures had each been lowered by 30
		// and 20.
		assertTrue(lastRound.contains(lux + "</td><td>0</td><td>7</td><td>0</td><td>1</td><td>0</td><td>0</td><td>0</td><td>0</td><td>55</td><td>90</td>"), lastRound);
	}

	@Test
	void killWithAWeaponNotInTheTable() throws IOException {
		// Bob's first kill, of Joe, by a weapon name the table lacks
		String log = Files.readString(SAMPLE_LOG).replace("^7's Thompson\n^4=AB=^5Kim", "^7's Bazooka\n^4=AB=^5Kim");
		String page = pageFor("bazooka", log);
		// A weapon the table lacks leaves the weapon empty in the title, but the kill icon still
		// shows.
		assertTrue(page.contains("<span title=\"Killed =AB=Joe using \" class=\"k\">K</span>"), page);
		// the kill stays in the round, left out of Bob's kills by weapon: 2 Thompson, 1 MP40 and 1 K43
		assertTrue(page.contains("<td class=\"playername\">" + BOB + "</td><td>0</td><td>0</td><td>0</td><td>0</td><td>0</td><td>2</td><td>1</td><td>0</td><td>0</td><td>1</td>"));
	}

	/** Runs the program on a log written from the given text and returns its page. */
	static String pageFor(String name, String log) throws IOException {
		// The log is written as name.log in the shared folder, and the page goes to a folder of
		// the same name.
		Path file = Files.writeString(dir.resolve(name + ".log"), log);
		run(file.toString(), dir.resolve(name).toString());
		return Files.readString(dir.resolve(name).resolve(PAGE_NAME));
	}

	@Test
	void missingLog() {
		File log = dir.resolve("absent.log").toFile();
		String shown = run(log.getPath(), dir.resolve("absent").toString());
		// A missing log is reported by its absolute path, and the run still ends with Finished.
		assertTrue(shown.contains("Could not open file '" + log.getAbsolutePath() + "'.  Exiting.\nFinished\n"), shown);
		// No output folder is made when the log cannot be opened.
		assertFalse(dir.resolve("absent").toFile().exists());
	}

	@Test
	void outputFolderThatCannotBeMade() throws IOException {
		// A plain file stands where a parent folder is needed, so the html folder below it cannot
		// be created.
		Path file = Files.writeString(dir.resolve("plain-file"), "");
		String shown = run(SAMPLE_LOG.toString(), file.resolve("html").toString());
		assertTrue(shown.contains("Could not create output directory '" + file.resolve("html").toAbsolutePath() + "'.  Exiting."), shown);
		// The run stops before any events are read.
		assertFalse(shown.contains("Reading logfile events..."), shown);
	}

	@Test
	void logsWithoutACompleteGame() throws IOException {
		// This log has a map load, players, FIGHT and one kill, but no line that closes a round.
		Path unfinished = Files.writeString(dir.resolve("unfinished.log"), String.join("\n",
				"LOADING... maps/supply.bsp",
				"[skipnotify]etpro: Server version 3.2.6",
				"[skipnotify]^1[XY]^7Bob^7 entered the game",
				"[skipnotify]^4=AB=^7Joe^7 entered the game",
				"[skipnotify]^1FIGHT!",
				"^4=AB=^7Joe^7 was killed by ^1[XY]^7Bob^7's Thompson", ""));
		// no game events at all
		Path plain = Files.writeString(dir.resolve("plain.log"), "hello\nthis is not a console log\n");
		for (Path log : new Path[] { unfinished, plain }) {
			Path out = dir.resolve(log.getFileName() + ".out");
			String shown = run(log.toString(), out.toString());
			// Both logs end with the no-games message, and the finishing and thank-you lines still
			// follow.
			assertTrue(shown.endsWith("Processing events...\nNo games found.  Please check it processed the correct log file - look in /etmain or /etpro.\nFinished writing file\n"
					+ ">>> Thank you for using StatWhore by ExampleAuthor - http://www.author-site.example/StatWhore/\n"), shown);
			// File.list returns null for a folder that does not exist, so this line also needs the
			// output folder to have been created even though no page is written.
			assertEquals(0, out.toFile().list((d, name) -> name.endsWith(".html")).length);
		}
	}
}
