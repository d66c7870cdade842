/*
 * Manages a separate favourites database, named by KingsHelper.FAVOURITE_DB_NAME, whose
 * favourite_data table holds an English word, its Arabic text and a favourite flag. An open method
 * must run first. It sets the helper and handle, which are static and so shared by every instance
 * and by the static CheckFavouriteWordExist. Inserts skip duplicate English words, reads copy rows
 * into FavouriteWords objects, and deletes remove one word or every row.
 */
package com.king.arabic.translator.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.classes.FavouriteWords;

import java.util.ArrayList;
import java.util.List;

public class SQLiteFavouriteQueries {
	
	/**
	 * Static, so an open on any instance replaces the helper and handle that all instances use;
	 * the last open call wins.
	 */
	private static SQLiteOpenHelper sqLiteHelper;
	private static SQLiteDatabase sqLiteDatabase;
	FavouriteWords favourite_words_data;
	
	/**
	 * english_word is UNIQUE, so a second insert of the same word is ignored by
	 * InsertFavouriteWordData.
	 */
	private static final String CREATE_FAVOURITE_TABLE = "create table favourite_data (rowid integer primary key autoincrement, english_word varchar(500) not null UNIQUE,arabic_word varchar(1000),is_favourite boolean);";
	
	private Context context;

	public static final String KEY_ROW_ID = "rowid";

	public static final String KEY_ENGLISH_WORD = "english_word";
	public static final String KEY_ARABIC_WORD = "arabic_word";
	public static final String KEY_IS_FAVOURITE = "is_favourite";

	public static final String FAVOURITE_TABLE  = "favourite_data";

	public static final int DATABASE_VERSION = 1;

	public SQLiteFavouriteQueries(Context context) {
		this.context = context;
	}

	public SQLiteFavouriteQueries open() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context,KingsHelper.FAVOURITE_DB_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;

	}

	public SQLiteFavouriteQueries openToRead() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context,KingsHelper.FAVOURITE_DB_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;

	}

	public SQLiteFavouriteQueries openToWrite() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context,KingsHelper.FAVOURITE_DB_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;

	}
	
	public class SQLiteHelper extends SQLiteOpenHelper {

		/**
		 * Ignores its name, factory and version arguments and always opens FAVOURITE_DB_NAME at
		 * DATABASE_VERSION.
		 */
		public SQLiteHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, KingsHelper.FAVOURITE_DB_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(CREATE_FAVOURITE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			db.disableWriteAheadLogging();
		}

	}

	public void close() {
		sqLiteHelper.close();

	}
	
	/**
	 * Trims both texts before storing them. A duplicate english_word leaves the existing row
	 * unchanged instead of raising an error. Writes through the stored handle, so a writable open
	 * must have run.
	 */
	public long InsertFavouriteWordData(String english_word, String arabic_word, boolean isFavourite) {

		ContentValues insertValues = new ContentValues();
		insertValues.put(KEY_ENGLISH_WORD, english_word.trim());
		insertValues.put(KEY_ARABIC_WORD, arabic_word.trim());

		insertValues.put(KEY_IS_FAVOURITE, isFavourite);

		return sqLiteDatabase.insertWithOnConflict(FAVOURITE_TABLE, null, insertValues, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	/**
	 * An empty table gives an empty list; any exception is printed, and the rows read before it
	 * are returned.
	 */
	public List getFavouriteWordsList() 
	{
		 List all = new ArrayList();
		 
       try {
 		 
 		 sqLiteDatabase = sqLiteHelper.getReadableDatabase();
         String query = "SELECT * FROM " + FAVOURITE_TABLE;

         Cursor cursor = sqLiteDatabase.rawQuery(query, null);
         if (cursor != null) {
             if (cursor.getCount() > 0) {
                 if (cursor.moveToFirst()) {
                     do {
                	 
                	favourite_words_data = new FavouriteWords();
			 		favourite_words_data.row_ID = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
			 		favourite_words_data.english_word = cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_WORD));
			 		favourite_words_data.arabic_word = cursor.getString(cursor.getColumnIndex(KEY_ARABIC_WORD));

			 		 all.add(favourite_words_data);

                     } while (cursor.moveToNext());

                 }
             }
             else
             {
          	   Log.e("Cursor ::","Cursor null...");
             }
             cursor.close();
         }
       }

       catch (Exception e) { e.printStackTrace(); }
       return all;
  
	}
	
	/**
	 * Matches the stored text exactly and case-sensitively; a null word becomes the string "null".
	 */
	public void  deleteFavourite_byWord(String english_word) {
			  String where = "english_word" +"=?";
			   sqLiteDatabase.delete(FAVOURITE_TABLE, where, new String[] {String.valueOf(english_word)});   
	}
	
	public void deleteAllFavouritesData() {
		sqLiteDatabase.execSQL("delete from " + FAVOURITE_TABLE);
	}
	
	   /**
	    * Uses whichever handle any instance opened last. Both columns must match: the English word
	    * with its first letter uppercased ("book" is searched as "Book") and the Arabic text
	    * exactly. An empty English word throws on charAt(0).
	    */
	   public static boolean CheckFavouriteWordExist(String word, String arabic_word) {
   		 sqLiteDatabase = sqLiteHelper.getReadableDatabase();
   		 
		 String Capitalized_english_word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
   		
   		 String query = "SELECT * FROM " + FAVOURITE_TABLE + " WHERE " + KEY_ENGLISH_WORD + "=?" + " AND " + KEY_ARABIC_WORD + "=?";
 
         Cursor cursor = sqLiteDatabase.rawQuery(query, new String[] {Capitalized_english_word, String.valueOf(arabic_word)});
         if (cursor != null) {
             if (cursor.getCount() == 0) {
                 cursor.close();
                 return false;
             }
             cursor.close();
             return true;
         }
         return false;
    }
	

}
