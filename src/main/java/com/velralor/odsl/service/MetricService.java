/*
 * Registers the metric service on the single-source remote base; new values start as an empty
 * dynamic object, and canSave refuses every save.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;

public class MetricService extends SingleSourceRemoteODSLService {

	@Override
	public String getName() {
		return "metric";
	}

	@Override
	protected boolean canSave(Var var) {
		return false;
	}

	@Override
	public Var get() {
		return new VarDynamicObject();
	}

}
