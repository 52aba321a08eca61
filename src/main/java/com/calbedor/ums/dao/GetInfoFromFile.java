/*
 * Runs as a background thread that uploads a cached data file from the root of external storage,
 * named by a fixed prefix plus the app's package name. The whole file is sent in one post and is
 * deleted only when the server's reply carries a true flag. The Context lives in a static field
 * set by the constructor, so every running instance uses the one passed last. Call start() to run
 * it off the caller's thread.
 */
package com.calbedor.ums.dao;

import android.content.Context;
import android.os.Environment;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.NetworkUitlity;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.objects.MyMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 从Sdcard里面获取用户信息  类
 */
public class GetInfoFromFile extends Thread {

	/**
	 * Static and shared by every instance, not kept per thread.
	 */
	public static Context context;

	public GetInfoFromFile(Context context) {
		GetInfoFromFile.context = context;
	}

	/*
	 * (non-Javadoc)切屏状态返回并上传缓存的用户信息
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		try {
			CommonUtil.printLog("UMS_Post_data_GetInfoFromFile",
					"切屏返回，上传数据。。。。。");
			File cacheFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/mobclick_agent_cached_"
					+ context.getPackageName());

			if (cacheFile.exists()) {
				FileInputStream in = new FileInputStream(cacheFile);
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];

				// Copies the file into memory in 4096-byte blocks until read returns -1.
				for (int length = 0; (length = in.read(buffer)) != -1;) {
					sb.write(buffer, 0, length);
				}
				in.close();
				// Decoded once as a whole, so no character is split between two reads.
				MyMessage infoContent = NetworkUitlity.post(
						UmsConstants.preUrl + UmsConstants.uploadUrl, sb
								.toString("UTF-8"));// 后台服务器返回的结果

				// A false flag keeps the file for a later run; a null reply throws and is printed
				// below.
				if (infoContent.isFlag()) { // 判断从后台服务器返回值是否标志正常
					if (cacheFile.delete()) { 
						CommonUtil.printLog("UMS_Post_data_GetInfoFromFile",
								"缓存数据上传成功，缓存文件被清除。。。。。");
					} else {
						CommonUtil.printLog("UMS_Post_data_GetInfoFromFile",
								"缓存数据上传成功，但是缓存文件清除失败。。。。。");
					}
				} 
			} else {
				CommonUtil.printLog("UMS_Post_data_GetInfoFromFile",
						"没有缓存数据，不上传。。。。。");
			}
		} catch (Exception e) {
			// Any error is only printed, and the cache file stays in place.
			e.printStackTrace();
		}
	}
}
