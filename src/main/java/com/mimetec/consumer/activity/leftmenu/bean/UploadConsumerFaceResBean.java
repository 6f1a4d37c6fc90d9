/*
 * Result class for uploadConsumerFace; data carries one UploadConsumerFaceData.
 */
package com.mimetec.consumer.activity.leftmenu.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class UploadConsumerFaceResBean extends BaseResBean {
	private static final long serialVersionUID = -5581600073035950131L;
	
	public UploadConsumerFaceData data;

}
