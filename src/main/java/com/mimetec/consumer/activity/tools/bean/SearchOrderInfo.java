/*
 * Describes one progress step of a tracked shipment as time, description and id strings.
 */
package com.mimetec.consumer.activity.tools.bean;

import java.io.Serializable;

public class SearchOrderInfo implements Serializable {
	private static final long serialVersionUID = -8474107183320032692L;
	/** 进度时间 */
	public String time;
	/** 进度描述 */
	public String content;
	/** ID */
	public String id;
}
