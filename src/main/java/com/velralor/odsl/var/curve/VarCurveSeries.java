/*
 * Represents a series of TimeValue entries tied to one curve date, reported as the CurveSeries
 * type. The first constructor sets only calendar, ondate and a BASIC value type; the other two
 * load the list's elements through addAll into a new list, starting the series at the ondate's own
 * date or at an explicit start. _clone clones calendar, ondate, properties and every entry, so the
 * copy can change without touching this series.
 */
package com.velralor.odsl.var.curve;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.DatedVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.TimeValueType;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;

public class VarCurveSeries extends VarTimeSeries implements DatedVar {
	private VarCurveDate ondate;

	public VarCurveSeries(VarCalendar calendar, VarCurveDate ondate) {
		this.calendar = calendar;
		this.ondate = ondate;
		this.setValueType(TimeValueType.BASIC);
	}

	public VarCurveSeries(VarCalendar calendar, VarCurveDate ondate, VarList data) {
		this.calendar = calendar;
		this.ondate = ondate;
		this.start = ondate.DATE().getDate();
		this.data = new ArrayList<>();
		addAll(data.getElements());
	}

	public VarCurveSeries(VarCalendar calendar, VarCurveDate ondate, UTCDate start, VarList data) {
		this.calendar = calendar;
		this.ondate = ondate;
		this.start = start;
		this.data = new ArrayList<>();
		addAll(data.getElements());
	}

	public VarCurveDate getOndate() {
		return ondate;
	}

	@Override
	public VarType getType() {
		return VarType.CurveSeries;
	}

	@Override
	public Var _clone() {
		VarCurveSeries curve = new VarCurveSeries((VarCalendar) this.calendar._clone(),
				(VarCurveDate) this.ondate._clone());
		curve.properties = this.properties._clone();
		curve.currency = currency;
		curve.units = units;
		curve.start = this.start;
		curve.timezone = timezone;
		curve.data = new ArrayList<>();
		// Each entry is cloned and cast to TimeValue, so an entry of another type fails with a
		// ClassCastException.
		this.data.forEach(tv -> curve.data.add((TimeValue)tv._clone()));
		curve.setDataType(dataType);
		curve.setName(this.name);
		curve.setDescription(this.description);
		curve.setSource(this.source);
		return curve;
	}

}
