/*
 * Robolectric tests of the two channel tabs after a guest login. A channel is picked by clicking a
 * row of a tab's list, and text typed into the tab's input is sent with Enter. Each tab shows one
 * channel at a time. Lines of other channels are kept in LanternOnAndroid.channelData and must
 * stay out of the console and the other tab.
 */
package chess.icc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	AppRunner app;
	LanternOnAndroid.iccChannel one;
	LanternOnAndroid.iccChannel2 two;

	@Before
	public void setUp() {
		app = AppRunner.start();
		app.loginGuest();
		one = app.tab("channel", LanternOnAndroid.iccChannel.class);
		two = app.tab("channel2", LanternOnAndroid.iccChannel2.class);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Taps row `row` of a tab's channel list (rows 2.. are channels 1..). */
	static void pick(LanternOnAndroid.channelTab tab, int row) {
		tab.channelList.performItemClick(null, row, row);
	}

	void type(LanternOnAndroid.channelTab tab, String text) {
		tab.input.setText(text);
		tab.input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static String text(TextView v) {
		return v.getText().toString();
	}

	@Test
	public void pickChannelInEachTabFetchesHistoryWhenFewerThanTenLinesStored() {
		pick(one, 2);
		assertTrue(LanternOnAndroid.channelShowing);
		assertEquals(1, LanternOnAndroid.myChannelShowing);
		assertTrue(app.waitFor(() -> text(LanternOnAndroid.channelText).contains("Cleo(1): Morning, Dan.")));
		// Ten stored lines for channel 2 are enough for no history to be fetched. The tab shows
		// them at once, and later text holds the welcome line but none of channel 1's history.
		for (int i = 0; i < 10; i++)
			LanternOnAndroid.channelData[2].add("stored " + i + "\n");
		pick(two, 3);
		assertTrue(LanternOnAndroid.channelShowing2);
		assertTrue(text(LanternOnAndroid.channel2Text).startsWith("stored 0\n"));
		assertTrue(app.waitFor(() -> text(LanternOnAndroid.channel2Text).contains("Welcome to channel 2, " + LanternOnAndroid.gameV.myname)));
		assertFalse(text(LanternOnAndroid.channel2Text).contains("Morning"));
	}

	@Test
	public void typedLineGoesOutAsChannelTellAndSlashLineAsCommand() {
		pick(one, 2);
		type(one, "hello all");
		assertEquals("", one.input.getText().toString());
		assertTrue(app.waitFor(() -> text(LanternOnAndroid.channelText).contains(LanternOnAndroid.gameV.myname + "(1): hello all\n")));
		// Both the echoed own tell and the "Tell 1" line must appear. A leading slash sends the
		// rest of the line as a plain command instead of a tell.
		assertTrue(text(LanternOnAndroid.channelText).contains("Tell 1 hello all\n"));
		type(one, "/frobnicate");
		assertTrue(app.waitFor(() -> app.consoleText().contains("frobnicate: Command not found.")));
	}

	@Test
	public void tellsFromOthersShowInTheirTabNotTheConsoleAndScrollToggles() {
		pick(two, 2);
		assertTrue(app.waitFor(() -> text(LanternOnAndroid.channel2Text).contains("Welcome to channel 1")));
		assertFalse(app.consoleText().contains("(1): "));
		for (int i = 0; i < 45; i++)
			LanternOnAndroid.thrd.channelTell(1, "Cleo", "", "line " + i);
		assertTrue(app.waitFor(() -> text(LanternOnAndroid.channel2Text).contains("line 44") && ConsoleTest.endShown(LanternOnAndroid.channel2Scroll, LanternOnAndroid.channel2Text)));
		// The button is labelled with the current state: clicking "Scroll On" turns scrolling off,
		// and clicking "Scroll Off" turns it back on.
		AppRunner.click(two, "Scroll On");
		assertFalse(LanternOnAndroid.scrollNowChannels2);
		AppRunner.click(two, "Scroll Off");
		assertTrue(LanternOnAndroid.scrollNowChannels2);
	}

	@Test
	public void linesOfOtherChannelsStayStoredAndListAndMenuWork() {
		pick(one, 2);
		pick(two, 3);
		type(one, "/+channel 3");
		type(one, "/tell 3 psst");
		assertTrue(app.waitFor(() -> String.join("", LanternOnAndroid.channelData[3]).contains("Welcome to channel 3")));
		assertTrue(app.waitFor(() -> String.join("", LanternOnAndroid.channelData[3]).contains("(3): psst")));
		assertTrue(app.waitFor(() -> text(LanternOnAndroid.channel2Text).contains("Welcome to channel 2")));
		// pump gives late lines time to arrive before checking that no text view shows channel 3.
		app.pump(300);
		for (TextView v : new TextView[] {LanternOnAndroid.consoleText, LanternOnAndroid.channelText, LanternOnAndroid.channel2Text})
			assertFalse(text(v).contains("(3): "));
		assertFalse(text(LanternOnAndroid.channel2Text).contains("(1): "));
		assertFalse(text(LanternOnAndroid.channelText).contains("(2): "));
		AppRunner.click(one, "Channels");
		assertFalse(LanternOnAndroid.channelShowing);
		// Row 1 opens the options menu rather than a channel. Row 4 then shows channel 3 together
		// with its stored lines.
		pick(one, 1);
		app.pump(100);
		assertNotNull(shadowOf(one).getOptionsMenu());
		pick(one, 4);
		assertTrue(text(LanternOnAndroid.channelText).contains("(3): psst"));
	}
}
