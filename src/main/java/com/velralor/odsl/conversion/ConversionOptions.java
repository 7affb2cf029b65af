/*
 * Mutable set of conversion settings: target currency, provider code, units, timezone, density,
 * time factor, target unit and conversion factor. It can be filled from query parameters, from a
 * DynamicVar's properties through addOptions, or by chained setters. ConversionAction both reads
 * it and writes the input's currency and units into it when they are unset.
 */
package com.velralor.odsl.conversion;

import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.Map;

public class ConversionOptions {
    /**
     * Defaults to "currency", the provider code that ConversionAction can initialise on demand.
     */
    private String currencyProviderCode = "currency";
    private String currency;
    private String units;
    private String timezone;
    /**
     * These numeric fields start at 0.0 when the object is built with new, unlike the 1.0 that
     * fromQueryParameters uses for missing values.
     */
    private double density;
    private double timefactor;
    private String toUnit;
    private double conversionFactor;

    /**
     * Every field except timezone is overwritten, so earlier setter calls are lost. Missing
     * numeric parameters become 1.0 and the provider code "currency", while currency, units and
     * toUnit become null; a non-numeric value makes Double.parseDouble throw
     * NumberFormatException.
     */
    public ConversionOptions fromQueryParameters(Map<String,String> queryParams) {
        currency = queryParams.get("currency");
        units = queryParams.get("units");
        density = Double.parseDouble(queryParams.getOrDefault("density", "1.0"));
        timefactor = Double.parseDouble(queryParams.getOrDefault("timefactor", "1.0"));
        toUnit = queryParams.get("toUnit");
        conversionFactor = Double.parseDouble(queryParams.getOrDefault("conversionFactor", "1.0"));
        currencyProviderCode = queryParams.getOrDefault("currencyProviderCode", "currency");

        return this;
    }


    public double getDensity() {
        return density;
    }

    public ConversionOptions setDensity(double density) {
        this.density = density;
        return this;
    }

    public double getTimefactor() {
        return timefactor;
    }

    public ConversionOptions setTimefactor(double timefactor) {
        this.timefactor = timefactor;
        return this;
    }

    public String getCurrencyProviderCode() {
        return currencyProviderCode;
    }

    public ConversionOptions setCurrencyProviderCode(String currencyProviderCode) {
        this.currencyProviderCode = currencyProviderCode;
        return this;
    }

    public String getCurrency() {
        return currency;
    }



    public ConversionOptions setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    /**
     * Stores "UTC" on the first read when unset, so callers never get null from this getter.
     */
    public String getTimezone() {
        if (timezone==null) timezone = "UTC";
        return timezone;
    }

    public ConversionOptions setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    public String getUnits() {
        return units;
    }

    public ConversionOptions setUnits(String units) {
        this.units = units;
        return this;
    }

    public String getToUnit() {
        return toUnit;
    }

    public ConversionOptions setToUnit(String toUnit) {
        this.toUnit = toUnit;
        return this;
    }

    public double getConversionFactor() {
        return conversionFactor;
    }

    public ConversionOptions setConversionFactor(double conversionFactor) {
        this.conversionFactor = conversionFactor;
        return this;
    }


    /**
     * Reads density, timefactor, toUnit and conversionFactor from the output's properties. A
     * missing or non-scalar property keeps the current value, and empty strings are skipped for
     * toUnit and conversionFactor but not for density and timefactor.
     */
    public void addOptions(DynamicVar output) {

        Var density = output.getProperties().get("density");
        if (density instanceof VarScalar) {
            setDensity(((VarScalar)density).getDoubleValue());

        }
        Var timefactor = output.getProperties().get("timefactor");
        if (timefactor instanceof VarScalar) {
            setTimefactor(((VarScalar)timefactor).getDoubleValue());
        }

        Var tounit = output.getProperties().get("toUnit");
        if (tounit instanceof VarScalar) {
            if (!tounit.SCALAR().getValue().isEmpty()) setToUnit(tounit.SCALAR().getValue());
        }

        Var cf = output.getProperties().get("conversionFactor");
        if (cf instanceof VarScalar) {
            if (!cf.SCALAR().getValue().isEmpty()) setConversionFactor(cf.SCALAR().getDoubleValue());
        }

    }




}
