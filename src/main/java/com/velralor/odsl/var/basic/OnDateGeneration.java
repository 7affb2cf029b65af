/*
 * Declares the common contract of the ODG bean types and a factory that builds one from JSON by
 * its "type" key. The string constants are the accepted type values.
 */
package com.velralor.odsl.var.basic;

import com.google.gson.JsonObject;
import com.velralor.odsl.var.bean.ODGAggregation;
import com.velralor.odsl.var.bean.ODGCalendar;
import com.velralor.odsl.var.bean.ODGCurve;
import com.velralor.odsl.var.bean.ODGDistinct;
import com.velralor.odsl.var.bean.ODGFilter;
import com.velralor.odsl.var.bean.ODGMatrix;

public interface OnDateGeneration {
    String FILTER="filter";
    String DISTINCT="distinct";
    String AGGREGATION="aggregation";
    String CURVE="curve";
    String CALENDAR="calendar";
    String MATRIX="matrix";

    String getType();
    JsonObject toJson();
    OnDateGeneration fromJson(JsonObject job);
    void replaceWithParam(String key,String val);


    /**
     * Returns null for a null object, a missing type key or an unrecognised value. Otherwise a
     * fresh bean of the matching class fills itself via fromJson, and the factory returns whatever
     * fromJson returns.
     */
    static OnDateGeneration from(JsonObject job) {
        if (job!=null && job.has("type")) {
            String type=job.get("type").getAsString();
            switch (type) {
                case FILTER: return new ODGFilter().fromJson(job);
                case DISTINCT: return new ODGDistinct().fromJson(job);
                case AGGREGATION : return new ODGAggregation().fromJson(job);
                case CURVE : return new ODGCurve().fromJson(job);
                case MATRIX : return new ODGMatrix().fromJson(job);
                case CALENDAR : return new ODGCalendar().fromJson(job);
            }
        }
        return null;
    }
}
