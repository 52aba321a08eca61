/*
 * Checks SearchHistoryDb: add keeps one row per name, getList returns the newest first, clear
 * empties the table, and getSearchList matches by prefix. rows() renders each entry as
 * name|desc|city and asserts that each entry is marked as history.
 */
package com.calbedor.carpark.db;

import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.model.SearchKeyEntity;
import com.calbedor.carpark.service.SystemFramework;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchHistoryDbTest extends AppTestBase {

	private static String rows(List<SearchKeyEntity> items) {
		List<String> rows = new ArrayList<String>();
		for (SearchKeyEntity e : items) {
			assertTrue(e.isHistory());
			rows.add(e.getName() + "|" + e.getDesc() + "|" + e.getCity());
		}
		return rows.toString();
	}

	@Test
	public void historyKeepsOneRowPerKeyNewestFirstAndClears() {
		SearchHistoryDb db = SystemFramework.getInstance().getSearchHistoryDb();
		db.add("北京站", "北京市东城区", 39.909, 116.4335, "北京市");
		db.add("外滩", "上海市黄浦区", 31.24, 121.49, "上海市");
		// Adding an existing name is ignored: 北京站 keeps its first description and city and stays
		// behind 外滩.
		db.add("北京站", "别的描述", 1, 2, "别的城市");
		assertEquals("[外滩|上海市黄浦区|上海市, 北京站|北京市东城区|北京市]", rows(db.getList()));
		// Coordinates come back exactly as added.
		assertEquals(31.24, db.getList().get(0).getLatLng().latitude, 0);
		assertEquals(121.49, db.getList().get(0).getLatLng().longitude, 0);
		db.clear();
		assertEquals("[]", rows(db.getList()));
	}

	@Test
	public void searchListMatchesThePrefixNewestFirstAndAnEmptyKeyGivesAll() {
		SearchHistoryDb db = SystemFramework.getInstance().getSearchHistoryDb();
		db.add("北京站", "北京市东城区", 39.909, 116.4335, "北京市");
		db.add("老北京", "北京市西城区", 39.9, 116.38, "北京市");
		db.add("北京西站", "北京市丰台区", 39.901, 116.328, "北京市");
		db.add("Beijing Zoo", "北京市西城区", 39.94, 116.34, "北京市");
		// 老北京 is left out because matching is by prefix; the newer 北京西站 comes first.
		assertEquals("[北京西站|北京市丰台区|北京市, 北京站|北京市东城区|北京市]", rows(db.getSearchList("北京")));
		// "bei" finds "Beijing Zoo", so the prefix match ignores letter case.
		assertEquals("[Beijing Zoo|北京市西城区|北京市]", rows(db.getSearchList("bei")));
		assertEquals("[]", rows(db.getSearchList("上海")));
		// An empty key returns all four rows, while null returns none.
		assertEquals(4, db.getSearchList("").size());
		assertEquals("[]", rows(db.getSearchList(null)));
	}
}
