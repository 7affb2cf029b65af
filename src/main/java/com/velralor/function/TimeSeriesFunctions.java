/*
 * Exposes time series functions to scripts. overlay fills gaps in one series from another, diff
 * and pct turn consecutive observations into absolute or relative changes, shift moves a series
 * along its own calendar, and the cumulative functions hand their input to CumulativeTransforms.
 * overlay, diff, pct and shift each build their result on the _clone() of an input series and
 * return that object. Each cumulative name has two overloads: one passes a null calendar, the
 * other passes the script's calendar, and both create a new transform object on every call.
 */
package com.velralor.function;

import com.velralor.calendar.UTCDate;
import com.velralor.function.math.CumulativeTransforms;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.Operations;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;

public class TimeSeriesFunctions extends AbstractFunctionHolder implements FunctionHolder {

    @Override
    public String getCategory() {
        return "TimeSeries: TimeSeries Functions";
    }

    @Override
    public List<Function> getFunctions(){
        // Each name covers every overload with that name, such as the one- and two-argument csum.
        List<Function> functions = new ArrayList<>();

        functions.add(new Function().setName("overlay").setHolder(this));
        functions.add(new Function().setName("diff").setHolder(this));
        functions.add(new Function().setName("pct").setHolder(this));
        functions.add(new Function().setName("shift").setHolder(this));
        functions.add(new Function().setName("csum").setHolder(this));
        functions.add(new Function().setName("cave").setHolder(this));
        functions.add(new Function().setName("cmax").setHolder(this));
        functions.add(new Function().setName("cmin").setHolder(this));

        return functions;
    }


    @ODSLMethod(returns = "TimeSeries", description = "Returns a TimeSeries with all the non-missing values from other added to base", params = {
            @ODSLParameter(name = "base", type = "TimeSeries", description = "The base TimeSeries to use as the source"),
            @ODSLParameter(name = "other", type = "TimeSeries", description = "The TimeSeries to overlay on top of the base, all non-missing values from this TimeSeries will be added to missing values in base")})
    public VarTimeSeries overlay(VarTimeSeries base, VarTimeSeries other) {
        nullCheck(base, "The input base Timeseries cannot be null");
        nullCheck(other, "The input other Timeseries cannot be null");

        // The result starts as base's clone, and points from other are only added below, never
        // used to replace a value base already has.
        VarTimeSeries result = (VarTimeSeries)base._clone();

        other.getTimeValues().forEach(tv-> {
            // A point from other is added only when it is not missing and the result reads as
            // missing at that time. For base 1, missing, 3 and other 5, 6, 7 on the same times,
            // only the second time receives other's point.
            if(!tv.getValue().isMissing()) {
                if(result.get(tv.getTime()).SCALAR().isMissing()) {
                    result.add(tv);
                }
            }
        });

        return result;
    }

    @ODSLMethod(returns = "TimeSeries", description = "Returns a TimeSeries with the absolute change values from one observation to the next", params = {
            @ODSLParameter(name = "series", type = "TimeSeries", description = "The TimeSeries to calculate the differences from")})
    public VarTimeSeries diff(VarTimeSeries series) {
        nullCheck(series,"The input Timeseries cannot be null");

        // Clearing the clone gives an empty result, so every point it ends up with comes from the
        // loop below.
        VarTimeSeries result = (VarTimeSeries)series._clone();
        result.clear();

        List<TimeValue> data = series.getTimeValues();

        // Starting at index 1 pairs each observation with the one before it, so the result has one
        // point fewer than the input and none at the first time; an empty or single-point series
        // gives an empty result. For values 10, 12, 9 the result is 2 at the second time and -3 at
        // the third.
        for(int i = 1; i < data.size(); i++) {
            TimeValue prev = data.get(i-1);
            // setValue is applied to the _clone() of the later point rather than to the element
            // held by series, and the result keeps that point's time.
            TimeValue next = (TimeValue)data.get(i)._clone();

            // Operations.operate computes next minus prev; the order of the operands sets the
            // sign.
            Var diff = Operations.operate(null, Operations.Operator.SUBTRACT, next.getValue(), prev.getValue());
            next.setValue(diff);

            result.add(next);
        }

        return result;
    }

    @ODSLMethod(returns = "TimeSeries", description = "Returns a TimeSeries with the percentage change values from one observation to the next", params = {
            @ODSLParameter(name = "series", type = "TimeSeries", description = "The TimeSeries to calculate the differences from")})
    public VarTimeSeries pct(VarTimeSeries series) {
        nullCheck(series,"The input Timeseries cannot be null");

        VarTimeSeries result = (VarTimeSeries)series._clone();
        result.clear();

        List<TimeValue> data = series.getTimeValues();

        // Uses the same pairing as diff, but each point becomes (next - prev) / prev as a
        // fraction, not multiplied by 100, so 10 followed by 12 gives 0.2 at the second time.
        for(int i = 1; i < data.size(); i++) {
            TimeValue prev = data.get(i-1);
            TimeValue next = (TimeValue)data.get(i)._clone();

            Var diff = Operations.operate(null, Operations.Operator.SUBTRACT, next.getValue(), prev.getValue());
            diff = Operations.operate(null, Operations.Operator.DIVIDE, diff, prev.getValue());

            next.setValue(diff);

            result.add(next);
        }

        return result;
    }

    @ODSLMethod(returns = "TimeSeries", description = "Returns a TimeSeries that is shifted in time by the number of specified observations", params = {
            @ODSLParameter(name = "series", type = "TimeSeries", description = "The TimeSeries to shift"),
            @ODSLParameter(name = "observations", type = "Number", description = "The number of observations to shift by")
    })
    public VarTimeSeries shift(VarTimeSeries series, VarScalar observations) {
        nullCheck(series,"The input Timeseries cannot be null");
        nullCheck(observations, "The input observations cannot be null");

        // observations must be numeric; getIntValue then turns it into an int count of calendar
        // steps.
        if(!observations.isNumeric()) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,context.getCurrentLineNumber(), "shift function observation parameter has to be numeric");
        }

        int shift = observations.getIntValue();

        // The new start is the old start moved by shift intervals along the series' own calendar,
        // and the time list is generated from it with series.size()-1 as the count passed to
        // getIntervals.
        UTCDate newstart = series.getCalendar().getCalendar().move(series.getStart(), shift);
        List<UTCDate> indexes = series.getCalendar().getCalendar().getIntervals(newstart, series.size()-1);
        VarTimeSeries result = (VarTimeSeries)series._clone();

        result.setStart(newstart);

        // The clone keeps its values in their original order and only the times are replaced:
        // point i takes the i-th date in indexes. The loop bound is the length of indexes, which
        // sets how many points get a new time.
        for(int i = 0; i < indexes.size(); i++) {
            TimeValue tv = result.getTimeValues().get(i);
            tv.setTime(indexes.get(i));
        }

        return result;
    }

    // Cumulative Functions

    @ODSLMethod(returns = "Number", description = "The cumulative sum of all the values in the input Timeseries or List", params = {
            @ODSLParameter(name = "data", type = "TimeSeries or List", description = "The input data to perform the calculation on")
    })
    public Var csum(Var series) {
        // The one-argument form passes a null calendar to CumulativeTransforms.transform, so a
        // null calendar given to the two-argument form behaves the same way; only series is
        // null-checked.
        nullCheck(series,"The input Timeseries cannot be null");
        return CumulativeTransforms.transform(context, series, new CumulativeTransforms.csum(), null);
    }

    @ODSLMethod(returns = "Number", description = "The cumulative sum of all the values in the input Timeseries", params = {
            @ODSLParameter(name = "data", type = "TimeSeries", description = "The input data to perform the calculation on"),
            @ODSLParameter(name = "calendar", type = "Calendar", description = "The output calendar to return the results in")
    })
    public Var csum(Var series, VarCalendar calendar) {
        nullCheck(series,"The input Timeseries cannot be null");
        return CumulativeTransforms.transform(context, series, new CumulativeTransforms.csum(), calendar);

    }

    @ODSLMethod(returns = "Number", description = "The cumulative average of all the values in the input Timeseries or List", params = {
            @ODSLParameter(name = "data", type = "TimeSeries or List", description = "The input data to perform the calculation on")
    })
    public Var cave(Var series) {
        // Same delegation as csum, with a new cave transform on every call.
        nullCheck(series,"The input Timeseries cannot be null");
        return CumulativeTransforms.transform(context, series, new CumulativeTransforms.cave(), null);
    }

    @ODSLMethod(returns = "Number", description = "The cumulative average of all the values in the input Timeseries", params = {
            @ODSLParameter(name = "data", type = "TimeSeries", description = "The input data to perform the calculation on"),
            @ODSLParameter(name = "calendar", type = "Calendar", description = "The output calendar to return the results in")
    })
    public Var cave(Var series, VarCalendar calendar) {
        nullCheck(series,"The input Timeseries cannot be null");
        return CumulativeTransforms.transform(context, series, new CumulativeTransforms.cave(), calendar);

    }

    @ODSLMethod(returns = "Number", description = "The cumulative maximum of all the values in the input Timeseries or List", params = {
            @ODSLParameter(name = "data", type = "TimeSeries or List", description = "The input data to perform the calculation on")
    })
    public Var cmax(Var series) {
        // Same delegation as csum, with a new cmax transform; the result follows the same calendar
        // rule as the other cumulative functions.
        nullCheck(series,"The input Timeseries cannot be null");
        return  CumulativeTransforms.transform(context, series, new CumulativeTransforms.cmax(), null);
    }

    @ODSLMethod(returns = "Number", description = "The cumulative maximum of all the values in the input Timeseries", params = {
            @ODSLParameter(name = "data", type = "TimeSeries", description = "The input data to perform the calculation on"),
            @ODSLParameter(name = "calendar", type = "Calendar", description = "The output calendar to return the results in")
    })
    public Var cmax(Var series, VarCalendar calendar) {
        nullCheck(series,"The input Timeseries cannot be null");
        return CumulativeTransforms.transform(context, series, new CumulativeTransforms.cmax(), calendar);

    }

    @ODSLMethod(returns = "Number", description = "The cumulative minimum of all the values in the input Timeseries or List", params = {
            @ODSLParameter(name = "data", type = "TimeSeries or List", description = "The input data to perform the calculation on")
    })
    public Var cmin(Var series) {
        // Same delegation as csum, with a new cmin transform on every call.
        nullCheck(series,"The input Timeseries cannot be null");
        return CumulativeTransforms.transform(context, series, new CumulativeTransforms.cmin(), null);
    }

    @ODSLMethod(returns = "Number", description = "The cumulative minimum of all the values in the input Timeseries", params = {
            @ODSLParameter(name = "data", type = "TimeSeries", description = "The input data to perform the calculation on"),
            @ODSLParameter(name = "calendar", type = "Calendar", description = "The output calendar to return the results in")
    })
    public Var cmin(Var series, VarCalendar calendar) {
        nullCheck(series,"The input Timeseries cannot be null");
        return CumulativeTransforms.transform(context, series, new CumulativeTransforms.cmin(), calendar);

    }

}
