/*
 * Holds one function parameter's name, type and description, with setters that return this for
 * chaining.
 */
package com.velralor.odsl.curve;

public class ODSLFunctionParameter {
	
	private String name;
	/**
	 * ODSLFunctionHelper never sets this field, so the entries it builds leave it null.
	 */
	private String type;
	private String description;
	
	public String getName() {
		return name;
	}
	public ODSLFunctionParameter setName(String name) {
		this.name = name;
		return this;
	}
	public String getType() {
		return type;
	}
	public ODSLFunctionParameter setType(String type) {
		this.type = type;
		return this;
	}
	public String getDescription() {
		return description;
	}
	public ODSLFunctionParameter setDescription(String description) {
		this.description = description;
		return this;
	}

	
}
