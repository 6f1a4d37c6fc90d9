/*
 * Process-wide settings kept in static fields, which stay null or zero until startup assigns them;
 * the crash log, file paths and toasts read them directly.
 */
package com.common;

import android.content.Context;

/**
 * 全局配置，由Application在启动时赋值
 */
public class InitParams {

	public static String SERVER_URL;
	public static Context context;
	public static String sharedPreferences;
	/** 当前用户，未登录时为"default" */
	public static String username = "default";
	public static int no_data;
	public static int load_data_error;
	/** 崩溃日志目录名 */
	public static String AGR_LOG_DIRECOTORY;
	/** 应用在SD卡上的目录名 */
	public static String strAppSDpath;
}
