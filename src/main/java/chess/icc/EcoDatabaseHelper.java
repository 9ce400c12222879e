/*
 * Looks up the ECO code and opening name for a position in a second SQLite file shipped in the
 * assets. It follows the same setup as the opening-book helper: createDatabase copies the asset to
 * a fixed path when no file is there, openDatabase opens it read-write, and fetchEco then queries
 * one table per position. The copied file is removed on a version increase so the next
 * createDatabase copies it again.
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

public class EcoDatabaseHelper extends SQLiteOpenHelper{
        public static final String DATABASE_PATH = "/data/data/chess.icc/databases/";
        private static final String DATABASE_NAME ="testecodatabase10.db.sqlite";
        public static final int DATABASE_VERSION = 1;
        private SQLiteDatabase myDataBase;
        private final Context myContext;

        /**
         * Constructor
         * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
         * @param context
         */
        public EcoDatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.myContext = context;

        }
        /**
         * An existing file is never replaced; a copy failure is rethrown as an unchecked Error.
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
         * Writes the asset over the target path in 1024-byte chunks until read returns -1.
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
         * Required before fetchEco; with myDataBase still null, rawQuery would throw a
         * NullPointerException that fetchEco does not catch.
         */
        public void openDatabase() throws SQLException
        {
            //Open the database
            String myPath = DATABASE_PATH + DATABASE_NAME;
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

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if(newVersion > oldVersion) {
                Log.v("Database Upgrade", "Database version higher than old.");
                db_delete();
            }
        }
        /**
         * The key is appended to ECO to form the table name, so each position has its own table
         * and no parameter is bound. A missing table makes rawQuery throw SQLiteException, a
         * subclass of android.database.SQLException, so it is caught and the method returns ""
         * just as for an empty table.
         */
        public String fetchEco(String key) {   //returns "eco name" of the last row found, or ""

            String eco = "";
            String name = "";
            String ecoName = "";

            try {

                String table = "MOVE" + key;
                table = table.substring(0,6);

                Cursor cursor = null;

                String sql = "SELECT * FROM ECO" + key;
                cursor = myDataBase.rawQuery(sql, null);

                if (cursor == null) {
                    return "";
                }


                if (cursor.getCount() == 0) {  //no entry for this position
                    cursor.close();
                    return "";
                }

                cursor.moveToFirst();
                // Each row overwrites ecoName, so when there are several rows the last one wins; a
                // code of "C00" with the name "French Defence" yields "C00 French Defence".
                do {

                    cursor.getString(0);
                    eco = cursor.getString(1);
                    name = cursor.getString(2);
                    ecoName = eco + " " + name;

                } while (cursor.moveToNext() == true);

                cursor.close();
            }
            catch(SQLException mSQLException) {

            }
            // If an exception interrupts the loop, the result is the last row that finished, or ""
            // if none did.
            return ecoName;
        }
}
