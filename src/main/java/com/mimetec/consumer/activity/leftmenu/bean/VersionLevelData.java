/*
 * Version number and URL fields of the version level response.
 */
package com.mimetec.consumer.activity.leftmenu.bean;

import java.io.Serializable;

public class VersionLevelData implements Serializable {
	private static final long serialVersionUID = -4243118787366581465L;

	public int VersionCode;

	public String VersionUrl;

}
