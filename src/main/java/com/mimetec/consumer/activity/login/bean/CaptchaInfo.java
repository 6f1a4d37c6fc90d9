/*
 * Holds the checksum returned by the SMS code request.
 */
package com.mimetec.consumer.activity.login.bean;

import java.io.Serializable;

public class CaptchaInfo implements Serializable{
	private static final long serialVersionUID = 1389705977773886690L;
	public String checksum;//随机数
}
