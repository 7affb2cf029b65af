/*
 * Extends VarReport with a list of parameter descriptors for the report, filled through
 * addParameter or addReportParameter and read back through getParameters. Its constructors copy
 * the fields of an existing configuration or report into the new object. addParameter rejects
 * names that equal the reserved property names held in invalid_names.
 */
package com.velralor.odsl.var.report;

import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VarReportCreator extends VarReport {
    /**
     * Kept in insertion order with no check for duplicates. getParameters returns this same list,
     * so callers can change it.
     */
    private final List<ReportParameter> parameters = new ArrayList<>();

    /**
     * The names refused by validateName; the match is exact and case-sensitive, so Name with a
     * capital letter passes.
     */
    private String[] invalid_names = new String[]{
            "name",
            "description",
            "category",
            "script",
            "expression",
            "defaultRange",
            "template"
    };

    /**
     * Creates a Report
     */
    public VarReportCreator() {

    }

    /**
     * Unlike the configuration's copy constructor, odg is shared here rather than rebuilt from
     * JSON, and runAs is not copied, so this object keeps its own.
     */
    public VarReportCreator(VarReportConfiguration config) {
        this._id = config._id;
        this.name = config.name;
        this.description = config.description;
        this.category = config.category;
        this.script = config.script;
        this.currency = config.currency;
        this.units = config.units;
        this.timezone = config.timezone;
        this.expression = config.expression;
        this.tags = config.tags;
        this.template = config.template;

        this.fixed = config.fixed;
        this.dynamic = config.dynamic;
        this.defaultRange = config.defaultRange;
        this.cron = config.cron;
        this.hideExcel = config.hideExcel;
        this.odg = config.odg;
        this.properties = config.properties;
        this.cacheOptions = config.cacheOptions;
        this.enabled = config.enabled;
    }

    public VarReportCreator(VarReport config) {
        // The cast selects the configuration constructor. Without it, this(config) would resolve
        // to this same constructor, and Java rejects a constructor that invokes itself. The
        // report's own fields are then copied on top.
        this((VarReportConfiguration) config);
        this.start = config.start;
        this.end = config.end;
        this.ondate = config.ondate;
        this.data = config.data;
        this.errorMessage = config.errorMessage;
        this.scriptVersion = config.scriptVersion;
    }

    public List<ReportParameter> getParameters() {
        return parameters;
    }

    @ODSLMethod(
            description = "Adds a parameter descriptor",
            params = {
                    @ODSLParameter(name = "name", type = "String", description = "The name of the parameter, this must match a parameter in the report expression"),
                    @ODSLParameter(name = "type", type = "String", description = "The parameter type (used in the Portal), can be filter, object, data, timeseries, curve, matrix, string, number, boolean, source"),
                    @ODSLParameter(name = "description", type = "String", description = "A description of this parameter which will be shown in the Portal"),
                    @ODSLParameter(name = "example", type = "String", description = "An example value for this parameter which will be used to create the example")
            })
    public VarReportCreator addParameter(String name, String type, String description, String example) {
        validateName(name);
        var parameter = new ReportParameter().setName(name).setType(type).setDescription(description).setExample(example);
        parameters.add(parameter);
        return this;
    }

    public VarReportCreator addReportParameter(ReportParameter p) {
        // Adds p as given without calling validateName, so a reserved name can enter the list this
        // way.
        parameters.add(p);
        return this;
    }

    private void validateName(String name) {
        // The list built by List.of throws NullPointerException from contains when given null, so
        // a null name fails here before any parameter is built.
        if (List.of(invalid_names).contains(name)) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_ID, "", "name cannot be one of: " + Arrays.toString(invalid_names));
        }
    }

}
