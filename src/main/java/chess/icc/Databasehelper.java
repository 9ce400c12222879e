/*
 * Supplies the opening-book moves for a position from a SQLite file shipped in the app's assets.
 * createDatabase copies that asset to a fixed path when no file is there yet, openDatabase opens
 * it, and only then can fetchMoves query it. fetchMoves keeps one AMoveClass per book move in
 * moves_array and, when a CustomList is attached as movesView, rewrites that adapter's lists as a
 * five-column grid under a header row. getCellText and the justify methods read moves_array
 * afterwards to render one row as a space-padded line.
 */
package chess.icc;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.ArrayList;

public  class Databasehelper extends SQLiteOpenHelper{
    /**
     * Absolute folder shared by checkDataBase, copyDataBase, db_delete and openDatabase; the book
     * file name is appended to it each time.
     */
    public static final String DATABASE_PATH = "/data/data/chess.icc/databases/";
    private static final String DATABASE_NAME ="iosopeningbook20.db";
    public static final int DATABASE_VERSION = 1;

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Optional grid adapter; while it is null fetchMoves still fills moves_array but updates no
     * view.
     */
    public CustomList movesView = null;

    /**
     * Rows of the latest fetchMoves that found moves, in query order; getCellText indexes it
     * directly by move row, with no header offset.
     */
    ArrayList<AMoveClass> moves_array = new ArrayList<AMoveClass>();

    Connection connection = null;

    /**
     * Set before the query runs, so they record the latest arguments even when the lookup finds
     * nothing or fails.
     */
    String lastKey = "";
    int lastHashMoveTop = -1;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public Databasehelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;

    }
    /**
     * Copies only when no file exists at the path, so an existing file is never replaced. Opening
     * through the helper first lets SQLiteOpenHelper create its own database file and folder, and
     * the helper is closed again before the asset is written. A copy failure reaches the caller as
     * an unchecked Error, not as the declared IOException.
     */
    public void createDatabase() throws IOException {
        checkDataBase();
        boolean dbExist = checkDataBase();
        if(!dbExist){
            this.getReadableDatabase();
            try {
                this.close();
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }
    /**
     * Tests only that a file exists, not that it holds a valid database.
     */
    private boolean checkDataBase() {

        boolean exists = false;
        try{
            String myPath = DATABASE_PATH + DATABASE_NAME;
            File dbFile = new File(myPath);
            exists = dbFile.exists();
        }catch(SQLiteException e){
        }
        return exists;

    }


    /**
     * Streams the asset to the path in 1024-byte chunks, replacing any file there; the loop ends
     * when read returns -1 at end of stream.
     */
    private void copyDataBase() throws IOException{

        // copy the bundled asset db into the databases folder
        OutputStream myOutput = new FileOutputStream(DATABASE_PATH + DATABASE_NAME);
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myInput.close();
        myOutput.flush();
        myOutput.close();

    }

    public void db_delete()
    {
        File file = new File(DATABASE_PATH + DATABASE_NAME);
        if(file.exists())
        {
            file.delete();
            System.out.println("delete database file.");
        }
    }

    /**
     * Must follow createDatabase and precede fetchMoves: until it runs myDataBase is null, and
     * rawQuery would throw a NullPointerException that fetchMoves does not catch.
     */
    public void openDatabase() throws SQLException
    {
        //Open the database
             String myPath = DATABASE_PATH + "iosopeningbook20.db";
             myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    public synchronized void closeDataBase() throws SQLException
    {
        if(myDataBase != null)
            myDataBase.close();

        super.close();

    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Removing the file on a version increase makes the next createDatabase copy the asset again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion)
            db_delete();
    }
    /**
     * hashMoveTop is read as a half-move count, even for white to move and odd for black. For 4
     * the prefix is "3 ", for 5 it is "3..", so a black reply shows as "3..Nf6".
     */
    public void fetchMoves(String key, int hashMoveTop) {

        lastKey = key;
        lastHashMoveTop = hashMoveTop;


        try {
            String move = "";
            String move_no = "" + ((hashMoveTop/2) + 1);
            String move_prefix = "";
            if (hashMoveTop%2 == 1) {  //black's move
                move_prefix = "" + ((hashMoveTop/2) + 1) + "..";
            } else {
                move_prefix = "" + move_no + " ";
            }

            // Clearing first means a query that finds nothing leaves only the header row in the
            // grid, never the previous position's moves.
            if (movesView != null) {
                movesView.text.clear();  //clear moves rows off gui
                movesView.from.clear();
                movesView.to.clear();
            }


            // Only the first six characters of "MOVE" plus the key name the table, so the key's
            // first two characters pick it: key "ab12" reads bookmovesMOVEab. The key needs at
            // least two characters; a shorter one makes substring throw
            // StringIndexOutOfBoundsException, which is not an SQLException and leaves this
            // method.
            String table = "MOVE" + key;
            table = table.substring(0,6);

            Cursor cursor = null;
            // The side to move's best results come first: white sorts on WIN and black on LOSS,
            // each then on DRAW, and the CAST makes the columns compare as numbers so 100 sorts
            // above 99.
            if (hashMoveTop%2 == 0) {
                String sql = "select * from bookmoves"+table+" where hash = ? " + " ORDER BY CAST(WIN AS INTEGER) DESC, CAST(DRAW AS INTEGER) DESC";
                cursor = myDataBase.rawQuery(sql, new String[] {"MOVE"+key});
            } else {
                String queryBlack = "select * from bookmoves"+table+" where hash = ? " + " ORDER BY CAST(LOSS AS INTEGER) DESC, CAST(DRAW AS INTEGER) DESC"; //black to move: sort by LOSS, then by DRAW
                cursor = myDataBase.rawQuery(queryBlack, new String[] {"MOVE"+key});
            }

            if (cursor == null) {
                addMovesViewHeader();
                return;
            }


            if (cursor.getCount() == 0) {  //no moves in openings database
                cursor.close();
                addMovesViewHeader();
                if (movesView != null) movesView.notifyDataSetChanged();
                return;
            }

            // Columns are read by position: 1 is the from-square index, 2 the to-square index, 3
            // the move text, and 4 to 6 the result counts.
            cursor.moveToFirst();

            int from = 0;
            int to = 0;
            String win = "0";
            String loss = "0";
            String draw = "0";

           // moves_array is cleared only here, after rows were found, so a query with no rows
           // leaves the previous rows in place for getCellText.
           moves_array.clear();

            do {

               AMoveClass amc = new AMoveClass();
                move = move_prefix + cursor.getString(3);  //this is the move in algebraic
                amc.move = move;
                from = cursor.getInt(1);   //this is the move from index
                to = cursor.getInt(2);   //this is the move to index
                amc.movefrom = from;
                amc.moveto = to;

                // from and to gain one entry per move while text gains five cells per move after a
                // five-cell header, so grid cell p belongs to move p/5 - 1; cell 12 belongs to
                // move 1.
                if (movesView != null) {
                    movesView.from.add(from);
                    movesView.to.add(to);
                }
                int iwin = 0;
                int iloss = 0;
                int idraw = 0;
                // Counts are stored from the mover's side: with white to move column 4 is the win
                // and column 5 the loss, with black to move the two swap, and column 6 is the draw
                // in both. The strings are condensed for display while the ints keep exact values
                // for the percentage.
                if (hashMoveTop%2 == 0) {
                    win = "" + cursor.getInt(4);
                    win = "" + condenseThousands(win,move_prefix);
                    amc.win = win;
                    iwin = cursor.getInt(4);
                    draw = "" + cursor.getInt(6);
                    draw = "" + condenseThousands(draw,move_prefix);
                    amc.draw = draw;
                    idraw = cursor.getInt(6);
                    loss = "" + cursor.getInt(5);
                    loss = "" + condenseThousands(loss,move_prefix);
                    amc.loss = loss;
                    iloss = cursor.getInt(5);
                } else {  //black to move
                    win = "" + cursor.getInt(5);  //switched for black
                    win = "" + condenseThousands(win,move_prefix);
                    amc.win = win;
                    iwin = cursor.getInt(5);
                    draw = "" + cursor.getInt(6);
                    draw = "" + condenseThousands(draw,move_prefix);
                    amc.draw = draw;
                    idraw = cursor.getInt(6);
                    loss = "" + cursor.getInt(4);  //switched for black
                    loss = "" + condenseThousands(loss,move_prefix);
                    amc.loss = loss;
                    iloss = cursor.getInt(4);
                }

                // A draw counts as half a win: win 30, draw 20, loss 50 gives (30 + 10) / 100 *
                // 100 = 40.0, formatted with one decimal in the default locale. All three counts
                // zero divide 0 by 0 in float, which gives NaN rather than an exception, so
                // percent becomes "NaN".
                try {
                    float fwin, fdraw, floss, ftotal;
                    fwin = Float.parseFloat("" + iwin);
                    fdraw = Float.parseFloat("" + idraw);
                    floss = Float.parseFloat("" + iloss);
                    ftotal = fwin + fdraw + floss;

                    Float fpercent = 0f;

                    fpercent = ((fwin + fdraw *.5f) / ftotal )*100.f;
                    amc.percent = String.format("%.1f", fpercent);
                } catch (Exception E2) {
                }

                moves_array.add(amc);
            } while (cursor.moveToNext() == true);

            // Header cells go in first, so the grid reads the header, then move, win, draw, loss
            // and percent for each move in query order, matching CustomList's rows of five.
            addMovesViewHeader();
            for (int x=0;movesView != null && x<moves_array.size();x++) {
                AMoveClass amc = moves_array.get(x);
                movesView.text.add(amc.move);
                movesView.text.add(amc.win);
                movesView.text.add(amc.draw);
                movesView.text.add(amc.loss);
                movesView.text.add(amc.percent);
            }

            cursor.close();
        }
        catch(SQLException mSQLException) {
            // Database errors are logged and dropped; the adapter is still refreshed below with
            // whatever the lists hold at that point.
            Log.d("TAG", "fetchMoves: pat says trace is " + mSQLException.getMessage());
        }

        if (movesView != null) {
            movesView.notifyDataSetChanged();
        }



    }

    class AMoveClass {  //class is what applies to move, win .draw .loss .per
        int movefrom = 0;
        int moveto = 0;
        String move = "";
        String win = "0";
        String loss = "0";
        String draw = "0";
        String percent = "";
    }

    /**
     * The five labels land at grid positions 0 to 4, which CustomList paints with the header
     * color.
     */
    void addMovesViewHeader() {
        if (movesView!=null) {
            movesView.text.add("Move");
            movesView.text.add("Win");
            movesView.text.add("Draw");
            movesView.text.add("Loss");
            movesView.text.add("%");
        }
    }

    /**
     * row must be below moves_array.size() or get throws IndexOutOfBoundsException. Each column is
     * padded to the widest value among all current rows, so lines for different rows line up in a
     * monospaced view.
     */
    String getCellText(int row) {
        AMoveClass amc = moves_array.get(row);
        String move = amc.move;
        String text = "";

        // For these moves the label and value touch, giving W12 instead of W 12; "11.." does not
        // match because the prefix must be exactly "1..", "2.." or "3..".
        if (move.startsWith("1..") || move.startsWith("2..") || move.startsWith("3..")) {  //black's first moves get no space after W/D/L
            text += justifyMove(move);
            text += " W";
            text += justifyWin(amc.win);
            text += " D";
            text += justifyDraw(amc.draw);
            text += " L";
            text += justifyLoss(amc.loss);
        } else {
            text += justifyMove(move);
            text += " W ";
            text += justifyWin(amc.win);
            text += " D ";
            text += justifyDraw(amc.draw);
            text += " L ";
            text += justifyLoss(amc.loss);
        }
        // The spacing keeps the percent column aligned: "100.0" gets one space and a
        // four-character value such as "40.0" gets two, so both end six characters later; values
        // of two characters or fewer, including an empty one, get one.
        if ((amc.percent).equals("100.0")) text += " 100.0";
        else if (amc.percent.length() > 2) {
            text += "  ";
            text += amc.percent;
        } else text += " " + amc.percent;

        return text;
    }

    /**
     * Pads with trailing spaces to the longest win string in moves_array: with wins "12", "1.5k"
     * and "3" the width is 4 and "3" becomes "3   ". Every call rescans all rows, and the draw,
     * loss and move variants apply the same rule to their own field.
     */
    String justifyWin(String textin) {
        int maxw = 0;
        String text = textin;
        for (int x2=0;x2<moves_array.size();x2++) {   //find max length of any cell in what we are displaying for win
            AMoveClass amc = moves_array.get(x2);
            if (amc.win.length() > maxw) maxw = amc.win.length();
        }
        if (textin.length() < maxw) {
            for (int x2=textin.length();x2<maxw;x2++) {   //pad to the max length
                text = text + " ";
            }
        }

        return text;
    }

    String justifyDraw(String textin) {
        int maxd = 0;
        String text = textin;
        for (int x2=0;x2<moves_array.size();x2++) {   //find max length of any cell in what we are displaying for draw
            AMoveClass amc = moves_array.get(x2);
            if (amc.draw.length() > maxd) maxd = amc.draw.length();
        }
        if (textin.length() < maxd) {
            for (int x2=textin.length();x2<maxd;x2++) {   //pad to the max length
                text = text + " ";
            }
        }

        return text;
    }

    String justifyLoss(String textin) {
        int maxl = 0;
        String text = textin;
        for (int x2=0;x2<moves_array.size();x2++) {   //find max length of any cell in what we are displaying for loss
            AMoveClass amc = moves_array.get(x2);
            if (amc.loss.length() > maxl) maxl = amc.loss.length();
        }
        if (textin.length() < maxl) {
            for (int x2=textin.length();x2<maxl;x2++) {   //pad to the max length
                text = text + " ";
            }
        }

        return text;
    }

    String justifyMove(String textin) {
        int maxm = 0;
        String text = textin;
        for (int x2=0;x2<moves_array.size();x2++) {   //find max length of any cell in what we are displaying for move
            AMoveClass amc = moves_array.get(x2);
            if (amc.move.length() > maxm) maxm = amc.move.length();
        }
        if (textin.length() < maxm) {
            for (int x2=textin.length();x2<maxm;x2++) {   //pad to the max length
                text = text + " ";
            }
        }

        return text;
    }

    /**
     * Both cases truncate rather than round: 23456 becomes 23 and then "23k", while 1234 becomes
     * 12 hundreds and then "1.2k". Counts below 1000 and text that does not parse as an integer
     * come back unchanged.
     */
    String condenseThousands(String countText, String move_prefix) {  //does not support more than 99k number
        int count = 0;
        try {
            count = Integer.parseInt(countText);
            if (count > 9999 && count < 100000) {
                count = count/1000;
                return count + "k";
            } else if (count > 999 && count < 10000) {
                count = count/100;
                float thousands = 0;
                thousands = count/10.f;
                return String.format("%.1f", thousands) + "k";
            }
        } catch (Exception E2) {

        }

        return countText;
    }
}
