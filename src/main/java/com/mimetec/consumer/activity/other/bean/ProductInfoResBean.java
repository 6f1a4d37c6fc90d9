/*
 * Response wrapper that adds a single ProductInfo object as data on top of BaseResBean.
 */
package com.mimetec.consumer.activity.other.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class ProductInfoResBean extends BaseResBean{

	private static final long serialVersionUID = -5881026898742522270L;
	
	public ProductInfo data;
	
}
