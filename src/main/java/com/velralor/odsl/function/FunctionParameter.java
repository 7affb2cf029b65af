package com.velralor.odsl.function;

/**
 * Holds the name and description of one parameter of a user function, and whether it is passed by
 * reference. Setters return this so calls can be chained.
 */
public class FunctionParameter {

	private String name;
	private String description;
	private boolean byref;

	public String getName() {
		return name;
	}
	public FunctionParameter setName(String name) {
		this.name = name;
		return this;
	}
	public String getDescription() {
		return description;
	}
	public FunctionParameter setDescription(String description) {
		this.description = description;
		return this;
	}
	public boolean isByref() {
		return byref;
	}
	public FunctionParameter setByref(boolean byref) {
		this.byref = byref;
		return this;
	}
}
