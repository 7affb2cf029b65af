package com.velralor.odsl.var.bean;

import com.google.gson.JsonObject;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.OnDateGeneration;
import com.velralor.odsl.var.report.VarReportConfiguration;

/**
 * Generates the on-dates of a report from the distinct values of a field in a service's data.
 * Stored under "_odg" of the report configuration with "type" "distinct" and one key per field.
 */
public class ODGDistinct implements OnDateGeneration {

    @ODSLProperty(description = "The service to use with this ondate generator")
    private String service;

    @ODSLProperty(description = "The source of data to use with this ondate generator")
    private String source;

    @ODSLProperty(description = "The distinct field to use")
    private String field;

    @ODSLProperty(description = "The filter to use")
    private String filter;

    @Override
    public String getType() {
        return DISTINCT;
    }

    public ODGDistinct setService(String service) {
        this.service = service;
        return this;
    }

    public ODGDistinct setSource(String source) {
        this.source = source;
        return this;
    }

    public ODGDistinct setField(String field) {
        this.field = field;
        return this;
    }

    public ODGDistinct setFilter(String filter) {
        this.filter = filter;
        return this;
    }

    /**
     * Null fields are left out.
     */
    @Override
    public JsonObject toJson() {
        JsonObject job = new JsonObject();
        job.addProperty("type", getType());
        ODGJson.addProperty(job, "service", service);
        ODGJson.addProperty(job, "source", source);
        ODGJson.addProperty(job, "field", field);
        ODGJson.addProperty(job, "filter", filter);
        return job;
    }

    /**
     * Absent or JSON-null keys leave the field null; the "type" key is not read.
     */
    @Override
    public ODGDistinct fromJson(JsonObject job) {
        service = ODGJson.getProperty(job, "service");
        source = ODGJson.getProperty(job, "source");
        field = ODGJson.getProperty(job, "field");
        filter = ODGJson.getProperty(job, "filter");
        return this;
    }

    /**
     * Substitutes the report parameter key with val in the source, field and filter, by the rule
     * the report configuration applies to its expression: a field equal to key is replaced
     * outright, otherwise only quoted occurrences are. The service is not substituted.
     */
    @Override
    public void replaceWithParam(String key, String val) {
        source = VarReportConfiguration.getReplacement(key, source, val);
        field = VarReportConfiguration.getReplacement(key, field, val);
        filter = VarReportConfiguration.getReplacement(key, filter, val);
    }
}
