/*
 * Remote service named environment on the single-source base, whose save check accepts only
 * VarDynamicObject values.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarDynamicObject;

public class EnvironmentService extends SingleSourceRemoteODSLService {

	private VariableParser parser = new VariableParser();

	@Override
	public String getName() {
		return "environment";
	}

	@Override
	protected boolean canSave(Var var) {
		return var instanceof VarDynamicObject;
	}

}
