/*
 * Defines a smart curve: a formula expression, optionally in a named script, with a base curve and
 * named references, plus descriptive metadata, currency, units, timezone, a build priority,
 * precision and cache options, all set through chained setters. setBaseCurve and addReference turn
 * a curve, another smart curve or a scalar id into a VarReference to the "data" service, so each
 * value they store is a VarReference. build returns a placeholder VarCurve dated on the requested
 * day when the context is not an execution visitor, and otherwise hands this definition to the
 * smart builder's curve builder.
 */
package com.velralor.odsl.var.curve;

import com.velralor.calendar.BusinessCalendar;
import com.velralor.calendar.expiry.ExpiryCalendar;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.conversion.ConversionOptions;
import com.velralor.odsl.conversion.Convertible;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VersionedVar;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarReference;

import java.util.HashMap;
import java.util.Map;

public class VarSmartCurve extends VersionedVar implements Var, DynamicVar, Convertible {
    private String _id;
    private String script;
    private VarReference baseCurve;
    private String expression;
    private String currency;
    private String units;
    private String timezone;
    /**
     * Starts empty; addReference stores each named reference here, and _clone copies it through
     * its own _clone.
     */
    private DynamicProperties properties = new DynamicProperties();
    private SmartCurveCacheOptions cacheOptions = new SmartCurveCacheOptions();
    @ODSLProperty(description = "The name of the curve")
    protected String name = "";
    @ODSLProperty(description = "A description of the curve")
    protected String description = "";
    @ODSLProperty(description = "The category to place this curve in")
    protected String category = "General";
    @ODSLProperty(description = "The commodity for this curve")
    protected String commodity;
    @ODSLProperty(description = "The market to place this curve in")
    protected String market;
    @ODSLProperty(description = "The product category for this curve")
    protected String product;
    @ODSLProperty(description = "The build priority, 1=high, 2=medium, 3=low")
    protected int priority = 2;
    @ODSLProperty(description = "The precision configuration for this curve")
    protected Precision precision = new Precision();
    protected String objtype;
    protected String dataid;
    protected String objid;
    /**
     * transient, so Java serialization skips it; each instance, clones included, starts with an
     * empty map that callers fill through getRunInformation.
     */
    private transient Map<String, String> runInformation = new HashMap<>();

    @Override
    public VarType getType() {
        return VarType.SmartCurve;
    }

    @Override
    public String getId() {
        return this._id;
    }

    @Override
    public Var set_Id(String id) {
        this._id = id;
        return this;
    }

    @Override
    public Var _clone() {
        // Copies expression, script, descriptive fields and priority, and gives the copy its own
        // Precision; baseCurve is the same object and properties go through their own _clone. _id,
        // cacheOptions, objtype, dataid, objid and runInformation are not copied, so the copy
        // starts with its field defaults. timezone is read from the field, not getTimezone, so a
        // curve whose timezone was never set or read clones with null.
        VarSmartCurve curve = new VarSmartCurve().setExpression(expression).setCurrency(currency)
                .setUnits(units).setTimezone(timezone).setScript(script).setName(name).setDescription(description)
                .setCategory(category).setCommodity(commodity).setMarket(market).setProduct(product)
                .setPriority(priority).setPrecision(new Precision(precision));
        curve.baseCurve = this.baseCurve;
        curve.properties = this.properties._clone();
        return curve;
    }

    @ODSLProperty(description = "The name of the script to use, if empty will use the default #CurveScript script")
    public String getScript() {
        return script;
    }
    
    public VarSmartCurve setScript(String script) {
        this.script = script;
        return this;
    }

    @ODSLProperty(description = "The options used to cache this smart curve")
    public SmartCurveCacheOptions getCacheOptions() {
        return cacheOptions;
    }

    public VarSmartCurve setCacheOptions(SmartCurveCacheOptions cacheOptions) {
        this.cacheOptions = cacheOptions;
        return this;
    }

    public VarSmartCurve addReference(String name, Var ref) {
        // Checked in order: a VarReference is stored as given; a VarCurveDates or any Var of type
        // SmartCurve becomes a "data" reference with the curve's id as oid; a Scalar supplies its
        // value as the oid, so a scalar CURVE_A becomes a data reference with oid CURVE_A;
        // anything else throws INVALID_VALUE. A null ref fails with a NullPointerException at the
        // getType call.
        if (ref instanceof VarReference) {
            this.getProperties().add(name, ref);
        } else if (ref instanceof VarCurveDates || ref.getType() == VarType.SmartCurve) {
            this.getProperties().add(name, new VarReference().setService("data").setOid(ref.getId()));
        } else if (ref.getType() == VarType.Scalar) {
            this.getProperties().add(name,
                    new VarReference().setService("data").setOid(ref.SCALAR().getValue()));
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, "", "curve or reference",
                    "SmartCurve references need to be a reference, String data reference, curve or SmartCurve");
        }
        return this;
    }

    @ODSLProperty(description = "The base curve, referred to as BASE in the formula - it is also used to determine the ondates for this curve formula")
    public VarReference getBaseCurve() {
        return baseCurve;
    }

    public VarSmartCurve setBaseCurve(Var base) {
        // Same conversion as addReference, but the result replaces baseCurve instead of going into
        // properties; a null base likewise fails at getType, and an unsupported type throws
        // INVALID_VALUE with the baseCurve message.
        if (base instanceof VarReference) {
            this.baseCurve = (VarReference) base;
        } else if (base instanceof VarCurveDates || base.getType() == VarType.SmartCurve) {
            this.baseCurve = new VarReference().setService("data").setOid(base.getId());
        } else if (base.getType() == VarType.Scalar) {
            this.baseCurve = new VarReference().setService("data").setOid(base.SCALAR().getValue());
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, "", "curve or reference",
                    "baseCurve on a SmartCurve needs to be a reference, String data reference, curve or SmartCurve");
        }
        return this;
    }

    @ODSLProperty(description = "The formula expression to generate this curve")
    public String getExpression() {
        return expression;
    }

    public VarSmartCurve setExpression(String expression) {
        this.expression = expression;
        return this;
    }

    @Override
    @ODSLProperty(description = "The currency of this curve")
    public String getCurrency() {
        return currency;
    }

    @Override
    @ODSLProperty(description = "The units of this curve")
    public String getUnits() {
        return units;
    }

    public VarSmartCurve setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public VarSmartCurve setUnits(String units) {
        this.units = units;
        return this;
    }

    @Override
    @ODSLProperty(description = "The timezone for this curve")
    public String getTimezone() {
        // A null timezone is replaced by "UTC" and written back into the field, so reading it
        // changes the object: after one call, _clone and later reads see "UTC" rather than null.
        if (timezone == null) {
            timezone = "UTC";
        }
        return timezone;
    }

    public VarSmartCurve setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    public String getName() {
        return name;
    }

    public VarSmartCurve setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public VarSmartCurve setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public VarSmartCurve setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getCommodity() {
        return commodity;
    }

    public VarSmartCurve setCommodity(String commodity) {
        this.commodity = commodity;
        return this;
    }

    public String getMarket() {
        return market;
    }

    public VarSmartCurve setMarket(String market) {
        this.market = market;
        return this;
    }

    public String getProduct() {
        return product;
    }

    public VarSmartCurve setProduct(String product) {
        this.product = product;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public VarSmartCurve setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public String getObjtype() {
        return objtype;
    }

    public VarSmartCurve setObjtype(String objtype) {
        this.objtype = objtype;
        return this;
    }

    public String getDataid() {
        return dataid;
    }

    public VarSmartCurve setDataid(String dataid) {
        this.dataid = dataid;
        return this;
    }

    public String getObjid() {
        return objid;
    }

    public VarSmartCurve setObjid(String objid) {
        this.objid = objid;
        return this;
    }

    public Precision getPrecision() {
        return precision;
    }

    public VarSmartCurve setPrecision(Precision precision) {
        this.precision = precision;
        return this;
    }

    @Override
    public Convertible convert(ConversionOptions options, OpenDSLContext context) {
        return null;
    }

    @Override
    public DynamicProperties getProperties() {
        return this.properties;
    }

  
    public VarSmartCurve setProperties(DynamicProperties properties) {
    	// A null argument becomes an empty DynamicProperties, keeping getProperties non-null for
    	// callers that add to it, such as addReference.
    	if(properties == null){
    		properties = new DynamicProperties();
    	}
        this.properties = properties;
        return this;
    }

    public Map<String, String> getRunInformation() {
        return runInformation;
    }

    @ODSLMethod(description = "Builds this Smart Curve for the supplied date", returns = "Curve", params = {
        @ODSLParameter(name = "ondate", type = "Date", description = "The date to build this Smart Curve for")
    })
    public VarCurve build(OpenDSLContext context, VarDate ondate) {
        if (!context.isExecutionVisitor()) {
            // Without an execution visitor no curve is built; the result is a VarCurve holding
            // only a curve date for the requested day, paired with an expiry calendar named
            // EOMBUSINESS on a BUSINESS business calendar with one rule.
            ExpiryCalendar eom = new ExpiryCalendar("EOMBUSINESS", new BusinessCalendar("BUSINESS")).addRule("go back 1 day using calendar");
            VarCurveDate vcd = new VarCurveDate(ondate.getDate(), eom);
            return new VarCurve(vcd);
        }
        // During execution the curve builder creates the curve for this _id and date, marked with
        // the MANUAL build method.
        return context.getSmartBuilder().getCurveBuilder().createCurve(_id, this, context, ondate.getDate(), SmartCurveBuilder.SmartCurveBuildMethod.MANUAL);
    }
}
