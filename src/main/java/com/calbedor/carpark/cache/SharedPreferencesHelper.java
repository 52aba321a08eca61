/*
 * Reads and writes single values in the private preferences file "carpark" that is opened when the
 * class loads. Each typed method pairs a fixed key with a default: DataCache uses the get methods
 * to fill its empty fields and the save methods to store what its setters receive. The generic get
 * and commit methods underneath take any key. Every write builds its own Editor and commits at
 * once.
 */
package com.calbedor.carpark.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.calbedor.carpark.service.SystemFramework;

public class SharedPreferencesHelper {
    // SharedPreferences
    public static final String MAPROAD_FRIST = "maproad_frist";
    /**
     * These public keys have no typed accessors in this class. Callers pass them to the generic
     * getBoolean, getString or getInt and the matching commit methods.
     */
    public static final String LOC_OK = "loc_ok";
    public static final String ACTIVITY_FRIST = "activity_frist";
    public static final String ACTIVITY_TIMESTAMP = "activity_timestamp";
    public static final String FEED_BACK_USERINFO = "feed_back_userinfo";

    /**
     * This runs when the class is first loaded and needs SystemFramework's global context at that
     * moment. That context must therefore exist before any method here, or any storage-backed
     * DataCache getter or setter, is first called.
     */
    private static SharedPreferences mySharedPreferences = SystemFramework.getInstance().getGlobalContext().getSharedPreferences("carpark", Context.MODE_PRIVATE);
    /**
     * Each private key is read and written with a single type. Reading a key as a different type
     * from the one it was saved with makes SharedPreferences throw ClassCastException.
     */
    private static final String MY_GUID = "my_guid";
    private static final String MY_CARS_TIMESTAMP = "my_cars_timestamp";
    private static final String MY_USER_PIC = "my_user_pic";
    private static final String MY_USER_NAME = "my_user_name";
    private static final String MY_USER_ID = "my_user_id";
    private static final String TIME_SIGN = "time_sign";
    private static final String SCREEN_WIDTH = "screen_width";
    private static final String SCREEN_HEIGHT = "screen_height";
    private static final String PHONE_INFO = "phone_info";
    private static final String LOCATION_CITY_ID = "location_city_id";
    private static final String LOCATION_CITY_NAME = "location_city_name";
    private static final String MY_CITY_ID = "my_city_id";
    private static final String MY_CITY_NAME = "my_city_name";


    public static String getMyGuid() {
        // The default "0" matches the marker in DataCache.guid, so an unsaved guid looks the same
        // as an unloaded one.
        return SharedPreferencesHelper.getString(MY_GUID, "0");
    }

    public static boolean saveMyGuid(String myGuid) {
        return SharedPreferencesHelper.commitString(MY_GUID, myGuid);
    }

    public static boolean saveMyCarsTimestamp(String myCarsTimestamp) {
        return SharedPreferencesHelper.commitString(MY_CARS_TIMESTAMP, myCarsTimestamp);
    }

    public static String getMyCarsTimestamp() {
        return SharedPreferencesHelper.getString(MY_CARS_TIMESTAMP, "");
    }

    public static boolean saveMyUserPic(String myPic) {
        return SharedPreferencesHelper.commitString(MY_USER_PIC, myPic);
    }

    public static String getMyUserPic() {
        return SharedPreferencesHelper.getString(MY_USER_PIC, "");
    }

    public static boolean saveMyUserName(String myUsername) {
        return SharedPreferencesHelper.commitString(MY_USER_NAME, myUsername);
    }

    public static String getMyUserName() {
        return SharedPreferencesHelper.getString(MY_USER_NAME, "");
    }

    public static boolean saveMyUserId(int myUserid) {
        return SharedPreferencesHelper.commitInt(MY_USER_ID, myUserid);
    }

    public static int getMyUserId() {
        return SharedPreferencesHelper.getInt(MY_USER_ID, 0);
    }

    public static int getScreenWidth() {
        // This uses the one-argument getInt, so an unsaved width or height reads as 1, not 0.
        return SharedPreferencesHelper.getInt(SCREEN_WIDTH);
    }

    public static boolean saveScreenWidth(int ScreenWidth) {
        return SharedPreferencesHelper.commitInt(SCREEN_WIDTH, ScreenWidth);
    }

    public static int getScreenHeight() {
        return SharedPreferencesHelper.getInt(SCREEN_HEIGHT);
    }

    public static boolean saveScreenHeight(int ScreenHeight) {
        return SharedPreferencesHelper.commitInt(SCREEN_HEIGHT, ScreenHeight);
    }

    public static String getPhoneInfo() {
        // A null default means "never saved" can be told apart from a saved empty string.
        return SharedPreferencesHelper.getString(PHONE_INFO, null);
    }

    public static boolean savePhoneInfo(String phoneinfo) {
        return SharedPreferencesHelper.commitString(PHONE_INFO, phoneinfo);
    }

    public static int getLocationCityId() {
        // The default -1 matches DataCache's unloaded marker for the location city id.
        return SharedPreferencesHelper.getInt(LOCATION_CITY_ID, -1);
    }

    public static boolean saveLocationCityId(int LocationCityid) {
        return SharedPreferencesHelper.commitInt(LOCATION_CITY_ID, LocationCityid);
    }

    public static String getLocationCityName() {
        // This uses the one-argument getString, so an unsaved name reads as "".
        return SharedPreferencesHelper.getString(LOCATION_CITY_NAME);
    }

    public static boolean saveLocationCityName(String value) {
        return SharedPreferencesHelper.commitString(LOCATION_CITY_NAME, value);
    }

    public static int getMyCityId() {
        // The default 110100 matches the initial value of DataCache.mycityid.
        return SharedPreferencesHelper.getInt(MY_CITY_ID, 110100);
    }

    public static boolean saveMyCityId(int value) {
        return SharedPreferencesHelper.commitInt(MY_CITY_ID, value);
    }

    public static String getMyCityName() {
        return SharedPreferencesHelper.getString(MY_CITY_NAME, "");
    }

    public static boolean saveMyCityName(String value) {
        return SharedPreferencesHelper.commitString(MY_CITY_NAME, value);
    }

    /******
     * 以下公共方法
     **********/
    // 获取字符串
    public static String getString(String key) {
        // A missing key gives "" here. Use the two-argument overload when "" is a real value.
        return mySharedPreferences.getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return mySharedPreferences.getString(key, defValue);
    }

    // 字符串提交
    public static boolean commitString(String key, String value) {
        // commit() writes to disk before it returns and gives false if the write fails, so calling
        // it on the main thread blocks that thread during the write. Each call sets exactly one
        // key.
        Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    // 获取数字
    public static int getInt(String key) {
        // A missing key gives 1 here, not 0, and the screen-size getters depend on this.
        return mySharedPreferences.getInt(key, 1);
    }

    public static int getInt(String key, int defValue) {
        return mySharedPreferences.getInt(key, defValue);
    }

    // 数字提交
    public static boolean commitInt(String key, int value) {
        Editor editor = mySharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    // true或false
    public static boolean getBoolean(String key) {
        // A missing key gives false.
        return mySharedPreferences.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mySharedPreferences.getBoolean(key, defValue);
    }

    // true或false提交
    public static boolean commitBoolean(String key, boolean value) {
        Editor editor = mySharedPreferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    // 获得时间标记
    public static long getTimeSign() {
        // TIME_SIGN is stored as a long and reads as 0 until setTimeSign has been committed.
        return mySharedPreferences.getLong(TIME_SIGN, 0);
    }

    public static boolean setTimeSign(long times) {
        // Like the other writers, this uses its own Editor and synchronous commit, and returns
        // whether the write succeeded.
        Editor editor = mySharedPreferences.edit();
        editor.putLong(TIME_SIGN, times);
        return editor.commit();
    }
}
