/*
 * Response type whose data field is a DefaultAddressData rather than a DefaultAddressInfo.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class DefaultAddressInfoResBean extends BaseResBean {
	private static final long serialVersionUID = 4975068006108795392L;

	public DefaultAddressData data;
	
}
