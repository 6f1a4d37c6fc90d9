/*
 * Serializable pair of a comment's identifier and its text, both strings that default to null.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

/**
 * 评论快递员内容<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class CommentCourierInfo implements Serializable {
	private static final long serialVersionUID = 4002077691007180075L;
	
	public String CommentContent;
	public String CommentId;

}
