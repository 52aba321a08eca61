/*
 * Holder filled by JSONParser.parse; flag is true only when the server answered flag 1.
 */
package com.calbedor.ums.objects;

/**
 * The UMS server's reply: whether it took the data, and its message.
 */
public class MyMessage {

	private boolean flag;
	private String msg;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
