/*
 * Serializable holder for one titled detail row; ImpressionListViewItem picks the row view from
 * type, using 1 to 4.
 */
package com.mimetec.consumer.activity.other.bean;

import java.io.Serializable;

public class CourierDetailInfo implements Serializable{

	private static final long serialVersionUID = -8931864065616318324L;
	
	public String title;
	public String content;
	public int type;
	
}
