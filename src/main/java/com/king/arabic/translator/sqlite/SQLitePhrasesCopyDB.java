/*
 * Installs the bundled phrases database by copying the raw resource arabic_phrases to the app's
 * database path. Because checkPhrasesDatabase returns false in every case, each construction goes
 * through createDatabase. The install has the base helper create an empty file, closes it, streams
 * the resource over that file and removes a partial file on failure. myDataBase is opened only by
 * openDatabase and released by close.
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

public class SQLitePhrasesCopyDB extends SQLiteOpenHelper{  
  
    //The Android's default system path of your application database.  
   private String DB_PATH;  
   /**
    * Set by copyDatabase to the context's path for the phrases database; the failure path deletes
    * this file.
    */
   String dbpath;
   /**
    * Still null when the constructor returns, because the constructor takes the copy branch;
    * openDatabase must be called before use.
    */
   public SQLiteDatabase myDataBase;
   private final Context mycontext;  

	private SQLiteHelper sqLiteHelper;
	private SQLiteDatabase sqLiteDatabase;
	
   public SQLitePhrasesCopyDB(Context context)throws IOException  
   {  
       super(context, KingsHelper.ARABIC_PHRASES_DB_NAME,null, 1);  
         
       this.mycontext=context;
       
		// Above API 26 the base path is the context's databases directory; otherwise it is the
		// package's databases directory.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
	        DB_PATH = context.getDatabasePath(KingsHelper.ARABIC_PHRASES_DB_NAME).getParent() + "/";
		} else {
			 DB_PATH = "/data/data/"+this.mycontext.getApplicationContext().getPackageName()+"/databases/";
		}
       
       if(checkPhrasesDatabase())  
       {  
           openDatabase();  
           
       }  
       else  
       {  
    	   createDatabase();
       }  
   }  
  
   public void createDatabase() throws IOException
   {  
       // Opening and then closing the helper's database makes sure the file and its directory
       // exist before copyDatabase writes to them. There is no existence check here, so every call
       // copies the resource again.
       this.getReadableDatabase();  
       this.close();
       try   
       {          
           copyDatabase();  
       }   
       catch (Exception e)   
       {  
           // copyDatabase deletes a partial copy and rethrows its IOException, so a failed copy
           // ends here.
           throw new Error("Error copying database");  
         }  
       
  }  
    
   // An existing copy is deleted so the database is always copied again from the bundled resource
   private boolean checkPhrasesDatabase()  
   {  
	   boolean validity = false;
	   try 
	   {
       String myPath = DB_PATH + KingsHelper.ARABIC_PHRASES_DB_NAME;

       File dbfile = new File(myPath);
       validity = dbfile.exists();
       
       if(validity == true)
       {
    	   try
    	   {
    		   // delete() reports failure only through its return value, and validity is cleared
    		   // either way, so false is returned even if the file stays.
    		   dbfile.delete();
    		   validity = false;
    	   }
    	   catch (SQLiteException e)  
           {  
    		   
           } 
       }
	   }   
       catch (SQLiteException e)  
       {  
    	   
       }  

     return validity;  
   }  
     
   private void copyDatabase() throws IOException
   {  
        try
        {  
       	
       	InputStream myinput = mycontext.getResources().openRawResource(R.raw.arabic_phrases);
       	Log.i("DB","InputStream created");
       	
       	String outfilename = DB_PATH + KingsHelper.ARABIC_PHRASES_DB_NAME;
       	Log.i("DB","outfilename : "+outfilename);
       	
       	// The destination is the context's path for this database, independent of DB_PATH.
       	dbpath = mycontext.getDatabasePath(KingsHelper.ARABIC_PHRASES_DB_NAME).getPath();
           // Opening the stream truncates any file at dbpath, so no stale bytes are left past the
           // end of a shorter copy.
           OutputStream myOutput = new FileOutputStream(dbpath);  
           Log.i("DB","myoutput : "+dbpath);
           
           byte[] buf = new byte[1024];  
             int count = 0, counter = 0;  

             Log.i("DB","Transfer Start");
           // Copies until read returns -1. counter ends at the number of chunks, for example 3 for
           // a 2,500-byte resource when each read fills the buffer.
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
        	 // Removes the half-written file before rethrowing, so a failed install leaves nothing
        	 // at dbpath.
        	 new File(dbpath).delete();
        	 throw ex;
         }  
   }  
     
   public void openDatabase() throws SQLException
   {  	 
	   String path = DB_PATH + KingsHelper.ARABIC_PHRASES_DB_NAME;
       // Opens by absolute path outside the helper, so the helper's version handling does not
       // apply to this handle.
       myDataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);  
      
   }
 
   @Override  
   public synchronized void close()   
   {  
       if(myDataBase != null)  
           myDataBase.close();  
       super.close();  
   }
 
   @Override  
   public void onCreate(SQLiteDatabase db) {}  
 
   @Override  
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}  

}
