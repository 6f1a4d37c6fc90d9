/*
 * Serializable courier entry combining identity, company and store strings with a location, order
 * count, rating and picture URL.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

/**
 * 附近快递员信息内容<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class NearCourierInfo implements Serializable {
	private static final long serialVersionUID = -1672654766122287776L;
	
	public String CourierId;
	public String CourierName;
	public String CourierPhone;
	public String Company;
	public String OnLineStore;
	/**
	 * Doubles default to 0.0, so a missing position cannot be told apart from the point 0, 0.
	 */
	public double Latitude;
	public double Longitude;
	public int RobOrderCount;
	public float GoodPraise;
	public String UserPicUrl;

}
