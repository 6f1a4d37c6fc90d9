/*
 * Wraps a response whose data list holds courier phone-book entries, each a PhoneBookInfo.
 */
package com.mimetec.consumer.activity.tools.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

public class PhoneBookListResBean extends BaseResBean {
	private static final long serialVersionUID = -3827314659715203366L;

	public List<PhoneBookInfo> data;
}
