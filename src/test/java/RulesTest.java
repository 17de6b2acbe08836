/*
 * Tests the game-result, side, team-tag and colour-code rules directly on the program's classes,
 * without reading any log. A helper builds a two-round game from a map, a game number and each
 * round's success flag. The tests then check who wins, which side each team plays for a given
 * round and game number, how a team's shared name tag is found, and how caret colour codes are
 * stripped or turned into HTML spans.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules that the page rests on, through the program's own classes.
 */
public class RulesTest {

	/**
	 * Builds a complete game whose first round is marked as round one and second as round two,
	 * each with its own success flag; a caller can set round 2 to null afterwards to get a
	 * one-round game.
	 */
	static Game game(String map, int gameNumber, boolean round1Success, boolean round2Success) {
		Game game = new Game();
		Round round1 = new Round(map, gameNumber);
		round1.setRoundOne();
		round1.setSuccess(round1Success);
		Round round2 = new Round(map, gameNumber);
		round2.setRoundTwo();
		round2.setSuccess(round2Success);
		game.setRound1(round1);
		game.setRound2(round2);
		return game;
	}

	@Test
	void whoWinsAGame() {
		// supply has the Allies attacking, et_ice the Axis; round 2 decides.
		assertTrue(game("supply", 2, true, true).isTeamAWin());
		// In game 1, round 2, team A plays Axis (see the side test below), so a successful Allied
		// attack on supply is team B's win; in game 2 the sides swap and the same flags give team
		// A the game.
		assertTrue(game("supply", 1, true, true).isTeamBWin());
		assertTrue(game("et_ice", 1, true, true).isTeamAWin());
		// When round 2 fails, that round's defenders win: on supply in game 1 that is team A, and
		// on et_ice, where the Axis attack, it is team B.
		assertTrue(game("supply", 1, true, false).isTeamAWin());
		assertTrue(game("et_ice", 1, true, false).isTeamBWin());

		// When neither round succeeds the game is a draw, and neither team is reported as the
		// winner.
		Game fullHolds = game("supply", 1, false, false);
		assertTrue(fullHolds.isDraw());
		assertFalse(fullHolds.isTeamAWin() || fullHolds.isTeamBWin());

		Game oneRound = game("supply", 1, true, true);
		// A game with round 2 removed counts as both partial and a draw.
		oneRound.setRound2(null);
		assertTrue(oneRound.isDraw());
		assertTrue(oneRound.isPartial());
	}

	@Test
	void whichSideEachTeamPlays() {
		Round round = new Round("supply", 1);
		round.setRoundOne();
		assertEquals("Allies", round.getSideTeamA());
		assertEquals("Axis", round.getSideTeamB());
		round.setRoundTwo();
		assertEquals("Axis", round.getSideTeamA());
		// Changing only the game number moves team A back to Allies in round two, so a side
		// depends on both the round and the game number.
		round.setGameNumber(2);
		assertEquals("Allies", round.getSideTeamA());

		// Stats rows go by their side and fix the player's team; later rows go by that team.
		Player bob = new Player("Bob");
		// The row's side, Allies, matches team A in this round (round two of game 2), so Bob is
		// marked as team A.
		PlayerRoundStats row = new PlayerRoundStats(bob, "Allies", "1", "0", "0", "0", "100", "0", "0", "0", "0", "0", "0");
		round.addEndOfRoundStats(row);
		assertTrue(bob.isTeamA());
		Round next = new Round("supply", 2);
		next.setRoundOne();
		// This row carries no side; in round one of game 2 team A plays Axis, yet the row still
		// lands in team A.
		PlayerRoundStats seen = new PlayerRoundStats();
		seen.setPlayer(bob);
		next.addPlayerStats(seen);
		assertEquals("Axis", next.getSideTeamA());
		assertTrue(next.getTeamA().contains(seen));
	}

	@Test
	void teamTagsFromNames() {
		Players players = new Players();
		// The tags expected below come back without their colour codes, whether the team shares
		// them at the start of the name (team A) or at the end (team B).
		for (String name : new String[] { "^1[XY]^7Bob", "^1[XY]^3Al", "^1[XY]^2Cat" }) {
			players.playerSearchAdd(name).setTeamA();
		}
		for (String name : new String[] { "Joe^4|AB", "Kim^4|AB" }) {
			players.playerSearchAdd(name).setTeamB();
		}
		assertEquals("[XY]", players.getTeamTag(Player.TEAM_A));
		assertEquals("|AB", players.getTeamTag(Player.TEAM_B));

		// When the names share nothing, the tags fall back to TeamA and TeamB.
		Players untagged = new Players();
		untagged.playerSearchAdd("Bob").setTeamA();
		untagged.playerSearchAdd("Joe").setTeamB();
		untagged.playerSearchAdd("Kim").setTeamB();
		assertEquals("TeamA", untagged.getTeamTag(Player.TEAM_A));
		assertEquals("TeamB", untagged.getTeamTag(Player.TEAM_B));
	}

	@Test
	void colourCodes() {
		// A single caret is removed together with the character after it, while a doubled caret
		// leaves one caret and keeps what follows.
		assertEquals("Red^7x", Stats.removeColourCodes("^1Red^^7x"));
		// The stat name has the caret codes gone and is cut to 15 characters.
		assertEquals("abcdefghijklmno", new Player("a^^b^1cdefghijklmnopqrstu").getStatName());
		// Text starts in a c7 span, and each caret code opens a new span whose class is built from
		// the code.
		assertEquals("<span class=\"c7\">x</span><span class=\"c1\">y</span>", HtmlOutput.htmlWolfColours("x^1y"));
		// A letter code gives a lowercase class, the < code gives clt, and the text inside a span
		// is HTML-escaped.
		assertEquals("<span class=\"c7\"></span><span class=\"ca\">A</span><span class=\"clt\">z&amp;</span>",
				HtmlOutput.htmlWolfColours("^AA^<z&"));
		// A doubled caret shows one caret, and the character after it is still a colour code.
		assertEquals("<span class=\"c7\">a^</span><span class=\"cb\"></span>", HtmlOutput.htmlWolfColours("a^^b"));
	}
}
