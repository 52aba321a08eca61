/*
 * Stores and reads cached text keyed by url in the httpcache table of mypark.db, with a time
 * string and an integer flag on each row. Every method takes the lock of the global context from
 * SystemFramework, opens the database, runs one statement or query and closes the database in
 * finally. Nothing keeps url unique, so add can create several rows for one url. The delete
 * methods let exceptions propagate, while the others catch them and return their default.
 */
package com.calbedor.carpark.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.carpark.service.SystemFramework;

import java.util.ArrayList;

/**
 * Every method locks on the global context, which is shared with SearchHistoryDb, so no method
 * closes the database while another uses it.
 */
public class HttpCacheDb extends BaseDb {
	public HttpCacheDb(Context context) {
		super(context);
	}

	/**
	 * Inserts a new row even when the url already exists; flag is stored as given.
	 */
	public void add(String url, String content, String time, int flag) {
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized(context)
		{
			SQLiteDatabase db = getMyDbOpenHelper().getWritableDatabase();
			try {
				db.execSQL(
						"insert into httpcache(url, content,time,flag) values(?, ? ,?,?)",
						new Object[] { url, content, time, flag });
			} catch (Exception e) {
				e.toString();
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Same insert with flag 0, which matches the column default.
	 */
	public void add(String url, String content, String time) {
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized(context)
		{
			SQLiteDatabase db = getMyDbOpenHelper().getWritableDatabase();
			try {
				db.execSQL(
						"insert into httpcache(url, content,time,flag) values(?, ? ,?,?)",
						new Object[] { url, content, time, 0 });
			} catch (Exception e) {
				e.toString();
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Removes every row for url. Unlike add, exceptions are not caught and reach the caller after
	 * the database is closed.
	 */
	public void delete(String url) {
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized(context)
		{
			SQLiteDatabase db = getMyDbOpenHelper().getWritableDatabase();
			try {
				db.execSQL("delete from httpcache where url=?",
						new String[] { url });
			} finally {
				db.close();
			}
		}
	}
	
	/**
	 * Removes the row whose url is exactly CarItem and every row whose url contains DetailItem
	 * anywhere, since the LIKE pattern has % on both sides.
	 */
	public  void deleteSaveCar() {
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized(context)
		{
			SQLiteDatabase db = getMyDbOpenHelper().getWritableDatabase();
			try {
				db.execSQL("delete from httpcache where url='CarItem'");
				db.execSQL("delete from httpcache where url like '%DetailItem%'");
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Both url and time must match, so other cached versions of the same url stay.
	 */
	public void deleteBytime(String url, String time) {
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized (context) {
			SQLiteDatabase db = getMyDbOpenHelper().getWritableDatabase();
			try {
				db.execSQL("delete from httpcache where url=? and time=?",
						new String[] { url, time });
			} finally {
				db.close();
			}
		}
	}

	/**
	 * True as soon as one row has this url; false when none do or when the query throws.
	 */
	public boolean isExist(String url) {
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized (context) {
			SQLiteDatabase db = getMyDbOpenHelper().getReadableDatabase();
			boolean result = false;
			try {
				Cursor cursor = db.rawQuery(
						"select url from httpcache where url=?",
						new String[] { url });
				while (cursor.moveToNext()) {
					result = true;
				}
				cursor.close();
			} catch (Exception e) {
				e.toString();
			} finally {
				db.close();
			}
			return result;
		}
	}

	/**
	 * Rewrites content and time on all rows with this url; no row is inserted when none match.
	 */
	public void update(String content, String time, String url) {
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized (context) {
			SQLiteDatabase db = getMyDbOpenHelper().getWritableDatabase();
			try {
				db.execSQL("update httpcache set content=?,time=? where url=?",
						new String[] { content, time, url });
			} catch (Exception e) {
				e.toString();
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Returns url, content, time and flag as strings in slots 0 to 3. With no match all four stay
	 * null, and with several matches the last row the cursor yields wins, since the query has no
	 * order by.
	 */
	public String[] search(String url) {
		String[] list = new String[4];
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized (context) {
			SQLiteDatabase db = getMyDbOpenHelper().getReadableDatabase();

			try {
				Cursor cursor = db.rawQuery(
						"select url,content,time,flag from httpcache where url = ?",
						new String[] { url });

				while (cursor.moveToNext()) {
					list[0] = cursor.getString(0);
					list[1] = cursor.getString(1);
					list[2] = cursor.getString(2);
					// Appending an empty string turns the int flag into decimal text; for example,
					// 1 becomes "1".
					list[3] = cursor.getInt(3) + "";
				}
				cursor.close();
			} catch (Exception e) {
				e.toString();
			} finally {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Returns rows newest first, by descending _id; each item holds url, content and time, without
	 * flag.
	 */
	public ArrayList<String[]> queryList(String url) {
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized (context) {
			SQLiteDatabase db = getMyDbOpenHelper().getReadableDatabase();
			ArrayList<String[]> list = new ArrayList<String[]>();
			try {
				Cursor cursor = db
						.rawQuery(
								"select url,content,time from httpcache where url = ? order by _id desc",
								new String[] { url });

				while (cursor.moveToNext()) {
					String[] item = { cursor.getString(0), cursor.getString(1),
							cursor.getString(2) };
					list.add(item);
				}
				cursor.close();
			} catch (Exception e) {
				e.toString();
			} finally {
				db.close();
			}
			return list;
		}
	}

	/**
	 * Returns 0 if the query throws.
	 */
	public int getCount() {
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized (context) {
			int result = 0;
			SQLiteDatabase db = getMyDbOpenHelper().getWritableDatabase();
			try {
				String sql = "select count(*) from httpcache ";
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					result = cursor.getInt(0);
				}
				cursor.close();
			} catch (Exception ex) {
				System.out.println(ex.toString());
			} finally {
				db.close();
			}
			return result;
		}
	}
}
