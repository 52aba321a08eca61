// Stand-in for the Baidu search SDK's SuggestionResult: place names that complete the typed text.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult {
	/**
	 * Holds only key, city and district; the SDK's entries also carry a point and a uid.
	 */
	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}

	final List<SuggestionInfo> allSuggestions = new ArrayList<SuggestionInfo>();

	/** The suggestions; empty when no place name holds the text. */
	public List<SuggestionInfo> getAllSuggestions() {
		return allSuggestions;
	}
}
