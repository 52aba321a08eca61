// Stand-in for the Baidu search SDK's SuggestionSearch: completes typed text with place names from the place table.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/** Releases the search: its listener hears no more answers. */
	public void destroy() {
		listener = null;
	}

	/**
	 * Answers the listener on the main thread after this returns, with the places of any city
	 * whose name holds the keyword, those of the option's city first.
	 */
	public void requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult();
		List<SuggestionResult.SuggestionInfo> others = new ArrayList<SuggestionResult.SuggestionInfo>();
		// The table is read again on the calling thread for each request, so a bad file throws
		// here instead of coming back as a result, unlike the SDK.
		for (PlaceTable.Place place : PlaceTable.read()) {
			if (place.name.contains(option.keyword)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = place.name;
				info.city = place.city;
				info.district = place.district;
				if (PlaceTable.sameCity(place.city, option.city)) {
					result.allSuggestions.add(info);
				} else {
					others.add(info);
				}
			}
		}
		result.allSuggestions.addAll(others);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
	}
}
