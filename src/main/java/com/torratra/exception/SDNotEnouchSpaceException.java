/*
 * Checked exception whose getMessage returns the message given to its constructor instead of the
 * superclass message.
 */
package com.torratra.exception;

/**
 * SD卡存储不足异常
 * */
public class SDNotEnouchSpaceException extends Exception {
	private String msg = null; 
	
	public SDNotEnouchSpaceException(String msg) {
		this.msg = msg;
	}
	
	@Override
	public String getMessage() {
		return this.msg;
	}
}
