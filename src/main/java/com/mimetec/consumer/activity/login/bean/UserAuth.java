/*
 * Serializable pair of a numeric code and its text description.
 */
package com.mimetec.consumer.activity.login.bean;

import java.io.Serializable;

public class UserAuth implements Serializable { 
	private static final long serialVersionUID = -1761967903084977393L;

	public long code;
	public String desc;
}
