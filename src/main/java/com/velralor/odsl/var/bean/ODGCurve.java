package com.velralor.odsl.var.bean;

import com.google.gson.JsonObject;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.OnDateGeneration;
import com.velralor.odsl.var.report.VarReportConfiguration;

/**
 * Generates the on-dates of a report from the dates of a curve. Stored under "_odg" of the report
 * configuration with "type" "curve" and one key per field.
 */
public class ODGCurve implements OnDateGeneration {

    @ODSLProperty(description = "The id of the curve to use for the ondates for this report")
    private String id;

    @Override
    public String getType() {
        return CURVE;
    }

    public ODGCurve setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Null fields are left out.
     */
    @Override
    public JsonObject toJson() {
        JsonObject job = new JsonObject();
        job.addProperty("type", getType());
        ODGJson.addProperty(job, "id", id);
        return job;
    }

    /**
     * Absent or JSON-null keys leave the field null; the "type" key is not read.
     */
    @Override
    public ODGCurve fromJson(JsonObject job) {
        id = ODGJson.getProperty(job, "id");
        return this;
    }

    /**
     * Substitutes the report parameter key with val in the id, by the rule the report configuration
     * applies to its expression: a field equal to key is replaced outright, otherwise only quoted
     * occurrences are.
     */
    @Override
    public void replaceWithParam(String key, String val) {
        id = VarReportConfiguration.getReplacement(key, id, val);
    }
}
