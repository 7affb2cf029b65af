/*
 * Holds the definition of a report: its descriptive text, expression and script, scheduling flags,
 * tags, dynamic properties, caching options and an optional on-date generator, each with a fluent
 * setter that returns this. The build overloads fill in any missing dates and all end in the
 * four-argument build. That method returns a bare VarReport outside execution, asks the "report"
 * service for stored data when the report is fixed, and otherwise hands the work to the context's
 * smart report builder. The with...OnDateGenerator methods create a generator, store it through
 * setOnDateGenerator, which also turns dynamic on, and return that generator. replaceWithParam
 * rewrites quoted parameter names in the expression and passes the same name and value on to the
 * generator.
 */
package com.velralor.odsl.var.report;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.service.ServiceRunRequest;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VersionedVar;
import com.velralor.odsl.var.basic.OnDateGeneration;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.bean.ODGAggregation;
import com.velralor.odsl.var.bean.ODGCalendar;
import com.velralor.odsl.var.bean.ODGCurve;
import com.velralor.odsl.var.bean.ODGDistinct;
import com.velralor.odsl.var.bean.ODGFilter;
import com.velralor.odsl.var.bean.ODGMatrix;

import java.util.HashMap;
import java.util.Map;

public class VarReportConfiguration extends VersionedVar implements DynamicVar {


    /**
     * Identifier read by getId and replaced by set_Id; unlike most fields below it has no
     * ODSLProperty description.
     */
    protected String _id;
    @ODSLProperty(description = "The user defined category for this report")
    protected String category;
    @ODSLProperty(description = "The name of this report")
    protected String name;
    @ODSLProperty(description = "A description of this report")
    protected String description;
    @ODSLProperty(description = "The optional script for this report")
    protected String script;
    @ODSLProperty(description = "The optional currency of this report, can be used in the function using #REPORT.currency")
    protected String currency;
    @ODSLProperty(description = "The optional units of this report, can be used in the function using #REPORT.units")
    protected String units;
    @ODSLProperty(description = "The optional timezone of this report, can be used in the function using #REPORT.timezone")
    protected String timezone;
    @ODSLProperty(description = "The expression used to create this report")
    protected String expression;
    /**
     * Starts as an empty list typed for scalars, and addTag appends each tag to it as a VarScalar.
     * setTags swaps in another list object, and addTag then appends to that one instead.
     */
    @ODSLProperty(description = "Tags on this report")
    protected VarList tags = new VarList(VarType.Scalar);
    @ODSLProperty(description = "If fixed is true, then the report cannot be run and is updated manually")
    protected boolean fixed = false;
    @ODSLProperty(description = "The mustache template used when outputting this report")
    protected String template;
    @ODSLProperty(description = "The optional default range for this report")
    protected String defaultRange;
    @ODSLProperty(description = "The enabled flag is used in conjunction with the cron expression to turn on/off the schedule triggered running of this report")
    protected boolean enabled = false;

    @ODSLProperty(description = "The cron expression to trigger this report, you must also se the enabled flag to true")
    protected String cron;
    /**
     * setOnDateGenerator also forces this to true, so choosing any generator turns dynamic on even
     * if it was set false earlier.
     */
    @ODSLProperty(description = "The dynamic flag indicates that you can request a report for todays date (version 0) to return a report that is dynamically created")
    protected boolean dynamic = false;
    @ODSLProperty(description = "Hides this report from the Excel Add-in")
    protected boolean hideExcel = false;
    /**
     * Null until setOnDateGenerator or one of the with...OnDateGenerator methods stores a
     * generator; only one generator is held at a time.
     */
    protected OnDateGeneration odg;

    /**
     * Private, unlike the other fields, so subclasses reach it only through getRunAs and setRunAs.
     */
    private VarDynamicObject runAs = new VarDynamicObject();
    /**
     * The transient modifier keeps this map out of any serialization that honours that keyword.
     */
    private transient Map<String, String> runInformation = new HashMap<>();

    /**
     * Returned by getProperties, which is how this class meets the DynamicVar interface.
     */
    protected DynamicProperties properties = new DynamicProperties();

    @ODSLProperty(description = "Set the SMART caching options for this report")
    protected SmartReportCachingOptions cacheOptions = new SmartReportCachingOptions();

    /**
     * Leaves every default in place: the flags are false, tags, properties and cacheOptions are
     * empty new objects, and the strings and odg are null.
     */
    public VarReportConfiguration() {

    }

    /**
     * A shallow copy: tags, properties and cacheOptions are the same objects as in the source, so
     * changing one of them through the copy also changes the original. runAs is shared the same
     * way. odg is copied through its JSON, so replaceWithParam on the copy leaves the original's
     * generator as it was. runInformation is not copied, so the copy keeps its fresh default.
     */
    public VarReportConfiguration(VarReportConfiguration config) {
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
        this.odg = config.odg == null ? null : OnDateGeneration.from(config.odg.toJson());
        this.properties = config.properties;
        this.cacheOptions = config.cacheOptions;
        this.enabled = config.enabled;
        this.runAs = config.runAs;
    }


    @Override
    public VarType getType() {
        return VarType.ReportConfiguration;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        _id = id;
        return this;
    }

    @Override
    public Var _clone() {
        // Cloning goes through the copy constructor, so every clone follows that constructor's
        // sharing rules.
        return new VarReportConfiguration(this);
    }

    public String getCategory() {
        return category;
    }

    public VarReportConfiguration setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getName() {
        return name;
    }

    public VarReportConfiguration setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public VarReportConfiguration setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getScript() {
        return script;
    }

    public VarReportConfiguration setScript(String script) {
        this.script = script;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public VarReportConfiguration setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public String getUnits() {
        return units;
    }

    public VarReportConfiguration setUnits(String units) {
        this.units = units;
        return this;
    }

    public String getTimezone() {
        return timezone;
    }

    public VarReportConfiguration setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    public String getExpression() {
        return expression;
    }

    public VarReportConfiguration setExpression(String expression) {
        this.expression = expression;
        return this;
    }

    public VarList getTags() {
        return tags;
    }

    public VarReportConfiguration setTags(VarList tags) {
        this.tags = tags;
        return this;
    }

    public VarReportConfiguration addTag(String tag) {
        // Appends to whatever list tags holds now, which after cloning is also the source's list;
        // a null set through setTags makes this call throw NullPointerException.
        tags.add(new VarScalar(tag));
        return this;
    }

    public boolean isFixed() {
        return fixed;
    }

    public VarReportConfiguration setFixed(boolean fixed) {
        this.fixed = fixed;
        return this;
    }

    public String getTemplate() {
        return template;
    }

    public VarReportConfiguration setTemplate(String template) {
        this.template = template;
        return this;
    }

    public String getDefaultRange() {
        return defaultRange;
    }

    public VarReportConfiguration setDefaultRange(String defaultRange) {
        this.defaultRange = defaultRange;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public VarReportConfiguration setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getCron() {
        return cron;
    }

    public VarReportConfiguration setCron(String cron) {
        this.cron = cron;
        return this;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public VarReportConfiguration setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
        return this;
    }

    public boolean isHideExcel() {
        return hideExcel;
    }

    public VarReportConfiguration setHideExcel(boolean hideExcel) {
        this.hideExcel = hideExcel;
        return this;
    }


    public VarDynamicObject getRunAs() {
        return runAs;
    }

    public VarReportConfiguration setRunAs(VarDynamicObject runAs) {
        this.runAs = runAs;
        return this;
    }

    public Map<String, String> getRunInformation() {
        return runInformation;
    }

    public VarReportConfiguration setRunInformation(Map<String, String> runInformation) {
        this.runInformation = runInformation;
        return this;
    }


    @ODSLMethod(description = "Builds this Report", returns = "Report", params = {
    })
    public VarReport build(OpenDSLContext context) {
        // With no dates given, the range runs between a fixed far-past start and a fixed
        // far-future end. This overload and the next two each fill in one missing argument and
        // pass the call on.
        return build(context, new VarDate(UTCDate.of(1900, 1, 1)), new VarDate(UTCDate.of(2999, 12, 31)));
    }

    @ODSLMethod(description = "Builds this Report", returns = "Report", params = {
    })
    public VarReport build(OpenDSLContext context, VarDate start) {
        // Keeps the caller's start and uses the same far-future end as the no-date overload.
        return build(context, start, new VarDate(UTCDate.of(2999, 12, 31)));
    }

    @ODSLMethod(description = "Builds this Report", returns = "Report", params = {
    })
    public VarReport build(OpenDSLContext context, VarDate start, VarDate end) {
        // The ondate is a new UTCDate made at call time, and it is only used when the smart
        // builder path runs.
        return build(context, new VarDate(new UTCDate()), start, end);
    }

    @ODSLMethod(description = "Builds this Report", returns = "Report", params = {
    })
    public VarReport build(OpenDSLContext context, VarDate ondate, VarDate start, VarDate end) {
        // Outside an execution visitor no service or builder runs, and the returned report wraps
        // this configuration with no start, end or data set.
        if (!context.isExecutionVisitor()) {
            return new VarReport(this);
        }
        // A fixed report is not computed: its stored data is fetched from the "report" service for
        // the requested range, and ondate is ignored.
        if (isFixed()) {
            VarReport report = new VarReport(this);
            report.setStart(start.getDate());
            report.setEnd(end.getDate());
            // The service receives the range as one scalar string: between( followed by the start
            // and end VarDate strings separated by a comma, then a closing parenthesis.
            VarScalar input = new VarScalar("between(" + start.toString() + "," + end.toString() + ")");
            ServiceRunRequest request = new ServiceRunRequest();
            request.setContext(context);
            // The request is keyed by this configuration's _id, so the service looks up the stored
            // report under that id.
            request.setId(_id);
            request.setInput(input);
            OpenDSLService service = ServiceRegistry.getService("report");
            Var data = service.run(request);
            // Whatever Var the service returns becomes the report's data as is.
            report.setData(data);
            return report;
        }
        // Every other report is created by the smart builder's report builder, which receives this
        // configuration and the three UTCDate values unwrapped from their VarDate wrappers.
        return context.getSmartBuilder().getReportBuilder().createReport(this, context, ondate.getDate(), start.getDate(), end.getDate());
    }

    @Override
    public DynamicProperties getProperties() {
        return properties;
    }

    public VarReportConfiguration setProperties(DynamicProperties properties) {
        this.properties = properties;
        return this;
    }

    public SmartReportCachingOptions getCacheOptions() {
        return cacheOptions;
    }

    public VarReportConfiguration setCacheOptions(SmartReportCachingOptions cacheOptions) {
        this.cacheOptions = cacheOptions;
        return this;
    }

    public OnDateGeneration getOnDateGenerator() {
        return this.odg;
    }

    public VarReportConfiguration setOnDateGenerator(OnDateGeneration odg) {
        // Storing a generator always sets dynamic to true, and clearing the generator with null
        // still leaves dynamic true.
        this.odg = odg;
        this.dynamic = true;
        return this;
    }

    /**
     * Use a filter to generate the dates for this report
     */
    @ODSLMethod(
            description = "Use a filter to generate the dates for this report",
            params = {
                    @ODSLParameter(name = "service", type = "String", description = "The service to use with this ondate generator"),
                    @ODSLParameter(name = "source", type = "String", description = "The source of data to use with this ondate generator"),
                    @ODSLParameter(name = "filter", type = "String", description = "The filter to use"),
                    @ODSLParameter(name = "projection", type = "String", description = "The projection to use")
            })
    public ODGFilter withFilterOnDateGenerator(String service, String source, String filter, String projection) {
        // Each with... method replaces any generator stored before, and it returns the new
        // generator rather than this configuration, so a script can keep setting options on the
        // generator.
        ODGFilter o = new ODGFilter().setService(service).setSource(source).setFilter(filter).setProjection(projection);
        setOnDateGenerator(o);
        return o;
    }

    /**
     * Use a distinct find query to generate the dates for this report
     */
    @ODSLMethod(
            description = "Use a distinct find query to generate the dates for this report",
            params = {
                    @ODSLParameter(name = "service", type = "String", description = "The service to use with this ondate generator"),
                    @ODSLParameter(name = "source", type = "String", description = "The source of data to use with this ondate generator"),
                    @ODSLParameter(name = "field", type = "String", description = "The distinct field to use")
            })
    public ODGDistinct withDistinctOnDateGenerator(String service, String source, String field) {
        // This three-argument form leaves the filter unset; the four-argument form below adds one.
        ODGDistinct o = new ODGDistinct().setService(service).setSource(source).setField(field);
        setOnDateGenerator(o);
        return o;
    }

    /**
     * Use a distinct find query to generate the dates for this report
     */
    @ODSLMethod(
            description = "Use a distinct find query to generate the dates for this report",
            params = {
                    @ODSLParameter(name = "service", type = "String", description = "The service to use with this ondate generator"),
                    @ODSLParameter(name = "source", type = "String", description = "The source of data to use with this ondate generator"),
                    @ODSLParameter(name = "field", type = "String", description = "The distinct field to use"),
                    @ODSLParameter(name = "filter", type = "String", description = "The filter to use")
            })
    public ODGDistinct withDistinctOnDateGenerator(String service, String source, String field, String filter) {
        ODGDistinct o = new ODGDistinct().setService(service).setSource(source).setField(field).setFilter(filter);
        setOnDateGenerator(o);
        return o;
    }

    /**
     * Use an aggregation pipeline to generate the dates for this report
     */
    @ODSLMethod(
            description = "Use an aggregation pipeline to generate the dates for this report",
            params = {
                    @ODSLParameter(name = "service", type = "String", description = "The service to use with this ondate generator"),
                    @ODSLParameter(name = "source", type = "String", description = "The source of data to use with this ondate generator"),
                    @ODSLParameter(name = "aggregation", type = "String", description = "The aggregation pipeline")
            })
    public ODGAggregation withAggregationOnDateGenerator(String service, String source, String aggregation) {
        ODGAggregation o = new ODGAggregation().setService(service).setSource(source).setAggregation(aggregation);
        setOnDateGenerator(o);
        return o;
    }

    /**
     * Use the dates of a curve to generate the dates for this report
     */
    @ODSLMethod(
            description = "Use the dates of a curve to generate the dates for this report",
            params = {
                    @ODSLParameter(name = "id", type = "String", description = "The id of the curve to use for the ondates for this report")
            })
    public ODGCurve withCurveOnDateGenerator(String id) {
        // Curve and matrix generators take only the id of the object whose dates they use.
        ODGCurve o = new ODGCurve().setId(id);
        setOnDateGenerator(o);
        return o;
    }


    /**
     * Use the dates of a matrix to generate the dates for this report
     */
    @ODSLMethod(
            description = "Use the dates of a matrix to generate the dates for this report",
            params = {
                    @ODSLParameter(name = "id", type = "String", description = "The id of the matrix to use for the ondates for this report")
            })
    public ODGMatrix withMatrixOnDateGenerator(String id) {
        ODGMatrix o = new ODGMatrix().setId(id);
        setOnDateGenerator(o);
        return o;
    }

    /**
     * Use a calendar to generate the dates for this report
     */
    @ODSLMethod(
            description = "Use a calendar to generate the dates for this report",
            params = {
                    @ODSLParameter(name = "calendar", type = "String", description = "The calendar to use to generate the dates, must be minimum daily"),
                    @ODSLParameter(name = "start", type = "String", description = "The start date for the list of dates")
            })
    public ODGCalendar withCalendarOnDateGenerator(String calendar, String start) {
        // The start is stored as the given string; nothing here parses or checks it.
        ODGCalendar o = new ODGCalendar().setCalendar(calendar).setStart(start);
        setOnDateGenerator(o);
        return o;
    }

    public void replaceWithParam(String name, String value) {
        // Only expression and the generator are rewritten, so script, template and the other text
        // fields keep any parameter names they contain.
        this.expression = getReplacement(name, expression, value);
        if (this.odg != null) {
            this.odg.replaceWithParam(name, value);
        }
    }

    /**
     * Returns null for null input. A value equal to name as a whole is replaced outright.
     * Otherwise, an occurrence of name is replaced only where the character just before it is a
     * single or double quote and the character just after it is also a quote.
     */
    public static String getReplacement(String name, String fieldvalue, String value) {
        if (fieldvalue != null) {
            // The exact match is checked first, so a field holding only the name, such as X with
            // name X, becomes the value with no quotes needed.
            if (fieldvalue.equals(name)) {
                fieldvalue = value;
            } else if (fieldvalue.contains(name)) {
                // Only replace occurrences that directly follow a quote and have a quote after them
                int start = fieldvalue.indexOf(name);
                while (start != -1) {
                    // The start > 0 check keeps charAt from reading before the string, so a name
                    // at index 0 with no quote before it is never replaced.
                    if (start > 0 && (fieldvalue.charAt(start - 1) == '"' || fieldvalue.charAt(start - 1) == '\'')) {
                        // The closing quote must appear right after name. For "'X and more'", the
                        // X is not replaced.
                        int end = start + name.length();
                        // The end < length check keeps charAt inside the string, so a name that
                        // ends the string is left alone. The opening and closing quotes may
                        // differ. Trace: with name X, value 5 and field f('X'), start is 3 and end
                        // is 4, both neighbours are quotes, and the result is f('5').
                        if (end < fieldvalue.length() && (fieldvalue.charAt(end) == '"' || fieldvalue.charAt(end) == '\'')) {
                            fieldvalue = fieldvalue.substring(0, start) + value + fieldvalue.substring(start + name.length());
                        }
                    }
                    // The search goes on from one character past the last match, in the string as
                    // it stands after any replacement.
                    start = fieldvalue.indexOf(name, start + 1);
                }
            }
        }
        return fieldvalue;
    }
}
