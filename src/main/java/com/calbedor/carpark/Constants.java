/*
 * Holds app-wide constant strings and mutable version and download values, plus a helper that
 * builds the external-storage log directory path.
 */
package com.calbedor.carpark;

import android.os.Environment;

/**
 * 同意配置参数
 * 
 */
public class Constants {

	/** The tag. */
	public final static String TAG = "carpark";
	
	/**
	 * RELEASE_CODE, VERSION, NEW_VERSION and APK_DOWNLOAD_URL are plain mutable statics, so any
	 * code can overwrite them at runtime.
	 */
	public static int RELEASE_CODE = 0;
	
	public static String VERSION = "1.0.0";
	
	public static String NEW_VERSION = "1.0.0";

	public static  String APK_DOWNLOAD_URL= "";
	/** 调试模式 */
	public final static boolean DEBUG = false;
	
	public static class DownloadSpeed {
		public static final int LOW = 1;//低
		public static final int MIDDLE = 2;//中
		public static final int HIGH = 3;//高
	}//end class

	/** 发布API URL */
	  public static final String API_URL = "http://api.service.example";

	/** 当前系统 */
	public final static String CURRENT_SYSTEM = "android";

	/** gexin推送cid */
	public static final String GEXIN_APPID = "YOUR_GEXIN_APPID";

	/** 用户代理 */
	public static final String USER_AGENT = "Android\t2.3\tparkapp\t1.0.0\tAndroid";

	/** 设备类型 */
	public static final String DEVICETYPE_ANDROID = "2";

	/** 获取时间戳URL **/
	public static final String TIME_URL = "http://club.service.example/api/system/timestamp";

	/** agent参数 **/
	public static final String Agent_TAG = "1";

	/** 获取APP名称 **/
	public static final String APP_NAME = "CARAPP_MYCAR ANDROID CLIENT";

	
	
	/** 获取应用内部SDCARD 的 log路径  */
	public static String getSDCARDLogPath() {
		// Stays null whenever external storage is not mounted, so callers must check the result
		// before use. Otherwise the path ends with a slash, ready for a file name to be appended.
		String path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getPath()
					+ "/carappmain/log/";
		}
		return path;
	}
	
}
