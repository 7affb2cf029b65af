package com.velralor.odsl.var.bean;

import com.google.gson.JsonObject;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.OnDateGeneration;
import com.velralor.odsl.var.report.VarReportConfiguration;

/**
 * Generates the on-dates of a report from the dates of a calendar, from a start date on. Stored
 * under "_odg" of the report configuration with "type" "calendar" and one key per field.
 */
public class ODGCalendar implements OnDateGeneration {

    @ODSLProperty(description = "The calendar to use to generate the dates, must be minimum daily")
    private String calendar;

    @ODSLProperty(description = "The start date for the list of dates")
    private String start;

    @Override
    public String getType() {
        return CALENDAR;
    }

    public ODGCalendar setCalendar(String calendar) {
        this.calendar = calendar;
        return this;
    }

    public ODGCalendar setStart(String start) {
        this.start = start;
        return this;
    }

    /**
     * Null fields are left out.
     */
    @Override
    public JsonObject toJson() {
        JsonObject job = new JsonObject();
        job.addProperty("type", getType());
        ODGJson.addProperty(job, "calendar", calendar);
        ODGJson.addProperty(job, "start", start);
        return job;
    }

    /**
     * Absent or JSON-null keys leave the field null; the "type" key is not read.
     */
    @Override
    public ODGCalendar fromJson(JsonObject job) {
        calendar = ODGJson.getProperty(job, "calendar");
        start = ODGJson.getProperty(job, "start");
        return this;
    }

    /**
     * Substitutes the report parameter key with val in the calendar and start, by the rule the
     * report configuration applies to its expression: a field equal to key is replaced outright,
     * otherwise only quoted occurrences are.
     */
    @Override
    public void replaceWithParam(String key, String val) {
        calendar = VarReportConfiguration.getReplacement(key, calendar, val);
        start = VarReportConfiguration.getReplacement(key, start, val);
    }
}
