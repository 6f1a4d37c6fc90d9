/*
 * Serializable wrapper for a single integer result flag, which defaults to 0.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

public class CheckOpenData implements Serializable {
	private static final long serialVersionUID = -3312459328709468374L;
	
	public int Success;

}
