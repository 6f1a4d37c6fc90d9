/*
 * Serializable user record read from the login response: account, mobile number, nickname, ids and
 * picture addresses.
 */
package com.mimetec.consumer.activity.login.bean;

import java.io.Serializable;

public class UserInfo implements Serializable { 
	private static final long serialVersionUID = -315312679459674252L;

	public String Account; //账号
	public String MobileNO; //手机号
	public String NickName; //昵称
	public String Uid; //用户id
	public String Sid;//服务端唯一标识
	public String UserPicUrl;//用户的头像地址
	public String RecommendPicUrl;//分享图片路径
}
