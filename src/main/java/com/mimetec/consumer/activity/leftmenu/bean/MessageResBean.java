/*
 * Result class for queryMessage, whose data field holds the returned list of MessageData records.
 */
package com.mimetec.consumer.activity.leftmenu.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

public class MessageResBean extends BaseResBean {
	private static final long serialVersionUID = 3914138862349122935L;

	public List<MessageData> data;

}
