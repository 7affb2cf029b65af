/*
 * Versioned remote service named event whose template is a VarEvent dated now. canSave rejects
 * every value.
 */
package com.velralor.odsl.service;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.event.VarEvent;

public class EventService extends VersionedRemoteODSLService {

	@Override
	public String getName() {
		return "event";
	}

	@Override
	public Var get() {
		return new VarEvent(new UTCDate());
	}

	@Override
	protected boolean canSave(Var var) {
		return false;
	}

}
