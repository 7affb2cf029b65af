/*
 * Represents one timed event as a variable: an event time plus a start and an end that default to
 * it, with grouping names, a timezone, a status and free-form dynamic properties. Setters return
 * the same instance so calls can be chained, as _clone does when it rebuilds a copy. Moving the
 * start drags the end along while the two are still equal, so a point event stays a point event.
 * Basic validation rejects any set time earlier than 1900.
 */
package com.velralor.odsl.var.event;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.quality.BasicValidation;
import com.velralor.odsl.var.CheckedDynamicVar;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.VersionedVar;
import com.velralor.odsl.var.basic.VarDuration;
import com.velralor.odsl.var.timeseries.Status;

import java.time.format.DateTimeFormatter;

public class VarEvent extends VersionedVar implements Var, CheckedDynamicVar, BasicValidation {

    /**
     * Storage id, separate from eventid; it is set directly or derived from the start time by
     * createId.
     */
    private String _id;

    @ODSLProperty(description = "The time of the event message")
    private UTCDate eventtime;

    @ODSLProperty(description = "The point in time when the event started/starts - defaults to the time of the event message")
    private UTCDate eventstart;

    @ODSLProperty(description = "The point in time when the event ended/ends - default to the eventstart")
    private UTCDate eventend;

    @ODSLProperty(description = "The timezone of the event message")
    private String timezone = "UTC";

    @ODSLProperty(description = "The type of event")
    private String eventtype = "#Event";

    @ODSLProperty(description = "The identifier for this group of events")
    private String event;

    @ODSLProperty(description = "The unique identifier for this specific event")
    private String eventid;

    @ODSLProperty(description = "The non-object specific name of this group of events")
    private String eventlist;

    /**
     * Final, so the same Status object lives for the whole event; withStatus and _clone copy
     * values into it rather than replacing it.
     */
    @ODSLProperty(description = "The status of this event")
    private final Status status = new Status();

    @ODSLProperty(description = "The source of this event, usually null")
    private String source;

    protected DynamicProperties properties = new DynamicProperties();

    /**
     * All three times begin as the given instant, giving a zero-length event until the start or
     * end is changed.
     */
    public VarEvent(UTCDate time) {
        this.eventtime = time;
        this.eventstart = time;
        this.eventend = time;
    }

    /**
     * @return the variable type
     */
    @Override
    public VarType getType() { return VarType.Event; }

    @Override
    public String getId() { return _id; }

    @Override
    public Var set_Id(String id) {
        _id = id;
        return this;
    }

    @ODSLMethod(description = "Creates a unique id for this event based on the event start and end time",
            returns = "Void",
            params = {})
    public void createId() {
        // Uses only the start time, to the second: fourteen digits from year to seconds after the
        // prefix, so two events starting in the same second get the same id.
        _id = "ID_" + eventstart.getLocalDateTime().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }

    @Override
    public Var _clone() {
        // setEventstart runs before setEventend, so the copied end is written last and is kept
        // even if the start setter first moved it.
        VarEvent ve = new VarEvent(eventtime)
                .setEventstart(eventstart)
                .setEventend(eventend)
                .setTimezone(this.timezone)
                .setEvent(this.event)
                .setEventlist(this.eventlist)
                .setEventid(this.eventid)
                .setEventtype(this.eventtype)
                .setProperties(properties._clone());
        // Status is final and cannot be passed to the builder, so its values are copied into the
        // new event's own Status afterwards.
        ve.status.with(this.status);
        ve.set_Id(this._id);
        return ve;
    }

    @Override
    public DynamicProperties getProperties() {
        return properties;
    }

    public UTCDate getEventtime() {
        return eventtime;
    }

    public String getEventtype() {
        return eventtype;
    }

    public VarEvent setEventtype(String eventType) { eventtype = eventType; return this; }

    public UTCDate getEventstart() {
        return eventstart;
    }

    public VarEvent setEventstart(UTCDate eventstart) {
        // The end follows only while it still equals the old start: with both at T, setting the
        // start to S moves the end to S; an end already set to E stays E.
        if (eventend.equals(this.eventstart)) { eventend = eventstart; }
        this.eventstart = eventstart;
        return this;
    }

    public UTCDate getEventend() {
        return eventend;
    }

    public VarEvent setEventend(UTCDate eventend) {
        this.eventend = eventend;
        return this;
    }

    public VarDuration getDuration() {
        return VarDuration.between(eventstart.getLocalDateTime(),
                eventend.getLocalDateTime());
    }

    @Override
    public String toString() {
        return new VariableParser().toJson(this);
    }

    public VarEvent setProperties(DynamicProperties properties) {
        this.properties = properties;
        return this;
    }

    public String getEvent() {
        return event;
    }

    public VarEvent setEvent(String event) {
        this.event = event;
        return this;
    }

    public String getEventid() {
        return eventid;
    }

    public VarEvent setEventid(String eventid) {
        this.eventid = eventid;
        return this;
    }

    public String getEventlist() {
        return eventlist;
    }

    public VarEvent setEventlist(String eventlist) {
        this.eventlist = eventlist;
        return this;
    }

    public String getSource() { return source; }

    public VarEvent setSource(String source) {
        this.source = source;
        return this;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * Copies the four status components and their four info texts from s into this event's
     * existing Status object.
     */
    public VarEvent withStatus(Status s) {
        this.status.set(s.getQuality());
        this.status.set(s.getSource());
        this.status.set(s.getReliability());
        this.status.set(s.getProcessed());
        this.status.setSourceInfo(s.getSourceInfo())
                .setReliabilityInfo(s.getReliabilityInfo())
                .setQualityInfo(s.getQualityInfo())
                .setProcessedInfo(s.getProcessedInfo());
        return this;
    }

    public String getTimezone() {
        // A null set through setTimezone is turned back into the UTC default on first read and
        // stored.
        if(timezone==null) {
            timezone = "UTC";
        }
        return timezone;
    }

    public VarEvent setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    @Override
    public void performBasicValidation(String id) {
        // Each of the three times is checked only when not null, and the first one before the
        // start of 1900 throws; the error key joins the caller's id and this event's id with a
        // colon.
        if(this.eventtime!=null && this.eventtime.isBefore(UTCDate.of(1900,1,1))) {
            throw new OpenDSLRuntimeException(ErrorCodes.FAILED_BASIC_VALIDATION,
                    id+":"+this._id, "Event time is before 1900");
        }
        if(this.eventstart!=null && this.eventstart.isBefore(UTCDate.of(1900,1,1))) {
            throw new OpenDSLRuntimeException(ErrorCodes.FAILED_BASIC_VALIDATION,
                    id+":"+this._id, "Event start is before 1900");
        }
        if(this.eventend!=null && this.eventend.isBefore(UTCDate.of(1900,1,1))) {
            throw new OpenDSLRuntimeException(ErrorCodes.FAILED_BASIC_VALIDATION,
                    id+":"+this._id, "Event end is before 1900");
        }
    }

}
