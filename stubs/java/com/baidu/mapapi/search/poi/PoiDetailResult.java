// Stand-in for the Baidu search SDK's PoiDetailResult: the details of one place; the callers ask for none, so the stand-in makes none.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private PoiDetailResult() {
	}
}
