/*
 * Holds one province as id and name strings, the two values SelectProvinceListAdapter displays.
 */
package com.mimetec.consumer.activity.tools.bean;

import java.io.Serializable;

public class ProvinceInfo implements Serializable {
	private static final long serialVersionUID = 8517369034040667724L;
	/** 省份ID */
	public String id;
	/** 省份名称 */
	public String provinceName;
}
