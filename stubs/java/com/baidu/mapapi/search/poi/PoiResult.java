// Stand-in for the Baidu search SDK's PoiResult: the places a city search found, or the other cities that hold the keyword.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	final List<PoiInfo> allPoi = new ArrayList<PoiInfo>();
	final List<CityInfo> suggestCityList = new ArrayList<CityInfo>();

	/** The places found (NO_ERROR). */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	/** The cities that hold the keyword when the asked city does not (AMBIGUOUS_KEYWORD). */
	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
