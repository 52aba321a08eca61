/*
 * Reads the citys table of brand.db in four ways: top-level rows with parent 0 grouped by first
 * letter, the children of one parent, and single lookups by name or by areaid. Each method opens
 * the database, maps rows into CityEntity with support set to 1, and closes the database in
 * finally. On any exception a method returns whatever it had built so far. The methods lock on
 * this instance only.
 */
package com.calbedor.carpark.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.carpark.model.CityEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityDb extends BaseDb {
	public CityDb(Context context) {
		super(context);
	}

	/**
	 * Keys follow the order in which each first letter is first met in _id order. For example,
	 * rows (1,'B'), (2,'A'), (3,'B') give key B with ids 1 and 3, then key A with id 2.
	 */
	public synchronized Map<String, List<CityEntity>> queryProvinces() {
		SQLiteDatabase db = getBrandDbOpenHelper().getReadableDatabase();
		Map<String, List<CityEntity>> cityMap = new LinkedHashMap<String, List<CityEntity>>(); 
		try {
			Cursor cursor = db
					.rawQuery(
							"select _id,areaid,name,parent,firstLetter from citys where parent =0 order by _id asc",
							new String[] {});
			while (cursor.moveToNext()) {
				CityEntity cityEntity = new CityEntity();
				cityEntity.setId(cursor.getInt(0));
				cityEntity.setCityid(cursor.getInt(1));
				cityEntity.setName(cursor.getString(2));
				cityEntity.setParent(cursor.getInt(3));
				cityEntity.setFirstLetter(cursor.getString(4));
				cityEntity.setSupport(1);

				// The cast holds because only ArrayList values are ever put into this map.
				if (cityMap.containsKey(cityEntity.getFirstLetter())) {
					ArrayList<CityEntity> list_temp = (ArrayList<CityEntity>) (cityMap
							.get(cityEntity.getFirstLetter()));
					list_temp.add(cityEntity);
				} else {
					ArrayList<CityEntity> list = new ArrayList<CityEntity>();
					list.add(cityEntity);
					cityMap.put(cityEntity.getFirstLetter(), list);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.toString();
		} finally {
			db.close();
		}
		return cityMap;
	}

	/**
	 * parent>0 leaves out top-level rows. With several matches the last one read wins, and null is
	 * returned when none match.
	 */
	public synchronized CityEntity queryCitysByName(String cityname) {
		SQLiteDatabase db = getBrandDbOpenHelper().getReadableDatabase();
		CityEntity cityEntity = null;
		try {
			Cursor cursor = db
					.rawQuery(
							"select _id,areaid,name,parent,firstLetter from citys where name =? and parent>0 ",
							new String[] { cityname });
			while (cursor.moveToNext()) {
				cityEntity = new CityEntity();
				cityEntity.setId(cursor.getInt(0));
				cityEntity.setCityid(cursor.getInt(1));
				cityEntity.setName(cursor.getString(2));
				cityEntity.setParent(cursor.getInt(3));
				cityEntity.setFirstLetter(cursor.getString(4));
				cityEntity.setSupport(1);
			}
			cursor.close();
		} catch (Exception e) {
			e.toString();
		} finally {
			db.close();
		}
		return cityEntity;
	}

	/**
	 * Returns the children of provinceid in _id order; the list is empty when none match or when
	 * the query fails.
	 */
	public synchronized ArrayList<CityEntity> queryCitys(int provinceid) {
		SQLiteDatabase db = getBrandDbOpenHelper().getReadableDatabase();
		ArrayList<CityEntity> cityList = new ArrayList<CityEntity>();
		try {
			Cursor cursor = db
					.rawQuery(
							"select _id,areaid,name,parent,firstLetter from citys where parent =? order by _id asc",
							new String[] { provinceid + "" });
			while (cursor.moveToNext()) {
				CityEntity cityEntity = new CityEntity();
				cityEntity.setId(cursor.getInt(0));
				cityEntity.setCityid(cursor.getInt(1));
				cityEntity.setName(cursor.getString(2));
				cityEntity.setParent(cursor.getInt(3));
				cityEntity.setFirstLetter(cursor.getString(4));
				cityEntity.setSupport(1);

				cityList.add(cityEntity);
			}
			cursor.close();
		} catch (Exception e) {
			e.toString();
		} finally {
			db.close();
		}
		return cityList;
	}

	/**
	 * Looks up by areaid, the value stored as cityid, not by _id. Returns the last matching name,
	 * or an empty string when none match.
	 */
	public synchronized String queryCityNameById(String cityid) {
		SQLiteDatabase db = getBrandDbOpenHelper().getReadableDatabase();
		String result = "";
		try {
			Cursor cursor = db.rawQuery(
					"select _id,name from citys where areaid =?",
					new String[] { cityid });
			while (cursor.moveToNext()) {
				result = cursor.getString(1);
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
