/*
 * Response bean whose data list carries the addresses returned for AddressManager.getAddressList.
 */
package com.mimetec.consumer.activity.address.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

public class AddressInfoResBean extends BaseResBean{
	private static final long serialVersionUID = 1389705977773886690L;
	
	public List<AddressInfo> data;
}
