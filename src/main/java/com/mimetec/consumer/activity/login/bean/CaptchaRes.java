/*
 * Response to the SMS code request, carrying its CaptchaInfo payload.
 */
package com.mimetec.consumer.activity.login.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class CaptchaRes extends BaseResBean {
	private static final long serialVersionUID = 1L;
	public CaptchaInfo data;

}
