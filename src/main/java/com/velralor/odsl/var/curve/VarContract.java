/*
 * Holds one curve contract: a tenor code, a value kept as a string, the curve date it is priced
 * on, and a property bag with its relative and absolute codes and its start, end and expiry dates.
 * The constructor runs calculateDates, which parses the tenor, resolves it against the curve date
 * and usually rewrites the tenor to its relative code. The date getters only read from that
 * property bag, so calculateDates or custom(...) must have run before getStart, getEnd or
 * getExpiry. The value is read back as a BigDecimal through this contract's Precision, or through
 * GlobalOptions when precision is null.
 */
package com.velralor.odsl.var.curve;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.HybridPeriodCode;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeFactory;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;
import com.velralor.calendar.period.type.Custom;
import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.timeseries.Status;

import java.math.BigDecimal;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public class VarContract extends BaseVar implements Var, DynamicVar {

    protected String _id = "";

    /**
     * Property bag read by key: "relative", "absolute", "start", "end" and "expiry"; the getters
     * further down expect these keys to be present.
     */
    private DynamicProperties properties = new DynamicProperties(VarType.Scalar, VarType.Date);

    private VarCurveDate ondate;

    private PeriodCodeType periodCodeType;

    /**
     * calculateDates often replaces this with the relative code, so it can differ from the tenor
     * given to the constructor.
     */
    private String tenor;

    private String value;

    /**
     * Keeps the tenor exactly as it was passed to the constructor, before calculateDates rewrites
     * it.
     */
    private String _createdFromTenor;

    private final Status status = new Status();

    /**
     * Transient, so Java serialization skips it; calculateDates or setPeriod sets it again. It is
     * also the key VarContracts uses for this contract.
     */
    private transient PeriodCode _period;

    private Precision precision = new Precision();

    /**
     * Leaves ondate, tenor and _period null; _clone relies on this and then fills the fields
     * directly.
     */
    public VarContract() {
    }

    public VarContract(VarCurveDate ondate, String tenor, String value) {
        this.ondate = ondate;
        this.tenor = tenor;
        _createdFromTenor = tenor;
        this.value = value;
        // Needs a non-null ondate, because calculateDates reads its CurveDate whenever the type is
        // not Custom.
        calculateDates();
    }

    /**
     * Fills the property bag from the tenor and the curve date and chooses a branch by the kind of
     * period code. Relative-only, fixed and Custom codes use the same code for both relative and
     * absolute. Hybrid, absolute and other codes get their absolute form from the curve date and
     * are then turned into relative codes.
     */
    public void calculateDates() {
        // Rebuilds the bag if it is null, which setProperties(null) can cause.
        if (properties == null) {
            properties = new DynamicProperties(VarType.Scalar, VarType.Date);
        }
        if (periodCodeType != null) {
            // Once custom() or custom(...) has marked the type as Custom, the tenor is used
            // unchanged and no dates are computed here; they must come from custom(...) or
            // customDeliveries.
            if (periodCodeType == PeriodCodeType.Custom) {
                _period = new Custom(tenor);
                return;
            }
        }
        _period = PeriodCodeFactory.getPeriodCode(tenor);
        CurveDate cd = ondate.getCurveDate();
        // The type is set before the validity check. An invalid tenor therefore returns without
        // adding any codes or dates.
        periodCodeType = _period.getType(cd);
        if (!_period.isValid()) {
            return;
        }
        if (_period.isFinancial()) {
            // Financial periods keep the tenor unchanged and add all three dates without the check
            // for existing values further down.
            properties.add("relative", new VarScalar(tenor));
            properties.add("expiry", new VarScalar(cd.getExpiry(_period).toString()));
            properties.add("start", new VarScalar(cd.getStart(_period).toString()));
            properties.add("end", new VarScalar(cd.getEnd(_period).toString()));
            return;
        } else if (_period.isRelativeOnly()) {
            tenor = _period.getCode();
            properties.add("relative", new VarScalar(tenor));
            properties.add("absolute", new VarScalar(tenor));
        } else if (_period.isHybrid()) {
            // The absolute code is taken from the hybrid form before _period is replaced by the
            // relative form.
            HybridPeriodCode hc = ((HybridPeriodCode) _period);
            properties.add("absolute", new VarScalar(hc.getAbsolutePeriodCode(cd).getCode()));
            _period = hc.getRelativePeriodCode(cd);
            tenor = _period.getCode();
            properties.add("relative", new VarScalar(tenor));
        } else if (_period instanceof AbsolutePeriodCode && _period.isFixed()) {
            properties.add("absolute", new VarScalar(tenor));
            _period = cd.getRelative(_period);
            tenor = _period.getCode();
            properties.add("relative", new VarScalar(tenor));
        } else {
            if (_period.isFixed() || _period instanceof Custom) {
                tenor = _period.getCode();
                properties.add("relative", new VarScalar(tenor));
                properties.add("absolute", new VarScalar(tenor));
            } else {
                // For intraday codes on a curve date that has a timezone, the period is first
                // re-resolved so that the relative code is expressed in UTC rather than local
                // time.
                if (periodCodeType == PeriodCodeType.Intraday && ondate.getCurveDate().getTimezone() != null) {
                    if (_period.isRelative()) {
                        //convert from relative in local back to absolute in UTC
                        AbsolutePeriodCode apc = cd.getAbsolute(_period);
                        tenor = apc.getRelativePeriodCode(((RelativePeriodCode) _period).getPeriod()).getCode();
                        _period = PeriodCodeFactory.getPeriodCode(tenor);
                    } else {
                        // create the relative in UTC rather than local
                        AbsolutePeriodCode apc = getAbsolutePeriodCode();
                        _period = cd.getRelative(apc);
                    }
                }
                // The absolute code is recorded first, because the next line replaces _period with
                // its relative form.
                properties.add("absolute", new VarScalar(cd.getAbsolute(_period).getCode()));
                _period = cd.getRelative(_period);
                tenor = _period.getCode();
                properties.add("relative", new VarScalar(tenor));
            }
        }
        if (_period instanceof Custom) {
            // A Custom period has no calendar of its own, so start, end and expiry all become the
            // curve date's ONDATE string.
            properties.add("start", new VarScalar(ondate.getCurveDate().toONDATE()));
            properties.add("end", new VarScalar(ondate.getCurveDate().toONDATE()));
            properties.add("expiry", new VarScalar(ondate.getCurveDate().toONDATE()));
        } else {
            // keep any delivery dates that were already set
            if (properties.get("start") == null) {
                properties.add("start", new VarScalar(cd.getStart(_period).toString()));
            }
            if (properties.get("end") == null) {
                properties.add("end", new VarScalar(cd.getEnd(_period).toString()));
            }
            if (properties.get("expiry") == null) {
                properties.add("expiry", new VarScalar(cd.getExpiry(_period).toString()));
            }
        }
    }

    /**
     * Removing the dates lets the next calculateDates compute them again instead of keeping the
     * stored ones.
     */
    public void clearDates() {
        properties.remove("start");
        properties.remove("end");
        properties.remove("expiry");
    }

    /**
     * Only sets the flag; the next calculateDates call then takes the early Custom return.
     */
    public void custom() {
        periodCodeType = PeriodCodeType.Custom;
    }

    /**
     * start, end and expiry must not be null, because SCALAR() is called on each of them. When
     * absolute is null it defaults to the current tenor.
     */
    public void custom(VarScalar absolute, VarDate start, VarDate end, VarDate expiry) {
        properties.add("start", start.SCALAR());
        properties.add("end", end.SCALAR());
        properties.add("expiry", expiry.SCALAR());
        if (absolute == null) {
            absolute = new VarScalar(tenor);
        }
        properties.add("absolute", absolute);
        _period = new Custom(tenor);
        periodCodeType = PeriodCodeType.Custom;
    }

    /**
     * Stores the delivery dates and then recalculates. For non-Custom periods these dates survive
     * because only missing dates are filled in; expiry is still computed if it is absent.
     */
    public void customDeliveries(VarDate start, VarDate end) {
        properties.add("start", start.SCALAR());
        properties.add("end", end.SCALAR());
        calculateDates();
    }

    public String getRelativeTenor() {
        // Requires the "relative" property, which calculateDates adds for every valid tenor.
        return properties.get("relative").SCALAR().getValue();
    }

    public AbsolutePeriodCode getAbsolutePeriodCode() {
        // Parses the tenor again on each call and resolves it against the curve date instead of
        // using the cached _period.
        PeriodCode pc = PeriodCodeFactory.getPeriodCode(tenor);
        return ondate.getCurveDate().getAbsolute(pc);
    }

    public RelativePeriodCode getRelativePeriodCode() {
        PeriodCode pc = PeriodCodeFactory.getPeriodCode(tenor);
        return ondate.getCurveDate().getRelative(pc);
    }

    /**
     * Moves the tenor to its relative form and then to the following period. The new contract
     * shares this contract's ondate instance and value, and builds its own dates through the
     * constructor.
     */
    public VarContract next() {
        CurveDate cd = ondate.getCurveDate();
        PeriodCode pc = PeriodCodeFactory.getPeriodCode(tenor);
        RelativePeriodCode rp = cd.getRelative(pc).next();
        VarContract vc = new VarContract(ondate, rp.getCode(), value);
        return vc;
    }

    @Override
    public VarType getType() {
        return VarType.Contract;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        this._id = id;
        return this;
    }

    @Override
    public Var _clone() {
        // Clones ondate and the property bag but shares the _period reference. Status is copied
        // field by field through withStatus. _id and _createdFromTenor are not copied.
        VarContract vc = new VarContract();
        vc.ondate = ((VarCurveDate) ondate._clone());
        vc.tenor = tenor;
        vc.value = value;
        vc._period = _period;
        vc.periodCodeType = periodCodeType;
        vc.properties = properties._clone();
        vc.withStatus(status);
        vc.precision = new Precision(precision);
        return vc;
    }

    @Override
    public Var applyChanges(Var update) {
        // A non-null update replaces this contract completely; nothing is merged.
        if (update != null) {
            return update;
        }
        return this;
    }

    @Override
    public DynamicProperties getProperties() {
        return properties;
    }

    public VarContract setProperties(DynamicProperties properties) {
        this.properties = properties;
        return this;
    }


    @ODSLProperty(description = "Get the Period Code type for this contract")
    public PeriodCodeType getPeriodCodeType() {
        return periodCodeType;
    }

    @ODSLProperty(description = "Get the CurveDate for this contract")
    public VarCurveDate getOndate() {
        return ondate;
    }

    public VarContract setOndate(VarCurveDate ondate) {
        this.ondate = ondate;
        return this;
    }

    @ODSLProperty(description = "Get the relative tenor code for this contract")
    public String getTenor() {
        return tenor;
    }

    public VarContract setTenor(String tenor) {
        this.tenor = tenor;
        return this;
    }

    public PeriodCode getKey() {
        return _period;
    }

    public VarContract setPeriod(PeriodCode period) {
        this._period = period;
        // Uses the no-argument getType, unlike calculateDates, which passes the curve date.
        this.periodCodeType = period.getType();
        return this;
    }

    @ODSLProperty(description = "Get the value of this contract")
    public String getValue() {
        // Parses the stored string again on each call; it returns null when the parsed number is
        // null.
        return getPreciseNumber() != null ? getPreciseNumber().toPlainString() : null;
    }

    public double getDoubleValue() {
        // Gives NaN when there is no number, which is what isEmpty checks for.
        return getPreciseNumber() != null ? getPreciseNumber().doubleValue() : Double.NaN;
    }

    public void setDoubleValue(double v) {

        if (precision != null) {
            // v + "" uses Java's double-to-string conversion, for example 1.5 becomes "1.5".
            // Unlike setValue, this path does not run applyPrecision.
            value = precision.getPreciseNumber(v + "").toPlainString();
        } else {
            value = GlobalOptions.getPreciseNumber(v + "").toPlainString();
        }

    }

    public BigDecimal getPreciseNumber() {
        if (precision != null) {
            // Falls back to GlobalOptions only when this contract has no Precision of its own.
            return precision.getPreciseNumber(value);
        }
        return GlobalOptions.getPreciseNumber(value);
    }

    public VarContract setValue(String value) {
        this.value = value;
        // Reformats the new value when the precision is marked for storage.
        applyPrecision();
        return this;
    }

    @ODSLProperty(description = "The status information for this contract")
    public Status getStatus() {
        return status;
    }

    public VarContract withStatus(Status s) {
        // Copies every field into this contract's own Status object, so later changes to s do not
        // affect this contract.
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


    @ODSLProperty(description = "The last trading date for this contract")
    public VarDate getExpiry() {
        return properties.get("expiry").DATE();
    }

    @ODSLProperty(description = "The start of delivery for this contract")
    public VarDate getStart() {
        return properties.get("start").DATE();
    }

    public VarDate getLocalStart() {
        if (ondate.getCurveDate().getTimezone() != null) {
            // Takes the UTC start date and converts it to the curve date's timezone. Without a
            // timezone the stored start is returned unchanged.
            ZonedDateTime zdt = getStart().getDate().getZonedDateTime(ZoneId.of(ondate.getCurveDate().getTimezone()));
            return new VarDate(new UTCDate(zdt));
        }
        return getStart();
    }


    @ODSLProperty(description = "The end of delivery for this contract")
    public VarDate getEnd() {
        return properties.get("end").DATE();
    }

    public VarDate getLocalEnd() {
        if (ondate.getCurveDate().getTimezone() != null) {
            ZonedDateTime zdt = getEnd().getDate().getZonedDateTime(ZoneId.of(ondate.getCurveDate().getTimezone()));
            return new VarDate(new UTCDate(zdt));
        }
        return getEnd();
    }

    public String getCreatedFromTenor() {
        return _createdFromTenor;
    }

    public void setCreatedFromTenor(String tenor) {
        this._createdFromTenor = tenor;
    }

    /**
     * Cuts the tenor at its first "[", for example "ABC[UTC]" becomes "ABC"; a tenor without "["
     * is returned unchanged. The tenor must not be null.
     */
    public static String removeTimezone(String tenor) {
        if (tenor.contains("[")) {
            tenor = tenor.substring(0, tenor.indexOf("["));
        }
        return tenor;
    }

    public Precision getPrecision() {
        return precision;
    }

    public VarContract setPrecision(Precision precision) {
        this.precision = precision;
        // Applies the new precision to the value that is already stored, not only to later values.
        applyPrecision();
        return this;
    }

    private void applyPrecision() {
        if (precision != null) {
            if (precision.isStore()) {
                value = precision.format(value);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // A value that is present but not numeric also counts as empty, because parsing turns it
        // into NaN.
        return value == null || Double.isNaN(getDoubleValue());
    }
}
