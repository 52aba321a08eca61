/*
 * Checks CityDb lookups: provinces grouped by first letter, cities under a province id, a city by
 * name, and a city name by id string. names() joins entity names with spaces for short
 * comparisons.
 */
package com.calbedor.carpark.db;

import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.model.CityEntity;
import com.calbedor.carpark.service.SystemFramework;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CityDbTest extends AppTestBase {

	private static CityDb db() {
		return SystemFramework.getInstance().getCityDb();
	}

	private static String names(List<CityEntity> list) {
		StringBuilder sb = new StringBuilder();
		for (CityEntity c : list) {
			sb.append(c.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void provincesAreGroupedByFirstLetterInIdOrder() {
		Map<String, List<CityEntity>> provinces = db().queryProvinces();
		// The keys come in letter order, and the groups hold 34 provinces in all.
		assertEquals("[A, B, C, F, G, H, J, L, N, Q, S, T, X, Y, Z]", provinces.keySet().toString());
		int n = 0;
		for (List<CityEntity> l : provinces.values()) {
			n += l.size();
		}
		assertEquals(34, n);
		// Within a group, entries follow id order; Guangdong is second in G, with id 440000.
		assertEquals("甘肃 广东 广西 贵州", names(provinces.get("G")));
		CityEntity guangdong = provinces.get("G").get(1);
		assertEquals(440000, guangdong.getCityid());
		// Provinces have parent 0, while cities carry their province's id as parent.
		assertEquals(0, guangdong.getParent());
		assertEquals("G", guangdong.getFirstLetter());
	}

	@Test
	public void citiesAreFoundUnderTheirProvinceAndByNameOrAreaId() {
		List<CityEntity> cities = db().queryCitys(440000);
		assertEquals("广州 深圳 珠海 佛山 东莞", names(cities));
		assertEquals(440300, cities.get(1).getCityid());
		assertEquals(440000, cities.get(1).getParent());
		// An unknown province id gives an empty list, not null.
		assertEquals(0, db().queryCitys(999999).size());

		// a name shared by a province and its city gives the city
		CityEntity beijing = db().queryCitysByName("北京");
		assertEquals(110100, beijing.getCityid());
		assertEquals(110000, beijing.getParent());
		// A province name alone finds nothing, so only city rows are matched by name; an unknown
		// name also gives null.
		assertNull(db().queryCitysByName("广东"));
		assertNull(db().queryCitysByName("火星"));

		assertEquals("深圳", db().queryCityNameById("440300"));
		// An id with no city gives an empty string.
		assertEquals("", db().queryCityNameById("35"));
	}
}
