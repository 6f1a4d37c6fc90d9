/*
 * Serializable record of one comment on a courier: author, time, star rating, text and identifier.
 */
package com.mimetec.consumer.activity.other.bean;

import java.io.Serializable;

public class CourierImpressionData implements Serializable{

	private static final long serialVersionUID = 5297922666507291936L;
	
	public String CommentMan;
	public String CommentTime;
	public float ServiceStar;
	public String CommentContent;
	public String CommentId;
	
}
