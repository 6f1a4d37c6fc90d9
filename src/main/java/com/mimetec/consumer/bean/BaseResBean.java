/*
 * Holds the status code, total record count and message shared by server responses. isSuccess
 * treats only code 1 as success, and getMsgInfo supplies a default message from the code when none
 * was received.
 */
package com.mimetec.consumer.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseResBean implements Serializable {

	private static final long serialVersionUID = 813387541627559781L;

	//	0--暂无相关数据
	//	1-正确、
	//	-1-参数不正确、
	//	-2-没有访问权限、
	//	-3-程序异常！
	public int state;
	public int total;//总记录数
	public String stateMsg;

	public boolean isSuccess() {
		return state == 1;
	}

	public int getMsgCode() {
		return this.state;
	}

	public void setMsgCode(int msgCode) {
		this.state = msgCode;
	}

	public void setMsgInfo(String stateMsg) {
		this.stateMsg = stateMsg;
	}

	/**
	 * An empty stateMsg is filled once from the code table and kept. For example, state -2 with no
	 * message returns the no-permission text, and later calls return that same text even if state
	 * has changed.
	 */
	public String getMsgInfo() {
		if (TextUtils.isEmpty(this.stateMsg)) {
			switch (getMsgCode()) {
			case -3:
				this.stateMsg = "抱歉，程序异常！";
				break;
			case -2:
				this.stateMsg = "您没有访问权限";
				break;
			case -1:
				this.stateMsg = "参数不正确";
				break;
			case 0:
				this.stateMsg = "暂无相关数据";
				break;
			case 1:
				this.stateMsg = "查询成功";
				break;
			default:
				this.stateMsg = "未知异常！";
				break;
			}
		}
		return this.stateMsg;
	}

	public static String codeToMsg(int code) {
		return null;
	}
}
