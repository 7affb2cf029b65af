/*
 * A dated forward curve that holds contracts keyed by tenor, along with a curve date and its
 * expiry calendar, currency, units, timezone, precision, dynamic properties and a quality status.
 * Contracts that come in through add or addNew take the curve's precision, and the tenor-string
 * forms build contracts against the curve's own date. Conversion clones the curve and converts
 * each contract through a ConversionAction, but only under an execution visitor. Validation
 * rebinds every contract to the curve date before recalculating their dates. Matrix and timeseries
 * output are delegated to VarConversion.
 */
package com.velralor.odsl.var.curve;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.MonthlyCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.conversion.ConversionAction;
import com.velralor.odsl.conversion.ConversionOptions;
import com.velralor.odsl.conversion.Convertible;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.quality.BasicValidation;
import com.velralor.odsl.var.DatedVar;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VersionedVar;
import com.velralor.odsl.var.basic.VarConversion;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.timeseries.Status;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.math.BigDecimal;

public class VarCurve extends VersionedVar implements Var, DynamicVar, Convertible, BasicValidation, DatedVar {

    protected String _id;

    /**
     * Keyed by PeriodCode, as remove shows by scanning contracts.properties.keySet() and matching
     * each key's code against a tenor string.
     */
    private VarContracts contracts = new VarContracts();
    private DynamicProperties properties = new DynamicProperties();
    /**
     * Replaced wholesale by withDate; setTimezone pushes a non-null timezone into it, and
     * performBasicValidation copies it onto every contract.
     */
    protected VarCurveDate ondate;
    protected String currency;
    protected String units;
    protected String timezone;
    @ODSLProperty(description = "The name of the curve")
    protected String name = "";
    @ODSLProperty(description = "A description of the curve")
    protected String description = "";
    /**
     * Handed to each contract as it is added; applyPrecision re-applies a new one to all existing
     * contracts.
     */
    @ODSLProperty(description = "The precision configuration for this curve")
    protected Precision precision = new Precision();
    protected String objtype;
    protected String dataid;
    protected String objid;
    protected boolean merge = false;
    protected boolean substituted = false;
    /**
     * Final, so withStatus copies the supplied status into this instance field by field instead of
     * replacing it.
     */
    protected final Status status = new Status();

    public VarCurve(VarCurveDate ondate) {
        this.ondate = ondate;
    }

    /**
     * The date is assigned before the id, and the id goes through set_Id so both constructors
     * share one path.
     */
    public VarCurve(String id, VarCurveDate ondate) {
        this(ondate);
        set_Id(id);
    }

    /**
     * Leaves ondate null, which is why performBasicValidation guards its date check against null.
     */
    protected VarCurve() {
    }

    @ODSLProperty(description = "Get the forward contracts on this curve")
    public VarContracts getContracts() {
        return contracts;
    }

    @Override
    public VarType getType() {
        return VarType.Curve;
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

    /**
     * Copies the date, properties, contracts and precision, and copies the status through
     * withStatus so the clone's status is independent. Because it starts from new VarCurve(date),
     * the clone has a null id, an empty name and description, and false merge and substituted
     * flags.
     */
    @Override
    public Var _clone() {
        VarCurve curve = new VarCurve((VarCurveDate) ondate._clone());
        curve.properties = properties._clone();
        curve.contracts = (VarContracts) contracts._clone();
        curve.currency = currency;
        curve.units = units;
        curve.timezone = timezone;
        curve.objid = objid;
        curve.objtype = objtype;
        curve.dataid = dataid;
        curve.precision = new Precision(precision);
        curve.withStatus(status);
        return curve;
    }

    @Override
    public Var applyChanges(Var update) {
        if (update != null) {
            return update;
        }
        return this;
    }

    @Override
    public VarReference getReference() {
        return getReference("data");
    }

    @Override
    public DynamicProperties getProperties() {
        return properties;
    }

    public VarCurve setProperties(DynamicProperties properties) {
        // Null is turned into an empty set, so this setter never stores null.
        if (properties == null) {
            properties = new DynamicProperties();
        }
        this.properties = properties;
        return this;
    }

    @ODSLMethod(
            description = "Adds the supplied contract to this curve",
            params = {
                    @ODSLParameter(name = "contract", type = "Contract", description = "The contract to add")
            }
    )
    public VarCurve add(VarContract contract) {
        // The curve's precision overwrites whatever precision the caller's contract carried, and
        // it does so before insertion.
        contract.setPrecision(precision);
        contracts.add(contract);
        return this;
    }

    @ODSLMethod(
            description = "Adds the supplied contract to this curve only if the tenor doesn't already exist on this curve",
            params = {
                    @ODSLParameter(name = "contract", type = "Contract", description = "The contract to add")
            }
    )
    public VarCurve addNew(VarContract contract) {
        // Precision is applied even when the contract is then discarded as a duplicate; on a match
        // the existing entry is kept.
        contract.setPrecision(precision);
        if (!contracts.contains(contract)) {
            contracts.add(contract);
        }
        return this;
    }

    @ODSLMethod(
            description = "Adds the supplied contracts to this curve",
            params = {
                    @ODSLParameter(name = "contracts", type = "Contracts", description = "The contracts to add")
            }
    )
    public VarCurve add(VarContracts contracts) {
        // Each contract goes through add(VarContract), so every one picks up this curve's
        // precision.
        contracts.contracts().forEach(c -> {
            add(c);
        });
        return this;
    }

    @ODSLMethod(
            description = "Adds the supplied contracts to this curve only if the tenor doesn't already exist on this curve",
            params = {
                    @ODSLParameter(name = "contracts", type = "Contracts", description = "The contracts to add")
            }
    )
    public VarCurve addNew(VarContracts contracts) {
        contracts.contracts().forEach(c -> {
            addNew(c);
        });
        return this;
    }

    @ODSLMethod(
            description = "Adds a new contract to this curve",
            params = {
                    @ODSLParameter(name = "tenor", type = "String", description = "The tenor of the contract to add"),
                    @ODSLParameter(name = "value", type = "Number", description = "The value of the contract to add")
            }
    )
    public VarCurve add(String tenor, String value) {

        // The contract is bound to this curve's ondate; the value text is passed on unchanged.
        VarContract c = new VarContract(ondate, tenor, value);
        add(c);
        return this;
    }

    @ODSLMethod(
            description = "Adds a new contract to this curve",
            params = {
                    @ODSLParameter(name = "tenor", type = "String", description = "The tenor of the contract to add"),
                    @ODSLParameter(name = "value", type = "Number", description = "The value of the contract to add")
            }
    )
    public VarCurve add(String tenor, double value) {
        // The double is parsed through its string form and rounded by the curve's precision; a
        // null result is stored as the text NaN. toPlainString avoids exponent notation, so a
        // BigDecimal of 1E-7 becomes 0.0000001.
        BigDecimal v = precision.getPreciseNumber("" + value);
        String val = "NaN";
        if (v != null) {
            val = v.toPlainString();
        }
        VarContract c = new VarContract(ondate, tenor, val);
        add(c);
        return this;
    }

    public void remove(String tenor) {
        // Scans the keys linearly and removes only the first whose code matches. Returning
        // straight after the removal stops iteration over a map that has just changed. An unknown
        // tenor leaves the curve unchanged.
        for (PeriodCode ct : contracts.properties.keySet()) {
            if (ct.getCode().equals(tenor)) {
                contracts.properties.remove(ct);
                return;
            }
        }
    }

    public boolean contains(VarContract tenor) {
        return contracts.contains(tenor);
    }

    @ODSLMethod(
            description = "Checks to see if this curve contains the supplied relative tenor",
            returns = "Boolean",
            params = {
                    @ODSLParameter(name = "tenor", type = "String", description = "The relative tenor to check")
            }
    )
    public boolean contains(String tenor) {
        return contracts.contains(tenor);
    }

    @ODSLProperty(description = "The date for which this curve corresponds to")
    public VarCurveDate getOndate() {
        return ondate;
    }

    public String getOndateAsString() {
        return ondate.getLocalDate().toONDATE();
    }

    @Override
    @ODSLProperty(description = "The currency of this curve")
    public String getCurrency() {
        return currency;
    }

    public VarCurve setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    @Override
    @ODSLProperty(description = "The units of measure for this curve")
    public String getUnits() {
        return units;
    }

    public VarCurve setUnits(String units) {
        this.units = units;
        return this;
    }

    public boolean isMerge() {
        return merge;
    }

    public VarCurve setMerge(boolean merge) {
        this.merge = merge;
        return this;
    }

    public boolean isSubstituted() {
        return substituted;
    }

    public VarCurve setSubstituted(boolean substituted) {
        this.substituted = substituted;
        return this;
    }

    public Precision getPrecision() {
        return precision;
    }

    public VarCurve setPrecision(Precision precision) {
        this.precision = precision;
        return this;
    }

    public VarCurve applyPrecision(Precision precision) {
        setPrecision(precision);
        for (VarContract vc : contracts.contracts()) {
            vc.setPrecision(precision);
        }
        return this;
    }

    @Override
    @ODSLProperty(description = "The timezone for this curve")
    public String getTimezone() {
        // Lazily defaults to UTC and stores that default; ondate is not touched here.
        if (timezone == null) {
            timezone = "UTC";
        }
        return timezone;
    }

    public VarCurve setTimezone(String timezone) {
        this.timezone = timezone;
        // Only a non-null timezone reaches ondate. Setting null clears this field, so the getter
        // then reports UTC while ondate keeps its earlier zone.
        if (timezone != null) {
            ondate.withTimezone(timezone);
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public VarCurve setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public VarCurve setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getObjtype() {
        return objtype;
    }


    public VarCurve setObjtype(String objtype) {
        this.objtype = objtype;
        return this;
    }

    public String getDataid() {
        return dataid;
    }

    public VarCurve setDataid(String dataid) {
        this.dataid = dataid;
        return this;
    }

    public String getObjid() {
        return objid;
    }

    public VarCurve setObjid(String objid) {
        this.objid = objid;
        return this;
    }

    @ODSLProperty(description = "The number of contracts on this curve")
    public VarScalar size() {
        // The count comes from the contracts' property map and is wrapped as a string scalar.
        return new VarScalar("" + contracts.getProperties().size());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id: ").append(getId()).append("\n");
        sb.append("date: ").append(getOndate()).append("\n");
        sb.append("ccy/units: ").append(getCurrency() + "/" + getUnits()).append("\n");
        sb.append("==== Contracts ====\n");
        sb.append(contracts.toString());
        sb.append("==== Properties ====\n");
        sb.append(properties.toString());
        return sb.toString();
    }

    @ODSLMethod(
            description = "Convert this curve using currency and units",
            params = {
                    @ODSLParameter(name = "currency", type = "String", description = "The currency to convert to"),
                    @ODSLParameter(name = "units", type = "String", description = "The units to convert to")
            }
    )
    public VarCurve convert(OpenDSLContext context, String currency, String units) {
        // Outside an execution visitor the curve is returned unconverted.
        if (!context.isExecutionVisitor()) {
            return this;
        }
        ConversionOptions options = new ConversionOptions().setCurrency(currency).setUnits(units);
        return (VarCurve) convert(options, context);
    }

    @Override
    public Convertible convert(ConversionOptions options, OpenDSLContext context) {
        if (!context.isExecutionVisitor()) {
            return this;
        }
        // Conversion runs on a clone, so this curve is left unchanged; each contract is converted
        // at the date of its own ondate.
        VarCurve result = (VarCurve) _clone();
        ConversionAction action = new ConversionAction(this, options, context);
        for (VarContract vc : result.getContracts().contracts()) {
            action.convert(vc, vc.getOndate().getDate());
        }
        // Currency and units are stamped from the options only after every contract has been
        // converted.
        result.setCurrency(options.getCurrency());
        result.setUnits(options.getUnits());
        return result;
    }

    @Override
    public void performBasicValidation(String id) {
        // Rejects curve dates earlier than 1 January 1900; for example, 1899-12-31 fails with the
        // curve id appended to the caller's id.
        if (this.ondate != null && this.ondate.getDate().isBefore(UTCDate.of(1900, 1, 1))) {
            throw new OpenDSLRuntimeException(ErrorCodes.FAILED_BASIC_VALIDATION, id + ":" + _id, "Curve date is before 1900");
        }

        // Every contract is rebound to the curve date first, and only then do all of them
        // recalculate their dates, so the derived dates follow the curve's date.
        getContracts().contracts().forEach(c -> c.setOndate(ondate));
        getContracts().contracts().forEach(VarContract::calculateDates);
    }

    public Status getStatus() {
        return status;
    }

    public VarCurve withStatus(Status s) {
        // set is called once per status component; the four info texts are then copied through the
        // chained setters.
        this.status.set(s.getQuality());
        this.status.set(s.getSource());
        this.status.set(s.getReliability());
        this.status.set(s.getProcessed());
        this.status.setSourceInfo(s.getSourceInfo())
                .setReliabilityInfo(s.getReliabilityInfo())
                .setQualityInfo(s.getQualityInfo())
                .setProcessedInfo(s.getProcessedInfo());
        return this;
    }

    public VarMatrix toMatrix(OpenDSLContext context) {
        // An empty curve cannot be converted, and the error carries the current script line.
        if (contracts.size() == 0) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "No contracts to convert to a matrix");
        }
        // The first contract alone picks the row calendar. Intraday periods give daily rows, Day
        // periods give monthly rows, and any other type gives the MonthlyCalendar built as YEARLY.
        // No average row is added.
        VarContract vc = contracts.contracts().get(0);
        if (vc.getPeriodCodeType() == PeriodCodeType.Intraday) {
            return this.toMatrix(context, new DailyCalendar(), false);
        } else if (vc.getPeriodCodeType() == PeriodCodeType.Day) {
            return this.toMatrix(context, new MonthlyCalendar(), false);
        }
        return this.toMatrix(context, new MonthlyCalendar("YEARLY", "Yearly Calendar", 12), false);
    }

    public VarMatrix toMatrix(OpenDSLContext context, String cal, boolean addAverage) {
        // Matched case-insensitively, so "Day", "MONTH" and "year" are all accepted; anything else
        // raises INVALID_PARAMETER.
        if (cal.equalsIgnoreCase("day")) {
            return this.toMatrix(context, new DailyCalendar(), addAverage);
        } else if (cal.equalsIgnoreCase("month")) {
            return this.toMatrix(context, new MonthlyCalendar(), addAverage);
        } else if (cal.equalsIgnoreCase("year")) {
            return this.toMatrix(context, new MonthlyCalendar("YEARLY", "Yearly Calendar", 12), addAverage);
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "Row calendar parameter must be either day, month or year");
    }

    public VarMatrix toMatrix(OpenDSLContext context, VarCalendar rowCalendar, boolean addAverage) {
        return this.toMatrix(context, rowCalendar.getCalendar(), addAverage);
    }

    public VarMatrix toMatrix(OpenDSLContext context, Calendar rc, boolean addAverage) {
        return VarConversion.CurveToMatrix(context, this, rc, addAverage);
    }

    public VarTimeSeries toTimeseries(OpenDSLContext context) {
        return VarConversion.CurveToTimeseries(context, this);
    }

    public void withDate(UTCDate d) {
        // The new date keeps the old expiry calendar.
        this.ondate = new VarCurveDate(d, this.ondate.getCalendar());
        // Contracts are rebuilt from tenor and value alone through add, so each one binds to the
        // new ondate and takes the current precision.
        VarContracts tmp = this.contracts;
        this.contracts = new VarContracts();
        for (VarContract vc : tmp.contracts()) {
            add(vc.getTenor(), vc.getValue());
        }
    }
}
