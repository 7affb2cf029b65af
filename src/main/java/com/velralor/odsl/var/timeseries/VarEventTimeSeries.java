/*
 * A time series defined by an event list rather than by stored points. It records which event list
 * to read, which event property gives the value, an optional filter and which date field indexes
 * each event. build hands this definition to the context's event builder to produce a concrete
 * series. mergeMetaData layers another definition's non-empty settings onto this one.
 */
package com.velralor.odsl.var.timeseries;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;

public class VarEventTimeSeries extends VarTimeSeries {

  @ODSLProperty(description = "The name of the eventlist that this TimeSeries uses (in the form objectId:eventListId)")
  private String event;
  @ODSLProperty(description = "The name of the property in the event that this TimeSeries uses as the value")
  private String property;
  @ODSLProperty(description = "Optional filter used to filter the events used to build this TimeSeries")
  private String filter;
  @ODSLProperty(description = "Optional date field to use for the index used to build this TimeSeries, defaults to start")
  private String index = "start";

  public VarEventTimeSeries setCalendar(VarCalendar calendar) {
    super.setCalendar(calendar);
    return this;
  }

  /**
   * Resolves the name through the context's calendar cache before storing the result.
   */
  public VarEventTimeSeries setCalendar(OpenDSLContext context, String calendar) {
    VarCalendar cal = context.getCalendarCache().get(calendar);
    super.setCalendar(cal);
    return this;
  }

  public String getEvent() {
    return event;
  }

  public VarEventTimeSeries setEvent(String event) {
    this.event = event;
    return this;
  }

  public String getIndex() {
    return index;
  }

  public VarEventTimeSeries setIndex(String index) {
    this.index = index;
    return this;
  }

  public String getProperty() {
    return property;
  }

  public VarEventTimeSeries setProperty(String property) {
    this.property = property;
    return this;
  }

  public String getFilter() {
    return filter;
  }

  public VarEventTimeSeries setFilter(String filter) {
    this.filter = filter;
    return this;
  }

  @Override
  public boolean mergeMetaData(VarTimeSeries newvar) {
    if (newvar instanceof VarEventTimeSeries) {
      VarEventTimeSeries v = (VarEventTimeSeries) newvar;
      boolean changed = super.mergeMetaData(newvar);
      if (v.getEvent() != null && !v.getEvent().isEmpty()) {
        setEvent(v.getEvent());
        changed = true;
      }
      if (v.getFilter() != null && !v.getFilter().isEmpty()) {
        setFilter(v.getFilter());
        changed = true;
      }
      if (v.getProperty() != null && !v.getProperty().isEmpty()) {
        setProperty(v.getProperty());
        changed = true;
      }
      if (v.getIndex() != null && !v.getIndex().isEmpty()) {
        setIndex(v.getIndex());
        changed = true;
      }
      return changed;
    }
    return false;
  }

  /**
   * Copies the event settings and descriptive metadata, cloning the properties and the precision;
   * the calendar, id and time values are not set on the copy.
   */
  public Var _clone() {
    VarEventTimeSeries vts = new VarEventTimeSeries();
    vts.setEvent(event);
    vts.setProperty(property);
    vts.setFilter(filter);
    vts.setIndex(index);
    vts.setCurrency(currency);
    vts.setUnits(units);
    vts.setTimezone(timezone);
    vts.setTenor(tenor);
    vts.setDataType(dataType);
    vts.setName(name);
    vts.setDescription(description);
    vts.setSource(source);
    vts.setProperties(properties._clone());
    vts.setObserved(observed);
    vts.setValueType(valueType);
    vts.setPrecision(new Precision(precision));

    return vts;
  }

  @ODSLMethod(description = "Builds this Event TimeSeries", returns = "TimeSeries", params = {})
  public VarTimeSeries build(OpenDSLContext context) {
    // When the context isn't the execution visitor, an empty series is returned, so the event
    // builder is not called.
    if (!context.isExecutionVisitor()) {
      return new VarTimeSeries();
    }
    // Passes this series' id and no function name to the event builder.
    return context.getSmartBuilder().getEventTimeSeriesBuilder().createTimeSeries(_id, this, context, null);
  }
}
