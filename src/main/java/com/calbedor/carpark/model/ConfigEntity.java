/*
 * Plain holder for configuration values: several activity-sharing strings, an activity URL with
 * its timestamp field, a push flag and a text buffer, plus the public success and message fields.
 * No member computes or validates anything; each value is stored and returned as given.
 */
package com.calbedor.carpark.model;

public class ConfigEntity {
    private String baoyang;
    private String acrivityshare_title; //活动分享标题
    private String activityimg_url; //活动图片地址
    private String acrivityshare_icon; //活动分享图标
    private String acrivityshare_url; //活动分享链接
    private String acrivityshare_info; //活动分享信息
    //*********活动字段**************
    private String activityUrl;
    private String activityTimestamo;
    //*********活动字段**************
    private StringBuilder limitStr = new StringBuilder();
    /**
     * Defaults to false; it is exposed through isOpenLimitPush and setOpenLimitPush.
     */
    private boolean isOpenLimitPush = false;
    /**
     * Public and without accessors, unlike the private fields above.
     */
    public int success;
	public String message;

	public String getBaoyang() {
		return baoyang;
	}
	public void setBaoyang(String baoyang) {
		this.baoyang = baoyang;
	}
	public String getAcrivityshare_title() {
		return acrivityshare_title;
	}
	public void setAcrivityshare_title(String acrivityshare_title) {
		this.acrivityshare_title = acrivityshare_title;
	}
	public String getAcrivityshare_icon() {
		return acrivityshare_icon;
	}
	public void setAcrivityshare_icon(String acrivityshare_icon) {
		this.acrivityshare_icon = acrivityshare_icon;
	}
	public String getAcrivityshare_url() {
		return acrivityshare_url;
	}
	public void setAcrivityshare_url(String acrivityshare_url) {
		this.acrivityshare_url = acrivityshare_url;
	}
	public String getAcrivityshare_info() {
		return acrivityshare_info;
	}
	public void setAcrivityshare_info(String acrivityshare_info) {
		this.acrivityshare_info = acrivityshare_info;
	}
	public boolean isOpenLimitPush() {
		return isOpenLimitPush;
	}
	public void setOpenLimitPush(boolean isOpenLimitPush) {
		this.isOpenLimitPush = isOpenLimitPush;
	}
	public String getActivityimg_url() {
		return activityimg_url;
	}
	public void setActivityimg_url(String activityimg_url) {
		this.activityimg_url = activityimg_url;
	}
	/**
	 * Returns the stored builder itself, so appending to it changes this object's state.
	 */
	public StringBuilder getLimitStr() {
		return limitStr;
	}
	public void setLimitStr(StringBuilder limitStr) {
		this.limitStr = limitStr;
	}
	public String getActivityUrl() {
		return activityUrl;
	}
	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}
	public String getActivityTimestamo() {
		return activityTimestamo;
	}
	public void setActivityTimestamo(String activityTimestamo) {
		this.activityTimestamo = activityTimestamo;
	}
    
}
