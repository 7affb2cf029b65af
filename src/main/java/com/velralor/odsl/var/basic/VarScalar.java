/*
 * Holds a single script value as a string, which may be text, a number, a boolean or NaN, and
 * interprets it on demand. Numeric constructors turn doubles into plain decimal text through
 * GlobalOptions.getPreciseNumber. The is* checks decide how the text can be read, and keepAsString
 * makes every numeric check false. toString and equals handle numbers through BigDecimal,
 * optionally using a per-value Precision. tryConvert turns the text into the Java type a method
 * parameter asks for.
 */
package com.velralor.odsl.var.basic;

import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.security.PolicyAction;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.timeseries.TimeSeriesObserved;

import java.lang.reflect.Parameter;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.commons.lang3.math.NumberUtils;

public class VarScalar extends BaseVar implements Var {
    private String _id = "";
    protected String value = "";
    private String description = "";
    private String source;
    private boolean keepAsString = false;
    /**
     * When null or set to use the default, formatting and getPreciseNumber fall back to
     * GlobalOptions.
     */
    private Precision precision = null;

    public static VarScalar TRUE = new VarScalar("", "true");
    public static VarScalar FALSE = new VarScalar("", "false");

    /**
     * A NaN input returns a VarMissingValue tagged double, so isMissing recognises it.
     */
    public static VarScalar DOUBLE(double val) {
        return Double.isNaN(val) ? new VarMissingValue("double") : new VarScalar(val);
    }

    public VarScalar() {
    }

    public VarScalar(String value) {
        this.value = value;
    }

    public VarScalar(String value, boolean keepAsString) {
        this.value = value;
        this.keepAsString = keepAsString;
    }

    /**
     * Stores the value as plain decimal text, so 1.5 gives 1.5 rather than an exponent form; if
     * GlobalOptions returns no BigDecimal, the text is NaN.
     */
    public VarScalar(double value) {
        BigDecimal dec = GlobalOptions.getPreciseNumber(value);
        if (dec != null)
            this.value = dec.toPlainString();
        else
            this.value = "NaN";
    }

    public VarScalar(String id, String value) {
        this._id = id;
        this.value = value;
    }

    public VarScalar(String id, double value) {
        this._id = id;
        BigDecimal dec = GlobalOptions.getPreciseNumber(value);
        if (dec != null)
            this.value = dec.toPlainString();
        else
            this.value = "NaN";
    }

    public VarScalar(String id, String value, String description) {
        this._id = id;
        this.value = value;
        this.description = description;
    }

    public VarScalar(String id, double value, String description) {
        this._id = id;
        BigDecimal dec = GlobalOptions.getPreciseNumber(value);
        if (dec != null)
            this.value = dec.toPlainString();
        else
            this.value = "NaN";
        this.description = description;
    }

    @Override
    public String getId() {
        return this._id;
    }

    @Override
    public Var set_Id(String name) {
        this._id = name;
        return this;
    }

    @Override
    public VarType getType() {
        return VarType.Scalar;
    }

    public String getValue() {
        return value;
    }

    /**
     * Parses as a double and truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
     */
    public int getIntValue() {
        return (int) Double.parseDouble(value);
    }

    public long getLongValue() {
        return Long.parseLong(value);
    }

    public double getDoubleValue() {
        return Double.parseDouble(value);
    }

    /**
     * Returns the narrowest type that holds the value: a bitLength below 32 gives Integer, below
     * 64 gives Long, otherwise BigInteger. For example, 3000000000 has bitLength 32 and is
     * returned as a Long. Non-integers come back as Double.
     */
    public Number getNumber() {
        if (isInteger()) {
            BigInteger big = new BigInteger(value.trim());
            if (big.bitLength() < Integer.SIZE) {
                return getIntValue();
            }
            if (big.bitLength() < Long.SIZE) {
                return big.longValue();
            }
            return big;
        } else {
            return getDoubleValue();
        }
    }

    public boolean isTrue() {
        return (value != null && Boolean.parseBoolean(value));
    }

    public boolean isBoolean() {
        return (value != null && (value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("FALSE")));
    }

    /**
     * True only for numeric text made of digits with an optional leading minus sign, so 12 and -7
     * pass but 1.0, 1e3 and +5 fail.
     */
    public boolean isInteger() {
        if (keepAsString) return false;
        try {
            if (value == null) {
                return false;
            }
            if (value.equalsIgnoreCase("NaN")) {
                return false;
            }
            if (!isNumeric()) {
                return false;
            }
            // test to see if it parses as an integer
            return isInteger(value.trim());
        } catch (NumberFormatException ex) {
            //it's not a number
            return false;
        }
    }

    /**
     * NaN counts as a double; otherwise the text must be parsable and NumberUtils must create a
     * Double or Float from it, so 10 is rejected because it becomes an Integer.
     */
    public boolean isDouble() {
        if (keepAsString) return false;
        try {
            if (value == null || !isNumeric()) {
                return false;
            }
            if (value.equalsIgnoreCase("NaN")) {
                return true;
            }
            Number n = NumberUtils.createNumber(value.trim());
            if (!(n instanceof Double || n instanceof Float)) {
                return false;
            }
            // throws NumberFormatException if the value cannot be held precisely
            GlobalOptions.getPreciseNumber(value);
            return true;
        } catch (NumberFormatException ex) {
            //it's not a number
            return false;
        }
    }

    /**
     * NaN in any letter case is numeric here; other values must be parsable by NumberUtils.
     */
    public boolean isNumeric() {
        if (keepAsString) return false;
        if (value != null) {
            if (value.equalsIgnoreCase("NaN")) {
                return true;
            }
            return NumberUtils.isParsable(value);
        }
        return false;
    }

    /**
     * Character scan that accepts an optional single leading minus followed by at least one digit
     * and nothing else.
     */
    private boolean isInteger(String str) {
        if (keepAsString) return false;
        if (str == null) {
            return false;
        }
        int length = str.length();
        if (length == 0) {
            return false;
        }
        int i = 0;
        if (str.charAt(0) == '-') {
            if (length == 1) {
                return false;
            }
            i = 1;
        }
        for (; i < length; i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * A null argument clears the value to null; a non-scalar argument leaves the value unchanged.
     */
    public void setValue(Var val) {
        if (val == null) {
            this.value = null;
        } else if (val.getType() == VarType.Scalar) {
            this.value = ((VarScalar) val).getValue();
        }
    }

    public void setValue(int v) {
        this.value = "" + v;
    }

    /**
     * Uses Java's own double text, so large values come out in exponent form such as 1.0E20,
     * unlike the double constructors.
     */
    public void setValue(double v) {
        this.value = "" + v;
    }

    public void setValue(long v) {
        this.value = "" + v;
    }

    public void setValue(String s) {
        this.value = s;
    }


    public String getSource() {
        return source;
    }

    public VarScalar setSource(String source) {
        this.source = source;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public VarScalar setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isKeepAsString() {
        return keepAsString;
    }

    public VarScalar setKeepAsString(boolean keepAsString) {
        this.keepAsString = keepAsString;
        return this;
    }

    @Override
    public Var _clone() {
        VarScalar s = new VarScalar(_id, value, description);
        s.keepAsString = keepAsString;
        s.source = source;
        s.precision = new Precision(precision);
        return s;
    }

    /**
     * A null update keeps this scalar; any other update replaces it whole.
     */
    @Override
    public Var applyChanges(Var update) {
        return update == null ? this : update;
    }

    @Override
    public String toString() {
        // Numbers other than NaN are printed as plain decimals through the default or the
        // configured precision; all other values, NaN included, are printed as stored.
        if (isNumeric() && !GlobalOptions.isNaN(value)) {
            if (precision == null || precision.isUseDefault()) {
                return GlobalOptions.getPreciseNumber(value).toPlainString();
            } else {
                return precision.format(value);
            }
        } else {
            return value;
        }
    }

    public BigDecimal getPreciseNumber() {
        if (precision == null || precision.isUseDefault())
            return GlobalOptions.getPreciseNumber(value);
        else
            return precision.getPreciseNumber(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VarScalar) {
            VarScalar s = (VarScalar) obj;
            // When both sides are numeric they are compared by BigDecimal value, so 1.0 equals 1;
            // otherwise the stored strings must match exactly.
            if (s.isNumeric() && isNumeric()) {
                return GlobalOptions.getPreciseNumber(value).compareTo(GlobalOptions.getPreciseNumber(s.getValue())) == 0;
            } else {
                return value.equals(s.getValue());
            }
        }
        return false;
    }

    @Override
    public Object tryConvert(Parameter p) {
        // Chooses the conversion from the lower-cased simple name of the parameter's type, so int
        // and Integer share a case; unlisted types go to the base class.
        String tp = p.getType().getSimpleName().toLowerCase();
        switch (tp) {
            case "string":
                return value;
            case "string[]":
                return new String[]{value};
            case "double":
                return getDoubleValue();
            case "int":
            case "integer":
                return getIntValue();
            case "long":
                return getLongValue();
            case "boolean":
                return isTrue();
            case "vardate":
            case "utcdate":
                return new VarDate(this).value;
            case "timeseriesobserved":
                return TimeSeriesObserved.parse(value);
            case "varduration":
                return VarDuration.parse(value);
            case "policyaction":
                // The text must match a PolicyAction constant name exactly, or valueOf throws
                // IllegalArgumentException.
                return PolicyAction.valueOf(value);
            default:
                return super.tryConvert(p);
        }
    }

    /**
     * Missing means a null value, a VarMissingValue instance, or exactly NaN; unlike isNumeric,
     * the NaN match here is case-sensitive.
     */
    @ODSLMethod(description = "Checks to see if the value is null or missing", returns = "Boolean", params = {})
    public boolean isMissing() {
        return (getValue() == null || this instanceof VarMissingValue || getValue().equals("NaN"));
    }

    /**
     * Missing values are never zero; otherwise the value is parsed as a double, so 0.00 and -0
     * count as zero, and non-numeric text throws NumberFormatException.
     */
    @ODSLMethod(description = "Checks to see if the value is zero", returns = "Boolean", params = {})
    public boolean isZero() {
        if (isMissing()) {
            return false;
        } else if (getDoubleValue() == 0.0) {
            return true;
        } else {
            return false;
        }
    }

    public Precision getPrecision() {
        return precision;
    }

    public VarScalar setPrecision(Precision precision) {
        this.precision = precision;
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Empty covers missing values as well as the empty string.
        return isMissing() || value.isEmpty();
    }
}
