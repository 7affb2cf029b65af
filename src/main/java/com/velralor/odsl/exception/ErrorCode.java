/*
 * Defines an error entry that pairs a numeric code with a status code and MessageFormat patterns
 * for a message and an optional description. Each constructor that takes a code also records the
 * instance in a shared static map keyed by that code.
 */
package com.velralor.odsl.exception;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class ErrorCode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by the code-taking constructors; a later entry with an equal code replaces the
	 * earlier one.
	 */
	private static final Map<Integer, ErrorCode> ALL = new HashMap<Integer, ErrorCode>();

	private String messagePattern;
	private String descriptionPattern;

	private int code;
	/**
	 * Stays 400 unless the three-argument constructor or the setter supplies another value.
	 */
	private int statuscode = 400;

	public ErrorCode() {
	}

	public ErrorCode(int code, String defaultMessagePattern) {
		super();
		this.code = code;
		this.messagePattern = defaultMessagePattern;
		ALL.put(code, this);
	}

	public ErrorCode(int code, int statuscode, String defaultMessagePattern) {
		super();
		this.code = code;
		this.statuscode = statuscode;
		this.messagePattern = defaultMessagePattern;
		ALL.put(code, this);
	}

	@Override
	public final String toString() {
		return Integer.toString(this.code);
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * Puts the code in brackets in front of the text: code 6013 with pattern "{0} {1}" and args
	 * ("a", "b") gives "[6013] a b". A null pattern yields "[6013] null". A call with no args
	 * still formats, so "{0}" is left as written.
	 */
	public String getMessage(Object... args) {
		if (this.messagePattern == null || args == null)
			return "[" + this.code + "] " + this.messagePattern;
		return "[" + this.code + "] " + MessageFormat.format(this.messagePattern, args);
	}

	public void setMessagePattern(String messagePattern) {
		this.messagePattern = messagePattern;
	}

	/**
	 * Returns null when no description pattern is set.
	 */
	public String getDescription(Object... args) {
		if (this.descriptionPattern == null || args == null)
			return this.descriptionPattern;
		return MessageFormat.format(this.descriptionPattern, args);
	}

	public void setDescriptionPattern(String descriptionPattern) {
		this.descriptionPattern = descriptionPattern;
	}

	public int getStatuscode() {
		return this.statuscode;
	}

	public void setStatuscode(int statuscode) {
		this.statuscode = statuscode;
	}

}
