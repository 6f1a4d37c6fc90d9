/*
 * Response bean whose data field carries a LoginStateData payload.
 */
package com.mimetec.consumer.activity.login.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class LoginStateResBean extends BaseResBean {
	private static final long serialVersionUID = 7070683014703657045L;

	public LoginStateData data;
}
