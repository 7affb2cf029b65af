/*
 * Unchecked exception whose message is formatted from an ErrorCode, copying its code and status;
 * an ANTLR token can be attached afterwards.
 */
package com.velralor.odsl.exception;

import org.antlr.v4.runtime.Token;

public class OpenDSLRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int code;
	private int statuscode;

	private Token token;

	/**
	 * When the second argument is a Throwable, this more specific overload is chosen, so it
	 * becomes the cause.
	 */
	public OpenDSLRuntimeException(ErrorCode error, Throwable cause, Object... args) {
		super(error.getMessage(args), cause);
		this.code = error.getCode();
		this.statuscode = error.getStatuscode();
	}

	public OpenDSLRuntimeException(ErrorCode error, Object... args) {
		super(error.getMessage(args));
		this.code = error.getCode();
		this.statuscode = error.getStatuscode();
	}

	public int getCode() {
		return this.code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getStatuscode() {
		return this.statuscode;
	}

	public void setStatuscode(int statuscode) {
		this.statuscode = statuscode;
	}

	public Token getToken() {
		return this.token;
	}

	/**
	 * Returns this, so the token can be chained onto construction; otherwise it stays null.
	 */
	public OpenDSLRuntimeException setToken(Token token) {
		this.token = token;
		return this;
	}

}
