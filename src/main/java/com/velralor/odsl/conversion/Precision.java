package com.velralor.odsl.conversion;

import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.annotations.ODSLIgnore;
import com.velralor.odsl.annotations.ODSLProperty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

/**
 * Rounding settings for numbers. While useDefault is true, format defers to GlobalOptions and the
 * local scale and rounding mode are ignored.
 */
public class Precision {

    @ODSLProperty(description = "The rounding mode for numbers, can be one of: [UP, DOWN, CEILING, FLOOR, HALF_UP, HALF_DOWN, HALF_EVEN, UNNECESSARY]")
    private RoundingMode roundingMode = RoundingMode.HALF_UP;

    @ODSLProperty(description = "The number of decimal places to round to")
    private int scale = 6;

    @ODSLProperty(description = "Use the global default settings")
    private boolean useDefault = true;

    @ODSLProperty(description = "Store the precise number - default is false which stores the raw number and formats it for display")
    private boolean store = false;

    /**
     * Precision
     */
    public Precision() {

    }

    /**
     * Precision with an existing Precision passed in
     * @param cc The Precision
     */
    public Precision(Precision cc) {
        // A null source leaves the defaults of HALF_UP, scale 6, useDefault true and store false.
        if (cc != null) {
            this.roundingMode = cc.roundingMode;
            this.scale = cc.scale;
            this.useDefault = cc.useDefault;
            this.store = cc.store;
        }
    }

    /**
     * Return the RoundingMode
     * @return The RoundingMode
     */
    @ODSLIgnore
    public RoundingMode getRoundingMode() {
        return roundingMode;
    }

    /**
     * Set the RoundingMode
     * @param mode The RoundingMode value
     * @return The Precision
     */
    @ODSLIgnore
    public Precision setRoundingMode(String mode) {
        // The name is upper-cased, so "half_even" is accepted. An unknown name throws
        // IllegalArgumentException and a null mode throws NullPointerException. Any explicit mode
        // switches off useDefault.
        this.roundingMode = RoundingMode.valueOf(mode.toUpperCase());
        this.useDefault = false;
        return this;
    }

    /**
     * Return the scale
     * @return The scale
     */
    @ODSLIgnore
    public int getScale() {
        return scale;
    }

    /**
     * Set the scale
     * @param scale The scale
     * @return The Precision
     */
    @ODSLIgnore
    public Precision setScale(int scale) {
        // Setting the scale also switches off useDefault. A negative scale rounds to the left of
        // the point: with scale -1 and HALF_UP, 1234 becomes 1230.
        this.scale = scale;
        this.useDefault = false;
        return this;
    }

    /**
     * Return useDefault
     * @return useDefault
     */
    @ODSLIgnore
    public boolean isUseDefault() {
        return useDefault;
    }

    /**
     * Set the useDefault
     * @param useDefault The useDefault
     * @return The Precision
     */
    @ODSLIgnore
    public Precision setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
        return this;
    }

    /**
     * Return the store
     * @return The store
     */
    @ODSLIgnore
    public boolean isStore() {
        return store;
    }

    /**
     * Sets the store flag
     * @param store The store flag
     * @return The Precision
     */
    @ODSLIgnore
    public Precision setStore(boolean store) {
        this.store = store;
        return this;
    }

    /**
     * Returns the formatted value
     * @param value The raw value
     * @return The formatted value
     */
    @ODSLIgnore
    public String format(String value) {
        // Null and "NaN" are returned unchanged. Any other non-numeric text throws
        // NumberFormatException. Whole numbers are padded here: with scale 2, "3" becomes "3.00"
        // and "1.005" becomes "1.01".
        if (!isUseDefault()) {
            if (value != null && !value.equalsIgnoreCase("NaN")) {
                BigDecimal v = new BigDecimal(value);
                v = v.setScale(this.scale, this.roundingMode);
                return v.toPlainString();
            } else {
                return value;
            }
        }
        return GlobalOptions.getPreciseNumber(value).toPlainString();
    }

    /**
     * Gets the precise number using a BigDecimal with the precision properties
     * @param value The raw value
     * @return The BigDecimal representation
     */
    @ODSLIgnore
    public BigDecimal getPreciseNumber(String value) {
        // This ignores useDefault and always applies the local settings. Null, empty and "NaN"
        // give null. Whole values keep their own scale, so "3" stays 3 while "2.5" becomes
        // 2.500000 at scale 6.
        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase("NaN")) {
            BigDecimal v = new BigDecimal(value);
            if (!isWhole(v)) {
                v = v.setScale(this.scale, this.roundingMode);
            }
            return v;
        } else {
            return null;
        }
    }

    /**
     * Return true if its a whole number (i.e. no significant decimals or fractions)
     * @param num The BigDecimal
     * @return true if its a whole number, false otherwise
     */
    @ODSLIgnore
    private boolean isWhole(BigDecimal num) {
        // compareTo ignores scale, so 3.000 counts as whole. 2.5 rounds to 3 and compares unequal.
        return num.setScale(0, RoundingMode.HALF_UP).compareTo(num) == 0;
    }

    /**
     * Compares all four fields and must stay in step with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Precision precision = (Precision) o;
        return scale == precision.scale &&
                useDefault == precision.useDefault &&
                roundingMode == precision.roundingMode && store == precision.store;
    }

    @Override
    public int hashCode() {
        return Objects.hash(roundingMode, scale, useDefault, store);
    }
}
