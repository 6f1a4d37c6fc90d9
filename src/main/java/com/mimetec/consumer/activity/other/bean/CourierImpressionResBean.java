/*
 * Response wrapper whose data field holds the list of CourierImpressionData comments, on top of
 * the BaseResBean fields.
 */
package com.mimetec.consumer.activity.other.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

public class CourierImpressionResBean extends BaseResBean{

	
	private static final long serialVersionUID = -6213017794117635652L;

	public List<CourierImpressionData> data;
	
}
