/*
 * Serializable payload with next-task content and counts of unfinished tasks and orders.
 */
package com.mimetec.consumer.activity.login.bean;

import java.io.Serializable;

public class LoginStateData implements  Serializable {
	private static final long serialVersionUID = -2721443791562978308L;
	public String NextTaskContent;
	public int UnfinishTask;
	public int UnfinishOrder;
}
