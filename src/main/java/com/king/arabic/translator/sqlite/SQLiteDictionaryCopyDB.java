/*
 * Prepares the bundled dictionary database for use, opening it from the app's database folder or
 * first copying it there from a raw resource. The constructor works out the folder and checks
 * whether the file is present. If it is, the constructor opens it read-write into myDataBase. If
 * it is not, createdatabase has the helper make an empty database, closes it, and streams the
 * resource over that file in 1024-byte chunks, deleting a partial copy if writing fails. The
 * version is fixed at 1, and both lifecycle callbacks are empty.
 */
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

public class SQLiteDictionaryCopyDB extends SQLiteOpenHelper {

    private Context mycontext;
    /**
     * Directory for the database file, always ending in "/" so the file name can be appended.
     */
    private String DB_PATH;
    public SQLiteDatabase myDataBase;
    String dbpath;


    public SQLiteDictionaryCopyDB(Context c) throws IOException {
        super(c,
                KingsHelper.ARABIC_DICTIONARY_DB_NAME, null, 1);

        this.mycontext = c;
        // Strictly greater than O, so only API 27 and later ask the context for the folder; API 26
        // and earlier build the /data/data path from the package name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            DB_PATH = c.getDatabasePath(KingsHelper.ARABIC_DICTIONARY_DB_NAME).getParent() + "/";

        } else {
            DB_PATH = "/data/data/" + mycontext.getApplicationContext().getPackageName() + "/databases/";
        }
        // Only file presence is checked here; a copy made earlier is opened as it is and never
        // refreshed.
        if (checkdatabase()) {
            opendatabase();
        } else {
            createdatabase();
        }
    }

    public void createdatabase() throws IOException {
        boolean dbExist = checkdatabase();
        if (dbExist) {
        } else {
            // Opening and closing through the helper makes it create the database file and its
            // folder, so the copy below has a location to write to.
            this.getReadableDatabase();
            this.close();
            try {
                copydatabase();
            } catch (Exception e) {
                // copydatabase deletes a partial copy and rethrows its IOException, so a failed
                // copy ends here.
                throw new Error("Error copying database");

            }
        }
    }

    /**
     * True only if a file exists at DB_PATH plus the name; its contents are not checked, so an
     * empty or damaged file still counts as present.
     */
    private boolean checkdatabase() {
        boolean checkdb = false;
        try {
            String myPath;
            myPath = DB_PATH + KingsHelper.ARABIC_DICTIONARY_DB_NAME;
            File dbfile = new File(myPath);
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {

        }
        return checkdb;
    }

    private void copydatabase() throws IOException {

        try {
            InputStream myinput = mycontext.getResources().openRawResource(R.raw.english_arabic_dictionary);
            Log.i("DB", "InputStream created");
            String outfilename = DB_PATH + KingsHelper.ARABIC_DICTIONARY_DB_NAME;
            Log.i("DB", "outfilename : " + outfilename);


            // The copy is written to the context's path for this database, whatever DB_PATH holds.
            dbpath = mycontext.getDatabasePath(KingsHelper.ARABIC_DICTIONARY_DB_NAME).getPath();
            OutputStream myoutput = new FileOutputStream(dbpath);

            Log.i("DB", "myoutput : " + dbpath);


            // A 3000-byte resource is read as 1024, 1024, then 952 bytes, and the progress log
            // shows 0, 1 and 2.
            int size = 1024;

            int i = 0;
            byte[] buffer = new byte[size];
            int length;
            Log.i("DB", "Transfer Start");

            // read returns -1 at end of stream, which ends the loop; each chunk writes exactly the
            // bytes just read.
            while ((length = myinput.read(buffer)) > 0) {

                Log.i("DB", "Transfer Read : " + length);

                myoutput.write(buffer, 0, length);

                Log.i("DB", "Transfer Progress : " + i);
                i++;
            }
            myoutput.flush();

            myoutput.close();
            myinput.close();

        } catch (IOException e) {
            Log.e("DB", "Error : " + e.getMessage());
            e.printStackTrace();
            // The partial file is removed so that checkdatabase will not find it next time and the
            // copy is retried.
            new File(dbpath).delete();
            throw e;
        }
    }

    /**
     * Opens read-write at DB_PATH; this needs the file to already exist there.
     */
    public void opendatabase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + KingsHelper.ARABIC_DICTIONARY_DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {

        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
