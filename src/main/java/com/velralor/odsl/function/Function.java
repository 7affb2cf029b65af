package com.velralor.odsl.function;

/**
 * A built-in function registered by a FunctionHolder: the name it is called by and the holder whose
 * method of that name runs it. Setters return this so calls can be chained.
 */
public class Function {

	private String name;
	private FunctionHolder holder;

	public String getName() {
		return name;
	}
	public Function setName(String name) {
		this.name = name;
		return this;
	}
	public FunctionHolder getHolder() {
		return holder;
	}
	public Function setHolder(FunctionHolder holder) {
		this.holder = holder;
		return this;
	}
}
