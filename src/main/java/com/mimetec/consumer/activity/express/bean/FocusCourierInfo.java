/*
 * Serializable summary of a followed courier: id, name, phone, picture URL, company id and name,
 * and store, all strings defaulting to null.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

/**
 * 关注快递员信息<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class FocusCourierInfo implements Serializable {
	private static final long serialVersionUID = -5742867450953850786L;
	
	public String CourierId;
	public String CourierName;
	public String CourierPhone;
	public String UserPicUrl;
	public String CompanyId;
	public String Company;
	public String OnLineStore;

}
