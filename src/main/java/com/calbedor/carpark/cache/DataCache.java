/*
 * Keeps app-wide settings and user data in static fields, loading each one from
 * SharedPreferencesHelper the first time it is read and saving it again whenever it is set. Each
 * field starts at a marker value (-1, 0, null, "" or "0"), and a getter reads storage only while
 * the field still holds that marker. Most setters write the field and then commit it at once, so
 * the value comes back through the getter after the process restarts. The exceptions are
 * clientType, appId and versionCode, which live only in memory, and getMycityid, which reads
 * storage on every call.
 */
package com.calbedor.carpark.cache;

import android.content.pm.PackageManager;
import android.os.Environment;

import com.calbedor.carpark.service.MyApplication;
import com.calbedor.carpark.service.SystemFramework;
import com.calbedor.carpark.service.SystemHelper;

/**
 * 
 * 先从内存里面读取数据，读不到时再从磁盘中加载，如果完全读不到那就要重新开始了
 * 
 */
public class DataCache {

    /**
     * -1 means the check has not run yet. The first getIsHaveSDCARD call replaces it with 0 or 1,
     * and every later call returns that result even if the storage is mounted or removed
     * afterwards.
     */
    public static int isHaveSDCARD = -1;// 存储
    public static String noPushWaring = "";// 无推送警告
    private static int versionCode = 0;// 版本号
    private static int ScreenWidth = 0;// 屏幕宽
    private static int ScreenHeight = 0;// 屏幕高
    private static String phoneInfo = null;// 手机型号
    /**
     * clientType and appId have no stored copy, so their setters change memory only and the values
     * go back to 2 and 1 each time the process starts.
     */
    private static int clientType = 2;
    private static int appId = 1;
    private static int LocationCityid = -1;// 定位城市id
    private static String LocationCityName = "";// 定位城市名称
    private static int mycityid = 110100;// 当前城市
    private static String mycityname = "";// 当前城市名称
    /**
     * Code that reads this public field directly sees 0 until getUserId or setUserId has run.
     */
    public static int userId = 0;// 用户id

    public static String replyCount = "0";

    public static boolean install = false;// 安装
    public static boolean fristViewLoad_Begin = false;// 第一遍检查逻辑
    /**
     * "0" is both the unloaded marker and the default that getMyGuid returns, so until a guid has
     * been saved, each getGuid call reads storage again and returns "0".
     */
    public static String guid = "0";

    public static String carsTimestamp = "";
    public static String userName = "";
    public static String userPic = "";
    public static String headlineimg = "";

    public static int getIsHaveSDCARD() {
        if (isHaveSDCARD == -1) {
            // When storage is not mounted, the result is 0 and free space is never queried.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                isHaveSDCARD = 0;
            } else {
                isHaveSDCARD = 1;
                String freeSize[] = SystemHelper.getSDCardStorageFreeSize();
                // Mounted storage still counts as 0 when element 2 of the free-size result parses
                // to 3 or less, or when element 1 is not "MB". For example, "MB" with "120" gives
                // 1, while "GB" gives 0 whatever the number is. If element 2 is not an integer,
                // parseInt throws NumberFormatException.
                if (Integer.parseInt(freeSize[2]) <= 3 || !freeSize[1].equals("MB")) {
                    isHaveSDCARD = 0;
                }
            }
        }
        return isHaveSDCARD;
    }

    public static int getScreenWidth() {
        // 0 means not loaded. The stored width defaults to 1 when nothing was saved, so before
        // setScreenWidth runs, the cache holds 1 and storage is not read again. getScreenHeight
        // behaves the same way.
        if (ScreenWidth == 0) {
            ScreenWidth = SharedPreferencesHelper.getScreenWidth();
        }
        return ScreenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        // Memory is updated before the synchronous commit, so this process sees the new value even
        // if the commit fails.
        ScreenWidth = screenWidth;
        SharedPreferencesHelper.saveScreenWidth(screenWidth);
    }

    public static int getScreenHeight() {
        if (ScreenHeight == 0) {
            ScreenHeight = SharedPreferencesHelper.getScreenHeight();
        }
        return ScreenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        ScreenHeight = screenHeight;
        SharedPreferencesHelper.saveScreenHeight(screenHeight);
    }

    public static String getPhoneInfo() {
        // The stored default is null, so until setPhoneInfo has saved a value, every call repeats
        // the storage read and returns null.
        if (phoneInfo == null) {
            phoneInfo = SharedPreferencesHelper.getPhoneInfo();
        }
        return phoneInfo;
    }

    public static void setPhoneInfo(String phonei) {
        phoneInfo = phonei;
        SharedPreferencesHelper.savePhoneInfo(phonei);
    }

    public static int getClientType() {
        return clientType;
    }

    public static void setClientType(int clientType) {
        DataCache.clientType = clientType;
    }

    public static int getAppId() {
        return appId;
    }

    public static void setAppId(int appId) {
        DataCache.appId = appId;
    }

    public static int getLocationCityid() {
        // -1 is both the unloaded marker and the stored default, so while nothing is saved, every
        // call reads storage and returns -1.
        if (LocationCityid == -1) {
            LocationCityid = SharedPreferencesHelper.getLocationCityId();
        }
        return LocationCityid;
    }

    public static void setLocationCityid(int LocationCityid) {
        DataCache.LocationCityid = LocationCityid;
        SharedPreferencesHelper.saveLocationCityId(LocationCityid);
    }

    public static String getGuid() {
        if (guid == null || guid.equals("0")) {
            guid = SharedPreferencesHelper.getMyGuid();
        }
        return guid;
    }

    public static void setGuid(String id) {
        guid = id;
        SharedPreferencesHelper.saveMyGuid(guid);
    }

    public static String getLocationCityName() {
        // An empty name counts as unloaded, and the stored default is also "", so with nothing
        // saved each call reads storage again.
        if (LocationCityName == null || LocationCityName.equals("")) {
            LocationCityName = SharedPreferencesHelper.getLocationCityName();
        }
        return LocationCityName;
    }

    public static void setLocationCityName(String LocationCityName) {
        DataCache.LocationCityName = LocationCityName;
        SharedPreferencesHelper.saveLocationCityName(LocationCityName);
    }

    public static int getMycityid() {
        // This getter never checks the cached field and reads storage on every call, with 110100
        // when nothing is saved. A value passed to setMycityid therefore comes back only through
        // its saved copy.
        mycityid = SharedPreferencesHelper.getMyCityId();
        return mycityid;
    }

    public static void setMycityid(int mycityid) {
        DataCache.mycityid = mycityid;
        SharedPreferencesHelper.saveMyCityId(mycityid);
    }

    public static String getMycityname() {
        if (mycityname == null || mycityname.equals("")) {
            mycityname = SharedPreferencesHelper.getMyCityName();
            if (mycityname == null || mycityname.equals("")) {
                // The fallback is kept in memory only and is never saved, so getMyCityName still
                // returns "" until setMycityname runs.
                mycityname = "北京";
            }
        }
        return mycityname;
    }

    public static void setMycityname(String mycityname) {
        DataCache.mycityname = mycityname;
        SharedPreferencesHelper.saveMyCityName(mycityname);
    }

    public static int getVersionCode() {
        // 0 means unknown. If the package lookup throws NameNotFoundException, the field stays 0
        // and the lookup is tried again on the next call.
        if (versionCode == 0) {
            try {
                versionCode = MyApplication.getInstance().getPackageManager()
                        .getPackageInfo(MyApplication.getInstance().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * Any non-zero value set here stops the package lookup in getVersionCode from ever running.
     */
    public static void setVersionCode(int versionCode) {
        DataCache.versionCode = versionCode;
    }

    public static int getUserId() {
        // Only a positive id is served from memory. When the id is 0 or negative, it is reloaded
        // from storage, where the default is 0.
        if (userId > 0) {
            return userId;
        } else {
            userId = SharedPreferencesHelper.getMyUserId();
            return userId;
        }
    }

    public static void setUserId(int userId) {
        DataCache.userId = userId;
        SharedPreferencesHelper.saveMyUserId(userId);
    }

    public static String getUserPic() {
        // The picture, user name and cars timestamp all treat "" or null as unloaded, so they are
        // read from storage again on each call until a non-empty value is saved.
        if (userPic == null || userPic.equals("")) {
            userPic = SharedPreferencesHelper.getMyUserPic();
        }
        return userPic;
    }

    public static void setUserPic(String pic) {
        userPic = pic;
        SharedPreferencesHelper.saveMyUserPic(userPic);
    }

    public static String getUserName() {
        if (userName == null || userName.equals("")) {
            userName = SharedPreferencesHelper.getMyUserName();
        }
        return userName;
    }

    public static void setUserName(String userName) {
        DataCache.userName = userName;
        SharedPreferencesHelper.saveMyUserName(userName);
    }

    public static String getCarsTimestamp() {
        if (carsTimestamp == null || carsTimestamp.equals("")) {
            carsTimestamp = SharedPreferencesHelper.getMyCarsTimestamp();
        }
        return carsTimestamp;
    }

    public static void setCarsTimestamp(String carsTimestamp) {
        DataCache.carsTimestamp = carsTimestamp;
        SharedPreferencesHelper.saveMyCarsTimestamp(carsTimestamp);
    }

    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

    public static String umengChanel = "";

    public static String getUmengChanel() {
        // The channel is resolved only once. After the first call the field holds either the
        // meta-data value or "unknown", and it is never read again.
        if (umengChanel.equals("")) {
            String channel = SystemHelper.GetApplicationMetaData("UMENG_CHANNEL", SystemFramework.getInstance().getGlobalContext());
            if (channel != null)// 升级包存在渠道标识
            {
                umengChanel = channel;
            } else {
                // The "unknown" result is cached like a real channel, so a missing UMENG_CHANNEL
                // entry is not looked up again while the process runs.
                umengChanel = "unknown";
            }
        }
        return umengChanel;
    }
}
