/*
 * Checked exception whose getMessage returns the message given to its constructor instead of the
 * superclass message.
 */
package com.torratra.exception;

/**
 * SD卡不可用异常
 * */
public class SDUnavailableException extends Exception {
	private String msg = null;
	
	public SDUnavailableException(String msg) {
		this.msg = msg;
	}
	
	@Override
	public String getMessage() {
		return this.msg;
	}
}
