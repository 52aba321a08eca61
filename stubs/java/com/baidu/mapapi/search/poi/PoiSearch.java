// Stand-in for the Baidu search SDK's PoiSearch: searches places by keyword in a city, answering from the place table.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private static final int PAGE_CAPACITY = 10;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Releases the search: its listener hears no more answers. */
	public void destroy() {
		listener = null;
	}

	/**
	 * Answers the listener on the main thread after this returns: NO_ERROR with the asked page of
	 * the city's places whose name holds the keyword; AMBIGUOUS_KEYWORD with the cities holding it
	 * when the asked city holds none; RESULT_NOT_FOUND otherwise.
	 */
	public void searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		List<String> otherCities = new ArrayList<String>();
		// The table file is read again on the calling thread for every search, so a missing or
		// malformed file throws here. The SDK reports failures through the listener's result
		// instead.
		for (PlaceTable.Place place : PlaceTable.read()) {
			// Only places whose name contains the keyword exactly are matched; the SDK's online
			// search matches more loosely.
			if (!place.name.contains(option.keyword)) {
				continue;
			}
			if (PlaceTable.sameCity(place.city, option.city)) {
				PoiInfo info = new PoiInfo();
				info.name = place.name;
				info.address = place.address;
				info.city = place.city;
				info.location = new LatLng(place.lat, place.lng);
				found.add(info);
			} else if (!otherCities.contains(place.city)) {
				otherCities.add(place.city);
			}
		}
		int from = option.pageNum * PAGE_CAPACITY;
		if (from < found.size()) {
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.allPoi.addAll(found.subList(from, Math.min(found.size(), from + PAGE_CAPACITY)));
		} else if (found.isEmpty() && !otherCities.isEmpty()) {
			result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			for (String city : otherCities) {
				CityInfo info = new CityInfo();
				info.city = city;
				result.suggestCityList.add(info);
			}
		} else {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
