/*
 * Holds one city as id, parent id and name strings, all public and serializable.
 */
package com.mimetec.consumer.activity.tools.bean;

import java.io.Serializable;

public class CityInfo implements Serializable {
	private static final long serialVersionUID = 8517369034040667724L;
	/** 城市ID */
	public String id;
	/** 父ID */
	public String pid;
	/** 城市名称 */
	public String cityName;
}
