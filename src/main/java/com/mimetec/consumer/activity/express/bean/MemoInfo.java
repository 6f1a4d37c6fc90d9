/*
 * Serializable pair of a memo identifier and its text content, both public string fields.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

/**
 * 默认留言内容<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class MemoInfo implements Serializable {
	private static final long serialVersionUID = 3193775586838946545L;
	
	public String MemoId;
	public String MemoContent;

}
