/*
 * Robolectric tests that feed moves directly into a gamestate as server moves for game "7", then
 * check board codes, the SAN list and the material counts. A move is its from and to squares,
 * followed by a lowercase letter for the captured piece or a marker such as c (castling), E (en
 * passant) or a capital promotion piece. For example, "b7a8rN" captures a rook and promotes to a
 * knight.
 */
package chess.icc;

import static chess.icc.BoardTest.at;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules gamestate applies to the moves the server sends (datagram 24, Smith notation). */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	static gamestate play(gamestate g, String... moves) {
		for (String m : moves)
			g.moveSent("7", m, "");
		return g;
	}

	@Test
	public void castlingEnPassantPromotionAndCaptures() {
		gamestate g = play(new gamestate(), "e2e4", "e7e5", "g1f3", "b8c6", "f1c4", "g8f6", "e1g1c");
		assertEquals(6, g.board[at(g, "g1")]);
		assertEquals(4, g.board[at(g, "f1")]);
		assertEquals(0, g.board[at(g, "h1")]);
		assertEquals("O-O", g.displayMoveList[6]);
		assertEquals(at(g, "e1"), g.lastfrom);

		g = play(new gamestate(), "e2e4", "a7a6", "e4e5", "d7d5", "e5d6E");
		assertEquals(1, g.board[at(g, "d6")]);
		assertEquals(0, g.board[at(g, "d5")]);
		assertEquals("exd6", g.displayMoveList[4]);
		assertEquals(38, g.blackMaterialCount);

		g = new gamestate();
		// The 64-character position runs from a8 to h1: black rook a8, black king e8, white pawns
		// b7 and g7, white king e1.
		g.initialPositionSent("7", "r---k----P----P-" + "-".repeat(40) + "----K---");
		play(g, "b7a8rN", "e8e7", "g7g8");
		assertEquals(2, g.board[at(g, "a8")]);
		assertEquals(5, g.board[at(g, "g8")]);
		assertEquals("bxa8=N", g.displayMoveList[0]);
		assertEquals(0, g.blackMaterialCount);
		assertEquals(12, g.whiteMaterialCount);

		g = play(new gamestate(), "g1f3", "d7d5", "d2d4", "e7e6", "b1d2", "f8b4", "e2e3", "b4d2n");
		assertEquals("Nbd2", g.displayMoveList[4]);
		assertEquals("Bb4", g.displayMoveList[5]);
		assertEquals("Bxd2+", g.displayMoveList[7]);
		assertEquals(36, g.whiteMaterialCount);
		// Going back two plies restores the knight on d2 and the bishop (code 9) on b4.
		g.Backward("7", "2");
		assertEquals(6, g.movetop);
		assertEquals(2, g.board[at(g, "d2")]);
		assertEquals(9, g.board[at(g, "b4")]);
		g.flipSent("7", "1");
		assertEquals(2, g.board[at(g, "d2")]);
		assertEquals(63 - at(g, "d2"), 8 + 7 - 3);
		g.board[at(g, "e2")] = g.board[at(g, "e1")];
		g.board[at(g, "e1")] = 0;
		// illegalMove puts the hand-moved king back on e1.
		g.illegalMove("7");
		assertEquals(6, g.board[at(g, "e1")]);

		g = new gamestate();
		// With wild set to 27, the capture on d7 also empties d8 and e8, while the pawn on c7
		// stays.
		g.wild = 27;
		play(g, "e2e4", "d7d5", "f1b5", "c8d7", "b5d7b");
		assertEquals(0, g.board[at(g, "d7")]);
		assertEquals(0, g.board[at(g, "d8")]);
		assertEquals(0, g.board[at(g, "e8")]);
		assertEquals(7, g.board[at(g, "c7")]);
	}
}
