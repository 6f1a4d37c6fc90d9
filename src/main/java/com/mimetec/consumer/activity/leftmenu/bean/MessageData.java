/*
 * Serializable message record with id, title, content, type and URL; MessageListAdapter shows only
 * title and content.
 */
package com.mimetec.consumer.activity.leftmenu.bean;

import java.io.Serializable;

public class MessageData implements Serializable {
	private static final long serialVersionUID = -2268916371045841620L;

	public int MessageId;

	public String Title;

	public String Content;

	public int Type;

	public String Url;

}
