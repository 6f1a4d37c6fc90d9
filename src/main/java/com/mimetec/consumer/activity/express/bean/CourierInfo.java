/*
 * Serializable courier profile: picture, name, phones, company and store details, rating, order
 * count and service text, all in public fields.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

/**
 * 对应服务器响应的快递员信息实体类<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class CourierInfo implements Serializable {
	private static final long serialVersionUID = 6585160600079739136L;
	
	public String UserPicUrl;
	public String NickName;
	public String CourierPhone;
	public String CompanyId;
	public String Company;
	public String CompanyPhone;
	public String OnLineStore;
	public String OnLineStorePhone;
	/**
	 * The rating is a float and the count an int here, whereas TopListInfo holds both as strings.
	 */
	public float GoodPraise;
	public int RobOrderCount;
	public String ScopeOfDelivery;
	public String ServiceDetails;
	/**
	 * An int rather than a boolean, so callers compare it with numeric values.
	 */
	public int IsFocus;
	

}
