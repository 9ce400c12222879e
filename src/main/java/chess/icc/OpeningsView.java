/*
 * Runs the opening-book screen: it places a shared chessboard view in a portrait or landscape
 * layout, fills a grid with book moves the user can tap to play, and drives an engine analysis
 * panel through a command queue. The static fields keep the game state, board view, database
 * helpers, engine queue, engine runner and panel flags across rebuilds, and initialize reuses
 * whatever already exists. initialize must run first, because every other method looks up views in
 * the layout it installs. A popup menu leads to loading PGN files and picking a game, resetting
 * the board, appending the board to a user PGN file and showing info popups, with popupShowing
 * allowing one popup at a time.
 */
package chess.icc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.io.IOUtils;

public class OpeningsView {
    /**
     * Activity whose window holds every view looked up here; findViewById only works after
     * initialize has called setContentView on it.
     */
    Activity iccGameBoard = null;
    /**
     * Static so the game state and board view outlive one OpeningsView; initialize creates each
     * only when it is still null.
     */
    static OpeningsGameState mygame;
    static OpeningsBoardSquareView mysquares;

    static Databasehelper myDbHelper;
    static EcoDatabaseHelper myEcoDbHelper;
    public static boolean portrait;

    GridView list;
    static CustomList listAdapter;
    /**
     * True while the engine is meant to be running, so the stop button reads "Stop"; false after a
     * stop, when it reads "Start".
     */
    public static boolean stopShowing = true;
    /**
     * True when the analysis panel replaces the book-move grid; the rebuilt layout reads it to
     * restore the matching visibility.
     */
    public static boolean analysisShowing = false;
    /**
     * Kept between 1 and 5 by the plus and minus buttons; any value above 1 turns on horizontal
     * scrolling in the analysis text.
     */
    static int analysisLinesShowing = 1;
    OpeningsSharedSettings mySettings;
    /**
     * Commands for the engine thread, shared with mygame and the runner; "quit\n" is what stops a
     * running analysis.
     */
    static ConcurrentLinkedQueue<String> engineQueue;
    static runningengine runner;
    static boolean saveBoardDeleteState;
    /**
     * Set only by choosers opened with saveLastPath true, so browsing the app's own folder never
     * changes where "Open Pgn" starts.
     */
    static File lastDirectoryOpened;

    static int hashUsed = 16;
    static int coresUsed = 1;

    /**
     * Both permissions are requested together, and the request code comes back with the result to
     * the activity's permission callback.
     */
    public final String[] EXTERNAL_PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public final int EXTERNAL_REQUEST = 138;
    /**
     * Serves as both the asset name and the file name under files/data; startAnalysis sets it
     * before copyFile and the launch use it.
     */
    String ENGINE_FILE_NAME = "stockfish-armeabi";

    /**
     * Passed to CustomList only the first time the adapter is created.
     */
    String[] txt = {"Java", "C++", "C#", "HTML", "CSS", "Java", "C++", "C#", "HTML", "CSS", "Java", "C++", "C#",
            "HTML", "CSS", "Java", "C++", "C#", "HTML", "CSS"};

    /**
     * Item ids for the actions popup; populateMenu adds items with these ids and its click switch
     * dispatches on them.
     */
    final int CHOICE_ONE_ID = 1;
    final int CHOICE_TWO_ID = 2;
    final int CHOICE_THREE_ID = 3;
    final int CHOICE_FOUR_ID = 4;
    final int CHOICE_FIVE_ID = 5;
    final int CHOICE_SIX_ID = 6;
    final int CHOICE_SEVEN_ID = 7;
    final int CHOICE_EIGHT_ID = 8;

    /**
     * Returns true below API 23 or when write access is already granted. Otherwise it starts an
     * asynchronous request and returns false, so false means "not yet", not "denied".
     */
    public boolean requestForPermission(){

        boolean final_result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!canAccessExternalSd()) {

                final_result = false;
                LanternOnAndroid.myLantern.requestPermissions(EXTERNAL_PERMS, EXTERNAL_REQUEST);

            }
            else final_result = true;

        }
        else final_result = true;

        return final_result;
    }

    /**
     * Checks only the write permission, although both permissions are requested.
     */
    public boolean canAccessExternalSd() {
        return (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED== ContextCompat.checkSelfPermission(LanternOnAndroid.myLantern, perm));
    }

    /**
     * Stops the engine only when it is running; runStopStartAnalysis toggles, so calling it while
     * stopped would start the engine instead.
     */
    void pauseEngineSafe(){
        if (OpeningsView.analysisShowing&&OpeningsView.stopShowing)runStopStartAnalysis();
    }
    /**
     * Only stores the board options; no views exist until initialize runs.
     */
    OpeningsView(Activity iccGameBoard, int Pieces, int tileType, boolean sound){
        this.iccGameBoard = iccGameBoard;
        this.Pieces = Pieces;
        this.tileType = tileType;
        this.sound = sound;

    }
    int Pieces;
    int tileType;
    boolean sound;

    void initialize(){

        // Reset so that a flag left set by a popup from an earlier layout cannot block every popup
        // on the rebuilt screen.
        popupShowing = false;

        requestForPermission();
        // Each database is created and opened once per process. Failures are only logged or
        // ignored, and the helper stays assigned, so a later initialize does not retry.
        if (myDbHelper == null) {
            myDbHelper = new Databasehelper(LanternOnAndroid.myLantern);
            try {
                myDbHelper.createDatabase();
            } catch (IOException e) {
                Log.d("TAG", "initialize: sam failed to create database");
            }
            try {
                myDbHelper.openDatabase();
            } catch (Exception sqle) {
                Log.d("TAG", "initialize: sam failed to open database");
            }
        }
        if (myEcoDbHelper == null) {
            myEcoDbHelper = new EcoDatabaseHelper(LanternOnAndroid.myLantern);
            try {
                myEcoDbHelper.createDatabase();
            } catch (IOException ioe) {
            }
            try {
                myEcoDbHelper.openDatabase();
            } catch (Exception sqle) {
            }
        }


        // Created once and then shared, so commands queued before a rebuild still reach the engine
        // thread.
        if (engineQueue==null)engineQueue = new ConcurrentLinkedQueue<String>();

        mySettings = new OpeningsSharedSettings();

        if (mygame==null)mygame = new OpeningsGameState(myDbHelper,myEcoDbHelper,engineQueue,null);

        // A reused board view is detached from its old LinearLayout first, because Android's
        // addView throws when a child already has a parent.
        if (mysquares==null){
            mysquares = new OpeningsBoardSquareView(iccGameBoard, mygame, Pieces, tileType, sound);

        }
        else {
            if (mysquares.getParent()!=null)
            ((LinearLayout)mysquares.getParent()).removeView(mysquares);

        }

        //are we in portrait?
        Point p = new Point();
        // getRealSize includes the system bars. Width less than height means portrait, so a square
        // display counts as landscape.
        iccGameBoard.getWindowManager().getDefaultDisplay().getRealSize(p);
        if (p.x<p.y)portrait = true;
        else portrait = false;

        if (portrait) {
            iccGameBoard.setContentView(R.layout.openings_main_view);
        }
        else{
            iccGameBoard.setContentView(R.layout.openings_main_view_landscape);
        }

        //Label with materail count
        TextView materialLabel = (TextView)iccGameBoard.findViewById(R.id.materialLabel);
        // The label is rebound on every call because setContentView has just created a new
        // TextView.
        mygame.materialLabel = materialLabel;
        mygame.setMaterialCount();

        LinearLayout screen = (LinearLayout) iccGameBoard.findViewById(R.id.screen);
        screen.addView(mysquares);

        // The adapter survives rebuilds, so only its settings object is replaced with the new one.
        if (listAdapter==null)listAdapter = new CustomList(iccGameBoard, txt, mySettings);
        else listAdapter.mySettings=mySettings;


        // Hands the database helper the same adapter that the grid displays.
        myDbHelper.movesView = listAdapter;

        list = (GridView) iccGameBoard.findViewById(R.id.book_list);
        list.setAdapter(listAdapter);
        // The grid maps five cells to one move row. A tap at position p selects move p/5-1, so
        // positions 0 to 4 give -1 and are ignored. With 3 moves, position 12 gives move 1 and
        // position 20 fails the bound check. Taps are ignored while analysis is showing.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {
                if (analysisShowing) return;
                if ((listAdapter.from.size()) * 5 + 5 > position && listAdapter.to.size() * 5 + 5 > position) {
                    int mover = position / 5 - 1;
                    if (mover >= 0) {
                        int from = listAdapter.from.get(mover).intValue();
                        int to = listAdapter.to.get(mover).intValue();
                        mysquares.sendMove(from, to, "");
                    }
                }
            }
        });

        // The static flags drive every visibility below, so a rebuilt screen looks the way the old
        // one did.
        if (analysisShowing)list.setVisibility(View.INVISIBLE);else list.setVisibility(View.VISIBLE);
        final TextView analysisView = (TextView) iccGameBoard.findViewById(R.id.analysis_view);
        analysisView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        if (analysisLinesShowing>1){
            analysisView.setHorizontallyScrolling(true);
        }
        else analysisView.setHorizontallyScrolling(false);
        if (analysisShowing==false) analysisView.setVisibility(View.INVISIBLE);else {
            analysisView.setVisibility(View.VISIBLE);
            // Shows the last engine output stored on runningengine, so a rebuild while an engine
            // exists does not leave the panel blank.
            if (runner!=null)analysisView.setText(runningengine.lastEngineTextSet);

        }
        final TextView engineLabel = (TextView)iccGameBoard.findViewById(R.id.engineLabel);
        if (analysisShowing==false) engineLabel.setVisibility(View.INVISIBLE);else engineLabel.setVisibility(View.VISIBLE);

        final Button stopButton = (Button) iccGameBoard.findViewById(R.id.stopAnalysis);
        final Button moveButton = (Button) iccGameBoard.findViewById(R.id.moveNow);
        if (analysisShowing){
            stopButton.setVisibility(View.VISIBLE);if (stopShowing) {stopButton.setText("Stop");moveButton.setVisibility(View.VISIBLE);}
            else {stopButton.setText("Start");moveButton.setVisibility(View.INVISIBLE);}
        }
        else
        {
            stopButton.setVisibility(View.INVISIBLE);
            moveButton.setVisibility(View.INVISIBLE);
        }
        final Button analysisButton = (Button) iccGameBoard.findViewById(R.id.analysisButton);
        if (analysisShowing)analysisButton.setText("Moves");else analysisButton.setText("Analysis");

        // An engine thread from before the rebuild is pointed at the new TextView and queue.
        // Colour type 5 gets white text and every other type gets black.
        if (runner!=null) {
            TextView analysisText = (TextView) iccGameBoard.findViewById(R.id.analysis_view);
            analysisText.setBackgroundColor(mySettings.analysisAreaBackgroundColor);
            if (mySettings.analysisAreaColorType==5)analysisText.setTextColor(Color.parseColor("#FFFFFF"));
            else analysisText.setTextColor(Color.parseColor("#000000"));
            runner.analysisTextView = analysisText;
            runner.engineQueue = engineQueue;
        }

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runStopStartAnalysis();
            }
        });

        // Plays the engine's best move only while analysis runs and mygame.moveNumber is empty.
        // The first four characters give the from and to squares, so "e2e4" becomes "e2" and "e4".
        // The engine is then stopped, and the message is stored in lastEngineTextSet so a rebuild
        // shows it again.
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!analysisShowing)return;
                if (!stopShowing)return;
                if (mygame.moveNumber.equals("")==false)return;

                if (runningengine.bestMove.length()<4)return;

                String from = runningengine.bestMove.substring(0,2);
                String to = runningengine.bestMove.substring(2,4);

                int fromSquare = mygame.getSquareFromMove(from);
                int toSquare = mygame.getSquareFromMove(to);

                mysquares.sendMove(fromSquare,toSquare, "");

                runStopStartAnalysis();

                analysisView.setText("\n\n       Made move " + runningengine.bestMovePgn);
                runningengine.lastEngineTextSet="\n\n       Made move " + runningengine.bestMovePgn;

            }
        });

        final Button linesplus = (Button) iccGameBoard.findViewById(R.id.linesplus);
        final Button linesminus = (Button) iccGameBoard.findViewById(R.id.linesminus);

        // Ignored when analysis is hidden; the count stops rising at 5.
        linesplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!analysisShowing)return;
                if (analysisLinesShowing<5){
                    analysisLinesShowing++;
                    analysisView.setHorizontallyScrolling(true);
                }

            }
        });

        linesminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowers the count only while analysis shows, but turns scrolling off at 1 either
                // way.
                if (analysisShowing&&analysisLinesShowing>1)analysisLinesShowing--;
                if (analysisLinesShowing==1)analysisView.setHorizontallyScrolling(false);

            }
        });

        if (analysisShowing){
            linesplus.setVisibility(View.VISIBLE);linesminus.setVisibility(View.VISIBLE);
        }
        else
        {
            linesplus.setVisibility(View.INVISIBLE);linesminus.setVisibility(View.INVISIBLE);
        }

        analysisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning analysis on always sets stopShowing and starts the engine. Turning it
                // off queues "quit" only when the engine was running.
                analysisShowing=!analysisShowing;

                if (analysisShowing){list.setVisibility(View.INVISIBLE);}
                else {list.setVisibility(View.VISIBLE); if (stopShowing)engineQueue.add("quit" + "\n");}

                if (analysisShowing){
                    linesplus.setVisibility(View.VISIBLE);linesminus.setVisibility(View.VISIBLE);
                }
                else
                {
                    linesplus.setVisibility(View.INVISIBLE);linesminus.setVisibility(View.INVISIBLE);
                }

                if (analysisShowing==false) analysisView.setVisibility(View.INVISIBLE);else analysisView.setVisibility(View.VISIBLE);
                if (analysisShowing)analysisButton.setText("Moves");else analysisButton.setText("Analysis");
                if (analysisShowing==false) engineLabel.setVisibility(View.INVISIBLE);else engineLabel.setVisibility(View.VISIBLE);

                if (analysisShowing){
                    stopButton.setVisibility(View.VISIBLE);stopButton.setText("Stop");moveButton.setVisibility(View.VISIBLE);stopShowing=true;
                }
                else{
                    stopButton.setVisibility(View.INVISIBLE);moveButton.setVisibility(View.INVISIBLE);
                }
                if (analysisShowing){
                    TextView analysisText = (TextView) iccGameBoard.findViewById(R.id.analysis_view);

                    analysisText.setBackgroundColor(mySettings.analysisAreaBackgroundColor);
                    if (mySettings.analysisAreaColorType==5)analysisText.setTextColor(Color.parseColor("#FFFFFF"));
                    else analysisText.setTextColor(Color.parseColor("#000000"));
                    startAnalysis();
                }

            }
        });


        //do we want to view our move list on load
        if (myDbHelper.lastKey.equals("")&&myDbHelper.lastHashMoveTop==-1){
            mygame.populateOpening(mygame.getKey(mygame.moveTop));

        }else{

            myDbHelper.fetchMoves(myDbHelper.lastKey, myDbHelper.lastHashMoveTop);

        }

        setNameLabels();
        setAppBackground(mySettings);

        Button settingsButton = (Button) iccGameBoard.findViewById(R.id.actionsButton);
        // Each tap builds a new PopupMenu, so the game-data item reflects the current pgnEntry.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(iccGameBoard, view);
                populateMenu(popupMenu);
            }
        });
    }   // initialize
    /**
     * Does nothing when the panel is hidden. When running it queues "quit"; when stopped it calls
     * startAnalysis. It then flips stopShowing and relabels the button, hiding "move now" while
     * stopped.
     */
    void runStopStartAnalysis(){
        if (analysisShowing==false)return;
        if (stopShowing)engineQueue.add("quit" + "\n");
        else {
            startAnalysis();
        }

        stopShowing=!stopShowing;
        Button stopButton = (Button) iccGameBoard.findViewById(R.id.stopAnalysis);
        Button moveButton = (Button) iccGameBoard.findViewById(R.id.moveNow);
        if (stopShowing){stopButton.setText("Stop");moveButton.setVisibility(View.VISIBLE);}
        else {stopButton.setText("Start");moveButton.setVisibility(View.INVISIBLE);}
    }
    /**
     * Does nothing when the panel is hidden. Each successful call creates a new runner and thread,
     * which replaces the reference held in runner. If the engine file is still missing after
     * copyFile, no thread starts and the user gets no message.
     */
    void startAnalysis(){
        if (analysisShowing==false)return;
        boolean is64Bit = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            String supportedabis = TextUtils.join(",", Build.SUPPORTED_ABIS);
            if (supportedabis.contains("64"))
                is64Bit = true;
        }
        else is64Bit = false;

        ENGINE_FILE_NAME = "stockfish-x86";

        ENGINE_FILE_NAME = "stockfish-10-armv7";

        if (is64Bit){
            if (mySettings.force32Bit){
            }
        }

        copyFile();
        File privateSubdirectory = new File(iccGameBoard.getFilesDir().getAbsolutePath() + File.separator + getDataPath());

        File engineFile = new File(privateSubdirectory, ENGINE_FILE_NAME);
        if (engineFile.exists()) {
            // Files copied out of assets are not executable, so the bit is set on each start
            // before the thread launches the binary.
            engineFile.setExecutable(true);
            // mygame.updateEngine is called only when no commands are already waiting in the
            // queue.
            if (engineQueue.size()==0)mygame.updateEngine();
            TextView analysisView = (TextView) iccGameBoard.findViewById(R.id.analysis_view);
            runner = new runningengine( engineFile, engineQueue,  analysisView,  mygame.board,  analysisLinesShowing,  mySettings);
            Thread engineThread = new Thread(runner);
            engineThread.start();
        }
    }   // startAnalysis
    //  Set background
    public void setAppBackground(OpeningsSharedSettings mySettings1){
        View view = iccGameBoard.getWindow().getDecorView();
        view.setBackgroundColor(mySettings1.moveAreaBackgroundColor);
    }
    void populateMenu(PopupMenu popupMenu){
        popupMenu.getMenu().add(Menu.NONE, CHOICE_ONE_ID, Menu.NONE, "Flip");

        popupMenu.getMenu().add(Menu.NONE, CHOICE_TWO_ID, Menu.NONE, "Open Pgn");
        popupMenu.getMenu().add(Menu.NONE, CHOICE_THREE_ID, Menu.NONE, "Open App's Pgn");
        popupMenu.getMenu().add(Menu.NONE, CHOICE_FOUR_ID, Menu.NONE, "Reset Board");

        popupMenu.getMenu().add(Menu.NONE, CHOICE_FIVE_ID, Menu.NONE, "Save Board to Pgn");
        popupMenu.getMenu().add(Menu.NONE, CHOICE_SIX_ID, Menu.NONE, "About Save Board");
        // Offered only when the board came from a PGN entry; resetBoard sets pgnEntry to -1, which
        // hides the item.
        if ((mygame.pgnEntry>-1))popupMenu.getMenu().add(Menu.NONE, CHOICE_SEVEN_ID, Menu.NONE, "Show Game Data");

        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case CHOICE_ONE_ID:
                        flip();
                        break;
                    // Pauses a running engine first. When a file with games is already loaded, it
                    // reopens that file's game list instead of the chooser; otherwise the chooser
                    // starts at the remembered folder or the external storage root.
                    case CHOICE_TWO_ID://open
                         if (analysisShowing&&stopShowing)runStopStartAnalysis();

                        if (mygame.myFile!=null&&mygame.myFile.gameList.size()>0){

                            OpeningsView.this.openPgnGameList();
                            return true;
                        }

                        if (lastDirectoryOpened==null)openFileChooser(Environment.getExternalStorageDirectory(),true);
                        else openFileChooser(lastDirectoryOpened,true);
                        break;

                    // Browses the app's external files folder, where copyPgnFile and
                    // saveBoardToPgn write; that folder is not remembered.
                    case CHOICE_THREE_ID: //open
                    {
                        if (analysisShowing&&stopShowing)runStopStartAnalysis();
                        File file = iccGameBoard.getExternalFilesDir(null);
                        openFileChooser(file, false);
                    }
                    break;

                    case CHOICE_FOUR_ID: //reset
                        if (analysisShowing&&stopShowing)runStopStartAnalysis();
                        resetBoard();
                        break;
                    // Saving does not pause the engine, because it only reads the move list.
                    case CHOICE_FIVE_ID://save board

                        saveBoardToPgn();

                        break;
                    case CHOICE_SIX_ID: //save board info

                        showAboutSaveBoard();
                        break;
                    case CHOICE_SEVEN_ID: //game data
                        displayGameData();
                        break;

                    case CHOICE_EIGHT_ID://about the opening tree project
                        displayAboutOpeningTree();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Choosing a file that does not end in .pgn resets the board instead of loading. A readable
     * file is split into games, replaces mygame.myFile, and opens its game list when there is at
     * least one game.
     */
    void openFileChooser(File path, boolean saveLastPath){
        final FileChooser myChooser = new FileChooser(iccGameBoard, path,saveLastPath);
        myChooser.setFileListener(new FileChooser.FileSelectedListener() {
            @Override public void fileSelected(File file) {
                String pgnStringData = "";

                if (file.getPath().toLowerCase().endsWith(".pgn")==false){

                    resetBoard();
                    return;
                }


                // If reading fails, the loaded file and its game list stay as they were.
                try{
                    pgnStringData = getStringFromFile(file.getPath());
                    // The folder is remembered only after the read succeeds and only when the
                    // chooser was asked to remember it.
                    if (myChooser.saveLastPath && myChooser.defaultPath!=null)lastDirectoryOpened=myChooser.defaultPath;
                }
                catch(Exception e){
                    return;
                }

                PgnFileClass myPgnFile = new PgnFileClass();
                myPgnFile.spliceIntoGames(pgnStringData);
                mygame.myFile = myPgnFile;
                // The game on the board no longer belongs to the file, so it has no entry in it.
                mygame.pgnEntry = -1;
                mygame.myFile.theFile = file;
                if (mygame.myFile.gameList.size()>0)openPgnGameList();
            }
        }).showDialog();
    }

    /**
     * Toggles the user's flip preference before flipBoard runs, then redraws the board view.
     */
    void flip(){
        mysquares.mygame.userFlip=!mysquares.mygame.userFlip;
        mysquares.mygame.flipBoard();
        mysquares.invalidate();
    }

    /**
     * Copies the engine binary from assets into files/data once; an existing file skips the copy.
     * The loop writes each chunk of up to 800000 bytes and ends when read returns 0 or -1. I/O
     * errors are only logged.
     */
    void copyFile() {
        String fullName = iccGameBoard.getFilesDir().getAbsolutePath() + File.separator + getDataPath() + File.separator + ENGINE_FILE_NAME;
        File engineFile = new File(fullName);
        if (engineFile.exists())return;
        try {
            InputStream s = iccGameBoard.getAssets().open(ENGINE_FILE_NAME);

            Log.d("TAG", "copyFile: sam made in ");

            File dataDirectory = new File(iccGameBoard.getFilesDir().getAbsolutePath() + File.separator + getDataPath());

            if (!dataDirectory.exists())dataDirectory.mkdirs();
            File engineCopy = new File(dataDirectory, ENGINE_FILE_NAME);

            if (engineCopy.exists())return;

            FileOutputStream fs = null;
            engineCopy.createNewFile();
            fs = new FileOutputStream(engineCopy.getAbsolutePath());

            DataOutputStream ds = new DataOutputStream(fs);
            byte[] b = null;
            b = new byte[800000];

            int readBytes = 0;

            while ((readBytes = s.read(b)) > 0) {
                ds.write(b, 0, readBytes);
            }
            s.close();
            ds.close();

        } catch (IOException e) {
            Log.e("Error", e.toString());
        }

    }

    /**
     * readLine drops line terminators and a newline is appended to each line, so "a\r\nb" becomes
     * "a\nb\n": CRLF becomes LF and the text always ends with a newline. The platform default
     * charset is used.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }
    /**
     * startAnalysis and copyFile both build the engine path from this folder name, so the two must
     * agree.
     */
    public static String getDataPath(){


        return "data";
    }
    /**
     * Order matters here. resetBoard clears the move lists and sets pgnEntry to -1, so the move
     * list and entry are set after it, while the listing captured before survives because
     * resetBoard leaves it alone. setNameLabels runs last so it sees the new pgnEntry and shows
     * the names.
     */
    void loadPgnGameScratch(int entryNumber){
        mygame.pgnListing = mygame.myFile.getGameEntryForGameAt(entryNumber, false);
        resetBoard();
        mygame.realPgnMoveList = mygame.myFile.getMoveListForGameAt(entryNumber);
        mygame.myFile.generateCoordinateMovesForGameAt(entryNumber,500);
        mygame.pgnEntry = entryNumber;
        mysquares.loadPgnGame();
        mygame.scrollMoveTop=0;
        mygame.gameNumber="";
        mygame.myOpeningCode="";

        mygame.lastTo=-1;
        mygame.lastFrom=-1;
        mygame.reloadMovesFromMoveList();
        mygame.fetchMoves();
        setNameLabels();
        mysquares.invalidate();
    }

    /**
     * Returns the game to its starting state. pgnEntry -1 blanks the name labels and drops "Show
     * Game Data" from the menu, and the book is refilled for the starting position.
     */
    void resetBoard(){

        mygame.initializeBoard();
        mygame.scrollMoveTop=0;
        mygame.moveTop=0;

        mygame.lastFrom=-1;
        mygame.lastTo=-1;
        mygame.lastMove="";
        mygame.gameNumber="";
        mygame.pgnEntry=-1;
        mygame.moveList.clear();
        mygame.reverseMoveList.clear();

        mygame.reloadMovesFromMoveList();

        mygame.fetchMoves();

        mygame.myOpeningCode="";
        mygame.populateOpening(mygame.getKey(mygame.moveTop));
        setNameLabels();
        mysquares.invalidate();

    }
    /**
     * Guards every popup in this class; each close path must clear it, or no popup can open again.
     */
    boolean popupShowing = false;
    /**
     * Does nothing while another popup shows or when no file with games is loaded. Each game
     * becomes one short entry in a full-screen focusable popup, and tapping a row loads that game
     * from scratch.
     */
    void openPgnGameList(){
        if (popupShowing) return;

        if (mygame.myFile == null) return;
        if (mygame.myFile.gameList.size() < 1)return;

        popupShowing = true;

        // initialize a pop up window type
        LayoutInflater layoutInflater
                = (LayoutInflater) iccGameBoard.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.pgn_game_list, null);
        ListView pgnList = (ListView) popupView.findViewById(R.id.pgn_list);


        ArrayList<String> gameEntries = new ArrayList<>();
        for (int i = 0; i < mygame.myFile.gameList.size(); i++) {
            gameEntries.add(mygame.myFile.getGameEntryForGameAt(i, true));
        }
        pgnList.setAdapter(new gamesAdapter(iccGameBoard,gameEntries, mygame.myFile));

        final
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // Back or a tap outside dismisses the focusable popup without a button.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing=false;
            }
        });

        pgnList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                popupShowing=false;
                OpeningsView.this.loadPgnGameScratch(position);
                popupWindow.dismiss();
            }
        });
        Button btnOpen = (Button) popupView.findViewById(R.id.openPgnButton);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupShowing=false;
                popupWindow.dismiss();

                if (lastDirectoryOpened==null)openFileChooser(Environment.getExternalStorageDirectory(),true);
                else openFileChooser(lastDirectoryOpened,true);
            }
        });

        Button btnOpenAppPgn = (Button) popupView.findViewById(R.id.openAppPgnButton);
        btnOpenAppPgn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupShowing=false;
                popupWindow.dismiss();

                File file = iccGameBoard.getExternalFilesDir(null);
                openFileChooser(file, false);
            }
        });

        Button btnCancel = (Button) popupView.findViewById(R.id.pgnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupShowing=false;
                popupWindow.dismiss();
            }
        });

        Button btnMail = (Button) popupView.findViewById(R.id.mailGamesButton);
        // Mailing leaves the list open, so the user can still pick a game afterwards.
        btnMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpeningsView.this.mailGames();
            }
        });


        popupWindow.showAtLocation((View) iccGameBoard.findViewById(R.id.screen), Gravity.CENTER, 0, 0);
    }
    /**
     * Copies each bundled PGN asset into the app's external files folder; files already present
     * are kept.
     */
    void installPgn(){
        String[] pgnList = {"64_great_games.pgn","aeroflotopa19.pgn","Capablanca.pgn","fischer_60_mem.pgn","Kasparov.pgn","norway17.pgn","WijkaanZee2017.pgn",};

        for(int i=0;i<pgnList.length;i++)copyPgnFile(pgnList[i]);
    }
    /**
     * The empty file is created before the asset is read. API 21 and up reads through commons-io
     * as UTF-8; older versions use getStringFromInputStream, where an exception leaves an empty
     * string. Append mode only adds to the file that was just created, and a failed write deletes
     * it.
     */
    void copyPgnFile(String PGN_FILE_NAME){

        File pgnFile = new File(iccGameBoard.getExternalFilesDir(null), PGN_FILE_NAME);
        try {
            if (pgnFile.exists()){

              return;
            }

            pgnFile.createNewFile();
            InputStream s = iccGameBoard.getAssets().open(PGN_FILE_NAME);

            String theString = "";
            if (android.os.Build.VERSION.SDK_INT > 20) {
                StringWriter writer = new StringWriter();
                IOUtils.copy(s, writer, "UTF-8");
                theString = writer.toString();
                writer.close();
            }
            else{
                try {
                    theString = getStringFromInputStream(s);
                } catch (Exception ee) {
                }
            }
            s.close();

            try{
                BufferedWriter buf = new BufferedWriter(
                        new FileWriter(pgnFile, true));
                buf.write(theString);
                buf.close();

            }
            catch (Exception e){pgnFile.delete();}


        } catch (IOException e) {
            // An empty copy would never be replaced, so it goes.
            pgnFile.delete();
            Log.e("Error", e.toString());
        }
    }
    /**
     * Reads UTF-8 in 4096-char blocks until read returns -1 and keeps line endings as they are,
     * unlike convertStreamToString. The caller closes the stream.
     */
    public static String getStringFromInputStream(InputStream inputStream) throws IOException {
        final int bufferSize = 1024*4;
        final char[] buffer = new char[bufferSize];
        final StringWriter out = new StringWriter();
        InputStreamReader in = new InputStreamReader(inputStream, "UTF8");
        for (; ; ) {
            int rsz = in.read(buffer, 0, buffer.length);
            if (rsz < 0 )
                break;
            out.write(buffer, 0, rsz);
        }

        return out.toString();
    }

    void mailGames(){
        try{
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            File fileWithinMyDir = mygame.myFile.theFile;

            if (fileWithinMyDir==null)return;
            if (fileWithinMyDir.exists()) {

                Uri uri = Uri.fromFile(fileWithinMyDir);

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("vnd.android.cursor.dir/email");
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);//pass uri here
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "OpeningTree Games File");
                OpeningsView.this.iccGameBoard.startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }

        }
        catch (Exception e){
        }
    }


    /**
     * Both labels are cleared first, so they stay blank unless the board came from an entry of a
     * loaded file. Text size is a third of the square height in pixels, so a squareY of 90 gives
     * 30 px.
     */
    void setNameLabels(){

        TextView left = (TextView)iccGameBoard.findViewById(R.id.whiteLabel);
        TextView right = (TextView)iccGameBoard.findViewById(R.id.blackLabel);
        left.setText("");
        right.setText("");

        if (mygame==null)return;
        if (mygame.pgnEntry<0)return;
        if (mygame.myFile==null)return;
        left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mysquares.squareY/3);
        right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mysquares.squareY/3);
        left.setText(mygame.myFile.whiteName); right.setText(mygame.myFile.blackName);

    }

    /**
     * Does nothing when no moves have been played. Each save appends one game plus CRLF to the
     * same file, so earlier saves are kept; errors show as a long toast.
     */
    void saveBoardToPgn(){

        if (mysquares.mygame.scrollMoveTop<1)return;

        String pgn = getPgn() + "\r\n";

        try {
            File file = new File(iccGameBoard.getExternalFilesDir(null), "openings-user-games.pgn");

            if (!file.exists())file.createNewFile();
            BufferedWriter buf = new BufferedWriter(
                    new FileWriter(file, true));
            buf.write(pgn);
            buf.close();

        } catch (Exception e) {

            Toast.makeText(iccGameBoard, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    String getPgn(){
        String ret = "";

        ret = ret + "[Event ";
        ret = ret + "\"OpeningTree\"]\n";
        ret = ret + "[Site ";
        ret = ret + "\"Android\"]\n";
        ret = ret + "[Date \"";

        Calendar c = Calendar.getInstance();

        // Calendar.MONTH starts at 0, hence the +1. Single digits are zero-padded, so month index
        // 2 gives "03" and day 5 gives "05", matching PGN's YYYY.MM.DD.
        String mo = "" + (c.get(Calendar.MONTH) + 1);
        if (mo.length()==1)mo = "0" + mo;
        String da = "" + (c.get(Calendar.DAY_OF_MONTH));
        if (da.length()==1)da = "0" + da;
        String ye = "" + (c.get(Calendar.YEAR));
        String date = ye + "." + mo + "." + da;
        ret = ret + "" + date;
        ret = ret + "\"]\n";
        ret = ret + "[Round ";
        ret = ret + "\"-\"]\n";

        String whiteName = "";
        String blackName = "";
        String opening = "Openings";

        // The full opening name is used when a code exists, then the code, then "Openings". The
        // result is cut to 20 characters and used for both players, so a 25-character name keeps
        // its first 20.
        if (mysquares.mygame.myOpeningCode.equals("")==false){
            opening = mysquares.mygame.myOpeningCodeFull;
            if (opening.equals(""))opening = mysquares.mygame.myOpeningCode;
        }
        if (opening.length()>20)opening = opening.substring(0,20);
        whiteName=opening;blackName=opening;

        ret = ret + "[White ";
        ret = ret + "\"" + whiteName + "\"]\n";
        ret = ret + "[Black ";
        ret = ret + "\"" + blackName + "\"]\n";
        ret = ret + "[Result ";
        ret = ret + "\"*\"]\n";

        String moveText = "";

        int moveNumber = 0;

        // A number is written before each even index. With scrollMoveTop 3 and moves m0 to m2 this
        // gives "1. m0 m1 2. m2 ", followed by the "*" result.
        for (int i=0;i<mysquares.mygame.scrollMoveTop;i++){
            if (i%2==0){
                moveNumber++;
                moveText = moveText + moveNumber + ". ";
            }
            String move = mysquares.mygame.moveList.get(i);
            moveText = moveText + move + " ";
        }

        ret = ret + moveText;
        ret = ret + "*\n";

        return ret;
    }

    /**
     * The popup is not focusable, so Done or a confirmed delete are the paths that clear
     * popupShowing. Delete works in two steps: Delete toggles saveBoardDeleteState and shows the
     * confirm button, and confirm acts only while that state is true. When the file is missing it
     * returns early, so no delete listeners are ever attached.
     */
    void showAboutSaveBoard(){

        if (popupShowing) return;
        popupShowing = true;

        LayoutInflater layoutInflater
                = (LayoutInflater) iccGameBoard.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.save_board_pgn, null);
        final
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                false);
        popupWindow.showAtLocation((View) iccGameBoard.findViewById(R.id.screen), Gravity.CENTER, 0, 0);

        // Static, so it is reset on every show, or the confirm button could act on a stale state.
        saveBoardDeleteState = false;
        boolean fileExists = false;
        Button btnDone = (Button) popupView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupShowing=false;
                popupWindow.dismiss();

            }
        });

        try{
            File fl = new File(iccGameBoard.getExternalFilesDir(null), "openings-user-games.pgn");
            if (fl.exists())fileExists = true;

        }
        catch (Exception e){}
        String aboutText = "";

        TextView tv = (TextView) popupView.findViewById(R.id.aboutSaveBoardTextView);

        final Button btnDelete = (Button) popupView.findViewById(R.id.btnDelete);
        final Button btnDeleteConfirm = (Button) popupView.findViewById(R.id.btnConfirmDelete);

        tv.setMovementMethod(new ScrollingMovementMethod());
        aboutText = aboutText + "Save Board To PGN saves the current moves on the board to a PGN game file named openings-user-games.pgn that can be accessed under Open App's Pgn.\n\n";
        aboutText +="Games save with opening name as player's names such as Sicilian vs Sicilian for readily determining which game is what.\n\n";
        aboutText += "After opening the file in Open App's Pgn to view the games there is an option to mail the file and games out as an email attachment as a way of exporting. Saved data can then be viewed via the file on other devices or applications.\n\n";
        aboutText += "This functionality allows a user to snap shot some favorite lines or related lines and review their work later as a study aid.\n";

        if (!fileExists){
            btnDelete.setVisibility(View.INVISIBLE); btnDeleteConfirm.setVisibility(View.INVISIBLE);
            aboutText=aboutText+"\n"+"No Boards yet saved. If you have boards saved there will be an option to delete the file at bottom of this view, useful after mailing the games out to start over";
            tv.setText(aboutText);
            return;
        }

        aboutText=aboutText+"\n"+"Click Delete below at bottom to delete your save board Pgn file, useful after mailing file/games out to start over. There will be an option to confirm";

        tv.setText(aboutText);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBoardDeleteState=!saveBoardDeleteState;
                if (saveBoardDeleteState){btnDelete.setText("Cancel");btnDeleteConfirm.setVisibility(View.VISIBLE);}
                else {btnDelete.setText("Delete");btnDeleteConfirm.setVisibility(View.INVISIBLE);}
            }
        });

        // Hidden until the first Delete tap reveals it.
        btnDeleteConfirm.setVisibility(View.INVISIBLE);
        btnDeleteConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveBoardDeleteState==false)return;

                try{
                    File fl = new File(iccGameBoard.getExternalFilesDir(null), "openings-user-games.pgn");
                    if (fl.exists())fl.delete();
                }
                catch (Exception e){}
                popupShowing=false;
                popupWindow.dismiss();

            }
        });

    }
    /**
     * Reuses the save-board layout with both delete buttons hidden and shows the PGN data of the
     * current entry. It needs pgnEntry at 0 or above, which only a loaded game sets.
     */
    void displayGameData(){

        if (popupShowing) return;
        if (mygame.pgnEntry<0)return;

        popupShowing = true;

        LayoutInflater layoutInflater
                = (LayoutInflater) iccGameBoard.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.save_board_pgn, null);
        final
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                false);
        popupWindow.showAtLocation((View) iccGameBoard.findViewById(R.id.screen), Gravity.CENTER, 0, 0);

        Button btnDone = (Button) popupView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupShowing=false;
                popupWindow.dismiss();

            }
        });

        final Button btnDelete = (Button) popupView.findViewById(R.id.btnDelete);
        final Button btnDeleteConfirm = (Button) popupView.findViewById(R.id.btnConfirmDelete);
        btnDelete.setVisibility(View.INVISIBLE); btnDeleteConfirm.setVisibility(View.INVISIBLE);

        TextView tv = (TextView) popupView.findViewById(R.id.aboutSaveBoardTextView);
        tv.setText(mygame.myFile.getPgnData(mygame.pgnEntry));
        tv.setMovementMethod(new ScrollingMovementMethod());

    }

    /**
     * Reuses the save-board layout with its delete buttons hidden and shows fixed text with the
     * app's version name. If the package lookup fails, the version stays an empty string.
     */
    void displayAboutOpeningTree(){

        if (popupShowing) return;

        popupShowing = true;

        LayoutInflater layoutInflater
                = (LayoutInflater) iccGameBoard.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.save_board_pgn, null);
        final
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                false);
        popupWindow.showAtLocation((View) iccGameBoard.findViewById(R.id.screen), Gravity.CENTER, 0, 0);

        Button btnDone = (Button) popupView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpeningsView.this.popupShowing=false;
                popupWindow.dismiss();

            }
        });

        final Button btnDelete = (Button) popupView.findViewById(R.id.btnDelete);
        final Button btnDeleteConfirm = (Button) popupView.findViewById(R.id.btnConfirmDelete);
        btnDelete.setVisibility(View.INVISIBLE); btnDeleteConfirm.setVisibility(View.INVISIBLE);

        TextView tv = (TextView) popupView.findViewById(R.id.aboutSaveBoardTextView);

        String versionName = "";
        try {
            PackageInfo packageInfo = iccGameBoard.getPackageManager().getPackageInfo(iccGameBoard.getPackageName(),0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String text = "OpeningTree v" + versionName + " was originally developed for iOS and is now on Android.  Comments below on how the book was built refer to the process of building it for the orignal iOS app.\n\n";
        text = text + "The engine used is Stockfish 10 and it's available at www.stockfishchess.org. We use the binaries available on their download link for Android.\n\n";
        text = text + "OpeningTree's book is based on master games from a commercial database were both players are rated 2300 or higher. There seem to be about 40-50 thousand of those a year off the top of my head. The book in the original release was smaller, 60k games. And the conventional database used games from 2008-2011. It's been updated with 180,000 more games from 2014-2017 with both players rated over 2300. The early book was smaller because at the time the database could not contain many positions without growing to a large file size. This issue has been fixed.\n\n";
        text = text + "I have boosted some less played openings with more games pre-2008 such as the Budapest which has most all games from 1995-2007 added in and the kings gambit which has maybe 300 games from 95-99.\n\n";
        text = text + "I first saw the idea of a 2300 and up rated games book in the original Fritz power books sold in the early 00s. OpeningTree tries to offer a modern power book from high rated master games.\n\n";
        text = text + "For support contact support@helpdesk.example. We welcome reviews so we know how we are doing.\n\n";

        tv.setText(text);
        tv.setMovementMethod(new ScrollingMovementMethod());

    }
    }
