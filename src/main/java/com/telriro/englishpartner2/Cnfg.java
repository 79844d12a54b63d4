/*
 * Holds one message string behind a plain getter and setter.
 */
package com.telriro.englishpartner2;

public class Cnfg {
	private String msg;

	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
