/*
 * Drives the openings explorer end to end: book moves in the grid, play by tapping squares, the
 * step arrows, engine analysis, flip and reset, saving and opening PGN files, and the rules behind
 * position keys and legal moves. Setup deletes the book databases and clears `OpeningsView`'s
 * statics, then opens the explorer through the board's menu and keeps its `OpeningsGameState` and
 * `OpeningsBoardSquareView`. Taps go to the square view as touch events and each is followed by a
 * draw into a recording canvas, so `drawn` always holds the frames and fills of the latest state.
 * Square positions come from `corner`, which follows `userFlip`, so the same helpers work on a
 * flipped board.
 */
package chess.icc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The openings explorer, opened from the board tab's menu and used through its views. */
@RunWith(RobolectricTestRunner.class)
public class OpeningsTest {
	AppRunner app;
	LanternOnAndroid.board board;
	OpeningsGameState game;
	OpeningsBoardSquareView squares;
	/** Colour and place of each filled rectangle and framing line of the last draw. */
	ArrayList<String> drawn = new ArrayList<String>();

	@Before
	public void openExplorer() {
		// Each test copies the books from the assets afresh.
		new File(Databasehelper.DATABASE_PATH, "iosopeningbook20.db").delete();
		new File(Databasehelper.DATABASE_PATH, "testecodatabase10.db.sqlite").delete();
		// The explorer's statics outlive a test: each test starts the explorer anew.
		OpeningsView.myDbHelper = null;
		OpeningsView.myEcoDbHelper = null;
		OpeningsView.mygame = null;
		OpeningsView.mysquares = null;
		OpeningsView.listAdapter = null;
		OpeningsView.engineQueue = null;
		OpeningsView.analysisShowing = false;
		OpeningsView.stopShowing = true;
		OpeningsView.analysisLinesShowing = 1;
		app = AppRunner.start();
		board = app.tab("board", LanternOnAndroid.board.class);
		shadowOf(board).clickMenuItem(40);
		// Gives the explorer time to build its views before the game and squares are read.
		app.pump(100);
		game = OpeningsView.mygame;
		squares = OpeningsView.mysquares;
		draw();
	}

	@After
	public void tearDown() {
		// While analysis runs, "quit" is queued for the engine before the app stops.
		if (OpeningsView.analysisShowing && OpeningsView.stopShowing)
			OpeningsView.engineQueue.add("quit\n");
		app.stop();
	}

	/** Draws the board as the screen would, recording fills and frames. */
	void draw() {
		drawn.clear();
		// The bitmap has the view's own size, so coordinates recorded here match those the touch
		// helpers compute.
		squares.draw(new Canvas(Bitmap.createBitmap(squares.getWidth(), squares.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(Rect r, Paint p) {
				// Records colour without alpha and the rectangle's top-left, for example "fill
				// C81D10 120 240".
				drawn.add(String.format("fill %06X %d %d", p.getColor() & 0xFFFFFF, r.left, r.top));
			}

			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint p) {
				// Coordinates are cut to ints so they can be compared with the strings `frame`
				// builds.
				drawn.add(String.format("line %06X %d %d %d %d", p.getColor() & 0xFFFFFF, (int) x1, (int) y1, (int) x2, (int) y2));
			}
		});
	}

	/** The screen corner of a square ("e2"), as drawn with or without flip. */
	String corner(String name) {
		int s = game.getSquareFromMove(name);
		if (game.userFlip)
			s = 63 - s;
		return (squares.boardX + s % 8 * squares.squareX) + " " + (squares.boardY + s / 8 * squares.squareY);
	}

	/** The second line of a square's frame in the colour given, unique to that square. */
	String frame(String color, String name) {
		String[] c = corner(name).split(" ");
		int x = Integer.parseInt(c[0]), y = Integer.parseInt(c[1]) + 1;
		// The frame's line one pixel below the square's top, spanning its full width.
		return "line " + color + " " + x + " " + y + " " + (x + squares.squareX) + " " + y;
	}

	void touch(float x, float y) {
		squares.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		draw();
	}

	void tap(String name) {
		String[] c = corner(name).split(" ");
		// Taps the centre of the square.
		touch(Integer.parseInt(c[0]) + squares.squareX / 2, Integer.parseInt(c[1]) + squares.squareY / 2);
	}

	/** Plays moves such as "e2e4 e7e5" by tapping their squares. */
	void play(String moves) {
		for (String m : moves.split(" ")) {
			// Each four-letter move is a tap on its origin then one on its destination; a fifth
			// letter is not read.
			tap(m.substring(0, 2));
			tap(m.substring(2, 4));
		}
	}

	/** Taps step arrow 1 (to the start), 2 (back), 3 (forward) or 4 (to the end) under the board. */
	void arrow(int n) {
		// A third of a square right of the arrow's left edge, at the arrows' height.
		touch(squares.getArrowWidth("" + n) + squares.squareX / 3, squares.getArrowHeight());
	}

	/** Picks an item of the Actions menu: 1 Flip, 2 Open Pgn, 4 Reset, 5 Save, 6 About Save, 7 Game Data. */
	void action(int id) {
		board.findViewById(R.id.actionsButton).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The item's listener is called directly instead of clicking through the popup menu.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
		app.pump(50);
		draw();
	}

	View popup() {
		// The content of the latest popup window, which holds the PGN list, save dialog and game
		// data panels.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Picks a file in the file chooser that Open Pgn shows. */
	void chooseFile(String name) {
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView files = (ListView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		int row = 0;
		// Loops until the name is found, so a missing file fails with an out-of-range position
		// rather than a miss.
		while (!files.getItemAtPosition(row).equals(name))
			row++;
		files.performItemClick(files, row, row);
	}

	String grid() {
		// The grid's cells joined by "|", five per row: Move, Win, Draw, Loss and %.
		return String.join("|", OpeningsView.listAdapter.text);
	}

	@Test
	public void explorerShowsBookMovesAndFollowsGridAndBoard() {
		// The start position shows the book with 1 e4 first.
		assertTrue(grid(), grid().startsWith("Move|Win|Draw|Loss|%|1 e4|2.0k|1.6k|1.6k|53.6|1 d4|"));
		GridView list = board.findViewById(R.id.book_list);
		play("f2f3");                                   // out of the book: the header row alone
		assertEquals(5, list.getCount());
		action(4);
		// Position 5 is the first cell after the five header cells, 1 e4 in the fresh book, so
		// clicking it plays e4.
		list.performItemClick(list, 5, 5);
		assertTrue(grid(), grid().contains("|1..c5|"));
		assertEquals("B00 King's Pawn Opening", game.myOpeningCode);
		tap("e7");
		// Selecting the e7 pawn frames its targets e5 and e6 in green; e4, still held by White's
		// pawn, gets no such frame.
		assertTrue(drawn.contains(frame("14D714", "e5")));
		assertTrue(drawn.contains(frame("14D714", "e6")));
		assertFalse(drawn.contains(frame("14D714", "e4")));
		tap("e5");
		assertTrue(grid(), grid().contains("|2 Nf3|"));
		assertEquals("C20 King's Pawn Game", game.myOpeningCode);
		// Material label after 1 e4 e5.
		assertEquals("39-39", ((TextView) board.findViewById(R.id.materialLabel)).getText().toString());
		// The book also answers with no grid attached, and its row text keeps the whole percentage.
		OpeningsView.myDbHelper.movesView = null;
		OpeningsView.myDbHelper.fetchMoves(game.getKey(2), 2);
		// The first cell text ends in the full percentage, two spaces ahead of it.
		assertTrue(OpeningsView.myDbHelper.getCellText(0), OpeningsView.myDbHelper.getCellText(0).endsWith("  55.5"));
	}

	@Test
	public void arrowsStepThroughMovesAndAMoveFromAnEarlierPositionStartsANewLine() {
		play("e2e4 e7e5 g1f3");
		arrow(2);
		arrow(2);
		// Stepping back twice from three moves shows the position after 1 e4: `scrollMoveTop` 1
		// and e5 empty.
		assertEquals(1, game.scrollMoveTop);
		assertEquals(0, game.board[game.getSquareFromMove("e5")]);
		// The grid follows the shown position, not the last move played.
		assertTrue(grid(), grid().contains("|1..c5|"));
		arrow(3);
		assertEquals(7, game.board[game.getSquareFromMove("e5")]);
		arrow(1);
		assertEquals(1, game.board[game.getSquareFromMove("e2")]);
		arrow(4);
		// Forward to the end brings back the knight on f3.
		assertEquals(2, game.board[game.getSquareFromMove("f3")]);
		arrow(2);
		arrow(2);
		// A move made two steps back, at `scrollMoveTop` 1, cuts the line after e4: the move list
		// becomes e4 c5.
		play("c7c5");
		assertEquals("[e2e4, c7c5]", game.moveList.toString());
		assertEquals(2, game.moveTop);
		assertEquals("B20 Sicilian Defence", game.myOpeningCode);
		assertTrue(grid(), grid().contains("|2 Nf3|"));
	}

	String analysis() {
		return ((TextView) board.findViewById(R.id.analysis_view)).getText().toString();
	}

	@Test
	public void analysisShowsStockfishLinesForTheShownPositionWithMoreOrFewerLinesAndMoveNow() {
		board.findViewById(R.id.analysisButton).performClick();
		// A line reads evaluation, depth, two spaces, then the moves from the side to move: "1."
		// for White in the start position.
		assertTrue(analysis(), app.waitFor(() -> analysis().matches("[-+][0-9.]+ d\\d+  1\\. [NBRQK]?[a-h][1-8] .*\n")));
		play("e2e4");
		// After e4 the line turns to Black, numbered "1...".
		assertTrue(analysis(), app.waitFor(() -> analysis().matches("[-+][0-9.]+ d\\d+  1\\.\\.\\. [NBRQK]?[a-h][1-8] .*\n")));
		board.findViewById(R.id.linesplus).performClick();
		// Lines plus shows two lines, lines minus one.
		assertTrue(analysis(), app.waitFor(() -> analysis().matches("(.*1\\.\\.\\. .*\n){2}")));
		board.findViewById(R.id.linesminus).performClick();
		assertTrue(analysis(), app.waitFor(() -> analysis().matches("(.*1\\.\\.\\. .*\n){1}")));
		board.findViewById(R.id.moveNow).performClick();
		// Move now plays the engine's move, giving two plies, and analysis stops with its button
		// reading "Start".
		assertEquals(2, game.moveList.size());
		assertEquals("\n\n       Made move " + runningengine.bestMovePgn, analysis());
		assertEquals("Start", ((TextView) board.findViewById(R.id.stopAnalysis)).getText().toString());
		assertTrue(app.waitFor(() -> OpeningsView.engineQueue.isEmpty()));
		board.findViewById(R.id.stopAnalysis).performClick();
		// Starting again analyses the new position, White's second move.
		assertTrue(analysis(), app.waitFor(() -> analysis().matches("[-+][0-9.]+ d\\d+  2\\. .*\n")));
		shadowOf(board).clickMenuItem(41);
		assertFalse(OpeningsView.stopShowing);
		// The menu item leaves the explorer: `stopShowing` is false and the main view is back as
		// content.
		assertSame(LanternOnAndroid.mView, ((android.view.ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void flipShowsTheBoardTurnedAndResetStartsAgain() {
		play("e2e4");
		action(1);
		assertTrue(game.userFlip);
		// After flipping, the display board holds the pawn on e4 at the mirrored index `63 -
		// square`.
		assertEquals(1, game.displayBoard[63 - game.getSquareFromMove("e4")]);
		// e4 is framed in red after the flip.
		assertTrue(drawn.contains(frame("D71414", "e4")));
		tap("e7");
		// A selected square is filled, drawn at its flipped corner.
		assertTrue(drawn.contains("fill C81D10 " + corner("e7")));
		tap("e5");
		assertEquals(7, game.board[game.getSquareFromMove("e5")]);
		// The move reaches both boards: `board` by square, `displayBoard` mirrored.
		assertEquals(7, game.displayBoard[63 - game.getSquareFromMove("e5")]);
		RuntimeEnvironment.setQualifiers("+land");
		shadowOf(board).clickMenuItem(40);
		// Opening the explorer in landscape keeps the moves and places the squares in the `screen`
		// layout.
		assertFalse(OpeningsView.portrait);
		assertSame(board.findViewById(R.id.screen), squares.getParent());
		assertEquals(2, game.moveList.size());
		action(4);
		// Reset empties the moves, sets up the pieces again and clears the opening name.
		assertEquals(0, game.moveList.size());
		assertEquals(1, game.board[game.getSquareFromMove("e2")]);
		assertEquals("", game.myOpeningCode);
		assertTrue(grid(), grid().startsWith("Move|Win|Draw|Loss|%|1 e4|"));
	}

	@Test
	public void saveBoardAppendsAPgnGameThatAboutSaveBoardDeletes() throws Exception {
		play("e2e4 e7e5");
		action(5);
		// Save writes to the external files directory under a fixed name.
		File saved = new File(board.getExternalFilesDir(null), "openings-user-games.pgn");
		String pgn = new String(Files.readAllBytes(saved.toPath()));
		// The Date tag has the form yyyy.mm.dd.
		assertTrue(pgn, pgn.matches("(?s).*\\[Date \"\\d{4}\\.\\d\\d\\.\\d\\d\"\\]\n.*"));
		// The White tag holds the opening name and the moves stay in coordinate form with "*" as
		// result.
		assertTrue(pgn, pgn.contains("[White \"King's Pawn Game\"]\n") && pgn.contains("1. e2e4 e7e5 *"));
		action(6);
		popup().findViewById(R.id.btnDelete).performClick();
		// Delete only shows a confirm button; the file goes on confirming.
		assertEquals(View.VISIBLE, popup().findViewById(R.id.btnConfirmDelete).getVisibility());
		popup().findViewById(R.id.btnConfirmDelete).performClick();
		assertFalse(saved.exists());
	}

	@Test
	public void openPgnListsItsGamesOpensOneToStepThroughShowsItsDataAndMailsTheFile() throws Exception {
		// Two games: the first with a comment and castling, the second with a knight promotion
		// that captures on h8.
		String pgn = "[Event \"Match\"]\n[White \"Anna\"]\n[Black \"Ben\"]\n[Result \"1/2-1/2\"]\n\n"
				+ "1. e4 e5 2. Nf3 Nc6 3. Bb5 a6 {Morphy} 4. Bxc6 dxc6 5. O-O Bg4 6. h3 h5 1/2-1/2\n\n"
				+ "[Event \"Blitz\"]\n[White \"Cleo\"]\n[Black \"Dan\"]\n[Result \"*\"]\n\n"
				+ "1. h4 g5 2. hxg5 h6 3. gxh6 Bg7 4. hxg7 Nf6 5. gxh8=N *\n";
		File file = new File(Environment.getExternalStorageDirectory(), "games.pgn");
		file.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(file)) { w.write(pgn); }
		action(2);
		chooseFile("games.pgn");
		ListView games = popup().findViewById(R.id.pgn_list);
		// The list shows one row per game, as "White - Black  result".
		assertEquals(2, games.getCount());
		assertEquals("Cleo - Dan  *", ((TextView) games.getAdapter().getView(1, null, games).findViewById(R.id.txt)).getText().toString());
		games.performItemClick(games, 0, 0);
		assertEquals(0, game.pgnEntry);
		assertEquals("Anna", ((TextView) board.findViewById(R.id.whiteLabel)).getText().toString());
		// The first game has 12 plies; the board opens at the start.
		assertEquals(12, game.moveList.size());
		assertEquals(1, game.board[game.getSquareFromMove("e2")]);
		arrow(3);
		assertEquals(1, game.board[game.getSquareFromMove("e4")]);
		arrow(4);
		// At the end White has castled (king g1, rook f1) and Black's bishop stands on g4.
		assertEquals(6, game.board[game.getSquareFromMove("g1")]);
		assertEquals(4, game.board[game.getSquareFromMove("f1")]);
		assertEquals(9, game.board[game.getSquareFromMove("g4")]);
		action(7);
		// Game data shows the first game's text exactly, up to the second game's tags.
		assertEquals(pgn.substring(0, pgn.indexOf("[Event \"Blitz")), ((TextView) popup().findViewById(R.id.aboutSaveBoardTextView)).getText().toString());
		popup().findViewById(R.id.btnDone).performClick();
		// Back closes the game list without a button; it opens again.
		action(2);
		// Dismissing the window, as Back does, must still let Open Pgn show the list again.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		action(2);
		games = popup().findViewById(R.id.pgn_list);
		assertNotNull(games);
		games.performItemClick(games, 1, 1);
		arrow(4);
		// The second game ends with the promoted knight on h8.
		assertEquals(2, game.board[game.getSquareFromMove("h8")]);
		action(2);
		popup().findViewById(R.id.mailGamesButton).performClick();
		Intent chooserIntent = shadowOf(board).getNextStartedActivity();
		// Mailing starts a chooser wrapping a send intent whose stream is the opened file.
		Intent send = chooserIntent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		new File(file.getParentFile(), "none.pgn").createNewFile();
		// An empty file opens with no game loaded.
		popup().findViewById(R.id.openPgnButton).performClick();
		chooseFile("none.pgn");
		board.findViewById(R.id.actionsButton).performClick();
		assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(7));   // no game of the new file is loaded
	}

	@Test
	public void theStoragePermissionRequestIsAnswered() {
		// Start-up asks for storage permission; a denial is answered with a toast.
		assertEquals(LanternOnAndroid.EXTERNAL_REQUEST, shadowOf(app.main).getLastRequestedPermission().requestCode);
		app.main.onRequestPermissionsResult(LanternOnAndroid.EXTERNAL_REQUEST, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
		assertEquals("Enable file permission in settings to open files.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void positionKeyNamesThePositionNotTheMoveOrder() {
		String start = game.getKey(0);
		// A key is 16 lower-case letters or digits, and differs after one move.
		assertTrue(start, start.matches("[0-9a-z]{16}"));
		assertNotEquals(start, game.getKey(1));
		play("g1f3 d7d5 d2d4");
		String viaKnight = game.getKey(3);
		action(4);
		play("d2d4 d7d5 g1f3");
		// Both move orders reach the same position and so the same key.
		assertEquals(viaKnight, game.getKey(3));
		action(4);
		play("g1f3 g8f6 f3g1 f6g8");
		// Knights out and back give the start key again at ply 4, and the book offers e4 as
		// White's third move.
		assertEquals(start, game.getKey(4));
		assertTrue(grid(), grid().contains("|3 e4|"));
		play("g1f3 g8f6 h1g1 h8g8 g1h1 g8h8 f3g1 f6g8");
		// Here the pieces stand as at the start but both rooks have moved, so the key differs and
		// the book has no e4.
		assertNotEquals(start, game.getKey(12));
		assertFalse(grid(), grid().contains(" e4|"));
	}

	@Test
	public void castlingAndCheckFollowTheRules() {
		play("e2e4 e7e5 g1f3 b8c6 f1c4 g8f6");
		tap("e1");
		// The selected king frames g1 as a castling target.
		assertTrue(drawn.contains(frame("14D714", "g1")));
		tap("g1");
		assertEquals(6, game.board[game.getSquareFromMove("g1")]);
		// Castling puts the king on g1 and the rook on f1, and leaves h1 empty.
		assertEquals(4, game.board[game.getSquareFromMove("f1")]);
		assertEquals(0, game.board[game.getSquareFromMove("h1")]);
		action(4);
		play("e2e4 d7d5 f1b5 a7a6");
		// a6 does not answer the check from Bb5, so it is refused; c6 blocks and is taken.
		assertEquals(3, game.moveList.size());
		play("c7c6");
		assertEquals(4, game.moveList.size());
	}

	@Test
	public void enPassantAndPromotionFollowTheRulesAndTheSavedBoardOpensAgain() {
		play("e2e4 a7a6 e4e5 d7d5 e5d6");
		assertEquals(1, game.board[game.getSquareFromMove("d6")]);
		// e5xd6 en passant removes the pawn from d5.
		assertEquals(0, game.board[game.getSquareFromMove("d5")]);
		action(4);
		play("a2a4 b7b5 a4b5 a7a6 b5a6 c8b7 a6b7 b8c6");
		tap("b7");
		tap("a8");
		assertTrue(squares.promotionShowing);
		int sq = squares.squareX;
		// The promotion picker's knight lies at column 5, one and a half squares below the board's
		// top.
		touch(5 * sq + sq / 2, squares.boardY + (int) (1.5 * sq) + sq / 2);
		assertEquals(2, game.board[game.getSquareFromMove("a8")]);
		// Ply 8 is the promotion, with its piece letter appended.
		assertEquals("b7a8N", game.moveList.get(8));
		action(5);
		action(3);
		chooseFile("openings-user-games.pgn");
		ListView games = popup().findViewById(R.id.pgn_list);
		// The board just saved is the last game of the file; it opens with its 9 plies and the
		// knight on a8.
		games.performItemClick(games, games.getCount() - 1, games.getCount() - 1);
		assertEquals(9, game.moveList.size());
		arrow(4);
		assertEquals(2, game.board[game.getSquareFromMove("a8")]);
	}
}
