/*
 * Records uncaught exceptions to a log file on external storage, then passes each one to the
 * handler that was installed before. init must run first: it keeps the Context and installs the
 * single shared instance as the default handler. When a thread dies, uncaughtException writes the
 * file first and then delegates.
 */
package com.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 崩溃日志：未捕获的异常写入SD卡上的日志目录，再交给原来的处理器
 */
public class AppLogHandler implements Thread.UncaughtExceptionHandler {

	private static AppLogHandler instance;

	private Context context;
	/**
	 * Default handler from before init; if there was none, nothing runs after the log is written.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private AppLogHandler() {
	}

	public static synchronized AppLogHandler getInstance() {
		if (instance == null) {
			instance = new AppLogHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// 再次初始化时当前处理器已是自己：保留原来的，免得异常交回给自己
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The log is written first because the previous handler may end the process; saveLog
		// catches its own errors, so delegation still happens.
		saveLog(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveLog(Throwable ex) {
		try {
			// The path is external storage / strAppSDpath / AGR_LOG_DIRECOTORY /
			// crash_yyyyMMdd_HHmmss.log; the file holds the version, device model, SDK level and
			// stack trace.
			File dir = new File(Environment.getExternalStorageDirectory(),
					InitParams.strAppSDpath + File.separator + InitParams.AGR_LOG_DIRECOTORY);
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")));
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			pw.println("versionName=" + pi.versionName + " versionCode=" + pi.versionCode);
			pw.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
