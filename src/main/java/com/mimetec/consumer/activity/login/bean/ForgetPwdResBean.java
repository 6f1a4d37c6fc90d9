/*
 * Response bean whose data field carries a ForgetPwdInfo payload.
 */
package com.mimetec.consumer.activity.login.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class ForgetPwdResBean extends BaseResBean{
	private static final long serialVersionUID = 8120949148940289287L;
	
	public ForgetPwdInfo data;
}
