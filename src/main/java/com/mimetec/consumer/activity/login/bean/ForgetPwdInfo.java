/*
 * Serializable payload that holds a single courerid string.
 */
package com.mimetec.consumer.activity.login.bean;

import java.io.Serializable;

public class ForgetPwdInfo implements Serializable{
	private static final long serialVersionUID = 1389705977773886690L;
	public String courerid;
}
