/*
 * Registers the object service on the versioned remote base; new values start as an empty dynamic
 * object, and only dynamic objects and lists can be saved.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;

public class ObjectService extends VersionedRemoteODSLService {

	private VariableParser parser = new VariableParser();
	
	@Override
	public String getName() {
		return "object";
	}

	@Override
	public Var get() {
		return new VarDynamicObject();
	}

	@Override
	protected boolean canSave(Var var) {
		return var instanceof VarDynamicObject || var instanceof VarList;
	}

}
