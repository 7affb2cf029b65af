/*
 * Applies a binary operator between time series and numeric scalars, point by point.
 * TimeSeriesOperation chooses the path by operand types. A series with a scalar clones the series
 * and replaces each value with the scalar result, keeping operand order. A series with a series
 * aligns the right series to the left one's calendar and combines only the timestamps both share.
 * Non-numeric scalars and other types raise an unsupported-operation error.
 */
package com.velralor.odsl.var.timeseries;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.conversion.scale.ScaleOptions;
import com.velralor.odsl.conversion.scale.ScalingHelper;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Operations;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.Token;

public class TimeSeriesOperations {

  /**
   * At least one operand must be a series: the last branch casts y to a series before checking x's
   * type.
   */
  public static Var TimeSeriesOperation(Token token, Operations.Operator op, Var x, Var y) {
    VarTimeSeries result = null;
    if (x.getType() == VarType.TimeSeries && y.getType() == VarType.TimeSeries) {
      VarTimeSeries xt = (VarTimeSeries) x;
      VarTimeSeries yt = (VarTimeSeries) y;
      result = TimeSeriesTimeSeries(token, xt, yt, op);
    } else if (x.getType() == VarType.TimeSeries) {
      VarTimeSeries xt = (VarTimeSeries) x;
      if (y.getType() == VarType.Scalar) {
        if (y.SCALAR().isNumeric()) {
          result = TimeSeriesScalar(token, xt, (VarScalar) y, op);
        } else {
          throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION, op.toString(), "series and non-numeric value");

        }
      } else {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION, op.toString(),
            "series and " + y.getTypeName());
      }
    } else {
      VarTimeSeries yt = (VarTimeSeries) y;
      if (x.getType() == VarType.Scalar) {
        if (x.SCALAR().isNumeric()) {
          result = ScalarTimeSeries(token, yt, (VarScalar) x, op);
        } else {
          throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION, op.toString(), "series and non-numeric value");
        }
      } else {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION, op.toString(),
            "series and " + x.getTypeName());
      }
    }
    return result;
  }

  private static VarTimeSeries ScalarTimeSeries(Token token, VarTimeSeries yt, VarScalar x, Operations.Operator op) {
    // The scalar stays on the left, so for subtraction 5 - series gives 5 minus each point; cloned
    // points keep their time and status.
    VarTimeSeries result = (VarTimeSeries) yt._clone();
    for (TimeValue tv : result.getTimeValues()) {
      Var v = Operations.ScalarScalar(token, op, x, tv.getValue());
      tv.setValue(v);
    }
    return result;
  }

  private static VarTimeSeries TimeSeriesScalar(Token token, VarTimeSeries xt, VarScalar y, Operations.Operator op) {
    VarTimeSeries result = (VarTimeSeries) xt._clone();
    for (TimeValue tv : result.getTimeValues()) {
      Var v = Operations.ScalarScalar(token, op, tv.getValue(), y);
      tv.setValue(v);
    }
    return result;
  }

  private static VarTimeSeries TimeSeriesTimeSeries(Token token, VarTimeSeries xt, VarTimeSeries yt, Operations.Operator op) {
    // The result uses x's calendar, so its points follow x's intervals.
    VarTimeSeries result = new VarTimeSeries(xt.calendar);
    // Rescales y onto x's calendar with default scale options and a fresh context, so matching
    // timestamps line up.
    yt = ScalingHelper.scale(new OpenDSLContext(), yt, xt.calendar.getCalendar(), new ScaleOptions());
    // Keys y's values by timestamp text; points of x with no entry are skipped, so the output
    // covers only times present in both series.
    Map<String, Var> ytv = new HashMap<String, Var>();
    yt.getTimeValues().forEach(tv -> {
      ytv.put(tv.getTime().toString(), tv.getValue());
    });
    List<TimeValue> data = new ArrayList<TimeValue>();
    for (TimeValue tv : xt.getTimeValues()) {
      Var yv = ytv.get(tv.getTime().toString());
      if (yv != null) {
        Var v = Operations.ScalarScalar(token, op, tv.getValue(), yv.SCALAR());
        // New points share x's date object and start with a default status.
        data.add(new TimeValue().setTime(tv.getTime()).setValue(v));
      }
    }
    result.addObservations(data);
    return result;
  }
}
