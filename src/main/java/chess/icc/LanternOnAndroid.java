/*
 * Starts the client: onCreate builds the shared queues, the game state and the single board view,
 * starts a daemon dispatcher thread, adds five tabs (console, board, lists and two channels), then
 * starts the network thread on the host and port from the settings. The tabs are nested activities
 * that talk to each other only through the static fields here. Commands go out as myoutput packets
 * on sendQueueConsole, whose data ends in "\n". Tabs that build text views store them in the
 * statics, and scrollConsoles reads those together with the scroll and showing flags.
 */
package chess.icc;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.ViewTreeObserver;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
	/**
	 * Name of the SharedPreferences file that holds the server_host and server_port keys.
	 */
	static final String PREFS = "settings";
	static final String DEFAULT_HOST = "chessclub.com";
	/**
	 * Used when the settings have no server_port; DEFAULT_HOST plays the same part for
	 * server_host.
	 */
	static final int DEFAULT_PORT = 5000;
	/** Request code of the openings explorer's storage permission request. */
	static final int EXTERNAL_REQUEST = 138;

	/**
	 * Outgoing command packets: filled by View2, the lists tab, the seek graph and the list
	 * listeners, and handed to the network thread.
	 */
	static ConcurrentLinkedQueue<myoutput> sendQueueConsole;
	/**
	 * Given to both the network thread and the dispatcher; gameQueue goes only to the dispatcher
	 * and listQueue only to ListHandler.
	 */
	static ConcurrentLinkedQueue<myoutput> recieveQueueConsole;
	static ConcurrentLinkedQueue<newBoardData> gameQueue;
	static ConcurrentLinkedQueue<newBoardData> listQueue;
	static networkThread thrd;
	static gameVariables gameV;
	static LanternOnAndroid myLantern;
	static Activity boardActivity;
	static View2 mView;
	static soundManager soundManagement;
	static fileclass fileObj = new fileclass();
	static String loginHandle = "";
	static String loginPassword = "";

	/**
	 * Set by the console and channel tabs when they build their screens, and null until then, so
	 * scrollConsoles checks each one before using it.
	 */
	static TextView consoleText, channelText, channel2Text;
	static ScrollView consoleScroll, channelScroll, channel2Scroll;
	/**
	 * Auto-scroll switches. ConsoleScrollToggleListener flips scrollNow; each channel flag also
	 * picks the initial label of its tab's scroll button.
	 */
	static boolean scrollNow = true;
	static boolean scrollNowChannels = true;
	static boolean scrollNowChannels2 = true;
	/**
	 * True only while a channel tab shows its channel view rather than the channel list; it is set
	 * through setShowing.
	 */
	static boolean channelShowing = false;
	static boolean channelShowing2 = false;
	/**
	 * Index into channelData of the channel each channel tab shows.
	 */
	static int myChannelShowing = 1;
	static int myChannelShowing2 = 1;
	/**
	 * One list of lines per channel number, indexes 0 to 399. setViewToChannel locks a list while
	 * it joins the lines.
	 */
	static ArrayList<String>[] channelData;
	static ArrayAdapter<String> mychannels_adapter, mychannels_adapter2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set first so code that needs a context, such as the scroll toggle's toast, can reach
		// this activity.
		myLantern = this;
		sendQueueConsole = new ConcurrentLinkedQueue<myoutput>();
		recieveQueueConsole = new ConcurrentLinkedQueue<myoutput>();
		gameQueue = new ConcurrentLinkedQueue<newBoardData>();
		listQueue = new ConcurrentLinkedQueue<newBoardData>();
		// Every slot is filled, so channelData[n] is never null for n in 0..399.
		channelData = new ArrayList[400];
		for (int i = 0; i < channelData.length; i++)
			channelData[i] = new ArrayList<String>();
		gameV = new gameVariables();
		// Room for 10 games, but only the slot at LookingAt gets a gamestate here, matching
		// openGames = 1.
		gameV.maxGames = 10;
		gameV.keepgoing = true;
		gameV.mygame = new gamestate[gameV.maxGames];
		gameV.mygame[gameV.LookingAt] = new gamestate();
		gameV.openGames = 1;
		soundManagement = new soundManager(this);
		mView = new View2(this, gameV, sendQueueConsole);
		mydispatch dispatcher = new mydispatch(gameV, mView, gameQueue, recieveQueueConsole, this);
		// As a daemon, the dispatcher thread does not keep the process alive on its own.
		dispatcher.setDaemon(true);
		dispatcher.start();

		TabHost host = getTabHost();
		// Kept in gameV so the list listeners can switch tabs; setCurrentTab(1) selects the board.
		gameV.host = host;
		// The order of these calls fixes the tab indexes, 0 to 4, used by setCurrentTab.
		addTab(host, "console", "Console", console.class);
		addTab(host, "board", "Board", board.class);
		addTab(host, "lists", "Lists", iccList.class);
		addTab(host, "channel", "Channel", iccChannel.class);
		addTab(host, "channel2", "Channel 2", iccChannel2.class);
		host.setCurrentTab(0);

		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		// The network thread is built last, after the queues it shares exist; the settings
		// override the defaults when present.
		thrd = new networkThread(prefs.getString("server_host", DEFAULT_HOST), prefs.getInt("server_port", DEFAULT_PORT),
				sendQueueConsole, recieveQueueConsole);
		thrd.start();
	}

	/** The answer to the openings explorer's storage request: without it Open Pgn lists no files. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result, as on a cancelled request, counts as a refusal just like a denied one.
		if (requestCode == EXTERNAL_REQUEST && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED))
			Toast.makeText(this, "Enable file permission in settings to open files.", Toast.LENGTH_LONG).show();
	}

	void addTab(TabHost host, String tag, String label, Class<?> activity)
	{
		// Each tab's content is its own activity, started by an intent for the given class.
		host.addTab(host.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, activity)));
	}

	/** Scrolls each text view that has auto-scroll on to its end. */
	static void scrollConsoles()
	{
		// Any exception from scrolling is swallowed, so a scroll that lands while views are being
		// swapped cannot escape. The channel views scroll only while their channel view is
		// showing; the console has no such flag.
		try {
			if (scrollNow && consoleScroll != null)
				consoleScroll.fullScroll(View.FOCUS_DOWN);
			if (scrollNowChannels && channelShowing && channelScroll != null)
				channelScroll.fullScroll(View.FOCUS_DOWN);
			if (scrollNowChannels2 && channelShowing2 && channel2Scroll != null)
				channel2Scroll.fullScroll(View.FOCUS_DOWN);
		} catch (Exception e) {}
	}

	static void hideKeyboard(Activity activity, View view)
	{
		// Nothing happens when the service is missing or the view is null, as with the console's
		// input before consoleStarting.
		InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null && view != null)
			mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The console's and the channel tabs' screen: white text on black in the scroll view, the input line
	 *  under it and a row of buttons. */
	static LinearLayout textScreen(ScrollView scroll, TextView text, EditText input, View.OnKeyListener enter,
			ViewTreeObserver.OnGlobalLayoutListener layout, Button... buttons)
	{
		// The returned screen is not attached; the caller passes it to setContentView.
		Context context = scroll.getContext();
		LinearLayout screen = new LinearLayout(context);
		screen.setOrientation(LinearLayout.VERTICAL);
		scroll.setBackgroundColor(Color.BLACK);
		scroll.setFillViewport(true);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.BLACK);
		// Link movement makes spans with links in the text tappable.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		// The SPANNABLE buffer type makes the text kept by the view a Spannable.
		text.setText("", TextView.BufferType.SPANNABLE);
		scroll.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the scroll view all the height left after the input line
		// and the button row.
		screen.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		input.setSingleLine(true);
		input.setOnKeyListener(enter);
		screen.addView(input);
		LinearLayout row = new LinearLayout(context);
		for (Button b : buttons)
			row.addView(b);
		screen.addView(row);
		// The layout listener is attached to the whole screen, so it hears every layout pass of
		// the screen.
		screen.getViewTreeObserver().addOnGlobalLayoutListener(layout);
		return screen;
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
			// Created in onCreate on the UI thread, so runnables posted to it run on that thread.
			mhandler = new Handler();
			LinearLayout form = new LinearLayout(this);
			form.setOrientation(LinearLayout.VERTICAL);
			EditText name = new EditText(this);
			name.setHint("handle");
			name.setSingleLine(true);
			// The saved handle and password come from handle.ini and other.ini, trimmed, and
			// prefill the form.
			name.setText(fileObj.fileReader("handle.ini", this).trim());
			EditText pass = new EditText(this);
			pass.setHint("password");
			pass.setSingleLine(true);
			pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pass.setText(fileObj.fileReader("other.ini", this).trim());
			form.addView(name);
			form.addView(pass);
			// Both login listeners get this activity; the Login one also gets the two fields to
			// read.
			form.addView(button(this, "Login", new ConsoleLoginListener(this, name, pass)));
			form.addView(button(this, "Login as Guest", new ConsoleGuestLoginListener(this)));
			setContentView(form);
		}

		/** Leaves the login form for the console view and starts showing the server's output. */
		void consoleStarting()
		{
			// New views replace the static ones, so scrollConsoles and every other reader of
			// consoleText and consoleScroll use this screen from now on.
			consoleScroll = new ScrollView(this);
			consoleText = new TextView(this);
			input = new EditText(this);
			setContentView(textScreen(consoleScroll, consoleText, input, new ConsoleKeyListener(this), new ConsoleLayoutListener(this, this),
					button(this, "Tell", new ConsoleTellListener(this)),
					button(this, "Scroll", new ConsoleScrollToggleListener(this)),
					button(this, "Menu", new ConsoleMenuListener(this))));
			// Posts the output poller to this tab's handler, so it runs on the UI thread.
			mhandler.post(new ConsoleOutputPoller(this));
		}

		void closeKeyboard()
		{
			hideKeyboard(this, input);
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			menu.add(0, 1, 0, "Clear Console");
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			// Clearing does nothing before login, when consoleText is still null; true is returned
			// for any item.
			if (item.getItemId() == 1 && consoleText != null)
				consoleText.setText("", TextView.BufferType.SPANNABLE);
			return true;
		}

		/** Coming back to the console shows its end, as the channel tabs do when their channel shows. */
		@Override
		protected void onResume()
		{
			super.onResume();
			mhandler.post(new ConsoleScroller(this));
		}
	}

	/** Tab 1: the board: mView (View2) showing the game at gameV.LookingAt, touched through BoardTouchListener. */
	public static class board extends Activity
	{
		/**
		 * Each list's position is the stored value, and its menu item ids start at 10, 20 or 30.
		 * For example, "Tan" at index 5 has id 35 and sets tileType to 5, and sounds count as on
		 * whenever gameSounds is not 0 ("Never").
		 */
		static final String[] SOUNDS = {"Never", "Always", "Not When Observing"};
		static final String[] PIECE_SETS = {"Fantasy", "Spatial", "Eyes", "Merida", "Alpha", "Mongemix"};
		static final String[] BOARD_LOOKS = {"Marble", "Olive", "Cherry", "Blue", "Green", "Tan", "Tan 2", "Green 2"};
		OpeningsView openings;

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Stored so code outside this tab can reach the board activity.
			boardActivity = this;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			gameV.width = metrics.widthPixels;
			gameV.height = metrics.heightPixels;
			// 30 density-independent pixels in pixels; at density 2.0 that is 60.
			gameV.line1Y = (int) (30 * metrics.density);
			// mView is one view shared by every board activity. A view can have only one parent,
			// so it is detached from an old one before setContentView.
			if (mView.getParent() != null)
				((ViewGroup) mView.getParent()).removeView(mView);
			mView.setOnTouchListener(new BoardTouchListener(this));
			setContentView(mView);
		}

		@Override
		protected void onPause()
		{
			super.onPause();
			// boardInBackground is true from pause until the next resume.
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
				// The item's title is the command itself, for example "Observe <name>".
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
			// Ids 40, 41 and 42 are matched by id in onOptionsItemSelected, so their order of
			// adding does not matter.
			menu.add(0, 40, 0, "Openings Explorer");
			menu.add(0, 42, 0, "Play Computer");
			menu.add(0, 41, 0, "Board");
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onPrepareOptionsMenu(Menu menu)
		{
			// The zoom check mark is refreshed from gameV.zoomState each time the menu opens.
			menu.findItem(1).setChecked(gameV.zoomState);
			return super.onPrepareOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			int id = item.getItemId();
			// A checked zoom is switched off through mView.zoomTurnOff; an unchecked one only sets
			// the flag.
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
				// The explorer gets the current piece set, board look and whether sounds are on.
				// The reference is kept so "Board" can pause its engine.
				openings = new OpeningsView(this, View2.Pieces, View2.tileType, soundManagement.gameSounds != 0);
				openings.initialize();
			} else if (id == 42) {
				// The native library is loaded before the play-computer view is built.
				System.loadLibrary("pulsarengine");
				setContentView(new PulsarBoardSquaresView(this, this, View2.Pieces, View2.tileType, soundManagement.gameSounds != 0));
			} else if (id == 41) {
				// openings is null if the explorer was never opened.
				if (openings != null)
					openings.pauseEngineSafe();
				setContentView(mView);
			} else
				return super.onOptionsItemSelected(item);
			// Redraws the board after any handled choice, so a new piece set or board look shows
			// at once.
			mView.invalidate();
			return true;
		}
	}

	static iccList myIccList;
	/**
	 * One ListView for the whole lists tab; showList swaps its adapter.
	 */
	static ListView lv1;
	/** which game list lv1 shows: 0 history, 1 library */
	static int GAME_LIST_TYPE = 0;
	/** 0 black on white, 1 white on black */
	static int ListColor = 0;

	/** Tab 2: the lists (seeks, the seek graph, events, the notify list, game lists). */
	public static class iccList extends Activity
	{
		/**
		 * Row 0 of every menu-style list; tapping it opens the options menu.
		 */
		static final String MENU_ROW = "Tap Here for main List/View menu.";
		SeekViewAndroid seekView;

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			myIccList = this;
			// Each display list has parallel lists with "-" placeholders in rows 0 and 1. This
			// keeps row n of a display list matching row n of its data or command list, which the
			// click listener reads by the same position.
			ListHandler.seek_adapter = adapter(ListHandler.lv_seek = new ArrayList<String>(), MENU_ROW, "(0)");
			ListHandler.seek_data_adapter = adapter(ListHandler.seek_data = new ArrayList<String>(), "-", "-");
			ListHandler.watch_adapter = adapter(ListHandler.lv_watch = new ArrayList<String>(), MENU_ROW, "(0)");
			ListHandler.watch_data_adapter = adapter(ListHandler.watch_data = new ArrayList<String>(), "-", "-");
			ListHandler.watch_command_adapter = adapter(ListHandler.watch_command = new ArrayList<String>(), "-", "-");
			ListHandler.relay_adapter = adapter(ListHandler.lv_relay = new ArrayList<String>(), MENU_ROW, "Relayed games");
			ListHandler.relay_data_adapter = adapter(ListHandler.relay_data = new ArrayList<String>(), "-", "-");
			ListHandler.relay_command_adapter = adapter(ListHandler.relay_command = new ArrayList<String>(), "-", "-");
			ListHandler.video_adapter = adapter(ListHandler.lv_video = new ArrayList<String>(), MENU_ROW, "Videos");
			ListHandler.video_data_adapter = adapter(ListHandler.video_data = new ArrayList<String>(), "-", "-");
			ListHandler.video_command_adapter = adapter(ListHandler.video_command = new ArrayList<String>(), "-", "-");
			ListHandler.notify_list_adapter = adapter(ListHandler.lv_notify_list = new ArrayList<String>(), MENU_ROW, "Notify list");
			ListHandler.game_list_adapter = adapter(ListHandler.lv_game_list = new ArrayList<String>(), MENU_ROW, "No game list yet");
			lv1 = new ListView(this);
			lv1.setOnItemClickListener(new ListsItemClickListener(this));
			showList(ListHandler.seek_adapter, 0);
			// ListHandler gets listQueue and lv1 to keep the lists up to date.
			new ListHandler(this, gameV, listQueue, lv1).startUpListUpdate();
		}

		CustomListAdapter adapter(java.util.List<String> rows, String row0, String row1)
		{
			// Rows 0 and 1 are header rows: the click listener opens the menu on row 0 and ignores
			// row 1.
			rows.add(row0);
			rows.add(row1);
			return new CustomListAdapter(this, android.R.layout.simple_list_item_1, rows);
		}

		void showList(CustomListAdapter adapter, int type)
		{
			lv1.setAdapter(adapter);
			// Display types: 0 seeks, 1 watch list, 3 notify list, 2 game list; the click listener
			// chooses its action by this value.
			ListHandler.listDisplayType = type;
			setViewToList();
		}

		/** Shows lv1 with whatever adapter it has. */
		void setViewToList()
		{
			// Drops the graph view both here and in thrd.seekGraph, so the seek graph keeps no
			// view that is off the screen.
			seekView = null;
			thrd.seekGraph.view = null;
			setContentView(lv1);
		}

		void showSeekGraph(int displayType)
		{
			seekView = new SeekViewAndroid(this, thrd.seekGraph, sendQueueConsole, displayType, this);
			// Registering the view with thrd.seekGraph is the step that links the graph data to
			// this view.
			thrd.seekGraph.view = seekView;
			setContentView(seekView);
		}

		void sendCommand(String command)
		{
			myoutput packet = new myoutput();
			// A newline ends each command, as the other senders do.
			packet.data = command + "\n";
			sendQueueConsole.add(packet);
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			menu.add(0, 1, 0, "Seeks");
			menu.add(0, 2, 0, "Seek Graph");
			menu.add(0, 3, 0, "Seek Graph: Humans");
			menu.add(0, 4, 0, "Seek Graph: Computers");
			menu.add(0, 5, 0, "Watch List");
			menu.add(0, 6, 0, "Notify List");
			menu.add(0, 7, 0, "History");
			menu.add(0, 8, 0, "Library");
			menu.add(0, 9, 0, "List Colors");
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			applyMenuChoice(item.getItemId());
			return true;
		}

		/** Applies a choice of the options menu; 31 (the seek graph's "Menu") opens the menu. */
		void applyMenuChoice(int choice)
		{
			// The checks are separate ifs, but each choice matches at most one of them.
			if (choice == 1)
				showList(ListHandler.seek_adapter, 0);
			if (choice >= 2 && choice <= 4)
				showSeekGraph(choice == 2 ? SeekViewAndroid.aSeeks : choice == 3 ? SeekViewAndroid.hSeeks : SeekViewAndroid.cSeeks);
			if (choice == 5)
				showList(ListHandler.watch_adapter, 1);
			if (choice == 6)
				showList(ListHandler.notify_list_adapter, 3);
			if (choice == 7 || choice == 8) {
				// 7 gives type 0 and sends "history <myname>"; 8 gives type 1 and sends "liblist
				// <myname>".
				GAME_LIST_TYPE = choice - 7;
				sendCommand((choice == 7 ? "history " : "liblist ") + gameV.myname);
			}
			if (choice == 9) {
				// Toggles between 0 and 1, and invalidateViews redraws the rows in the new colors.
				ListColor = 1 - ListColor;
				lv1.invalidateViews();
			}
			if (choice == 31)
				openOptionsMenu();
		}

		/** Asks before it sends a seek's "play <index>". */
		class SeekDialogClass
		{
			void showSeek(String text, String command, iccList list, String kind)
			{
				// kind is both the title, with a "?", and the label of the confirm button; the
				// command is sent only on confirm, and Cancel just closes the dialog.
				new AlertDialog.Builder(list)
						.setTitle(kind + "?")
						.setMessage(text)
						.setPositiveButton(kind, (dialog, which) -> list.sendCommand(command))
						.setNegativeButton("Cancel", null)
						.show();
			}
		}
	}

	/** What the two channel tabs share: the channel list, and the channel view (text, input, buttons)
	 *  showing the lines stored for the channel picked; the tabs pass in their own listeners. */
	static abstract class channelTab extends Activity
	{
		/**
		 * These rows follow the two header rows, so CHANNELS[i] sits at list position i + 2.
		 */
		static final String[] CHANNELS = {"1 Help and questions", "2 General chat", "3 Chess talk", "4 Tournaments",
				"5 Variants"};
		EditText input;
		Button scrollButton;
		ListView channelList;
		LinearLayout channelView;
		TextView text;
		ScrollView scroll;
		Handler mhandler;
		Runnable scrollToEnd;

		/** The channel this tab shows (myChannelShowing or myChannelShowing2). */
		abstract int channel();

		/** Sets channelShowing or channelShowing2. */
		abstract void setShowing(boolean showing);

		/** Builds the list and the channel view, shows the list, and returns the list's adapter. */
		ArrayAdapter<String> build(AdapterView.OnItemClickListener pick, View.OnKeyListener enter, View.OnClickListener back,
				View.OnClickListener scrollToggle, boolean scrollOn, ViewTreeObserver.OnGlobalLayoutListener layout, Runnable scroller)
		{
			mhandler = new Handler();
			// Posted each time the channel view is shown, so it runs after the new text is laid
			// out.
			scrollToEnd = scroller;
			ArrayList<String> rows = new ArrayList<String>();
			rows.add("Channels: tap one to join it");
			rows.add("Tap here for the menu");
			java.util.Collections.addAll(rows, CHANNELS);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
			channelList = new ListView(this);
			channelList.setAdapter(adapter);
			channelList.setOnItemClickListener(pick);

			scroll = new ScrollView(this);
			text = new TextView(this);
			input = new EditText(this);
			// The label starts from the tab's current scroll flag.
			scrollButton = button(this, scrollOn ? "Scroll On" : "Scroll Off", scrollToggle);
			// The channel view is built once here but is shown only by setViewToChannel; the tab
			// starts on the list.
			channelView = textScreen(scroll, text, input, enter, layout, button(this, "Channels", back), scrollButton);
			setViewToChanels();
			return adapter;
		}

		/** Shows the channel list. */
		void setViewToChanels()
		{
			// The showing flag is cleared first so scrollConsoles stops scrolling a view that is
			// no longer shown.
			setShowing(false);
			setContentView(channelList);
		}

		/** Shows the channel picked with the lines stored for it; the network thread adds and shows later lines
		 *  under the same lock, so none is lost or shown twice. */
		void setViewToChannel()
		{
			// channel() must be within 0..399, or the index fails.
			ArrayList<String> lines = channelData[channel()];
			synchronized (lines) {
				// Lines are joined with no separator, so a line shows on its own only if it
				// carries its own line break.
				text.setText(String.join("", lines), TextView.BufferType.SPANNABLE);
				setShowing(true);
			}
			setContentView(channelView);
			// Posting lets the scroll run after the new content is laid out.
			mhandler.post(scrollToEnd);
		}

		void closeKeyboard()
		{
			hideKeyboard(this, input);
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			menu.add(0, 1, 0, "Channel List");
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			if (item.getItemId() == 1)
				setViewToChanels();
			return true;
		}
	}

	/** Tab 3: the first channel tab. */
	public static class iccChannel extends channelTab
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// The list adapter goes into a static field; each listener gets this tab.
			mychannels_adapter = build(new ChannelPickListener(this), new ChannelSendListener(this),
					new ChannelBackListener(this), new ChannelScrollToggleListener(this), scrollNowChannels,
					new ChannelLayoutListener(this, this), new ChannelScroller(this));
			// Registers the tab's text and scroll views in the statics that scrollConsoles and
			// other code read.
			channelText = text;
			channelScroll = scroll;
		}

		int channel()
		{
			return myChannelShowing;
		}

		void setShowing(boolean showing)
		{
			channelShowing = showing;
		}
	}

	/** Tab 4: the second channel tab. */
	public static class iccChannel2 extends channelTab
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			mychannels_adapter2 = build(new Channel2PickListener(this), new Channel2SendListener(this),
					new Channel2BackListener(this), new Channel2ScrollToggleListener(this), scrollNowChannels2,
					new Channel2LayoutListener(this, this), new Channel2Scroller(this));
			// The same registration as the first channel tab, into the second tab's statics.
			channel2Text = text;
			channel2Scroll = scroll;
		}

		int channel()
		{
			return myChannelShowing2;
		}

		void setShowing(boolean showing)
		{
			channelShowing2 = showing;
		}
	}
}
