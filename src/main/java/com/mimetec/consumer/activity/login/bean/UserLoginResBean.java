/*
 * Login response whose data field holds the UserInfo that LoginActivity saves on success.
 */
package com.mimetec.consumer.activity.login.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class UserLoginResBean extends BaseResBean{
	private static final long serialVersionUID = 8120949148940289287L;
	
	public UserInfo data;
}
