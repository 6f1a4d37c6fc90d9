/*
 * Holds one district as id, city id and name strings; SelectDistrictListAdapter shows its name and
 * id.
 */
package com.mimetec.consumer.activity.tools.bean;

import java.io.Serializable;

public class DistrictInfo implements Serializable {
	private static final long serialVersionUID = 8517369034040667724L;
	/** 区县ID */
	public String id;
	/** 城市ID */
	public String cid;
	/** 区县名称 */
	public String districtName;
}
