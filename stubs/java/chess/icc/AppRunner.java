package chess.icc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import free.chessclub.timestamp.StubChessServer;

/**
 * The host's part under Robolectric, for the start and the tests: starts the stand-in server, points the
 * program's setting at it, starts the program and builds its tab activities from the Intents it put
 * into its TabHost, as Android's LocalActivityManager would.
 */
class AppRunner
{
	StubChessServer server;
	LanternOnAndroid main;
	LanternOnAndroid.console console;

	static AppRunner start()
	{
		AppRunner r = new AppRunner();
		r.server = StubChessServer.start(0);
		RuntimeEnvironment.getApplication().getSharedPreferences(LanternOnAndroid.PREFS, Context.MODE_PRIVATE).edit()
				.putString("server_host", "127.0.0.1").putInt("server_port", r.server.getPort()).commit();
		// Android makes the app's data folder, where the openings explorer's helpers copy their books.
		new java.io.File(Databasehelper.DATABASE_PATH).mkdirs();
		r.main = Robolectric.buildActivity(LanternOnAndroid.class).setup().get();
		r.console = r.tab("console", LanternOnAndroid.console.class);
		return r;
	}

	/** Builds a tab's activity from the Intent the program put into its TabHost, as the host does. */
	<T extends Activity> T tab(String tag, Class<T> type)
	{
		TabHost.TabSpec spec = ((ShadowTabHost)Shadow.extract(main.getTabHost())).getSpecByTag(tag);
		Intent intent = ((ShadowTabHost.ShadowTabSpec)Shadow.extract(spec)).getContentAsIntent();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the UI thread run its posted work while the network threads run, for ms milliseconds. */
	void pump(long ms)
	{
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			try { Thread.sleep(20); } catch (InterruptedException e) {}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Pumps until the condition holds; false after ten seconds. */
	boolean waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean())
				return true;
			pump(50);
		}
		return condition.getAsBoolean();
	}

	String consoleText()
	{
		return LanternOnAndroid.consoleText == null ? "" : LanternOnAndroid.consoleText.getText().toString();
	}

	/** Types a line into the console's input and sends it with Enter. */
	void type(String text)
	{
		console.input.setText(text);
		console.input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** Logs in as a guest and waits for the server's answer. */
	void loginGuest()
	{
		click(console, "Login as Guest");
		waitFor(() -> LanternOnAndroid.gameV.myname.startsWith("guest"));
	}

	/** Finds the view showing the given text in an activity's screen and clicks it. */
	static void click(Activity activity, String text)
	{
		android.view.View v = find(activity.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no view shows " + text);
		v.performClick();
	}

	static android.view.View find(android.view.View v, String text)
	{
		if (v instanceof android.widget.TextView && ((android.widget.TextView)v).getText().toString().equals(text))
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup)v).getChildCount(); i++) {
				android.view.View found = find(((android.view.ViewGroup)v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	void stop()
	{
		LanternOnAndroid.thrd.running = false;
		server.stop();
	}
}
