package com.velralor.odsl.var.bean;

import com.google.gson.JsonObject;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.OnDateGeneration;
import com.velralor.odsl.var.report.VarReportConfiguration;

/**
 * Generates the on-dates of a report from the results of a filter on a service's data. Stored under
 * "_odg" of the report configuration with "type" "filter" and one key per field.
 */
public class ODGFilter implements OnDateGeneration {

    @ODSLProperty(description = "The service to use with this ondate generator")
    private String service;

    @ODSLProperty(description = "The source of data to use with this ondate generator")
    private String source;

    @ODSLProperty(description = "The filter to use")
    private String filter;

    @ODSLProperty(description = "The projection to use")
    private String projection;

    @Override
    public String getType() {
        return FILTER;
    }

    public ODGFilter setService(String service) {
        this.service = service;
        return this;
    }

    public ODGFilter setSource(String source) {
        this.source = source;
        return this;
    }

    public ODGFilter setFilter(String filter) {
        this.filter = filter;
        return this;
    }

    public ODGFilter setProjection(String projection) {
        this.projection = projection;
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
        ODGJson.addProperty(job, "filter", filter);
        ODGJson.addProperty(job, "projection", projection);
        return job;
    }

    /**
     * Absent or JSON-null keys leave the field null; the "type" key is not read.
     */
    @Override
    public ODGFilter fromJson(JsonObject job) {
        service = ODGJson.getProperty(job, "service");
        source = ODGJson.getProperty(job, "source");
        filter = ODGJson.getProperty(job, "filter");
        projection = ODGJson.getProperty(job, "projection");
        return this;
    }

    /**
     * Substitutes the report parameter key with val in the source, filter and projection, by the
     * rule the report configuration applies to its expression: a field equal to key is replaced
     * outright, otherwise only quoted occurrences are. The service is not substituted.
     */
    @Override
    public void replaceWithParam(String key, String val) {
        source = VarReportConfiguration.getReplacement(key, source, val);
        filter = VarReportConfiguration.getReplacement(key, filter, val);
        projection = VarReportConfiguration.getReplacement(key, projection, val);
    }
}
