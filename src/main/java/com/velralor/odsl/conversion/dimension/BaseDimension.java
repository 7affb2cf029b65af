/*
 * Gives each dimension shared helpers: units are looked up by code through UnitFactory, values are
 * scaled by the ratio of unit factors, and an optional custom factor can come from the action's
 * options. The allowed-conversion list is built from the units that UnitFactory gives for the
 * dimension's own code.
 */
package com.velralor.odsl.conversion.dimension;

import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.conversion.AllowedConversion;
import com.velralor.odsl.conversion.ConversionAction;
import com.velralor.odsl.conversion.Dimension;
import com.velralor.odsl.conversion.Unit;
import com.velralor.odsl.conversion.UnitFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDimension implements Dimension {

    public Unit getUnit(String code) {
        return UnitFactory.getUnit(code);
    }

    @Override
    public double basicConversion(double v, String from, String to, boolean invert) {
        v = basicConversion(v, getUnit(from), getUnit(to));
        // The reciprocal is taken of the whole converted value: 2 at a ratio of 4 gives 8, which
        // becomes 0.125 when inverted.
        if (invert) {
            return 1 / v;
        }
        return v;
    }

    @Override
    public double basicConversion(double v, String from, String to) {
        return basicConversion(v, getUnit(from), getUnit(to));
    }

    @Override
    public double basicConversion(double v, Unit from, Unit to) {
        // Factors are relative to one shared base, so converting from a factor of 1000 to a factor
        // of 1 multiplies by 1000.
        return v * (from.getFactor() / to.getFactor());
    }

    protected double basicConversion(double v, ConversionAction action) {
        double val = action.getFromUnit().getFactor() / action.getToUnit().getFactor();
        // Here the ratio is inverted before it is multiplied, so 2 at a ratio of 4 gives 0.5 when
        // inverted, not 0.125.
        if (action.isInvert()) {
            val = 1 / val;
        }
        val = val * v;
        return GlobalOptions.getPreciseNumber(val).doubleValue();
    }

    @Override
    public double customConversion(double v, ConversionAction action) {
        // This only applies when the options name a target unit whose code equals the action's
        // target unit code; the comparison is case-sensitive. Otherwise NaN is returned to signal
        // that no custom factor was used. When inverted, a factor of 0 gives infinity.
        if (action.getOptions().getToUnit() != null && action.getToUnit().getCode().equals(action.getOptions().getToUnit())) {
            v = v * action.getOptions().getConversionFactor();
            if (action.isInvert()) {
                v = 1 / v;
            }
            action.setDetail("using a custom conversion factor: " + action.getOptions().getConversionFactor());
            return v;
        }
        return Double.NaN;
    }

    public List<AllowedConversion> getBaseAllowedConversions() {
        // There is one entry per unit. The list is empty if the code has no units, and a new list
        // and new entries are built on every call.
        List<Unit> units = UnitFactory.getUnitsForDimension(getCode());
        List<AllowedConversion> c = new ArrayList<>();
        for (Unit u : units) {
            c.add(new AllowedConversion().setDimension(getCode()).setUnit(u.getCode()));
        }
        return c;
    }
}
