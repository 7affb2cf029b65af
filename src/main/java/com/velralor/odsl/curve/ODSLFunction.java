/*
 * Describes one callable function for listing, with a name, a description and an ordered parameter
 * list, through setters that return this for chaining.
 */
package com.velralor.odsl.curve;

import java.util.ArrayList;
import java.util.List;

public class ODSLFunction {

	private String type = "function";
	private String name;
	private String description;
	/**
	 * Keeps insertion order. getParameters returns this live list, so changes made through it
	 * affect this function.
	 */
	private List<ODSLFunctionParameter> parameters = new ArrayList<ODSLFunctionParameter>();
	
	public String getName() {
		return name;
	}
	public ODSLFunction setName(String name) {
		this.name = name;
		return this;
	}
	public String getDescription() {
		return description;
	}
	public ODSLFunction setDescription(String description) {
		this.description = description;
		return this;
	}
	public List<ODSLFunctionParameter> getParameters() {
		return parameters;
	}
	public ODSLFunction addParameter(ODSLFunctionParameter parameter) {
		this.parameters.add(parameter);
		return this;
	}
 
}
