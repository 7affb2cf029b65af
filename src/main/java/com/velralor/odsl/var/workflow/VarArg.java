/*
 * Describes one declared argument of an action, holding its id, description, optional flag and
 * argument type string. It reports itself as an Argument var whose string form is just the id.
 */
package com.velralor.odsl.var.workflow;

import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

public class VarArg extends BaseVar {
	
	private String _id;
	
	private String description;
	private boolean optional;
	private String argType;

	@Override
	public VarType getType() {
		return VarType.Argument;
	}
	
	@Override
	public String getId() {
		return _id;
	}
	
	@Override
	public Var set_Id(String id) {
		this._id = id;
		return this;
	}


	@Override
	public Var _clone() {
		// The copy is a blank argument; none of the id or other fields are carried over.
		return new VarArg();
	}

	@Override
	public Var applyChanges(Var update) {
		// Returns the update itself instead of merging it into this argument.
		return update;
	}

	public String getDescription() {
		return description;
	}

	public VarArg setDescription(String description) {
		this.description = description;
		return this;
	}

	public boolean isOptional() {
		return optional;
	}

	public VarArg setOptional(boolean optional) {
		this.optional = optional;
		return this;
	}

	public String getArgType() {
		return argType;
	}

	public VarArg setArgType(String argType) {
		this.argType = argType;
		return this;
	}	
	
	
	@Override
	public String toString() {
		return _id;
	}
	
}
