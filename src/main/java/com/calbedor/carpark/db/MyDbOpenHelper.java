/*
 * Creates mypark.db with two tables: httpcache for cached content per url, and searchhistory for
 * saved search keys with coordinates and city.
 */
package com.calbedor.carpark.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDbOpenHelper extends SQLiteOpenHelper {

	private static final String DB_FILE_NAME ="mypark.db";
	private static final int DB_VERSION = 1;

	public MyDbOpenHelper(Context context) {
		super(context, DB_FILE_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(MyDbOpenHelper.class.toString(), "creating settings table");
		
		// IF NOT EXISTS lets both statements run without error on a file where a table is already
		// present.
		db.execSQL("create table IF NOT EXISTS httpcache ("
				+ "\n_id  INTEGER PRIMARY KEY AUTOINCREMENT," + "\nurl varchar(400) not null, "
				+ "\ncontent text not null, " + "\nflag INTEGER default(0), " + "\ntime varchar(100)\n" + ");");
		
		db.execSQL("create table IF NOT EXISTS searchhistory("
				+ "\n_id  INTEGER PRIMARY KEY AUTOINCREMENT," + "\nkey varchar(400) not null, "
				+ "\ndes varchar(400) not null, " + "\nlatitude DOUBLE default(0), " + "\nlongitude DOUBLE default(0),\n"
				+ "city varchar(400) " +"\n);");
	}

	/**
	 * The database is at version 1 and onUpgrade is empty, so raising DB_VERSION without adding
	 * code here leaves the tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void initData(SQLiteDatabase db) {
		
	}
}
