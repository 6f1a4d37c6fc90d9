/*
 * Serializable holder that pairs an image URL with its numeric id.
 */
package com.mimetec.consumer.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	private static final long serialVersionUID = -187775037077401773L;
	
	public String url;	//图片url
	public long id;		//图片id
	
	
}
