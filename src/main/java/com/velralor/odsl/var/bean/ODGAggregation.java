package com.velralor.odsl.var.bean;

import com.google.gson.JsonObject;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.OnDateGeneration;
import com.velralor.odsl.var.report.VarReportConfiguration;

/**
 * Generates the on-dates of a report from an aggregation pipeline run on a service's data. Stored
 * under "_odg" of the report configuration with "type" "aggregation" and one key per field.
 */
public class ODGAggregation implements OnDateGeneration {

    @ODSLProperty(description = "The service to use with this ondate generator")
    private String service;

    @ODSLProperty(description = "The source of data to use with this ondate generator")
    private String source;

    @ODSLProperty(description = "The aggregation pipeline")
    private String aggregation;

    @Override
    public String getType() {
        return AGGREGATION;
    }

    public ODGAggregation setService(String service) {
        this.service = service;
        return this;
    }

    public ODGAggregation setSource(String source) {
        this.source = source;
        return this;
    }

    public ODGAggregation setAggregation(String aggregation) {
        this.aggregation = aggregation;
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
        ODGJson.addProperty(job, "aggregation", aggregation);
        return job;
    }

    /**
     * Absent or JSON-null keys leave the field null; the "type" key is not read.
     */
    @Override
    public ODGAggregation fromJson(JsonObject job) {
        service = ODGJson.getProperty(job, "service");
        source = ODGJson.getProperty(job, "source");
        aggregation = ODGJson.getProperty(job, "aggregation");
        return this;
    }

    /**
     * Substitutes the report parameter key with val in the source and aggregation, by the rule the
     * report configuration applies to its expression: a field equal to key is replaced outright,
     * otherwise only quoted occurrences are. The service is not substituted.
     */
    @Override
    public void replaceWithParam(String key, String val) {
        source = VarReportConfiguration.getReplacement(key, source, val);
        aggregation = VarReportConfiguration.getReplacement(key, aggregation, val);
    }
}
