/*
 * Holds app-wide constants: directory paths built from the external storage root when the class
 * loads, sleep and notice intervals in milliseconds, and upgrade and audio server addresses.
 */
package com.torsavo.syjxv2.android.properties;

import android.os.Environment;

import java.io.File;

/**
 * SLEEP and NOTICE are instance fields, unlike the static ones, so reading them needs an instance;
 * 300000 ms is 5 minutes and 1800000 ms is 30 minutes.
 */
public class AppPropertise {
	// 存储目录
	public static final String DIRECTORY = Environment.getExternalStorageDirectory() + File.separator + "";
	// 日志存储目录
	public static final String LOGDIRECTORY = Environment.getExternalStorageDirectory() + File.separator + "XJSYBook/LOG";

	// 休眠间隔（毫秒）
	public final long SLEEP = 300000;
	// 通知间隔（毫秒）
	public final long NOTICE = 1800000;
	// 升级下载地址
	public static final String DOWNLOADURL = "";
	// 升级服务器地址
	 public static final String UPDATEVERSIONXMLPATH = "http://172.31.9.221/version.xml";

	// 语音服务器地址
	 public static final String SERVERAUDIOPATH =
	 "http://media-server.example/android/audio/";

	public static void main(String[] args) {}

}
