/*
 * Opens a prebuilt database, brand.db, that ships in the app assets. The constructor copies the
 * asset into the app's database path when no file is there yet. SQLiteOpenHelper opens lazily, so
 * the copy is in place before the first getReadableDatabase call. onCreate and onUpgrade only
 * print, so the schema and the rows all come from the asset.
 */
package com.calbedor.carpark.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BrandDbOpenHelper extends SQLiteOpenHelper {
	/**
	 * Copy chunk size in bytes; the loop writes only the count that each read returns.
	 */
	private final int BUFFER_SIZE = 400000;
	public static final String PACKAGE_NAME = "com.calbedor.carpark";
	public static final String DB_NAME = "brand.db";
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;// 在手机里存放数据库的位置

	private static final String DB_FILE_NAME = "brand.db";

	private static final int DB_VERSION = 2;

	public BrandDbOpenHelper(Context context) {
		super(context, DB_FILE_NAME, null, DB_VERSION);
		File mydbPath = context.getDatabasePath(DB_FILE_NAME);
		// An existing file is never replaced, so a newer asset reaches only fresh installs or
		// cleared data.
		if (!mydbPath.exists()) {
			try {
				mydbPath.getParentFile().mkdirs();
				InputStream is = context.getAssets().open(DB_NAME);
				FileOutputStream fos = new FileOutputStream(mydbPath);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * No tables are created here: the citys table comes with brand.db, which the constructor
	 * copies from the assets before first use.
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
