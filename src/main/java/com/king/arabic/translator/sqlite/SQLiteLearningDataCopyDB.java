/*
 * Provides the bundled English–Arabic data database. On construction it checks for the file under
 * DB_PATH. If the file is there, it opens it read-write into myDataBase; if not, it copies the raw
 * resource english_arabic_data into place. The copy first lets the SQLiteOpenHelper base create an
 * empty file and closes it, then streams the resource over that file in 1024-byte chunks. Callers
 * read through myDataBase, and close releases both it and any database the base helper holds.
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

public class SQLiteLearningDataCopyDB extends SQLiteOpenHelper{  
  
//The Android's default system path of your application database.  
    private String DB_PATH;
   
    String dbDatapath;
   
    /**
     * Set only by opendatabase; after a first-time copy the constructor leaves it null until
     * opendatabase is called.
     */
    public SQLiteDatabase myDataBase;  
   
    private final Context mycontext;  

	private SQLiteHelper sqLiteHelper;
	private SQLiteDatabase sqLiteDatabase;
	
    public SQLiteLearningDataCopyDB(Context context)throws IOException  
    {  
    	
        // Version 1 with empty onCreate and onUpgrade, so the base class supplies only the empty
        // file that the copy then replaces.
        super(context, KingsHelper.ARABIC_DATA_DB_NAME,null, 1);  
        this.mycontext=context;
        
		// Above API 26 the base path is the context's databases directory; on older releases it is
		// the package's databases directory.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
	        DB_PATH = context.getDatabasePath(KingsHelper.ARABIC_DATA_DB_NAME).getParent() + "/";
		} else {
			 DB_PATH = "/data/data/"+this.mycontext.getApplicationContext().getPackageName()+"/databases/";
		}

        if(checkDatabase())  
        {  
            opendatabase();  
              
        }
        else
        {  
            System.out.println("Database doesn't exist");
            createDatabase();  
        }  
       
    }
  
  
    public void createDatabase() throws IOException  
    {  
        // Checks again, so calling this when the file already exists does nothing.
        boolean dbExist = checkDatabase();  
        if(dbExist)  
        {  
        }  
        else  
        {  
           //By calling this method and empty database will be created into the default system path  
           // of your application so we are gonna be able to overwrite that database with our database.  
           this.getReadableDatabase();  
           this.close();  
           try   
           {          
               copydatabase();  
           }   
           catch (Exception e)   
           {  
               // copydatabase deletes a partial copy and rethrows its IOException, so a failed
               // copy ends here.
               throw new Error("Error copying database");  
              }  
       }  
   }  
     
    /**
     * Only tests that a file exists at DB_PATH plus the name. Its contents are not checked, so any
     * file there counts as the database.
     */
    private boolean checkDatabase() 
    {  
        boolean checkdb = false;
      
        try 
        {  
            String myPath = DB_PATH + KingsHelper.ARABIC_DATA_DB_NAME;  
            File dbfile = new File(myPath);  
            checkdb = dbfile.exists();
        }   
        catch (SQLiteException e)  
        {  
            System.out.println("Database doesn't exist");  
        }  
      
        return checkdb;  
    }  
      
    private void copydatabase() throws IOException
    {  
         try
         {  
        	
        	InputStream myinput = mycontext.getResources().openRawResource(R.raw.english_arabic_data);
        	Log.i("DB","InputStream created");
        	
        	String outfilename = DB_PATH + KingsHelper.ARABIC_DATA_DB_NAME;
        	Log.i("DB","outfilename : "+outfilename);
        	
        	// The destination is the context's path for this database, independent of DB_PATH.
        	dbDatapath = mycontext.getDatabasePath(KingsHelper.ARABIC_DATA_DB_NAME).getPath();
            // FileOutputStream truncates the empty file made by createDatabase, so the resource
            // fully replaces it.
            OutputStream myOutput = new FileOutputStream(dbDatapath);  
            Log.i("DB","myoutput : "+dbDatapath);
            
            byte[] buf = new byte[1024];  
              // counter counts the chunks written; for example, a 10,240-byte resource read in
              // full buffers ends with counter at 10.
              int count = 0, counter = 0;  

              Log.i("DB","Transfer Start");
            while ((count = myinput.read(buf)) > 0)  
            {  

            	Log.i("DB","Transfer Read : "+ count);
            	 myOutput.write(buf, 0, count);  
            	 Log.i("DB","Transfer Progress : "+ counter);
            	 counter++;
            }
              
            myOutput.flush();  
            myOutput.close();  
            myinput.close();  
      	           
         }  
          catch(IOException ex)  
          {  
        	 Log.e("DB","Error : "+ ex.getMessage()); 
        	 ex.printStackTrace();
        	 // dbDatapath is assigned before anything that can throw IOException, so this removes
        	 // the half-written file before the exception is rethrown.
        	 new File(dbDatapath).delete();
        	 throw ex;
          }  
    }  
      
    public void opendatabase()throws SQLException  
    {  
        String mypath = DB_PATH + KingsHelper.ARABIC_DATA_DB_NAME;
        
        // Opens by absolute path outside the helper, so the helper's onCreate and onUpgrade do not
        // apply; a missing or unreadable file throws here.
        myDataBase = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READWRITE);  
    }
  
    @Override  
    public synchronized void close()   
    {  
        // Closes the directly opened database, then the base helper's; createDatabase depends on
        // this to release the empty file before the copy.
        if(myDataBase != null)  
            myDataBase.close();  
        super.close();
    }
  
    @Override  
    public void onCreate(SQLiteDatabase db) {}  
  
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}  
 
}
