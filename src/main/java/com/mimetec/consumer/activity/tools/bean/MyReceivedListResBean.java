/*
 * Wraps a response whose data list holds received orders; data stays null until something fills
 * it.
 */
package com.mimetec.consumer.activity.tools.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

public class MyReceivedListResBean extends BaseResBean {
	private static final long serialVersionUID = 1876896348345153017L;
	
	public List<MyReceivedInfo> data;
}
