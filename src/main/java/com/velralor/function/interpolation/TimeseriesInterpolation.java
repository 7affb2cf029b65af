/*
 * Registers a fill function that removes missing values from time series by delegating to
 * TimeSeriesFill with the given method string. It accepts either one time series, returning one
 * filled series, or a list, returning a new list of filled series.
 */
package com.velralor.function.interpolation;

import com.velralor.function.AbstractFunctionHolder;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.timeseries.TimeSeriesFill;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * Default set of timeseries interpolation functions
 */
public class TimeseriesInterpolation extends AbstractFunctionHolder implements FunctionHolder {

    @Override
    public String getCategory() {
        return "Timeseries Interpolation: Timeseries interpolation and extrapolation functions";
    }

    @Override
    public List<Function> getFunctions() {
        List<Function> functions = new ArrayList<>();
        functions.add(new Function().setName("fill").setHolder(this));
        return functions;
    }

    @ODSLMethod(description = "Removes missing values by either filling them with values or removing them entirely",
            returns = "List or Timeseries",
            params = {
                    @ODSLParameter(name = "input", type = "List or Timeseries", description = "The input data to fill, can either be a single timeseries or a list of timeseries"),
                    @ODSLParameter(name = "method", type = "String", description = "The method to use, can be forward, backward, remove or linear")
            }
    )
    public Var fill(OpenDSLContext context, Var input, VarScalar method) {
        nullCheck(input, "You must pass in either a list of timeseries or a single timeseries to the fill function");
        // One filler instance serves every series of a list.
        TimeSeriesFill filler = new TimeSeriesFill();

        if (input instanceof VarList) {
            VarList result = new VarList();
            // Elements that are not time series are skipped, so the result list can be shorter
            // than the input, and an empty list yields an empty list.
            for (Var v : input.LIST().getElements()) {
                if (v instanceof VarTimeSeries) {
                    result.add(filler.transform(context, (VarTimeSeries) v, method));
                }
            }
            return result;
        } else if (input instanceof VarTimeSeries) {
            return filler.transform(context, (VarTimeSeries) input, method);
        }
        // Reached for any input that is neither a list nor a time series, for example a plain
        // number.
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "Input must either be a list of timeseries or a single timeseries");
    }
}
