/*
 * Response type adding a list of NearCourierInfo entries to BaseResBean; the list may be null or
 * empty.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

/**
 * 附近快递员实体<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class NearCourierListResBean extends BaseResBean {
	private static final long serialVersionUID = 7731855669907363219L;

	public List<NearCourierInfo> data;
	
}
