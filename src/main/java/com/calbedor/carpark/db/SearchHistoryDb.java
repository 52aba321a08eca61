/*
 * Keeps past search keys in the searchhistory table of mypark.db, each with a description,
 * latitude, longitude and city. add and clear take the global context lock from SystemFramework,
 * as HttpCacheDb does, while getList and getSearchList lock only this instance. Readers return
 * rows newest first by descending _id and mark each entity as history.
 */
package com.calbedor.carpark.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.carpark.model.SearchKeyEntity;
import com.calbedor.carpark.service.SystemFramework;

import java.util.ArrayList;

public class SearchHistoryDb extends BaseDb {
	public SearchHistoryDb(Context context) {
		super(context);
	}

	/**
	 * Inserts only when no row has this key. Repeating a key therefore keeps its first description
	 * and coordinates, and its old place in the order.
	 */
	public void add(String key, String des, double latitude, double longitude,String city) {
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized(context)
		{
			SQLiteDatabase db = getMyDbOpenHelper().getWritableDatabase();
			try {
				
				boolean result = false;
				// A failed lookup or insert is swallowed here; the outer finally still closes the
				// database.
				try {
					Cursor cursor = db
							.rawQuery(
									"select key, des,latitude,longitude,city from searchhistory where key=?",
									new String[] { key });

					while (cursor.moveToNext()) {
						result = true;
					}
					cursor.close();
					
					if(!result)
					{
						db.execSQL(
								"insert into searchhistory(key, des,latitude,longitude,city) values(?, ? ,?,?,?)",
								new Object[] { key, des, latitude, longitude,city });
					}
				} catch (Exception e) {
					e.toString();
				}
				
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Deletes every row; exceptions reach the caller after the database is closed.
	 */
	public void clear() {
		Context context = SystemFramework.getInstance().getGlobalContext();
		synchronized(context)
		{
			SQLiteDatabase db = getMyDbOpenHelper().getWritableDatabase();
			try {
				db.execSQL("delete from searchhistory");
			} finally {
				db.close();
			}
		}
	}

	public synchronized ArrayList<SearchKeyEntity> getList() {
		SQLiteDatabase db = getMyDbOpenHelper().getReadableDatabase();
		ArrayList<SearchKeyEntity> list = new ArrayList<SearchKeyEntity>();
		try {
			Cursor cursor = db
					.rawQuery(
							"select key, des,latitude,longitude,city from searchhistory order by _id desc",
							null);

			while (cursor.moveToNext()) {
				SearchKeyEntity item = new SearchKeyEntity(cursor.getString(0),
						cursor.getString(1), cursor.getDouble(2), cursor
								.getDouble(3),cursor.getString(4));
				
				item.setHistory(true);
				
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
	
	public synchronized ArrayList<SearchKeyEntity> getSearchList(String key) {
		SQLiteDatabase db = getMyDbOpenHelper().getReadableDatabase();
		ArrayList<SearchKeyEntity> list = new ArrayList<SearchKeyEntity>();
		try {
			
			Cursor cursor;
			// An empty key lists all rows, as getList does. A null key throws inside the try and
			// yields an empty list.
			if(key.equals(""))
			{
				cursor = db
						.rawQuery(
								"select key, des,latitude,longitude,city from searchhistory  order by _id desc",
								null);
			}else
			{
				// Prefix match: key "ab" binds as "ab%" and matches "abc" but not "cab". A % or _
				// inside key also acts as a wildcard.
				cursor = db
						.rawQuery(
								"select key, des,latitude,longitude,city from searchhistory where key like ? order by _id desc",
								new String[]{key+"%"});
			}

			while (cursor.moveToNext()) {
				SearchKeyEntity item = new SearchKeyEntity(cursor.getString(0),
						cursor.getString(1), cursor.getDouble(2), cursor
								.getDouble(3),cursor.getString(4));
				
				item.setHistory(true);
				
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
