/*
 * Response bean used for the delete and add/edit address requests; its data is untyped.
 */
package com.mimetec.consumer.activity.address.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class AddressOperateResBean extends BaseResBean{
	private static final long serialVersionUID = 1389705977773886690L;
	
	Object data;
}
