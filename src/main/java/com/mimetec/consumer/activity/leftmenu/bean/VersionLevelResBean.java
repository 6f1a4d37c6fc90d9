/*
 * Result class for versionLevel; data holds one VersionLevelData.
 */
package com.mimetec.consumer.activity.leftmenu.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class VersionLevelResBean extends BaseResBean {
	private static final long serialVersionUID = 4301167437898885745L;

	public VersionLevelData data;

}
