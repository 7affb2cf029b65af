/*
 * Holds the parameters of a list query against a service: source and id, paging, and string
 * settings named filter, objectfilter, project, fieldinfo, aggregate, aggregatets, distinct, type,
 * profile and range. Every setter returns this, so a caller can build the whole request in one
 * chained expression and pass it to a service. Context and options live in ServiceRequest; the
 * overrides here only narrow the return type.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.Paging;

import java.util.List;

public class ServiceGetListRequest extends ServiceRequest {
    private String source;
    private String id;
    /**
     * Paging for the result. It stays null unless setPaging is called, and no default is filled in
     * here.
     */
    private Paging paging;
    /**
     * This field and the string settings below start as null and are stored exactly as given, with
     * no parsing or checks.
     */
    private String filter;
    private String objectfilter;
    private String project;
    private String fieldinfo;
    private String aggregate;
    private String aggregatets;
    private String distinct;
    private String type;
    private String profile;
    private String range;

    /**
     * Overridden only to return ServiceGetListRequest instead of ServiceRequest, so the setters of
     * this class can still be chained after setContext.
     */
    @Override
    public ServiceGetListRequest setContext(OpenDSLContext context) {
        super.setContext(context);
        return this;
    }

    @Override
    public ServiceGetListRequest setOptions(String[] options) {
        super.setOptions(options);
        return this;
    }

    /**
     * Both option overloads are overridden, and the base parsing into plain and key options runs
     * unchanged.
     */
    @Override
    public ServiceGetListRequest setOptions(List<String> options) {
        super.setOptions(options);
        return this;
    }

    public String getSource() {
        return source;
    }

    /**
     * Source and id are independent fields, and nothing here requires either to be set.
     */
    public ServiceGetListRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public String getId() {
        return id;
    }

    public ServiceGetListRequest setId(String id) {
        this.id = id;
        return this;
    }

    public Paging getPaging() {
        return paging;
    }

    public ServiceGetListRequest setPaging(Paging paging) {
        this.paging = paging;
        return this;
    }

    public String getFilter() {
        return filter;
    }

    public ServiceGetListRequest setFilter(String filter) {
        this.filter = filter;
        return this;
    }

    public String getObjectfilter() {
        return objectfilter;
    }

    public ServiceGetListRequest setObjectfilter(String objectfilter) {
        this.objectfilter = objectfilter;
        return this;
    }

    public String getDistinct() {
        return distinct;
    }

    public ServiceGetListRequest setDistinct(String distinct) {
        this.distinct = distinct;
        return this;
    }

    public String getType() {
        return type;
    }

    public ServiceGetListRequest setType(String type) {
        this.type = type;
        return this;
    }

    public String getProfile() {
        return profile;
    }

    public ServiceGetListRequest setProfile(String profile) {
        this.profile = profile;
        return this;
    }

    public String getAggregate() {
        return aggregate;
    }

    public ServiceGetListRequest setAggregate(String aggregate) {
        this.aggregate = aggregate;
        return this;
    }

    public String getProject() {
        return project;
    }

    public ServiceGetListRequest setProject(String project) {
        this.project = project;
        return this;
    }

    public String getRange() {
        return range;
    }

    public ServiceGetListRequest setRange(String range) {
        this.range = range;
        return this;
    }

    public String getAggregatets() {
        return aggregatets;
    }

    public ServiceGetListRequest setAggregatets(String aggregatets) {
        this.aggregatets = aggregatets;
        return this;
    }

    public String getFieldinfo() {
        return fieldinfo;
    }

    public ServiceGetListRequest setFieldinfo(String fieldinfo) {
        this.fieldinfo = fieldinfo;
        return this;
    }
}
