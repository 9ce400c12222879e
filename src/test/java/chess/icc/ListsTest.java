/*
 * Checks the lists tab against the test server: seeks, watch events, notified players, the history
 * and library game lists, and the seek graph. Each test starts the app, logs in and drives the
 * list views by menu item and row tap. A handler put at the front of the server's list records
 * every command the client sends, so a test can wait until a given line arrives. The lists live in
 * static adapters on `ListHandler` and `LanternOnAndroid`, which tests read directly, and
 * `listHandlerRules` feeds list data straight into `LanternOnAndroid.listQueue` without a server
 * exchange.
 */
package chess.icc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	AppRunner app;
	LanternOnAndroid.iccList list;
	/**
	 * Copy-on-write, because the server thread adds lines while the test thread reads them.
	 */
	final List<String> received = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		app = AppRunner.start();
		// `received.add(...) && false` is false whatever `add` returns, so the lambda yields false
		// after recording "command args".
		app.server.handlers.add(0, (c, command, args) -> received.add(command + " " + args) && false);
		list = app.tab("lists", LanternOnAndroid.iccList.class);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	static gamestate game() {
		return LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt];
	}

	/**
	 * True once the client has sent exactly this "command args" line, waiting as `app.waitFor`
	 * allows.
	 */
	boolean received(String line) {
		return app.waitFor(() -> received.contains(line));
	}

	/** The first row of lv1 starting with the text, or -1. */
	static int row(String start) {
		ListAdapter rows = LanternOnAndroid.lv1.getAdapter();
		// Rows 0 and 1 are never matched: the seek list, for example, shows a count such as "(3)"
		// in row 1 ahead of its seeks.
		for (int i = 2; i < rows.getCount(); i++)
			if (rows.getItem(i).toString().startsWith(start))
				return i;
		return -1;
	}

	int waitForRow(String start) {
		// Waits for a match beyond the two leading rows, fails with the text as message otherwise,
		// then searches again for the current position.
		assertTrue(start, app.waitFor(() -> row(start) > 1));
		return row(start);
	}

	static void tapRow(int position) {
		// Clicks with no view and the position as id, which is enough for the list's item
		// listener.
		LanternOnAndroid.lv1.performItemClick(null, position, position);
	}

	@Test
	public void pickedSeekIsConfirmedPlayedAndLeavesTheList() {
		app.loginGuest();
		// The row's position also indexes `seek_data_adapter`, which holds the seek's server index
		// for the "play" command.
		int position = waitForRow("Pawnbot(C) 1200 5 2 r");
		String seek = LanternOnAndroid.lv1.getItemAtPosition(position).toString();
		String index = ListHandler.seek_data_adapter.getItem(position);
		tapRow(position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(seek, shadowOf(dialog).getMessage().toString());
		// Nothing is sent until the dialog is confirmed.
		assertFalse(received.contains("play " + index));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(received("play " + index));
		// Playing the seek removes both its row and its index entry.
		assertTrue(app.waitFor(() -> row(seek) == -1));
		assertEquals(-1, ListHandler.seek_data_adapter.getPosition(index));
		assertTrue(app.waitFor(() -> game().state == gamestate.STATE_PLAYING));
		assertTrue((game().whiteName + game().blackName).contains("Pawnbot"));
		// The game view is tab 1 of the host.
		assertEquals(1, LanternOnAndroid.gameV.host.getCurrentTab());
	}

	@Test
	public void seekGraphFiltersShowsTextAndPlaysOnDoubleTap() {
		app.loginGuest();
		// At least three seeks must be on the graph before the filter is changed.
		assertTrue(app.waitFor(() -> LanternOnAndroid.thrd.seekGraph.seeks.size() >= 3));
		shadowOf(list).clickMenuItem(3); // humans
		app.type("seek 15 0");   // the guest's own seek, in the first standard column
		assertTrue(app.waitFor(() -> LanternOnAndroid.thrd.seekGraph.seeks.size() >= 4));
		SeekViewAndroid view = list.seekView;
		// With the humans filter the tap on Pawnbot's cell selects nothing.
		tap(view, "Pawnbot(C)");
		assertEquals("", view.seekText);
		// Ten and a half column widths from the standard base lands outside every standard column,
		// at the bottom row height.
		float x = view.standardBaseX + 10.5f * view.standardSeekW;   // right of the last column, a row below
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, view.baseHeightBottom, 0));
		assertEquals("", view.seekText);
		shadowOf(list).clickMenuItem(4); // computers
		tap(list.seekView, "Pawnbot(C)");
		assertEquals("Pawnbot(C) 1200 5 2 rated", list.seekView.seekText);
		// The first tap on the computer seek only shows its text; the same tap again sends "play".
		assertFalse(received.stream().anyMatch(s -> s.startsWith("play")));
		String index = tap(list.seekView, "Pawnbot(C)");
		assertTrue(received("play " + index));
		assertTrue(app.waitFor(() -> game().state == gamestate.STATE_PLAYING));
	}

	/** Draws the graph and taps the middle of the blitz seek whose text starts so; returns its index. */
	static String tap(SeekViewAndroid view, String seekText) {
		// Drawing at 800 by 1000 fills `graphData` and the layout fields the tap position is
		// computed from.
		view.draw(new Canvas(Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888)));
		seekGraphData data = view.graphData;
		for (int i = 0; i < data.blitzGrid.length; i++)
			if (data.blitzGrid[i] != null && data.blitzGrid[i].seekText.startsWith(seekText)) {
				// `blitzGrid` is laid out row by row, `blitzW` cells wide: with `blitzW` 4, cell 5
				// is column 1, row 1, so x is the centre of column 1 and y is one `seekHeight`
				// above the bottom row.
				float x = view.blitzBaseX + (i % data.blitzW) * view.blitzSeekW + view.blitzSeekW / 2;
				float y = view.baseHeightBottom - (i / data.blitzW) * view.seekHeight;
				// Down and up are both sent, making one complete tap at the centre of the cell.
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
				return data.blitzGrid[i].index;
			}
		throw new AssertionError("no seek " + seekText);
	}

	@Test
	public void watchListEventIsObservedOnTap() {
		app.loginGuest();
		shadowOf(list).clickMenuItem(5);
		int position = waitForRow("Blitz: ");
		// `watch_command_adapter` runs parallel to the rows, so the same position gives the
		// event's command.
		String command = ListHandler.watch_command_adapter.getItem(position);
		assertTrue(command.startsWith("observe "));
		tapRow(position);
		assertTrue(received(command));
		assertEquals(1, LanternOnAndroid.gameV.host.getCurrentTab());
		// The command names the player to observe, which must be the game's white player.
		assertTrue(app.waitFor(() -> command.equals("observe " + game().whiteName) && game().state == gamestate.STATE_OBSERVING));
	}

	@Test
	public void notifiedFriendComesPlaysIsObservedAndGoes() {
		app.loginGuest();
		app.type("+notify Ann");
		shadowOf(list).clickMenuItem(6);
		// The notified player shows with a "(Playing)" state, and tapping that row observes them.
		tapRow(waitForRow("Ann (Playing)"));
		assertTrue(received("Observe Ann"));
		assertTrue(app.waitFor(() -> game().state == gamestate.STATE_OBSERVING && (game().whiteName + game().blackName).contains("Ann")));
		// The row first disappears, then returns as the bare name.
		assertTrue(app.waitFor(() -> row("Ann") == -1));
		waitForRow("Ann");
		assertEquals("Ann", LanternOnAndroid.lv1.getItemAtPosition(row("Ann")));
	}

	static void queue(int dg, String... fields) {
		// Builds one list message of the given kind with its fields in order and queues it for the
		// list handler, which processes it on a later pump.
		newBoardData d = new newBoardData();
		d.dg = dg;
		d.setArgs(java.util.Arrays.asList(fields));
		LanternOnAndroid.listQueue.add(d);
	}

	static List<String> rows(ListAdapter adapter) {
		List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getItem(i).toString());
		return rows;
	}

	@Test
	public void listHandlerRules() {
		// seeks: index name titles rating provisional wild ratingType time inc rated color min max autoaccept formula
		queue(50, "7", "amy", "", "1500", "0", "0", "Blitz", "5", "0", "1", "-1", "0", "9999", "1", "0");
		// cal's fields give the title in parentheses, "u" for unrated, the 1000-2000 range,
		// "white" and the trailing "f m"; dan's unrestricted range, colour -1, autoaccept 1 and
		// formula 0 add none of these.
		queue(50, "8", "cal", "C", "2000", "0", "0", "Blitz", "3", "2", "0", "1", "1000", "2000", "0", "1");
		queue(50, "9", "dan", "", "1400", "0", "0", "Blitz", "5", "0", "1", "-1", "0", "9999", "1", "0");
		queue(51, "7", "0");
		// events: index bitfield description join watch info
		queue(103, "1", "0", "Blitz game", "", "observe 5", "");
		queue(103, "2", "0", "LIVE relay", "", "observe 6", "");
		queue(103, "3", "0", "Annotated", "examine x %1", "", "");
		queue(103, "4", "0", "ICC TV video", "", "http://localhost/v", "");
		queue(103, "5", "0", "Lecture", "http://localhost/l", "", "");
		queue(103, "6", "0", "Other game", "", "observe 8", "");
		// Repeating index 1 replaces the event's text instead of adding a row, and the kind 104
		// message removes event 6.
		queue(103, "1", "0", "Blitz game renamed", "", "observe 5", "");
		queue(104, "6");
		// notify: arrived, state, left
		queue(64, "amy", "P");
		queue(64, "bo", "");
		queue(64, "cy", "E");
		queue(67, "bo", "S", "12");
		queue(65, "amy");
		// game list: header, then rows
		queue(72, "history", "amy");
		queue(73, "1 amy (1500) bo (1400) rated 5 0 1-0");
		app.pump(1500);
		assertEquals(List.of("(3)", "cal(C) 2000 3 2 u w0 1000-2000 white f m", "dan 1400 5 0 r w0"), rows(ListHandler.seek_adapter).subList(1, 4));
		// Row 3 of the seek list is dan, whose index is "9".
		assertEquals("9", ListHandler.seek_data_adapter.getItem(3));
		assertEquals(List.of("(1)", "Blitz game renamed"), rows(ListHandler.watch_adapter).subList(1, 3));
		// The command list is filled only for the watch row, with "-" for the two leading rows.
		assertEquals(List.of("-", "-", "observe 5"), rows(ListHandler.watch_command_adapter));
		assertEquals(List.of("LIVE relay", "Annotated"), rows(ListHandler.relay_adapter).subList(2, 4));
		assertEquals(List.of("observe 6", "examine x %1"), rows(ListHandler.relay_command_adapter).subList(2, 4));
		assertEquals(List.of("ICC TV video", "Lecture"), rows(ListHandler.video_adapter).subList(2, 4));
		assertEquals(List.of("bo (Simuling)", "cy (Examining)"), rows(ListHandler.notify_list_adapter).subList(2, 4));
		assertEquals(List.of(LanternOnAndroid.iccList.MENU_ROW, "history amy", "1 amy (1500) bo (1400) rated 5 0 1-0"),
				rows(ListHandler.game_list_adapter));
		// The last list message switches the display: `lv1` now shows the game list.
		assertEquals(2, ListHandler.listDisplayType);
		assertSame(ListHandler.game_list_adapter, LanternOnAndroid.lv1.getAdapter());
	}

	@Test
	public void historyAndLibraryRowsOpenTheirGames() {
		// The login form's first two children are the user name and password fields.
		LinearLayout form = (LinearLayout) ((ViewGroup) app.console.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("bob");
		((EditText) form.getChildAt(1)).setText("secret1");
		AppRunner.click(app.console, "Login");
		assertTrue(app.waitFor(() -> LanternOnAndroid.gameV.myname.equals("bob")));
		shadowOf(list).clickMenuItem(7);
		// The history list's rows are the game lines; tapping one examines that game of bob's by
		// number.
		tapRow(waitForRow("2 alice (1600) bob (1515) rated 5 0 1-0"));
		assertTrue(received("Examine bob 2"));
		// The examined game's first move list has 7 moves.
		assertTrue(app.waitFor(() -> game().state == gamestate.STATE_EXAMINING && game().whiteName.equals("alice") && game().movetop == 7));
		shadowOf(list).clickMenuItem(8);
		// Row 1 of the game list holds the header of the list just asked for.
		assertTrue(app.waitFor(() -> ListHandler.game_list_adapter.getItem(1).equals("liblist bob")));
		tapRow(waitForRow("1 Legall (0) Saint Brie (0)"));
		// Library games are examined with a "%" before their number.
		assertTrue(received("Examine bob %1"));
		assertTrue(app.waitFor(() -> game().whiteName.equals("Legall") && game().movetop == 13));
	}
}
