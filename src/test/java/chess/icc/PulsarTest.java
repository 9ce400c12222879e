/*
 * Tests the game against the computer: legal-target frames, book and engine replies, promotion,
 * stepping through moves, mate with saving, repetition and giveaway draws, pawn move generation
 * and book move checks. Each game is started by selecting "Play Computer" from the board's options
 * menu, and the board view is then the content's first child. Taps are sent at square centres
 * computed from the view's layout fields, which a draw fills in first. Moves can also be set
 * straight on the game with `addMoveToMoveList` and `reloadMovesFromMoveList`, followed by
 * `fetchMoves` before the board is used.
 */
package chess.icc;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/** The game against the computer, reached from the board's options menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PulsarTest {
	AppRunner app;
	LanternOnAndroid.board board;
	PulsarBoardSquaresView view;

	@Before
	public void setUp() {
		app = AppRunner.start();
		board = app.tab("board", LanternOnAndroid.board.class);
		newGame();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	void newGame() {
		RoboMenu menu = new RoboMenu(board);
		board.onCreateOptionsMenu(menu);
		MenuItem item = null;
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals("Play Computer"))
				item = menu.getItem(i);
		// The item is found by title, so a renamed item leaves `item` null.
		board.onOptionsItemSelected(item);
		view = (PulsarBoardSquaresView) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
	}

	Bitmap draw() {
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	void tap(float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	void tap(String square) {
		// Drawing first sets `boardX`, `squareX` and the other fields the tap is computed from.
		draw();
		int i = view.mygame.getSquareFromMove(square);
		tap(view.boardX + (i % 8 + 0.5f) * view.squareX, view.boardY + (i / 8 + 0.5f) * view.squareY);
	}

	void tapArrow(String arrow) {
		draw();
		tap(view.getArrowWidth(arrow) + view.squareX * 0.3f, view.getArrowHeight());
	}

	/** The frame's green (#14D714, drawn anti-aliased) on the left edge of the square. */
	boolean framed(Bitmap b, String square) {
		int i = view.mygame.getSquareFromMove(square);
		// One pixel inside the square's left edge at half height; the thresholds allow for
		// anti-aliasing instead of testing an exact colour.
		int p = b.getPixel(view.boardX + (i % 8) * view.squareX + 1, view.boardY + (i / 8) * view.squareY + view.squareY / 2);
		return Color.red(p) < 0x80 && Color.green(p) > 0xC0 && Color.blue(p) < 0x80;
	}

	/** Plays a move and waits for the computer's answer. */
	void move(String from, String to, int plies) {
		tap(from);
		tap(to);
		waitPlies(plies);
	}

	void waitPlies(int plies) {
		assertTrue(app.waitFor(() -> view.mygame.moveList.size() == plies));
		// Gives the view time to settle after the last ply arrives.
		app.pump(300);
	}

	@Test
	public void playsAgainstTheComputer() {
		tap("e2");
		Bitmap b = draw();
		assertTrue(framed(b, "e4"));
		assertFalse(framed(b, "d4"));
		tap("e4");
		tap("a7");                                                                             // the computer's pawn, on its turn
		tap("a6");
		waitPlies(2);
		String reply = view.mygame.moveList.get(1);
		assertTrue(reply, Arrays.asList("e7e5", "c7c5", "e7e6", "c7c6").contains(reply));    // from the book
		// The last move reads as move number, "..", then the destination: "e7e5" shows as "1..
		// e5".
		assertEquals("1.. " + reply.substring(2), view.mygame.lastMove.trim());

		newGame();
		for (String m : "h2h4 g7g5 h4g5 h7h6 g5h6 g8f6 h6g7 e7e6".split(" "))
			view.mygame.addMoveToMoveList(m);
		view.mygame.reloadMovesFromMoveList();
		// `fetchMoves` regenerates the moves for the position just loaded, so the taps below are
		// checked against it.
		view.mygame.fetchMoves();
		tap("g7");
		tap("h8");
		assertTrue(view.promotionShowing);
		tap(view.squareX * 5.45f, view.boardY + view.squareX * 1.95f);                        // the knight
		// Index 7 is h8, now holding the knight.
		assertEquals(2, view.mygame.board[7]);
		assertEquals("5 gxh8N", view.mygame.lastMove.trim());
		waitPlies(10);                                                                         // from the engine

		tapArrow("2");
		tapArrow("2");
		assertEquals(8, view.mygame.scrollMoveTop);
		// Two steps back show h8 as before the promotion, while `board` keeps the live game.
		assertEquals(10, view.mygame.displayBoard[7]);
		tapArrow("3");
		assertEquals(2, view.mygame.displayBoard[7]);
	}

	@Test
	public void mateEndsTheGameAndSavesIt() throws Exception {
		File pgn = new File(LanternOnAndroid.myLantern.getExternalFilesDir(null), "android_pulsar_saved.pgn");
		pgn.delete();
		move("f2", "f3", 2);
		move("g2", "g4", 4);
		assertEquals("d8h4", view.mygame.moveList.get(3));
		assertEquals("Pulsar Wins", view.mygame.gameNumber);
		tap("e2");
		// Once the game has ended, taps select nothing.
		assertEquals(-1, view.from);
		String saved = new String(Files.readAllBytes(pgn.toPath()));
		assertTrue(saved, saved.contains("[Result \"0-1\"]") && saved.contains("1. f2f3 "));
		PgnFileClass opened = new PgnFileClass();
		opened.spliceIntoGames(saved);
		// Reading the saved file back yields the game's four plies.
		opened.generateCoordinateMovesForGameAt(0, 500);
		assertEquals(4, opened.gameList.get(0).moveTop);
	}

	/** Plays moves such as "e2e4 e7e5" on the game as the board does, a move at a time. */
	static void replay(PulsarGameState g, String moves) {
		for (String m : moves.split(" ")) {
			g.addMoveToMoveList(m);
			g.reloadMovesFromMoveList();
		}
	}

	@Test
	public void repetitionsOfOnePositionAndSideAndLikeColouredGiveawayBishopsAreDraws() {
		PulsarGameState g = view.mygame;
		replay(g, "g1f3 g8f6 f3g1 f6g8 g1f3 g8f6 f3g1 f6g8");
		// The start position occurs a third time after eight plies, with the same side to move.
		assertTrue(g.checkForRepDrawResult());
		newGame();
		g = view.mygame;
		replay(g, "e2e4 e7e5 d1h5 g8f6 h5f3 f6g8 f3d1 g8f6 d1e2 f6g8 e2d1");
		assertFalse(g.checkForRepDrawResult());   // twice with Black to move, once with White
		g.ratingType = "Giveaway";
		g.board = new int[64];
		g.board[0] = 3;
		g.board[9] = 9;         // a8 and b7, both light
		assertTrue(g.checkForInsufficientDraw());
		g.board[9] = 0;
		g.board[8] = 9;         // a8 and a7
		// Bishops on a8 and a7 stand on different colours, so it is no draw.
		assertFalse(g.checkForInsufficientDraw());
	}

	@Test
	public void pawnsCaptureOnlyWithinTheBoard() {
		moveGenerator2 gen = new moveGenerator2();
		int[] from = new int[20], to = new int[20], b = new int[64];
		b[15] = 1; b[24] = 8;   // a white pawn on h2, a black knight on a4
		b[39] = 1; b[40] = 7;   // a white pawn on h5, a black pawn on a6
		// Both boards put a target across the a/h edge, one index from a pawn; no generated move
		// may change file by more than one.
		int n = gen.generatePawnMoves(from, to, b, 0, 1, 1, 0);
		b = new int[64];
		b[32] = 7; b[24] = 7; b[23] = 1;   // black pawns on a5 and a4, a white pawn on h3
		// The second call appends from `n`, so the count covers both boards.
		n = gen.generatePawnMoves(from, to, b, n, 0, 7, 0);
		assertEquals(4, n);
		for (int k = 0; k < n; k++)
			assertTrue(from[k] + "-" + to[k], Math.abs(from[k] % 8 - to[k] % 8) <= 1);
	}

	@Test
	public void bookMovesMustBeLegalInThePosition() {
		PulsarGameState g = view.mygame;
		g.fetchMoves();
		List<String> generated = new ArrayList<String>();
		// Generated moves are stored from index 1 up to `genMovesTop` inclusive.
		for (int i = 1; i <= g.genMovesTop; i++)
			generated.add(g.getMoveFromSquare(g.genMovesFrom[i]) + g.getMoveFromSquare(g.genMovesTo[i]));
		// White has 20 moves at the start.
		assertEquals(20, generated.size());
		for (String m : generated)            // the last generated move included
			assertTrue(m, g.verifyBookMoveIsLegal(m));
		assertFalse(g.verifyBookMoveIsLegal("e2e5"));
		assertFalse(g.verifyBookMoveIsLegal("e7e5"));   // not the side to move
		assertFalse(g.verifyBookMoveIsLegal("e7e8Q"));
	}
}
