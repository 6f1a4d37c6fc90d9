/*
 * Serializable record of a brand's identity, picture URL, phone and two float weight values, all
 * in public mutable fields.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

/**
 * 品牌信息<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class BrandInfo implements Serializable {
	private static final long serialVersionUID = -5251354452829357820L;
	public String BrandId;
	public String BrandName;
	public String BrandPicUrl;
	public String BrandPhone;
	
	/**
	 * Both floats read as 0 when never set.
	 */
	public float FirstWeight;
	public float ContinueWight;

}
