/*
 * Robolectric tests that drive the board tab in a guest session, which each test starts and stops.
 * Commands go in through app.type, while moves and buttons are taps at the pixel geometry View2
 * computed in its last draw. Results are polled with app.waitFor, because the server's answers
 * arrive on other threads. Expected positions come from the server's own record in StubGames,
 * compared in datagram 25's 64-character form.
 */
package chess.icc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import free.chessclub.timestamp.StubGames;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	AppRunner app;
	LanternOnAndroid.board board;

	@Before
	public void setUp() {
		app = AppRunner.start();
		app.loginGuest();
		board = app.tab("board", LanternOnAndroid.board.class);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	static gamestate game() {
		return LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt];
	}

	/** Draws the board as the screen would, which also sets View2's square geometry. */
	static void draw() {
		LanternOnAndroid.mView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	/** board index of a square such as "e2", as View2 shows it. */
	static int at(String square) {
		return at(game(), square);
	}

	static int at(gamestate g, String square) {
		// Rank times eight plus the file counted from h, so h1 is 0, a1 is 7 and e2 is 1*8+7-4 =
		// 11. A flipped board mirrors this as 63 - i.
		int i = (square.charAt(1) - '1') * 8 + 7 - (square.charAt(0) - 'a');
		return g.iflipped == 0 ? i : 63 - i;
	}

	static void touch(float x, float y) {
		LanternOnAndroid.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Taps a square where it is drawn, on the full board or in the zoomed window. */
	static void tap(String square) {
		draw();
		// 63 - at(square) is the square's place counted from the screen's top-left. For example,
		// e2 unflipped is 52: column 4, row 6. Subtracting getMinX/getMinY shifts it into a zoomed
		// window, and the half-square offset hits the centre.
		int screen = 63 - at(square);
		int x = screen % 8 - LanternOnAndroid.mView.getMinX(), y = screen / 8 - LanternOnAndroid.mView.getMinY();
		touch(View2.originX + x * View2.boardX + View2.boardX / 2, View2.originY + y * View2.boardY + View2.boardY / 2);
	}

	/** The buttons under the board: "<<" at 25 dp, "<" 72, ">" 125, ">>" 172. */
	static void button(float dp) {
		draw();
		// The buttons are tapped at originY + 9 * boardY, one square's height below the board's
		// bottom edge, with x converted from dp to pixels.
		touch(LanternOnAndroid.mView.getPixelsByDensity(dp), View2.originY + 9 * View2.boardY);
	}

	/** The stand-in's own record of a game, to check the board against. */
	StubGames.Game served(int number) {
		return StubGames.of(app.server).games.get(number);
	}

	/** The position on the board, in datagram 25's form (a8 .. h1). */
	static String shown() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 64; i++)
			sb.append("-PNBRQKpnbrqk".charAt(game().board[at("" + (char) ('a' + i % 8) + (8 - i / 8))]));
		return sb.toString();
	}

	@Test
	public void observedGameShowsItsMovesKibitzAndEnd() throws InterruptedException {
		app.type("observe 12");
		assertTrue(app.waitFor(() -> game().myGameNumber == 12 && game().movetop > 4));
		assertEquals(1, LanternOnAndroid.gameV.host.getCurrentTab());
		assertEquals(gamestate.STATE_OBSERVING, game().state);
		assertEquals(served(12).white, game().whiteName);
		assertEquals(served(12).black, LanternOnAndroid.mView.getTopName());
		int before = game().movetop;
		assertTrue(app.waitFor(() -> game().movetop > before));
		assertNotEquals(gamestate.NOT_SELECTED, game().lastto);
		assertNotEquals(0, game().board[game().lastto]);
		assertEquals(0, game().board[game().lastfrom]);
		assertTrue(app.waitFor(() -> shadowOf(LanternOnAndroid.soundManagement.pool).wasResourcePlayed(R.raw.move_hit_hurt)));
		assertTrue(app.waitFor(() -> game().kiblines[0].startsWith("Gus kibitzes: I like")));
		assertTrue(app.waitFor(() -> game().gameListing.startsWith("game over")));
		assertEquals(served(12).position(), shown());
		assertFalse(game().whiteCountryCode.isEmpty());
		// Interrupted as the program shuts down, the board's dispatcher finishes it and ends.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof mydispatch && ((mydispatch) t).xBoard == app.main) {
				// Only dispatchers bound to this test's main activity are interrupted, and join
				// waits at most two seconds before the check that the thread ended.
				t.interrupt();
				t.join(2000);
				assertFalse(t.isAlive());
			}
		assertTrue(app.main.isFinishing());
	}

	@Test
	public void playedMoveIsConfirmedAndAnsweredAndAnIllegalOneTakenBack() {
		app.type("match Ben");
		assertTrue(app.waitFor(() -> game().state == gamestate.STATE_PLAYING));
		tap("e2");
		tap("e4");
		// The pawn (code 1) shows on e4 as soon as it is tapped, before the server's answer raises
		// movetop to 2.
		assertEquals(1, game().board[at("e4")]);
		assertTrue(app.waitFor(() -> game().movetop == 2));
		assertEquals("e4", game().displayMoveList[0]);
		assertEquals(served(game().myGameNumber).position(), shown());
		String confirmed = shown();
		// Moving the pawn from e4 to e6 is shown at once, then undone when the server refuses it,
		// leaving the confirmed position.
		tap("e4");
		tap("e6");
		assertEquals(1, game().board[at("e6")]);
		assertTrue(app.waitFor(() -> game().board[at("e4")] == 1));
		assertEquals(confirmed, shown());
		assertTrue(shadowOf(LanternOnAndroid.soundManagement.pool).wasResourcePlayed(R.raw.ios_game_start));
		assertTrue(app.waitFor(() -> game().whiteMinute == 4));
		app.type("resign");
		assertTrue(app.waitFor(() -> game().gameListing.startsWith("game over")));
		assertTrue(shadowOf(LanternOnAndroid.soundManagement.pool).wasResourcePlayed(R.raw.ios_game_end));
	}

	@Test
	public void buttonsScrollThroughMovesLocallyAndWhileExamining() {
		app.type("match Ben");
		assertTrue(app.waitFor(() -> game().state == gamestate.STATE_PLAYING));
		tap("d2");
		tap("d4");
		assertTrue(app.waitFor(() -> game().movetop == 2));
		// While playing, the buttons only move sliderMove, the ply on display. getSliderBoard
		// rebuilds that ply's position, here the start with the pawn on d2.
		button(72);
		assertEquals(1, game().sliderMove);
		button(25);
		assertEquals(0, game().sliderMove);
		int[] shownBoard = new int[64];
		game().getSliderBoard(game().sliderMove, shownBoard);
		assertEquals(1, shownBoard[at("d2")]);
		button(125);
		assertEquals(1, game().sliderMove);
		button(172);
		assertEquals(2, game().sliderMove);
		app.type("examine");
		assertTrue(app.waitFor(() -> game().state == gamestate.STATE_EXAMINING));
		tap("g1");
		tap("f3");
		assertTrue(app.waitFor(() -> game().movetop == 1));
		// While examining, the buttons act on the server's game: movetop changes only after its
		// answer, hence waitFor.
		button(72);
		assertTrue(app.waitFor(() -> game().movetop == 0));
		assertEquals(2, game().board[at("g1")]);
		button(125);
		assertTrue(app.waitFor(() -> game().movetop == 1));
		assertEquals(2, game().board[at("f3")]);
	}

	@Test
	public void examineFlipZoomRotateAndPlayerPopup() {
		app.type("examine");
		assertTrue(app.waitFor(() -> game().state == gamestate.STATE_EXAMINING));
		tap("e2");
		tap("e4");
		assertTrue(app.waitFor(() -> game().movetop == 1));
		app.type("flip");
		assertTrue(app.waitFor(() -> game().iflipped == 1));
		// Flipped, e4's raw index is 63 - (3*8+7-4) = 36, the value at() also gives.
		assertEquals(1, game().board[63 - (3 * 8 + 7 - 4)]);
		assertEquals(1, game().board[at("e4")]);
		// Menu item 1 turns zoom on, after which the taps leave a four-by-four window showing,
		// here the lower-right quarter.
		shadowOf(board).clickMenuItem(1);
		assertTrue(LanternOnAndroid.gameV.zoomState);
		tap("d7");
		tap("d6");
		assertEquals(gamestate.LOWER_RIGHT, game().boardState);
		int[] corner = new int[1];
		// Only the colour of the rectangle drawn at the window's top-left is recorded. Its light
		// or dark shade follows from the parity of the window's first column plus first row.
		LanternOnAndroid.mView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				if (left == 0 && top == View2.originY)
					corner[0] = paint.getColor() & 0xFFFFFF;
			}
		});
		boolean light = (LanternOnAndroid.mView.getMinX() + LanternOnAndroid.mView.getMinY()) % 2 == 0;
		assertEquals(light ? 0xF6D6AB : 0xBD7C56, corner[0]);   // the window's corner keeps its board colour
		assertTrue(4 * View2.boardX + LanternOnAndroid.mView.getPixelsByDensity(30) >= 480 - 4);
		assertTrue(View2.originY >= 0 && View2.originY + 4 * View2.boardY <= 800);
		tap("d6");
		assertTrue(app.waitFor(() -> game().movetop == 2));
		assertEquals(7, game().board[at("d6")]);
		app.type("observe 12");
		assertTrue(app.waitFor(() -> LanternOnAndroid.gameV.openGames == 2 && game().myGameNumber == 12));
		draw();
		// Touching the top strip's centre switches between the two open games: to game 0, then
		// back to 1.
		touch(LanternOnAndroid.gameV.width / 2, 5);
		assertEquals(0, LanternOnAndroid.gameV.LookingAt);
		touch(LanternOnAndroid.gameV.width / 2, 5);
		assertEquals(1, LanternOnAndroid.gameV.LookingAt);
		// In landscape, touching beside the board near the top name opens a popup whose first item
		// observes that player.
		RuntimeEnvironment.setQualifiers("+land");
		draw();
		touch(View2.boardX * 8 + 10 + LanternOnAndroid.mView.getPixelsByDensity(100), View2.topNameCord[1] - 5);
		assertEquals("Observe " + served(12).black, ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());
	}
}
