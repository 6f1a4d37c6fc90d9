/*
 * Result class for payOrderOnLine; its data field holds one PayInfo.
 */
package com.mimetec.consumer.activity.leftmenu.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class PayInfoResBean extends BaseResBean {
	private static final long serialVersionUID = 7489880978881626067L;

	public PayInfo data;

}
