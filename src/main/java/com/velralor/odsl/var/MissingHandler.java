/*
 * Decides how missing numeric data is treated: drop it (ignore, the default), keep it as NaN, or
 * substitute a fixed replacement. Present values pass through GlobalOptions.getPreciseNumber and
 * back to double. The list form keeps only non-null results, so only ignore mode shortens the
 * list.
 */
package com.velralor.odsl.var;

import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.var.basic.VarMissingValue;

import java.util.ArrayList;
import java.util.List;

public class MissingHandler {
    /**
     * Ignore takes precedence: while it is true, the replacement is never used.
     */
    boolean ignore=true;
    Double replacement;

    public boolean isMissing(Var v){
        if(v==null || v.getType()== VarType.Null || v instanceof VarMissingValue){
            return true;
        }

        if(v.getType()== VarType.Scalar){
            return GlobalOptions.isNaN(v.SCALAR().getValue());
        }

        // Any type that is neither null nor scalar also counts as missing, so a list or object
        // among the data is treated as a gap.
        return true;
    }

    public Double handle(double v){
        // For raw doubles, only NaN counts as missing.
        if(Double.isNaN(v)) {
            if(ignore) {
                return null;
            }

            if(replacement==null){
                return Double.NaN;
            }

            return replacement;
        }

        return GlobalOptions.getPreciseNumber(v).doubleValue();
    }

    public Double handle(Var v){
        if(isMissing(v)) {
            if(ignore) {
                return null;
            }

            if(replacement==null){
                return Double.NaN;
            }

            return replacement;
        }

        // Reached only for scalars that are not NaN.
        return GlobalOptions.getPreciseNumber(v.SCALAR().getValue()).doubleValue();
    }

    /**
     * With ignore false and replacement 0.0, the list [scalar, null] maps the null to 0.0; with
     * ignore true, the null is dropped.
     */
    public List<Double> handle(List<Var> data){
        List<Double> result = new ArrayList<>();

        for(Var v:data){
            Double val = handle(v);
            if(val!=null){
                result.add(val);
            }
        }

        return result;
    }

    public boolean isReplace(){
        return replacement!=null;
    }

    /**
     * True when missing values are kept as NaN rather than dropped or replaced.
     */
    public boolean isUtilise(){
        return !ignore && replacement==null;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public MissingHandler setIgnore(boolean ignore) {
        this.ignore = ignore;
        return this;
    }

    public Double getReplacement() {
        return replacement;
    }

    public MissingHandler setReplacement(Double replacement) {
        this.replacement = replacement;
        return this;
    }
}
