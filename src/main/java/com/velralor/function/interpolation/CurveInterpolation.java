/*
 * Provides two curve functions, each building its result on a clone of the input curve.
 * forwardFillCurve walks neighbouring contracts and inserts the periods between them by stepping
 * with next(). extendCurve keeps appending successive periods after the last contract until a
 * period starts on or after year-end a given number of years past the curve's on-date.
 */
package com.velralor.function.interpolation;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeComparison;
import com.velralor.calendar.period.PeriodCodeFactory;
import com.velralor.calendar.period.PeriodCodeRelationship;
import com.velralor.function.AbstractFunctionHolder;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.curve.VarCurve;

import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Default set of curve interpolation functions
 */
public class CurveInterpolation extends AbstractFunctionHolder implements FunctionHolder {

    @Override
    public String getCategory() {
        return "Curve Interpolation: Forward curve interpolation and extrapolation functions";
    }

    @Override
    public List<Function> getFunctions() {
        List<Function> functions = new ArrayList<>();
        functions.add(new Function().setName("forwardFillCurve").setHolder(this));
        functions.add(new Function().setName("extendCurve").setHolder(this));
        return functions;
    }

    @ODSLMethod(description = "Fills any gaps by forward filling and missing periods",
            returns = "Curve",
            params = @ODSLParameter(name = "input", type = "Curve", description = "The input curve to fill")
    )
    public VarCurve forwardFillCurve(OpenDSLContext context, VarCurve input) {
        nullCheck(input, "Cannot fill a null curve");
        VarCurve output = (VarCurve) input._clone();

        // An empty curve has nothing to fill and comes back as a clone rather than an error,
        // unlike extendCurve, which rejects empty input.
        if (output.getContracts().size() == 0) return output;

        // The size is read on every pass, so contracts added to output during the loop are counted
        // in later iterations.
        for (int i = 1; i < output.getContracts().size(); i++) {
            VarContract x = output.getContracts().contracts().get(i - 1);
            VarContract y = output.getContracts().contracts().get(i);

            // Steps x forward one period at a time, adding each step to output, for as long as x
            // compares as Before y. The comparison is recomputed after every step, so the loop
            // ends as soon as x no longer precedes y.
            for (
                    PeriodCodeRelationship pcr = PeriodCodeComparison.compare(x.getAbsolutePeriodCode(), y.getAbsolutePeriodCode());
                    pcr == PeriodCodeRelationship.Before;
                    pcr = PeriodCodeComparison.compare(x.getAbsolutePeriodCode(), y.getAbsolutePeriodCode())
            ) {
                x = x.next();
                output.add(x);
            }
        }
        return output;
    }

    @ODSLMethod(description = "Extends a curve by taking the last period and extending out the required number of years",
            returns = "Curve",
            params = {
                    @ODSLParameter(name = "input", type = "Curve", description = "The input curve to extend"),
                    @ODSLParameter(name = "years", type = "Number", description = "The number of years to extend")
            }
    )
    public VarCurve extendCurve(OpenDSLContext context, VarCurve input, VarScalar years) {
        nullCheck(input, "Cannot extend a null curve");
        nullCheck(years, "Years must not be null");
        // Non-numeric years are rejected first. An empty curve is rejected next, since there is no
        // last contract to extend from.
        if (!years.isNumeric()) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, context.getCurrentLinePosition(), "Years must be a number");
        }
        if (input.getContracts().size() == 0) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, context.getCurrentLinePosition(), "Nothing to extend, input doesn't have any tenors");
        }

        VarCurve output = (VarCurve) input._clone();
        // The on-date's CurveDate is both the base for the end date and the reference that
        // getStart uses to place each period.
        CurveDate cd = output.getOndate().getCurveDate();
        int yrs = years.getIntValue();

        // End is 31 December of the year that lies yrs years after the on-date. For example, an
        // on-date in March of year Y with years 2 gives end = 31 December of Y+2.
        UTCDate end = cd.plus(yrs, ChronoUnit.YEARS).with(ChronoField.MONTH_OF_YEAR, 12).with(ChronoField.DAY_OF_MONTH, 31);

        VarContract last = output.getContracts().contracts().get(output.getContracts().size() - 1);
        // Extension starts one period after the last existing contract, so that contract is not
        // added again.
        last = last.next();

        PeriodCode pc = PeriodCodeFactory.getPeriodCode(last.getTenor());

        // Each pass adds the current contract and advances, refreshing pc from the new tenor. The
        // first period whose start relative to cd is not before end stops the loop and is not
        // added.
        while (cd.getStart(pc).isBefore(end)) {
            output.add(last);
            last = last.next();
            pc = PeriodCodeFactory.getPeriodCode(last.getTenor());
        }
        return output;
    }
}
