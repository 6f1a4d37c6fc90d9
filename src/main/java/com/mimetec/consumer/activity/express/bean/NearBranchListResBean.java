/*
 * Extends BaseResBean with a list of NearBranchInfo entries; check the list for null before
 * iterating.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

/**
 * 附近小区列表<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class NearBranchListResBean extends BaseResBean {
	private static final long serialVersionUID = 1605189707698163362L;

	public List<NearBranchInfo> data;
	
}
