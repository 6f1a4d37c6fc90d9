/*
 * Formats millisecond timestamps that arrive as strings; text that fails to parse, null included,
 * yields an empty string.
 */
package com.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * 毫秒时间戳（字符串）按pattern格式化，无法解析时返回""
	 */
	public static String long2Date(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time.trim())));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 列表显示用的时间：刚刚、N分钟前、N小时前、昨天 HH:mm，更早显示日期
	 */
	public static String getShowTimeLong(String time) {
		long t;
		try {
			t = Long.parseLong(time.trim());
		} catch (Exception e) {
			return "";
		}
		// A future timestamp makes diff negative, so it skips the relative forms and falls to the
		// date forms; a diff of 90000 ms gives "1分钟前".
		long diff = System.currentTimeMillis() - t;
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long dayStart = today.getTimeInMillis();
		// Reached only once the time is at least an hour old: 3.5 hours ago, still today, gives
		// "3小时前".
		if (diff >= 0 && t >= dayStart) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Yesterday is the 24 hours before today's midnight; anything older shows its date.
		if (t >= dayStart - 24 * 60 * 60 * 1000L && t < dayStart) {
			return "昨天 " + long2Date(time, "HH:mm");
		}
		return long2Date(time, "yyyy-MM-dd");
	}

	public static String getNowPullToRefreshTime() {
		return "最后更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}
}
