/*
 * Serializable holder of two strings, send info and receipt info, either of which may be null.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

public class DefaultAddressData implements Serializable {
	private static final long serialVersionUID = -8210331334099956310L;
	
	public String SendInfo;
	public String ReceiptInfo;

}
