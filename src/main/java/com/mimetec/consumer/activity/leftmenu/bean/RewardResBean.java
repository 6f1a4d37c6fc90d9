/*
 * Result class for both coupon list requests; data holds the RewardInfo list.
 */
package com.mimetec.consumer.activity.leftmenu.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

public class RewardResBean extends BaseResBean {
	private static final long serialVersionUID = -3932600231897065916L;

	public List<RewardInfo> data;

}
