/*
 * Mutable holder for one script syntax error, with setters that each return the same instance so
 * calls can be chained.
 */
package com.velralor.odsl.exception;

public class ScriptError {

	private String line;
	private String message;
	private int lineNumber;
	private int column;

	public String getLine() {
		return this.line;
	}

	public ScriptError setLine(String line) {
		this.line = line;
		return this;
	}

	public String getMessage() {
		return this.message;
	}

	public ScriptError setMessage(String message) {
		this.message = message;
		return this;
	}

	public int getLineNumber() {
		return this.lineNumber;
	}

	public ScriptError setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
		return this;
	}

	public int getColumn() {
		return this.column;
	}

	public ScriptError setColumn(int column) {
		this.column = column;
		return this;
	}

	/**
	 * Uses the line text rather than lineNumber or column, and ends with a newline so several
	 * errors can be appended in a row.
	 */
	@Override
	public String toString() {
		return "Syntax error at line " + this.line + " : " + this.message + "\n";
	}

}
