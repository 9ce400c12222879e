package chess.icc;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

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
	/** Request code of the openings explorer's storage permission request. */
	static final int EXTERNAL_REQUEST = 138;

	static ConcurrentLinkedQueue<myoutput> sendQueueConsole;
	static ConcurrentLinkedQueue<myoutput> recieveQueueConsole;
	static ConcurrentLinkedQueue<newBoardData> gameQueue;
	static ConcurrentLinkedQueue<newBoardData> listQueue;
	static networkThread thrd;
	static gameVariables gameV;
	static LanternOnAndroid myLantern;
	static Activity mainGuy;
	static View2 mView;
	static soundManager soundManagement;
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
		gameV.mygame = new gamestate[gameV.maxGames];
		gameV.mygame[gameV.LookingAt] = new gamestate();
		gameV.openGames = 1;
		soundManagement = new soundManager(this);
		mView = new View2(this, gameV, sendQueueConsole);
		mydispatch dispatcher = new mydispatch(gameV, mView, gameQueue, recieveQueueConsole, this);
		dispatcher.setDaemon(true);
		dispatcher.start();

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

	/** The answer to the openings explorer's storage request: without it Open Pgn lists no files. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == EXTERNAL_REQUEST && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED))
			Toast.makeText(this, "Enable file permission in settings to open files.", Toast.LENGTH_LONG).show();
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

	/** Tab 1: the board: mView (View2) showing the game at gameV.LookingAt, touched through $board$1. */
	public static class board extends Activity
	{
		static final String[] SOUNDS = {"Never", "Always", "Not When Observing"};
		static final String[] PIECE_SETS = {"Fantasy", "Spatial", "Eyes", "Merida", "Alpha", "Mongemix"};
		static final String[] BOARD_LOOKS = {"Marble", "Olive", "Cherry", "Blue", "Green", "Tan", "Tan 2", "Green 2"};
		OpeningsView openings;

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			mainGuy = this;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			gameV.width = metrics.widthPixels;
			gameV.height = metrics.heightPixels;
			gameV.line1Y = (int) (30 * metrics.density);
			if (mView.getParent() != null)
				((ViewGroup) mView.getParent()).removeView(mView);
			mView.setOnTouchListener(new LanternOnAndroid$board$1(this));
			setContentView(mView);
		}

		@Override
		protected void onPause()
		{
			super.onPause();
			gameV.boardInBackground = true;
		}

		@Override
		protected void onResume()
		{
			super.onResume();
			gameV.boardInBackground = false;
		}

		/** The commands for a player whose name was tapped. */
		void showPopupMenu(View view, String playerName)
		{
			PopupMenu popup = new PopupMenu(this, view);
			popup.getMenu().add("Observe " + playerName);
			popup.getMenu().add("Match " + playerName);
			popup.getMenu().add("Finger " + playerName);
			popup.setOnMenuItemClickListener(item -> {
				thrd.sendMessage(item.getTitle().toString());
				return true;
			});
			popup.show();
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			menu.add(0, 1, 0, "Zoom").setCheckable(true);
			SubMenu sounds = menu.addSubMenu("Sounds");
			for (int i = 0; i < SOUNDS.length; i++)
				sounds.add(0, 10 + i, i, SOUNDS[i]);
			SubMenu pieces = menu.addSubMenu("Piece Set");
			for (int i = 0; i < PIECE_SETS.length; i++)
				pieces.add(0, 20 + i, i, PIECE_SETS[i]);
			SubMenu looks = menu.addSubMenu("Board Look");
			for (int i = 0; i < BOARD_LOOKS.length; i++)
				looks.add(0, 30 + i, i, BOARD_LOOKS[i]);
			menu.add(0, 40, 0, "Openings Explorer");
			menu.add(0, 42, 0, "Play Computer");
			menu.add(0, 41, 0, "Board");
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onPrepareOptionsMenu(Menu menu)
		{
			menu.findItem(1).setChecked(gameV.zoomState);
			return super.onPrepareOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			int id = item.getItemId();
			if (id == 1 && gameV.zoomState)
				mView.zoomTurnOff();
			else if (id == 1)
				gameV.zoomState = true;
			else if (id >= 10 && id < 10 + SOUNDS.length)
				soundManagement.gameSounds = id - 10;
			else if (id >= 20 && id < 20 + PIECE_SETS.length)
				View2.Pieces = id - 20;
			else if (id >= 30 && id < 30 + BOARD_LOOKS.length)
				View2.tileType = id - 30;
			else if (id == 40) {
				openings = new OpeningsView(this, View2.Pieces, View2.tileType, soundManagement.gameSounds != 0);
				openings.initialize();
			} else if (id == 42) {
				System.loadLibrary("pulsarengine");
				setContentView(new PulsarBoardSquaresView(this, this, View2.Pieces, View2.tileType, soundManagement.gameSounds != 0));
			} else if (id == 41) {
				if (openings != null)
					openings.pauseEngineSafe();
				setContentView(mView);
			} else
				return super.onOptionsItemSelected(item);
			mView.invalidate();
			return true;
		}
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
