/*
 * Gives subclasses two SQLite helpers built from one context. getMyDbOpenHelper serves the app's
 * mypark.db cache and history tables, and getBrandDbOpenHelper serves the bundled brand.db city
 * data.
 */
package com.calbedor.carpark.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDb {

	private MyDbOpenHelper dbHelper;
	private BrandDbOpenHelper brandDBHelper;
	protected Context mContext;

	public BaseDb(Context _context) {
		dbHelper = new MyDbOpenHelper(_context);
		brandDBHelper = new BrandDbOpenHelper(_context);
		mContext = _context;
	}

	public SQLiteOpenHelper getMyDbOpenHelper() {
		return dbHelper;
	}

	public SQLiteOpenHelper getBrandDbOpenHelper() {
		return brandDBHelper;
	}
}
