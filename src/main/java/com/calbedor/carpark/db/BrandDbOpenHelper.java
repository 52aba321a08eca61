package com.calbedor.carpark.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class BrandDbOpenHelper extends SQLiteOpenHelper {
	private final int BUFFER_SIZE = 400000;
	public static final String PACKAGE_NAME = "com.calbedor.carpark";
	public static final String DB_NAME = "brand.db";
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;// 在手机里存放数据库的位置

	private static final String DB_FILE_NAME = "brand.db";

	/**
	 * Raising this calls onUpgrade, which only prints the two versions and leaves the schema
	 * untouched.
	 */
	private static final int DB_VERSION = 2;

	public BrandDbOpenHelper(Context context) {
		super(context, DB_FILE_NAME, null, DB_VERSION);
		String databaseFilename = DB_PATH + "/databases/";
		String mydbPath = DB_PATH + "/databases/" + DB_FILE_NAME;
	}

	/**
	 * No tables are created here, so the citys queries in CityDb work only when brand.db already
	 * holds that table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("test1");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("test1" + oldVersion + ":" + newVersion);
	}

}
