/*
 * Describes one courier phone-book entry; YellowPageListAdapter groups rows by the first letter of
 * CompanyCnSpell and overwrites it for often-used entries.
 */
package com.mimetec.consumer.activity.tools.bean;

import java.io.Serializable;

public class PhoneBookInfo implements Serializable {
	private static final long serialVersionUID = -9069080935237057143L;
	/** 分公司ID */
	public String Company;
	/** 快递公司名称 */
	public String CompanyName;
	/** 快递公司电话 */
	public String CompanyPhone;
	/** 快递公司中文名称简拼（首字母） */
	public String CompanyCnSpell;
	/** 快递公司图标Url */
	public String CompanyPicUrl;
}
