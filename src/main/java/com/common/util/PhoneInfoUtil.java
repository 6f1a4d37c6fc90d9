/*
 * Reports external storage as usable only when it is mounted read-write; a read-only mount returns
 * false.
 */
package com.common.util;

import android.os.Environment;

public class PhoneInfoUtil {

	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
