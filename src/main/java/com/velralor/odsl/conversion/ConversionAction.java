/*
 * Plans and applies the conversion of one Convertible's values to the currency, units and timezone
 * requested in ConversionOptions. The constructor runs validate, which compares input and options,
 * fills missing option values from the input, resolves the currency provider and the Unit and
 * Dimension objects, and clears the convertCurrency, convertUnits and convertTimezone flags for
 * any part that needs no change. convert(Var, UTCDate) is then called per value and applies
 * currency first, then units, then a timezone shift for time values, marking converted values with
 * a CONVERTED status. Dimension implementations read the plan back through the getters.
 */
package com.velralor.odsl.conversion;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.timeseries.Status;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.math.BigDecimal;
import java.time.ZoneId;
import java.time.ZoneOffset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversionAction {

    /**
     * Filled by validate; the currency and unit from/to fields stay null whenever their flag is
     * cleared, while the timezone pair can be set even when shifting is off.
     */
    OpenDSLContext context;
    Dimension fromDimension;
    Dimension toDimension;
    Unit fromUnit;
    Unit toUnit;
    String fromCurrency;
    String toCurrency;
    String fromTimezone;
    String toTimezone;
    String detail;
    String dataset="ECB_FX";
    String profile="SPOT";

    /**
     * Resolved once in validate and used only when convertCurrency is true, so it can stay null
     * otherwise.
     */
    CurrencyProvider currencyProvider;
    /**
     * Starts true and is cleared only when the input has no currency; this class exposes it to
     * Dimension code through isInvert and does not read it otherwise.
     */
    boolean invert = true;
    /**
     * Each flag starts true and validate can only clear it, never set it again; convert checks the
     * flags before doing each step.
     */
    boolean convertUnits = true;
    boolean convertCurrency = true;
    boolean convertTimezone = true;
    private Convertible input;
    private ConversionOptions options;

    private final UnitFactory unitFactory = new UnitFactory();
    private Logger logger = LoggerFactory.getLogger(ConversionAction.class);

    public ConversionAction(Convertible input, ConversionOptions options, OpenDSLContext context) {
        this.input = input;
        this.options = options;
        this.context = context;
        validate();

    }

    /**
     * Runs once from the constructor and both reads and writes options: a missing currency or
     * units value is copied from the input, so the caller's options object is changed by building
     * an action.
     */
    private void validate() {
        if (input.getCurrency()==null) invert = false;

        if (options.getCurrency()==null) options.setCurrency(input.getCurrency());
        // Currency conversion is planned only when both sides have a currency and they differ
        // ignoring case, so "EUR" against "eur" converts nothing.
        if (options.getCurrency()!=null && input.getCurrency()!=null && !options.getCurrency().equalsIgnoreCase(input.getCurrency())) {
            // The provider code defaults to "currency" in ConversionOptions, so this branch is
            // reached when the code has been set to null; the context's default provider is then
            // used and a warning logged.
            if (options.getCurrencyProviderCode()==null) {
                context.logMessage("WARN","No currency provider given, using default");
                currencyProvider = Conversion.getCurrencyProvider(context.getDefaultCurrencyProvider());
            } else {
                currencyProvider = Conversion.getCurrencyProvider(options.getCurrencyProviderCode());
            }
            fromCurrency = input.getCurrency();
             toCurrency = options.getCurrency();

            // When the lookup fails and the code is "currency", the service registered under that
            // name is initialised and the lookup is retried once.
            if (currencyProvider==null) {
                if ("currency".equals(options.getCurrencyProviderCode())) {
                    ServiceRegistry.getService("currency").initialise();
                     currencyProvider = Conversion.getCurrencyProvider(options.getCurrencyProviderCode());
                }
            }
            // Any other missing provider, or one still missing after the retry, is a
            // CONVERSION_ERROR at the current script position.
            if (currencyProvider==null) throw new OpenDSLRuntimeException(ErrorCodes.CONVERSION_ERROR, context.getCurrentLinePosition(),"Unknown currency provider: " + options.getCurrencyProviderCode());
            // Target currency may carry a "@dataset" and/or ":profile" suffix
            if (toCurrency.contains("@")) {
                // Example: "USD@MYSET:MID" first gives toCurrency "USD:MID" and dataset "MYSET",
                // then the colon split below gives toCurrency "USD" and profile "MID". Only
                // parts[0] and parts[1] are kept, and options still hold the suffixed string.
                String[] parts = toCurrency.split("@");
                toCurrency = parts[0];
                dataset = parts[1];
            }
            if (toCurrency.contains(":")) {
                String[] parts = toCurrency.split(":");
                toCurrency = parts[0];
                profile = parts[1];
            }
        } else {
            convertCurrency=false;
        }

        if (options.getUnits()==null) options.setUnits(input.getUnits());
        // Unit conversion needs both unit names and is planned only when they differ ignoring
        // case; each name is resolved through UnitFactory, and an unknown name is a
        // CONVERSION_ERROR.
        if (options.getUnits()!=null && input.getUnits()!=null && !options.getUnits().equalsIgnoreCase(input.getUnits())) {
             fromUnit = UnitFactory.getUnit(input.getUnits());
             if (fromUnit==null) throw new OpenDSLRuntimeException(ErrorCodes.CONVERSION_ERROR, context.getCurrentLinePosition(), "Unknown from unit: " + input.getUnits());
             toUnit = UnitFactory.getUnit(options.getUnits());
             if (toUnit==null) throw new OpenDSLRuntimeException(ErrorCodes.CONVERSION_ERROR, context.getCurrentLinePosition(), "Unknown to unit: " + options.getUnits());
             // Both dimensions are stored for Dimension code to read, but the numeric conversion
             // in this class goes through fromDimension only.
             fromDimension = fromUnit.getDimensionClass();
             toDimension = toUnit.getDimensionClass();

        }  else {
            convertUnits=false;
        }

        // Time series whose calendar is not intraday never shift timezones; the flag cleared here
        // stays cleared whatever the checks below find.
        if (input instanceof VarTimeSeries) {
            if (!((VarTimeSeries)input).getCalendar().getCalendar().isIntraday()) convertTimezone=false;
        }
        // Options read "UTC" when no timezone was set, so an input in another zone is shifted to
        // UTC unless the caller sets a timezone.
        if (options.getTimezone()==null) options.setTimezone(input.getTimezone());
        if (options.getTimezone()!=null && !options.getTimezone().equals(input.getTimezone())) {
            // An input without a timezone cannot be shifted, so the flag is cleared instead of
            // assuming a zone.
            if (input.getTimezone()==null) {
                convertTimezone=false;
            } else {
                fromTimezone = input.getTimezone();
                toTimezone = options.getTimezone();
            }

        } else {
            convertTimezone=false;
        }
    }

    /**
     * Unit conversion of one number: a NaN from the dimension's customConversion falls back to its
     * generic convert, and only custom results are passed through GlobalOptions.getPreciseNumber.
     */
    private double convert(double value) {
        double custom = fromDimension.customConversion(value,this);
        if (!Double.isNaN(custom)) return GlobalOptions.getPreciseNumber(custom).doubleValue();
        return fromDimension.convert(value,this);
    }

    /**
     * Converts v in place; index is the date handed to the currency provider when looking up the
     * rate. Scalars and contracts are converted directly, while a TimeValue recurses on its inner
     * value using its own time as index and then has its time shifted.
     */
    public void convert(Var v, UTCDate index) {
        String info = null;
        BigDecimal bd;
        switch (v.getType()) {
            // Non-numeric scalars, and values for which getPreciseNumber gives null, are left
            // unchanged. Example: 10 with a rate of 1.1 becomes 11, and the unit step then runs on
            // 11, because currency always comes before units. No status is recorded for scalars.
            case Scalar:
                if (v.SCALAR().isNumeric()) {
                    bd = GlobalOptions.getPreciseNumber(v.SCALAR().getValue());
                    if (bd!=null) {
                        double value = bd.doubleValue();
                        if (convertCurrency) {
                            value = value * currencyProvider.getValue(context,dataset,fromCurrency,toCurrency,profile,index);
                            v.SCALAR().setValue(value);
                        }
                        if (convertUnits) {
                            value = convert(value);
                            v.SCALAR().setValue(value);
                        }
                    }
                }
                break;
            // Because the inner value is converted with this point's own time, each point of a
            // series can use a different rate; info then gathers a text for each step that ran.
            case TimeValue:
                TimeValue tv = (TimeValue) v;
                convert(tv.getValue(),tv.getTime());
                if (convertCurrency) info = "Converted from " + fromCurrency + " to " + toCurrency;
                if (convertUnits) {
                    info = info==null ? "Converted from " + fromUnit + " to " + toUnit : info + " and " + fromUnit + " to " + toUnit;
                    // detail, when set, is appended after the unit text and also after the
                    // timezone text.
                    info = detail==null ? info : info + " " + detail;
                }
                // Offsets come from ZoneId rules at the value's local date-time, so
                // daylight-saving changes are honoured; the second lookup uses the date-time after
                // the first offset has been applied. An unknown zone id makes ZoneId.of throw.
                if (convertTimezone) {
                    ZoneOffset o1 = ZoneId.of(fromTimezone).getRules().getOffset(tv.getTime().getLocalDateTime());
                    UTCDate t1 = tv.getTime().with(o1);
                    ZoneOffset o2 = ZoneId.of(toTimezone).getRules().getOffset(t1.getLocalDateTime());
                    UTCDate t2 = t1.with(o2);
                    tv.setTime(t2);
                    info = info==null ? "Converted from " + fromTimezone + " to " + toTimezone : info + " and " + fromTimezone + " to " + toTimezone;
                    info = detail==null ? info : info + " " + detail;
                }
                // The flags are the same for every value this action converts, so each converted
                // point gets the same CONVERTED status and description.
                if (convertCurrency || convertUnits || convertTimezone) {
                    tv.getStatus().set(Status.Source.CONVERTED);
                    tv.getStatus().addSourceInfo(info);
                }
                break;
            // Contracts are never timezone-shifted. When the contract has a number, it is written
            // back as a plain decimal string even if no step is enabled, or as "NaN" when
            // getPreciseNumber gives null for the result.
            case Contract:
                VarContract vc = (VarContract) v;
                BigDecimal bv = vc.getPreciseNumber();
                if (bv!=null) {
                    double value = bv.doubleValue();
                    if (convertCurrency) {
                        double ccy = currencyProvider.getValue(context,dataset,fromCurrency,toCurrency,profile,index);
                        logger.info("Converting from {} to {} using rate {} for index {}",fromCurrency,toCurrency,ccy,index);
                        value = value * ccy;
                        info = "Converted from " + fromCurrency + " to " + toCurrency;
                    }

                    if (convertUnits) {

                        value = convert(value);
                        info = info==null ? "Converted from " + fromUnit + " to " + toUnit : info + " and " + fromUnit + " to " + toUnit;
                        info = detail==null ? info : info + " " + detail;
                    }
                    bd = GlobalOptions.getPreciseNumber(value);
                    if (bd!=null) {
                        vc.setValue(bd.toPlainString());
                    } else {
                        vc.setValue("NaN");
                    }
                    if (convertCurrency || convertUnits) {
                        vc.getStatus().set(Status.Source.CONVERTED);
                        vc.getStatus().addSourceInfo(info);
                    }
                }

                break;
            default:
                break;
        }

    }



    /**
     * Dimension code reads the plan through these accessors; setters return this for chaining, and
     * changing flags, units or dimensions after construction alters what convert does without
     * validate running again.
     */
    public Dimension getFromDimension() {
        return fromDimension;
    }

    public ConversionAction setFromDimension(Dimension fromDimension) {
        this.fromDimension = fromDimension;
        return this;
    }

    public boolean isInvert() {
        return invert;
    }

    public ConversionAction setInvert(boolean invert) {
        this.invert = invert;
        return this;
    }

    public boolean isConvertUnits() {
        return convertUnits;
    }

    public ConversionAction setConvertUnits(boolean convertUnits) {
        this.convertUnits = convertUnits;
        return this;
    }

    public boolean isConvertCurrency() {
        return convertCurrency;
    }

    public ConversionAction setConvertCurrency(boolean convertCurrency) {
        this.convertCurrency = convertCurrency;
        return this;
    }

    public Unit getFromUnit() {
        return fromUnit;
    }

    public ConversionAction setFromUnit(Unit fromUnit) {
        this.fromUnit = fromUnit;
        return this;
    }

    public Unit getToUnit() {
        return toUnit;
    }

    public ConversionAction setToUnit(Unit toUnit) {
        this.toUnit = toUnit;
        return this;
    }

    public Convertible getInput() {
        return input;
    }

    public ConversionAction setInput(Convertible input) {
        this.input = input;
        return this;
    }

    public ConversionOptions getOptions() {
        return options;
    }

    public ConversionAction setOptions(ConversionOptions options) {
        this.options = options;
        return this;
    }

    public Dimension getToDimension() {
        return toDimension;
    }

    public ConversionAction setToDimension(Dimension toDimension) {
        this.toDimension = toDimension;
        return this;
    }

    /**
     * Extra text appended to conversion descriptions; it is set only through setDetail and stays
     * null otherwise.
     */
    public String getDetail() {
        return detail;
    }

    public ConversionAction setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    /**
     * Dataset and profile are passed unchanged to CurrencyProvider.getValue for every rate lookup.
     */
    public String getDataset() {
        return dataset;
    }

    public ConversionAction setDataset(String dataset) {
        this.dataset = dataset;
        return this;
    }

    public String getProfile() {
        return profile;
    }

    public ConversionAction setProfile(String profile) {
        this.profile = profile;
        return this;
    }
}
