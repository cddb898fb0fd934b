package com.tordevia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tordevia.custom.Utility;

import java.io.File;

/**
 * 
 * Opens the application database, <external storage>/tordevia/data/tordevia.sqlite,
 * which MainActivity copies from the assets at the first start.
 * 
 */
public class DatabaseHelper {

	/** The context. */
	private Context myContext;
	
	/** The open database. */
	public SQLiteDatabase db;
	
	public DatabaseHelper(Context context){
		myContext = context;
	}
	
	/**
	 * Opens the database for reading and writing.
	 */
	public void open(){
		String path = Environment.getExternalStorageDirectory() + "/tordevia/data/tordevia.sqlite";
		db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	/**
	 * Closes the database.
	 */
	public void close(){
		db.close();
	}
	
	/**
	 * Tells whether a table exists in the database.
	 * 
	 * @param tableName the table name
	 * @return true, the table exists
	 */
	public boolean existsTable(String tableName){
		open();
		boolean exists = hasTable(tableName);
		close();
		return exists;
	}
	
	/**
	 * Tells whether a table exists in the open database.
	 */
	private boolean hasTable(String tableName){
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}
	
	/**
	 * Creates in the database each table of an asset database that it lacks.
	 * 
	 * @param assetName the asset database
	 */
	public void updateDBFromFile(String assetName){
		File updateFile = new File(myContext.getCacheDir(), assetName);
		Utility.copyFileFromAssets(myContext, assetName, updateFile.getPath());
		SQLiteDatabase update = SQLiteDatabase.openDatabase(updateFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = update.rawQuery("SELECT name, sql FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
		open();
		while (cursor.moveToNext()) {
			if (!hasTable(cursor.getString(0))) {
				db.execSQL(cursor.getString(1));
			}
		}
		close();
		cursor.close();
		update.close();
		updateFile.delete();
	}
}
