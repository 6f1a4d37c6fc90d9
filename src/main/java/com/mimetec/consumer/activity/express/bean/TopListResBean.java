/*
 * Response type carrying a list of TopListInfo rows in its data field.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

public class TopListResBean extends BaseResBean {
	private static final long serialVersionUID = -3005664335000984194L;

	public List<TopListInfo> data;
	
}
