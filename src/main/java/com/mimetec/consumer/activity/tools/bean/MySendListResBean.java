/*
 * Wraps a response whose data list holds sent orders; the field is null until filled.
 */
package com.mimetec.consumer.activity.tools.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

public class MySendListResBean extends BaseResBean {
	private static final long serialVersionUID = -4655076475090313430L;
	
	public List<MySendInfo> data;
}
