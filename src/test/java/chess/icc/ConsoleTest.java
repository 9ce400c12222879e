/*
 * Robolectric tests of the console activity: logging in through the form or as guest, typed
 * commands, cycling through tellers, links made from quoted commands, and the scroll and menu
 * buttons. setUp only starts the app, so each test logs in itself. login finds the form's name and
 * password fields by their position in the content view.
 */
package chess.icc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
	AppRunner app;

	@Before
	public void setUp() {
		app = AppRunner.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	void login(String name, String password) {
		android.view.ViewGroup content = app.console.findViewById(android.R.id.content);
		LinearLayout form = (LinearLayout) content.getChildAt(0);
		((EditText) form.getChildAt(0)).setText(name);
		((EditText) form.getChildAt(1)).setText(password);
		AppRunner.click(app.console, "Login");
	}

	@Test
	public void guestLogsIn() {
		app.loginGuest();
		assertTrue(app.waitFor(() -> app.consoleText().contains("Logged in as guest")));
	}

	@Test
	public void accountLogsInAndItsHandleAndPasswordAreStored() {
		login("bob", "secret1");
		assertTrue(app.waitFor(() -> LanternOnAndroid.gameV.myname.equals("bob")));
		// The password reaches other.ini only after the login completes, so it is polled, while
		// the handle file and loginHandle are checked directly.
		assertTrue(app.waitFor(() -> LanternOnAndroid.fileObj.fileReader("other.ini", app.console).trim().equals("secret1")));
		assertEquals("bob", LanternOnAndroid.fileObj.fileReader("handle.ini", app.console));
		assertEquals("bob", LanternOnAndroid.loginHandle);
	}

	@Test
	public void wrongPasswordShowsTheRefusal() {
		login("bob", "nope");
		assertTrue(app.waitFor(() -> app.consoleText().contains("Login failed")));
		assertEquals("", LanternOnAndroid.gameV.myname);
		// A refused login leaves myname empty and the handle file blank.
		assertEquals("", LanternOnAndroid.fileObj.fileReader("handle.ini", app.console).trim());
	}

	@Test
	public void typedCommandIsEchoedAndAnswered() {
		app.loginGuest();
		app.type("frobnicate");
		assertTrue(app.waitFor(() -> app.consoleText().contains("frobnicate: Command not found.")));
		assertTrue(app.consoleText().contains("frobnicate\n"));
		assertEquals("", app.console.input.getText().toString());
	}

	@Test
	public void tellButtonAndTabCycleThroughTellers() {
		app.loginGuest();
		AppRunner.click(app.console, "Tell");
		assertEquals("", app.console.input.getText().toString());
		// The first press leaves the input empty. Once F9Manager's tail reaches 1, a second press
		// fills in "/Tell " and a name.
		assertTrue(app.waitFor(() -> LanternOnAndroid.thrd.sharedVariables.F9Manager.tail == 1));
		AppRunner.click(app.console, "Tell");
		String newest = app.console.input.getText().toString();
		assertTrue(newest.startsWith("/Tell "));
		// Tab steps to an older teller. substring(6) drops "/Tell " to get that name, which must
		// appear in the console telling you.
		app.console.input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB));
		String older = app.console.input.getText().toString();
		assertTrue(older.startsWith("/Tell ") && !older.equals(newest));
		assertTrue(app.waitFor(() -> app.consoleText().contains(older.substring(6).trim() + " tells you")));
	}

	@Test
	public void quotedObserveBecomesALinkThatSendsIt() {
		app.loginGuest();
		LanternOnAndroid.thrd.writeOut("Try \"observe 12\" now\n", "#FFFFFF");
		// The quoted command in console text becomes exactly one ClickableSpan, and clicking it
		// sends the command, as the server's reply confirms.
		assertTrue(app.waitFor(() -> ((Spannable) LanternOnAndroid.consoleText.getText()).getSpans(0, LanternOnAndroid.consoleText.length(), ClickableSpan.class).length == 1));
		ClickableSpan link = ((Spannable) LanternOnAndroid.consoleText.getText()).getSpans(0, LanternOnAndroid.consoleText.length(), ClickableSpan.class)[0];
		link.onClick(LanternOnAndroid.consoleText);
		assertTrue(app.waitFor(() -> app.consoleText().contains("You are now observing game 12.")));
	}

	/** Whether the text's last line lies inside the visible part of its scroll view, once the view's
	 *  scroll animation has run as a drawn frame would run it. */
	static boolean endShown(ScrollView scroll, TextView text) {
		// computeScroll advances any pending smooth scroll. The last line's bottom, offset by the
		// text view's top and padding, is then compared with scrollY + height, the lowest visible
		// pixel.
		scroll.computeScroll();
		return text.getLayout() != null && text.getTop() + text.getTotalPaddingTop()
				+ text.getLayout().getLineBottom(text.getLineCount() - 1) <= scroll.getScrollY() + scroll.getHeight();
	}

	void lines(int count) {
		for (int i = 0; i < count; i++)
			LanternOnAndroid.thrd.writeOut("line " + i + "\n", "#FFFFFF");
	}

	@Test
	public void scrollButtonKeepsTheEndOrTheUsersPlaceInViewAndMenuButtonOpensTheMenu() {
		app.loginGuest();
		lines(50);
		assertTrue(app.waitFor(() -> endShown(LanternOnAndroid.consoleScroll, LanternOnAndroid.consoleText)));
		AppRunner.click(app.console, "Scroll");
		// With scrolling off, a manual scroll to 100 must survive 50 new lines and a 500 ms pump.
		assertFalse(LanternOnAndroid.scrollNow);
		LanternOnAndroid.consoleScroll.scrollTo(0, 100);
		lines(50);
		app.pump(500);
		assertEquals(100, LanternOnAndroid.consoleScroll.getScrollY());
		AppRunner.click(app.console, "Scroll");
		assertTrue(LanternOnAndroid.scrollNow);
		// Resuming the activity with scrolling back on must bring the end into view again.
		new Instrumentation().callActivityOnResume(app.console);
		assertTrue(app.waitFor(() -> endShown(LanternOnAndroid.consoleScroll, LanternOnAndroid.consoleText)));
		AppRunner.click(app.console, "Menu");
		app.pump(100);
		assertNotNull(shadowOf(app.console).getOptionsMenu());
	}
}
