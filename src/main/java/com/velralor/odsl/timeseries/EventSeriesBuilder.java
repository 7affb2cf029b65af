/*
 * Builds a time series from events that ProcessHelper fetches by the series' event and filter.
 * Each event adds a point at its start time holding the chosen property, its status, and a
 * reference back to the event. Without a calendar, or with a sparse one, only those start points
 * are stored on a sparse calendar. With a regular calendar, each event is also spread over the
 * calendar intervals between its aligned start and end. Both getStartAndEnd overloads return
 * two-element arrays with null entries.
 */
package com.velralor.odsl.timeseries;

import com.velralor.calendar.SparseCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.util.ProcessHelper;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.curve.VarEventCurve;
import com.velralor.odsl.var.event.VarEvent;
import com.velralor.odsl.var.timeseries.EventTimeSeriesBuilder;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarEventTimeSeries;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.List;

public class EventSeriesBuilder implements EventTimeSeriesBuilder {

	@Override
	public VarTimeSeries createTimeSeries(String id, VarEventTimeSeries evts, OpenDSLContext context, String range) {
		List<VarEvent> events = ProcessHelper.getEvents(context, evts.getEvent(), evts.getFilter());
		// Sparse branch: used when there is no calendar or the calendar is sparse.
		if (evts.getCalendar() == null || evts.getCalendar().getCalendar().isSparse()) {
			VarTimeSeries vts = new VarTimeSeries(new SparseCalendar());
			vts.set_Id(id);
			for (VarEvent ev : events) {
				TimeValue tv = new TimeValue().setTime(ev.getEventstart())
						.setValue(ev.getProperties().get(evts.getProperty()));
				if (ev.getStatus() != null) {
					tv.withStatus(ev.getStatus());
				}
				// The reference (service "event", event id) lets consumers navigate from a point
				// back to its event.
				tv.add("event", new VarReference().setService("event").setOid(ev.getId()));
				vts.add(tv, true);
			}
			return vts;
		}
		VarCalendar vc = evts.getCalendar();
		VarTimeSeries vts = new VarTimeSeries(vc);
		vts.set_Id(id);
		for (VarEvent ev : events) {
			TimeValue tv = new TimeValue().setTime(ev.getEventstart())
					.setValue(ev.getProperties().get(evts.getProperty()));
			if (ev.getStatus() != null) {
				tv.withStatus(ev.getStatus());
			}
			tv.add("event", new VarReference().setService("event").setOid(ev.getId()));
			vts.add(tv, true);
			// Example on an hourly calendar with an event from 10:30 to 13:15: the raw point lands
			// at 10:30, then the loop adds clones at 10:00, 11:00 and 12:00 and stops when start
			// reaches the aligned end 13:00.
			UTCDate end = vc.getCalendar().alignBackwards(ev.getEventend());
			UTCDate start = vc.getCalendar().alignBackwards(ev.getEventstart());
			while (end.isAfter(start)) {
				// Each clone copies the previous point, so all copies carry the same value, status
				// and event reference.
				tv = (TimeValue) tv._clone();
				tv.setTime(start);
				vts.add(tv, true);
				start = vc.getCalendar().nextInterval(start);
			}
		}
		// Called once after every event is added, including unaligned raw start points such as
		// 10:30.
		vts.realign();
		return vts;
	}

	@Override
	public String[] getStartAndEnd(VarEventTimeSeries events, OpenDSLContext context) {
		return new String[2];
	}

	@Override
	public String[] getStartAndEnd(VarEventCurve events, OpenDSLContext context) {
		return new String[2];
	}
}
