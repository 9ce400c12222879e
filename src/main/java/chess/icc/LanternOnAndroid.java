package chess.icc;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/*
	The launcher: a tab host with the console, the board, the lists and two channel tabs.
	It holds what the tabs, the network thread and the dispatchers share.
*/
public class LanternOnAndroid extends TabActivity
{
	static final String PREFS = "settings";
	static final String DEFAULT_HOST = "chessclub.com";
	static final int DEFAULT_PORT = 5000;

	static ConcurrentLinkedQueue<myoutput> sendQueueConsole;
	static ConcurrentLinkedQueue<myoutput> recieveQueueConsole;
	static ConcurrentLinkedQueue<newBoardData> gameQueue;
	static ConcurrentLinkedQueue<newBoardData> listQueue;
	static networkThread thrd;
	static gameVariables gameV;
	static LanternOnAndroid myLantern;
	static Activity mainGuy;
	static fileclass fileObj = new fileclass();
	static String loginHandle = "";
	static String loginPassword = "";

	static TextView tv, tv2, tv3;
	static ScrollView sv, sv2, sv3;
	static boolean scrollNow = true;
	static boolean scrollNowChannels = true;
	static boolean scrollNowChannels2 = true;
	static boolean channelShowing = false;
	static boolean channelShowing2 = false;
	static int myChannelShowing = 1;
	static int myChannelShowing2 = 1;
	static ArrayList<String>[] channelData;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		myLantern = this;
		sendQueueConsole = new ConcurrentLinkedQueue<myoutput>();
		recieveQueueConsole = new ConcurrentLinkedQueue<myoutput>();
		gameQueue = new ConcurrentLinkedQueue<newBoardData>();
		listQueue = new ConcurrentLinkedQueue<newBoardData>();
		channelData = new ArrayList[400];
		for (int i = 0; i < channelData.length; i++)
			channelData[i] = new ArrayList<String>();
		gameV = new gameVariables();
		gameV.maxGames = 10;
		gameV.keepgoing = true;

		TabHost host = getTabHost();
		gameV.host = host;
		addTab(host, "console", "Console", console.class);
		addTab(host, "board", "Board", board.class);
		addTab(host, "lists", "Lists", iccList.class);
		addTab(host, "channel", "Channel", iccChannel.class);
		addTab(host, "channel2", "Channel 2", iccChannel2.class);
		host.setCurrentTab(0);

		SharedPreferences prefs = getSharedPreferences(PREFS, 0);
		thrd = new networkThread(prefs.getString("server_host", DEFAULT_HOST), prefs.getInt("server_port", DEFAULT_PORT),
				sendQueueConsole, recieveQueueConsole);
		thrd.start();
	}

	void addTab(TabHost host, String tag, String label, Class<?> activity)
	{
		host.addTab(host.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, activity)));
	}

	/** Scrolls each text view that has auto-scroll on to its end. */
	static void scrollConsoles()
	{
		try {
			if (scrollNow && sv != null)
				sv.fullScroll(View.FOCUS_DOWN);
			if (scrollNowChannels && channelShowing && sv2 != null)
				sv2.fullScroll(View.FOCUS_DOWN);
			if (scrollNowChannels2 && channelShowing2 && sv3 != null)
				sv3.fullScroll(View.FOCUS_DOWN);
		} catch (Exception e) {}
	}

	static void hideKeyboard(Activity activity, View view)
	{
		InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null && view != null)
			mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	static Button button(Context context, String text, View.OnClickListener listener)
	{
		Button b = new Button(context);
		b.setText(text);
		b.setOnClickListener(listener);
		return b;
	}

	/** Tab 0: the login form, then the server console. */
	public static class console extends Activity
	{
		EditText input;
		Context masterContext;
		Handler mhandler;

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			masterContext = this;
			mhandler = new Handler();
			LinearLayout form = new LinearLayout(this);
			form.setOrientation(LinearLayout.VERTICAL);
			EditText name = new EditText(this);
			name.setHint("handle");
			name.setSingleLine(true);
			name.setText(fileObj.fileReader("handle.ini", this).trim());
			EditText pass = new EditText(this);
			pass.setHint("password");
			pass.setSingleLine(true);
			pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pass.setText(fileObj.fileReader("other.ini", this).trim());
			form.addView(name);
			form.addView(pass);
			form.addView(button(this, "Login", new LanternOnAndroid$console$1(this, name, pass)));
			form.addView(button(this, "Login as Guest", new LanternOnAndroid$console$2(this)));
			setContentView(form);
		}

		/** Leaves the login form for the console view and starts showing the server's output. */
		void consoleStarting()
		{
			LinearLayout screen = new LinearLayout(this);
			screen.setOrientation(LinearLayout.VERTICAL);
			sv = new ScrollView(this);
			sv.setBackgroundColor(Color.BLACK);
			sv.setFillViewport(true);
			tv = new TextView(this);
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundColor(Color.BLACK);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setText("", TextView.BufferType.SPANNABLE);
			sv.addView(tv);
			screen.addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			input = new EditText(this);
			input.setSingleLine(true);
			input.setOnKeyListener(new LanternOnAndroid$console$6(this));
			screen.addView(input);
			LinearLayout buttons = new LinearLayout(this);
			buttons.addView(button(this, "Tell", new LanternOnAndroid$console$3(this)));
			buttons.addView(button(this, "Scroll", new LanternOnAndroid$console$4(this)));
			buttons.addView(button(this, "Menu", new LanternOnAndroid$console$5(this)));
			screen.addView(buttons);
			screen.getViewTreeObserver().addOnGlobalLayoutListener(new LanternOnAndroid$console$9(this, this));
			setContentView(screen);
			mhandler.post(new LanternOnAndroid$console$7(this));
		}

		void closeKeyboard()
		{
			hideKeyboard(this, input);
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			menu.add(0, 1, 0, "Clear Console");
			menu.add(0, 2, 0, "Scroll to End");
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			if (item.getItemId() == 1 && tv != null)
				tv.setText("", TextView.BufferType.SPANNABLE);
			if (item.getItemId() == 2)
				mhandler.post(new LanternOnAndroid$console$8(this));
			return true;
		}
	}

	/** Tab 1: the board. */
	public static class board extends Activity
	{
	}

	/** Tab 2: the lists. */
	public static class iccList extends Activity
	{
	}

	/** Tab 3: the first channel tab. */
	public static class iccChannel extends Activity
	{
	}

	/** Tab 4: the second channel tab. */
	public static class iccChannel2 extends Activity
	{
	}
}
