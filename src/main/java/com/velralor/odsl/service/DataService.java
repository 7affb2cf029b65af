/*
 * Versioned remote service for market data. get() offers a OneOf template of six curve and time
 * series shapes, and canSave accepts only VarCurve or VarTimeSeries instances.
 */
package com.velralor.odsl.service;

import com.velralor.calendar.BusinessCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.expiry.ExpiryCalendar;
import com.velralor.odsl.var.OneOf;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.curve.VarCurveDate;
import com.velralor.odsl.var.curve.VarEventCurve;
import com.velralor.odsl.var.curve.VarSmartCurve;
import com.velralor.odsl.var.timeseries.VarEventTimeSeries;
import com.velralor.odsl.var.timeseries.VarSmartTimeSeries;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

public class DataService extends VersionedRemoteODSLService {

	private VariableParser parser = new VariableParser();

	@Override
	public String getName() {
		return "data";
	}

	@Override
	public Var get() {
		// The plain curve's dates use the expiry calendar EOMBUSINESS over a BUSINESS business
		// calendar, with one rule that steps back one day using that calendar.
		ExpiryCalendar eom = new ExpiryCalendar("EOMBUSINESS", new BusinessCalendar("BUSINESS")).addRule("go back 1 day using calendar");
		return new OneOf()
				.add(new VarCurve(new VarCurveDate(new UTCDate(), eom)))
				.add(new VarTimeSeries(new BusinessCalendar()))
				.add(new VarSmartCurve())
				.add(new VarSmartTimeSeries())
				.add(new VarEventCurve())
				.add(new VarEventTimeSeries());
	}

	@Override
	protected boolean canSave(Var var) {
		return var instanceof VarCurve || var instanceof VarTimeSeries;
	}

}
