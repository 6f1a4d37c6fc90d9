/*
 * Response type adding a list of BrandInfo to BaseResBean; the list may be null or empty, so
 * callers check both.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

/**
 * 品牌实体列表返回信息<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class BrandListResBean extends BaseResBean {
	private static final long serialVersionUID = -5807669076873735484L;

	public List<BrandInfo> data;
	
}
