/*
 * Persists the logged-in user as fastjson text under one key in the app's private
 * SharedPreferences, and keeps a static in-memory copy. setUserInfo updates both the copy and the
 * stored text. getUserInfo reads preferences only while the copy is null. Every field getter goes
 * through getUserInfo and returns null when no user can be loaded. InitParams.context and
 * InitParams.sharedPreferences must be set before the first call.
 */
package com.mimetec.consumer.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alibaba.fastjson.JSON;
import com.common.InitParams;
import com.mimetec.consumer.activity.login.bean.UserInfo;

public class ShareInfo {
	
	private static String STR_USER_INFO = "user_info";
	private static UserInfo userInfo;

	public static SharedPreferences getShare() {
		return InitParams.context.getSharedPreferences(InitParams.sharedPreferences, Context.MODE_PRIVATE);
	}

	/**
	 * 存放键值对
	 * @param key
	 * @param json json
	 */
	public static void setObject(String key, String json) {
		try {
			// commit writes synchronously. Any exception is printed and swallowed, so callers
			// cannot tell whether the value was stored.
			Editor edi = getShare().edit();
			edi.putString(key, json);
			edi.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得键值对
	 * @param key
	 * @return
	 */
	public static String getObject(String key) {
		String json = "";
		try {
			// A missing key yields the string "0", not null. If reading throws, the initial empty
			// string is returned instead.
			json = getShare().getString(key, "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 存用户信息
	 * 
	 * @param value
	 */
	public static void setUserInfo(UserInfo value) {
		// A null argument is ignored, so this method cannot clear the user. The memory copy is set
		// before serializing, so this process sees the new user even if the write fails.
		if (value != null) {
			userInfo = value;
			try {
				setObject(STR_USER_INFO, JSON.toJSONString(value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读用户信息
	 * 
	 * @return
	 */
	public static UserInfo getUserInfo() {
		// The stored JSON is parsed only while no user is cached. A parse failure leaves the cache
		// null, so the next call tries again.
		if (userInfo == null) {
			try {
				userInfo = JSON.parseObject(getObject(STR_USER_INFO), UserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userInfo;
	}

	/**
	 * 获取UID
	 * @return
	 */
	public static String getUid() {
		UserInfo userInfo = getUserInfo();
		return userInfo != null ? userInfo.Uid : null;
	}
	
	/**
	 * 获取用户名
	 * @return
	 */
	public static String getAccount() {
		UserInfo userInfo = getUserInfo();
		return userInfo != null ? userInfo.Account : null;
	}
	
	/**
	 * 获取登陆手机号
	 * @return
	 */
	public static String getMobileNO() {
		UserInfo userInfo = getUserInfo();
		return userInfo != null ? userInfo.MobileNO : null;
	}
	
	/**
	 * 获取用户昵称
	 * @return
	 */
	public static String getNickName() {
		UserInfo userInfo = getUserInfo();
		return userInfo != null ? userInfo.NickName : null;
	}
	/**
	 * 获取用户头像
	 * @return
	 */
	public static String getUserHead() {
		UserInfo userInfo = getUserInfo();
		return userInfo != null ? userInfo.UserPicUrl : null;
	}

	public static String getSid() {
		UserInfo userInfo = getUserInfo();
		return userInfo != null ? userInfo.Sid : null;
	}

	public static String getRecommendPicUrl() {
		UserInfo userInfo = getUserInfo();
		return userInfo != null ? userInfo.RecommendPicUrl: null;
	}



}
