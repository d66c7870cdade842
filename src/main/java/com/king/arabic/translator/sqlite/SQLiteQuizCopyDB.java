package com.king.arabic.translator.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the quiz database from a raw resource into the app's databases folder the first time this
 * is constructed. Later constructions find the file and open it read-write into myDataBase.
 */
public class SQLiteQuizCopyDB extends SQLiteOpenHelper{

    //The Android's default system path of your application database.
    private String DB_PATH;
    String dbpath ;

    public SQLiteDatabase myDataBase;

    private SQLiteDatabase sqLiteDatabase;
    private SQLiteHelper sqLiteHelper;

    private Context mycontext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context application context
     */
    public SQLiteQuizCopyDB(Context context) throws IOException {

        super(context, KingsHelper.QUIZ_DB_NAME, null, 1);
        this.mycontext = context;

        // Above API 26 the directory is the context's databases directory.
        if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
            DB_PATH = context.getDatabasePath(KingsHelper.QUIZ_DB_NAME).getParent() + "/";
        }else{
            // This is the directory only, with a trailing slash; the file name is appended where
            // DB_PATH is used.
            DB_PATH = "/data/data/"+ mycontext.getApplicationContext().getPackageName() +"/databases/";
        }
        // Only the file's existence is tested, so an existing file is never re-copied, even after
        // the raw resource changes.
        if(checkDatabase()){
            openDatabase();
        }else{
            createDatabase();
        }
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDatabase() throws IOException {

        boolean dbExist = checkDatabase();
        if (!dbExist) {
            // Creates the databases directory and an empty file, so the FileOutputStream in
            // copyDatabase has a folder to write into. The empty database is closed before the
            // copy overwrites that file.
            this.getReadableDatabase();
            this.close();

            try {
                copyDatabase();
            } catch (Exception e) {
                // copyDatabase logs an IOException, deletes the partial copy and rethrows, so a
                // failed copy reaches here and is rethrown as an Error.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDatabase() {
        String filePath = null;
        boolean exists = false;
        try {
            filePath = DB_PATH + KingsHelper.QUIZ_DB_NAME;
            File dbFile = new File(filePath);
            exists = dbFile.exists();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Copies your database from the raw resources to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is is done by transferring byte stream.
     * */
    private void copyDatabase() throws IOException {

        try {
            /*-----------------------------------------Get Input Stream-----------------------------------------*/

            InputStream myinput = mycontext.getResources().openRawResource(R.raw.english_arabic_quiz);
            Log.i("DB", "InputStream created");

            /*---------------------------Creating Output Stream Dynamically---------------------------*/

            String outfilename = DB_PATH + KingsHelper.QUIZ_DB_NAME;
            Log.i("DB","outfilename : "+outfilename);
            // Output goes to the context's path for this database, whatever DB_PATH holds;
            // outfilename is only logged.
            dbpath = mycontext.getDatabasePath(KingsHelper.QUIZ_DB_NAME).getPath();
            OutputStream myoutput = new FileOutputStream(dbpath);
            Log.i("DB","myoutput : "+dbpath);

            // The copy runs in 1024-byte chunks: a 5000-byte resource takes five reads, four of
            // 1024 bytes and one of 904.
            byte[] buffer = new byte[1024];
            int length;
            int i = 0;

            Log.i("DB", "Transfer Start");
            while ((length = myinput.read(buffer)) > 0) {

                Log.i("DB", "Transfer Read : " + length);
                myoutput.write(buffer, 0, length);
                Log.i("DB", "Transfer Progress : " + i++);
            }

            //Close the streams
            myoutput.flush();
            myoutput.close();
            myinput.close();
        } catch (IOException e) {
            Log.e("DB","Error : "+e.getMessage());
            e.printStackTrace();
            new File(dbpath).delete();
            throw e;
        }
    }

    /**
     * Left empty because the schema arrives with the copied file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * Opens the local database with the Java data base handler in order to be opened.
     */
    public void openDatabase() throws SQLException {

        //Open the database
        String path = DB_PATH + KingsHelper.QUIZ_DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();

        super.close();
    }

    /**
     * Its callbacks do nothing.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
