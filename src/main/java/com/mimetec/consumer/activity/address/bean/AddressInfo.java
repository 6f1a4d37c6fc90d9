/*
 * Holds one saved delivery address as public string fields, with the coordinates and default flag
 * kept as text; AddressViewListAdapter parses AddressName as JSON with province, city and district
 * names.
 */
package com.mimetec.consumer.activity.address.bean;

import java.io.Serializable;

public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1389705977773886690L;
	/**地址编号*/
	public String addressId;
	/**地址名称*/
	public String AddressName;
	/**经度*/
	public String Longitude;
	/**纬度*/
	public String Latitude;
	/**是否默认*/
	public String isDefault;
	/**收货人*/
	public String LinkMan;
	/**联系电话*/
	public String LinkPhone;
	/**收货详细地址*/
	public String AddressDetail;
}
