/*
 * Holds a series of dated references on a daily calendar, each TimeReference pairing a date with a
 * VarReference, plus an optional link to a smart curve and an exiryCalendar string. Most lookups
 * treat the list as ascending by date: merge inserts by walking back from the end,
 * getPreviousOndate and getEnd read from the end, and withRange stops at the first date past its
 * range. add and addReference append without ordering, so sort is what restores order and drops
 * duplicate dates.
 */
package com.velralor.odsl.var.curve;

import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.timeseries.TimeReference;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class VarCurveDates extends VarTimeSeries {
	/**
	 * addReferences stores the caller's list object itself, so changes made later through either
	 * reference show up in both.
	 */
	private List<TimeReference> data = new ArrayList<>();
	private String exiryCalendar;
	private VarSmartCurve smartcurve;

	public VarCurveDates() {
		super(new DailyCalendar());
	}

	@Override
	public VarTimeSeries add(VarDate index, Var value) {
		// Only a VarReference value is accepted; any other Var fails the cast with a
		// ClassCastException before anything is appended.
		this.data.add(new TimeReference().setTime(index.getDate()).setValue((VarReference) value));
		return this;
	}

	public VarTimeSeries addReferences(List<TimeReference> values) {
		this.data = values;
		return this;
	}

	public VarTimeSeries addReference(TimeReference tr) {
		this.data.add(tr);
		return this;
	}

	public List<TimeReference> getReferences() {
		return data;
	}


	/**
	 * Inserts each of other's entries at its date position. On an equal date the entry is
	 * replaced. For example, [1,3] merged with [2,3'] gives [1,2,3'].
	 */
	public VarCurveDates merge(VarCurveDates other) {
		for(TimeReference tr : other.data) {
			boolean added = false;
			// Walk back from the latest date to find where this reference belongs
			for(int i = data.size()-1;i >= 0;i--) {
				TimeReference te = data.get(i);
				if(tr.getTime().isAfter(te.getTime())) {
					data.add(i + 1, tr);
					added = true;
					i = -1;
				} else if(tr.getTime().equals(te.getTime())) {
					data.set(i, tr);
					added=true;
					i = -1;
				}
			}
			// Reached when no existing date is earlier or equal, including an empty series:
			// merging date 0 into [1,3] passes 3 and 1 without a match and lands at index 0.
			if(!added){
				data.add(0, tr);
			}
		}
		// Metadata comes from other only where other's value is non-null and non-empty, so blanks
		// there never wipe this series' values.
		if(other.getExiryCalendar() != null && ! other.getExiryCalendar().isEmpty()) {
			setExiryCalendar(other.getExiryCalendar());
		}
		if(other.getUnits() != null && ! other.getUnits().isEmpty()) {
			setUnits(other.getUnits());
		}
		if(other.getCurrency() != null && ! other.getCurrency().isEmpty()) {
			setCurrency(other.getCurrency());
		}
		if(other.getDescription() != null && ! other.getDescription().isEmpty()) {
			setDescription(other.getDescription());
		}
		if(other.getName() != null && ! other.getName().isEmpty()) {
			setName(other.getName());
		}
		if(other.getSource() != null && ! other.getSource().isEmpty()) {
			setSource(other.getSource());
		}
		if(other.getTimezone() != null && ! other.getTimezone().isEmpty()) {
			setTimezone(other.getTimezone());
		}
		if(other.getSubtype() != null && ! other.getSubtype().isEmpty()) {
			setSubtype(other.getSubtype());
		}
		if(other.getPrecision() != null) {
			setPrecision(other.precision);
		}
		return this;
	}

	@Override
	public Var get(UTCDate date) {
		for (TimeReference tv : data) {
			if (tv.getTime().equals(date)) {
				return tv.getValue();
			}
		}
		return null;
	}

	public TimeReference getPreviousOndate(UTCDate date) {
		// Returns the first entry strictly before date, walking back from the end: for dates
		// [1,3,5] and date 5 it returns 3, and for date 1 it returns null.
		for(int i = data.size()-1;i >= 0;i--) {
			TimeReference tv = data.get(i);
			if(tv.getTime().isBefore(date)) {
				return tv;
			}
		}
		return null;
	}

	@Override
	public VarList getValues() {
		VarList vl = new VarList();
		vl.getElements().addAll(data);
		return vl;
	}

	public VarSmartCurve getSmartcurve() {
		return smartcurve;
	}

	public VarCurveDates setSmartcurve(VarSmartCurve smartcurve) {
		this.smartcurve = smartcurve;
		return this;
	}

	public String getExiryCalendar() {
		return exiryCalendar;
	}

	public VarCurveDates setExiryCalendar(String exiryCalendar) {
		this.exiryCalendar = exiryCalendar;
		return this;
	}

	@Override
	public UTCDate getEnd() {
		return data.size() > 0 ? data.get(data.size() - 1).getTime() : getStart();
	}

	@Override
	public int size() {
		return data.size();
	}

	@Override
	public Var _clone() {
		// Entries are cloned one by one and precision gets a new Precision, but smartcurve is set
		// to the same object this series holds.
		VarCurveDates vts = new VarCurveDates();
		vts.start = start;
		vts.data = new ArrayList<>();
		data.forEach(tv -> vts.data.add((TimeReference) tv._clone()));
		vts.setCurrency(currency);
		vts.setUnits(units);
		vts.setTimezone(timezone);
		vts.setTenor(tenor);
		vts.setDataType(dataType);
		vts.setName(name);
		vts.setDescription(description);
		vts.setSource(source);
		vts.setProperties(properties._clone());
		vts.setExiryCalendar(exiryCalendar);
		vts.setSubtype(getSubtype());
		vts.setPrecision(new Precision(precision));
		vts.setSmartcurve(smartcurve);
		return vts;
	}

	@Override
	@ODSLMethod(description = "Changes this timeseries to match the provided date range", params = {
			@ODSLParameter(name = "start", type = "Date", description = "The date/time of the start of the range to extract"),
			@ODSLParameter(name = "end", type = "Date", description = "The date/time of the end of the range to extract") })
	public void withRange(UTCDate start, UTCDate end) {
		List<TimeReference> tvdata = new ArrayList<>();
		if (start.isAfter(this.getEnd()) || end.isBefore(this.start)) {
			this.data = tvdata;
			return;
		}
		// start is cleared and then set from the first kept entry: for dates [1,3,5,7] and range
		// 2..5 the kept entries are 3 and 5 and start becomes 3; if no entry falls inside the
		// range, start stays null.
		this.start = null;
		for (TimeReference tv : this.getReferences()) {
			if (tv.getTime().isAfter(end)) {
				break;
			}
			if (tv.getTime().equals(start) || tv.getTime().isAfter(start)) {
				tvdata.add((TimeReference) tv._clone());
				if (this.start == null) {
					this.start = tv.getTime();
				}
			}
		}
		this.data = tvdata;
	}

	@Override
	@ODSLMethod(description = "Creates a new TimeSeries using the last n values from this TimeSeries", params = {
			@ODSLParameter(name = "n", type = "Integer", description = "The number of observations to extract") })
	public VarTimeSeries last(int n) {
		VarCurveDates result = (VarCurveDates) this._clone();
		result._id = this._id;
		result.clear();
		result.data = new ArrayList<>();
		// n is capped at size; for size 5 and n 2 the loop copies indices 3 and 4, and a negative
		// n starts the loop past the end and copies nothing.
		if (n > size()) {
			n = size();
		}
		for (int i = size() - n; i < size(); i++) {
			result.addReference((TimeReference) this.data.get(i)._clone());
		}
		return result;
	}

	@Override
	public void sort() {
		if (data.size() > 0) {
			// Keyed by date, so entries sharing a date collapse to the later one in the list:
			// [3,1,3'] becomes [1,3'].
			SortedMap<UTCDate, TimeReference> sm = new TreeMap<>();
			data.forEach(tv -> sm.put(tv.getTime(), tv));
			this.data = new ArrayList<>();
			sm.forEach((k, v) -> this.data.add(v));
		}
	}

}
