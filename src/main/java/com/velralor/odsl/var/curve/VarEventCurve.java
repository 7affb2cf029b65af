/*
 * Describes a curve built from events: which event list to read, which event property gives the
 * value and which gives the tenor code, an expiry calendar name, and an optional filter and
 * source, each set through a chained setter. build hands the id, this definition and the context
 * to the smart builder's event curve builder during execution, and otherwise returns a VarCurve
 * holding only the ondate.
 */
package com.velralor.odsl.var.curve;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLProperty;

public class VarEventCurve extends VarCurve {
	@ODSLProperty(description = "The name of the eventlist that this Curve uses (in the form objectId:eventListId)")
	private String event;
	@ODSLProperty(description = "The name of the property in the event that this Curve uses as the value")
	private String property;
	@ODSLProperty(description = "The name of the property in the event that this Curve uses as the tenor/maturity code")
	private String tenor;
	@ODSLProperty(description = "The expiry calendar for this Curve")
	private String calendar;
	@ODSLProperty(description = "Optional filter used to filter the events used to build this Curve")
	private String filter;
	@ODSLProperty(description = "Optional source of the events used to build this Curve")
	private String source;

	/**
	 * Writes the inherited ondate field, which build reads back through getOndate when no
	 * execution visitor is present.
	 */
	public VarEventCurve setOndate(VarCurveDate ondate) {
		this.ondate = ondate;
		return this;
	}

	public String getEvent() {
		return event;
	}

	public VarEventCurve setEvent(String event) {
		this.event = event;
		return this;
	}

	public String getProperty() {
		return property;
	}

	public VarEventCurve setProperty(String property) {
		this.property = property;
		return this;
	}

	public String getTenor() {
		return tenor;
	}

	public VarEventCurve setTenor(String tenor) {
		this.tenor = tenor;
		return this;
	}

	public String getCalendar() {
		return calendar;
	}

	public VarEventCurve setCalendar(String calendar) {
		this.calendar = calendar;
		return this;
	}

	public String getFilter() {
		return filter;
	}

	public VarEventCurve setFilter(String filter) {
		this.filter = filter;
		return this;
	}

	public String getSource() {
		return source;
	}

	public VarEventCurve setSource(String source) {
		this.source = source;
		return this;
	}

	/**
	 * Overridden so the setter returns VarEventCurve and chains with the setters here; it writes
	 * the inherited timezone field.
	 */
	@Override
	public VarEventCurve setTimezone(String timezone) {
		this.timezone = timezone;
		return this;
	}

	@ODSLMethod(description = "Builds this Event Curve", returns = "Curve", params = {})
	public VarCurve build(OpenDSLContext context) {
		if (!context.isExecutionVisitor()) {
			return new VarCurve(getOndate());
		}
		return context.getSmartBuilder().getEventCurveBuilder().createCurve(_id, this, context);
	}

}
