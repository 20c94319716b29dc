/*
 * Debug logging helpers that print to logcat and, for d and e, also append an HTML line to a
 * per-day file under /bu54/log/ on external storage. Everything is skipped while DEBUG_MODE is
 * false, and d, e and i ignore null or empty messages.
 */
package com.bu54.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

	/**
	 * Defaults to false, so nothing is logged until it is set.
	 */
	public static boolean DEBUG_MODE;
	public static boolean LOCAL_LOG_OPEN;
	/**
	 * 调试接口函数
	 * 
	 * @param message
	 *            打印信息
	 */
	public static void d(String message) {
		d("bu54", message);
	}

	/**
	 * 调试接口函数
	 * 
	 * @param message
	 *            打印信息
	 */
	public static void d(String TAG, String message) {
		if (DEBUG_MODE) {
			if (!TextUtils.isEmpty(message)) {
				Log.d(TAG, message);
				// Tag bbf, in any letter case, goes to the shared log file prefix. Any other tag
				// names its own file, e.g. tag bu54 writes to bu54_student_ plus the yyyyMMdd date
				// and .html.
				if ("bbf".equalsIgnoreCase(TAG)) {
					write2Sdcard(message);
				} else {
					write2Sdcard(message, TAG ,"#000000");
				}
			}
		}
	}

	/**
	 * 调试接口函数
	 * 
	 * @param message
	 *            打印信息
	 */
	public static void e(String message) {
		e("bu54", message);
	}

	/**
	 * 调试接口函数
	 * 
	 * @param message
	 *            打印信息
	 */
	public static void e(String TAG, String message) {
		if (DEBUG_MODE) {
			if (!TextUtils.isEmpty(message)) {
				Log.e(TAG, message);
				if ("bbf".equalsIgnoreCase(TAG)) {
					write2Sdcard(message , "#FF0000");
				} else {
					write2Sdcard(message, TAG,"#FF0000");
				}
			}
		}
	}

	/**
	 * 调试接口函数
	 * 
	 * @param message
	 *            打印信息
	 */
	public static void i(String TAG, String message) {
		// Logs at debug level and only to logcat; no file is written.
		if (DEBUG_MODE) {
			if (!TextUtils.isEmpty(message)) {
				Log.d(TAG, message);
			}
		}
	}

	/**
	 * 写文本文件到SD卡的 /bu54/log/ 目录下
	 * 
	 * @param msg
	 */
	public static void write2Sdcard(String msg) {
		write2Sdcard(msg , null);
	}

	public static void write2Sdcard(String msg,String color) {
		write2Sdcard(msg , "log",color);// 保存的路径为：/sdcard/bu54/log/
	}
	/**
	 * 写文本文件到SD卡的 /bu54/log/ 目录下
	 * 
	 * @param msg
	 */
	public static void write2Sdcard(String msg, String prefix,String color) {
		// Each call opens the file in append mode, starts a new line, writes one entry and closes
		// it. An entry is the MM-dd HH:mm:ss time, a bar and the message. With a color it is
		// wrapped in a font tag of that color; otherwise it just gets a line break tag.
		// IOExceptions are printed and swallowed.
		BufferedWriter bw = null;
		try {
			// 文件写入
			String fileName = prefix + "_student_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".html";// 文件名
			String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bu54/log/";
			String mFileName = dirPath + fileName;
			// 创建目录
			File dir = new File(dirPath);
			File file = new File(mFileName);
			if (!dir.exists())
				dir.mkdirs();
			if (!file.exists())
				file.createNewFile();
			FileWriter writer = new FileWriter(file, true);
			bw = new BufferedWriter(writer);
			// 换行
			bw.newLine();

			// 日期
			String time = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
			// 内容
			String html = time + " | " + msg;
			if (!TextUtils.isEmpty(color)) {
				html = "<font color=\"" + color + "\">" + time + " | " + msg
						+ "</font><br>";
			} else {
				html = html + "<br>";
			}

			bw.write(html);
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null)
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

}
