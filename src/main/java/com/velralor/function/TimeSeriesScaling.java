/*
 * Exposes a script-callable scale function that converts a time series onto another calendar. It
 * comes in three overloads: a time series and a target calendar, optionally followed by an
 * observed method and then a distribution method. Each overload checks its arguments and returns
 * the input untouched when the context is not the execution visitor. Otherwise it turns its string
 * options into a ScaleOptions and hands off to scaleInternal. scaleInternal resolves the calendar
 * argument, given either as a calendar value or as a calendar name, through getCalendar and
 * delegates the conversion to ScalingHelper.scale.
 */
package com.velralor.function;

import com.velralor.calendar.BusinessCalendar;
import com.velralor.calendar.Calendar;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.conversion.scale.ScaleOptions;
import com.velralor.odsl.conversion.scale.ScalingHelper;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.timeseries.TimeSeriesDistribution;
import com.velralor.odsl.var.timeseries.TimeSeriesObserved;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of functions that can be used to scale timeseries to a calendar
 */
public class TimeSeriesScaling extends AbstractFunctionHolder implements FunctionHolder {

    @Override
    public String getCategory() {
        return "Conversion: Scale TimeSeries";
    }

    @Override
    public List<Function> getFunctions() {
        // Only the name "scale" is registered, and all three public overloads below share it, so
        // they are told apart only by argument count.
        List<Function> functions = new ArrayList<>();
        functions.add(new Function().setName("scale").setHolder(this));
        return functions;
    }

    @ODSLMethod(description = "Scales a TimeSeries to the supplied calendar using the observed setting on the TimeSeries or the global observed setting",
            returns = "TimeSeries",
            params = {
                    @ODSLParameter(name = "input", type = "TimeSeries", description = "The TimeSeries to scale"),
                    @ODSLParameter(name = "calendar", type = "Calendar or name of calendar", description = "The calendar to scale to"),
            }
    )
    public Var scale(Var input, Var calendar) {
        nullCheck(input, "The input TimeSeries cannot be null");
        nullCheck(calendar, "The calendar to scale to cannot be null");
        // Outside the execution visitor no scaling is attempted and the very same input object is
        // returned, so non-executing passes see the series unconverted.
        if (!context.isExecutionVisitor()) return input;

        if (input instanceof VarTimeSeries) {
            // No observed or distribution setting is placed on the options here, so the helper
            // decides both. ignoreMissing is set to true in every overload.
            return scaleInternal((VarTimeSeries) input, calendar, new ScaleOptions().setIgnoreMissing(true));
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLinePosition(), "You must pass a TimeSeries as parameter 1");
        }
    }

    @ODSLMethod(description = "Scales a TimeSeries to the supplied calendar using the observed setting on the TimeSeries or the global observed setting",
            returns = "TimeSeries",
            params = {
                    @ODSLParameter(name = "input", type = "TimeSeries", description = "The TimeSeries to scale"),
                    @ODSLParameter(name = "calendar", type = "Calendar or name of calendar", description = "The calendar to scale to"),
                    @ODSLParameter(name = "observed", type = "String", description = "The method to use, one of: beginning, end, summed, averaged, high, low")
            }
    )
    public Var scale(Var input, Var calendar, VarScalar observed) {
        nullCheck(input, "The input TimeSeries cannot be null");
        nullCheck(calendar, "The calendar to scale to cannot be null");
        if (!context.isExecutionVisitor()) return input;

        // The observed string is lower-cased before parsing, so "Summed" and "summed" select the
        // same method. Parsing happens before the input type is checked.
        TimeSeriesObserved tso = TimeSeriesObserved.parse(observed.getValue().toLowerCase());
        if (input instanceof VarTimeSeries) {
            return scaleInternal((VarTimeSeries) input, calendar, new ScaleOptions().setObserved(tso).setIgnoreMissing(true));
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLinePosition(), "You must pass a TimeSeries as parameter 1");
        }
    }

    @ODSLMethod(description = "Scales a TimeSeries to the supplied calendar using the observed setting on the TimeSeries or the global observed setting",
            returns = "TimeSeries",
            params = {
                    @ODSLParameter(name = "input", type = "TimeSeries", description = "The TimeSeries to scale"),
                    @ODSLParameter(name = "calendar", type = "Calendar or name of calendar", description = "The calendar to scale to"),
                    @ODSLParameter(name = "observed", type = "String", description = "The method to use, one of: beginning, end, summed, averaged, high, low"),
                    @ODSLParameter(name = "distribution", type = "String", description = "The distribution method to use, one of: constant, linear or cubic")
            }
    )
    public Var scale(Var input, Var calendar, VarScalar observed, VarScalar distribution) {
        nullCheck(input, "The input TimeSeries cannot be null");
        nullCheck(calendar, "The calendar to scale to cannot be null");
        if (!context.isExecutionVisitor()) return input;

        if (input instanceof VarTimeSeries) {
            // Here both strings go to parse exactly as supplied, without lower-casing, and only
            // after input is known to be a time series.
            TimeSeriesObserved tso = TimeSeriesObserved.parse(observed.getValue());
            TimeSeriesDistribution tsd = TimeSeriesDistribution.parse(distribution.getValue());
            return scaleInternal((VarTimeSeries) input, calendar, new ScaleOptions().setObserved(tso).setDistribution(tsd).setIgnoreMissing(true));
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLinePosition(), "You must pass a TimeSeries as parameter 1");
        }
    }

    /**
     * Shared by all three overloads: resolves the target calendar, then runs the conversion with
     * the options the caller built.
     */
    private VarTimeSeries scaleInternal(VarTimeSeries input, Var calendar, ScaleOptions options) {

        // Same non-execution guard as the public overloads, but here the result of _clone is
        // returned instead of the input itself.
        if (!context.isExecutionVisitor()) return (VarTimeSeries) input._clone();

        if (input.getScaling() != 0) {
        }

        // Resolving the calendar first means a name that does not resolve raises its error before
        // any scaling starts.
        Calendar to = getCalendar(context, calendar);

        return ScalingHelper.scale(context, input, to, options);
    }

    /**
     * Turns the calendar argument into a Calendar. Outside the execution visitor it does not throw
     * here: a VarCalendar yields its calendar, and anything else is treated as a name looked up
     * with getLocal, falling back to a new BusinessCalendar when nothing is found. During
     * execution the lookup uses the cache's get, and a missing name is an error.
     */
    private Calendar getCalendar(OpenDSLContext context, Var calendar) {
        if (!context.isExecutionVisitor()) {
            if (calendar instanceof VarCalendar) return ((VarCalendar) calendar).getCalendar();
            else {
                VarCalendar cal = context.getCalendarCache().getLocal(calendar.SCALAR().getValue());
                if (cal == null) {
                    cal = new VarCalendar().setCalendar(new BusinessCalendar());
                }
                return cal.getCalendar();
            }
        }
        nullCheck(calendar, "Calendar of a TimeSeries cannot be null");
        VarCalendar cal = null;
        if (calendar instanceof VarScalar) {
            // Name lookup: passing the scalar "X" looks up calendar "X", and if the cache returns
            // null the nullCheck below reports "TimeSeries calendar X does not exist", before
            // getCalendar is called on it.
            cal = context.getCalendarCache().get(calendar.SCALAR().getValue());
            nullCheck(cal, "TimeSeries calendar " + calendar.SCALAR().getValue() + " does not exist");
        } else if (calendar instanceof VarCalendar) {
            cal = (VarCalendar) calendar;
        } else {
            // Any value that is neither a scalar name nor a calendar is rejected with
            // INVALID_PARAMETER.
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLinePosition(), "You must pass a Calendar or name of calendar as parameter 2");
        }
        return cal.getCalendar();
    }
}
