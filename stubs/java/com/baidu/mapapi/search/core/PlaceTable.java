// Not an SDK class: the place table from which the stand-ins of PoiSearch and SuggestionSearch answer.
package com.baidu.mapapi.search.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the file named by the system property stub.places, else stubs/places.txt (relative to the
 * working directory): one place a line, name|address|city|district|lat|lng, # starts a comment.
 */
public class PlaceTable {
	public static class Place {
		public final String name, address, city, district;
		public final double lat, lng;

		Place(String[] f) {
			name = f[0];
			address = f[1];
			city = f[2];
			district = f[3];
			lat = Double.parseDouble(f[4]);
			lng = Double.parseDouble(f[5]);
		}
	}

	public static List<Place> read() {
		String path = System.getProperty("stub.places", "stubs/places.txt");
		List<Place> places = new ArrayList<Place>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0 && !line.startsWith("#")) {
						places.add(new Place(line.split("\\|")));
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("cannot read the place table " + path, e);
		}
		return places;
	}

	/**
	 * Whether two city names are the same city: "北京" and "北京市" are.
	 */
	public static boolean sameCity(String a, String b) {
		return a != null && b != null && trimCity(a).equals(trimCity(b));
	}

	private static String trimCity(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}
}
