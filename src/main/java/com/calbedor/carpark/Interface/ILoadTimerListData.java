/*
 * Callback that loads timer list data, optionally scrolling to the top afterwards.
 */
package com.calbedor.carpark.Interface;

public interface ILoadTimerListData {
	
	  /**
     * 加载数据
     * @param isScrollTopAfterRefresh 加载完成后是否返回到顶端，下
     * 拉刷新后需要置顶
     */
    void onLoadTimerListData(boolean isScrollTopAfterRefresh);
}
