/*
 * Holds the PicUrl field from the avatar upload response.
 */
package com.mimetec.consumer.activity.leftmenu.bean;

import java.io.Serializable;

public class UploadConsumerFaceData implements Serializable {
	private static final long serialVersionUID = -8677356127466517037L;

	public String PicUrl;

}
