/*
 * Serializable branch record with an id, name, address, phone, location and a BranchLog string.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

/**
 * 附近小区信息<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class NearBranchInfo implements Serializable {
	private static final long serialVersionUID = -5795608106455492341L;
	
	public String BranchId;
	public String BranchName;
	public String BranchAddress;
	/**
	 * Coordinates are doubles, so an unset location reads as 0.0, 0.0 rather than null.
	 */
	public double Latitude;
	public double Longitude;
	public String BranchLog;
	public String BranchPhone;

}
