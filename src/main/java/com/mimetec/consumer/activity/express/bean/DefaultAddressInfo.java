/*
 * Serializable address record with an id, contact name and phone, region names and detail text.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

public class DefaultAddressInfo implements Serializable {
	private static final long serialVersionUID = -3322927294127775221L;
	
	public String AddressId;
	public String LinkMan;
	public String LinkPhone;
	/**
	 * Coordinates are kept as strings, unlike the doubles in NearBranchInfo, so parse them before
	 * computing.
	 */
	public String Latitude;
	public String Longitude;
	public String ProvincesName;
	public String CityName;
	public String DistrictName;
	public String DetailAddress;

}
