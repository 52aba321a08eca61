/*
 * Callbacks that tie an AFListView to data loading: begin, refresh and load-more, with refresh and
 * load-more each paired with a completion call.
 */
package com.calbedor.carpark.Interface;

import com.calbedor.carpark.controls.AFListView;

public interface IRefeshListData {
	 /**
     * 加载更多的数据
     * @param listView
     */
    void onLoadMoreListData(AFListView listView);
    /**
     * 刷新数据
     */
    void onRefreshListData(AFListView listView);
    
    void beginListData(AFListView listView);

    void onLoadMoreListDataComplete(AFListView listView);
    void onRefreshListDataComplete(AFListView listView);
}
