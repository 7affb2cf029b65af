/*
 * Rebuilds a time series with its missing points handled by one of four methods named in the first
 * parameter, defaulting to forward fill. The input is cloned and emptied to keep its id and
 * metadata, then points are re-added one by one. Filled points are clones of the missing ones that
 * carry the new value and a status marked as filled, with the method name as given in the source
 * info.
 */
package com.velralor.odsl.var.timeseries;

import com.velralor.calendar.SparseCalendar;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.TimeseriesTransform;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.ArrayList;
import java.util.List;

public class TimeSeriesFill implements TimeseriesTransform {
  public VarTimeSeries transform(OpenDSLContext context, VarTimeSeries input, VarScalar... params) {
    VarTimeSeries result = (VarTimeSeries) input._clone();
    result.set_Id(input.getId());

    // Clearing the clone keeps its metadata but drops the copied points, so only the rebuilt ones
    // remain.
    result.clear();
    String method = params.length > 0 ? params[0].getValue() : "forward";
    List<TimeValue> data = input.getTimeValues();

    switch (method.toLowerCase()) {
      case "forward":
        // Carries the last present value forward; missing points before the first present value
        // are dropped.
        TimeValue replacement = null;
        for (TimeValue point : data) {
          if (!isMissing(point)) {
            replacement = point;
            result.add(point._clone());
          } else {
            if (replacement != null) {
              result.add(replace(method, point, replacement));
            }
          }
        }
        break;
      case "backward":
        replacement = null;
        // Walks from last to first, so each gap takes the next later value; missing points after
        // the last present value are dropped.
        for (int i = data.size() - 1; i >= 0; i--) {
          TimeValue point = data.get(i);
          if (!isMissing(point)) {
            replacement = point;
            result.add(point._clone());
          } else {
            if (replacement != null) {
              result.add(replace(method, point, replacement));
            }
          }
        }
        break;
      case "remove":
        // Gives the result a sparse calendar before only the present points are added.
        result.setCalendar(new VarCalendar().setCalendar(new SparseCalendar()));
        for (TimeValue point : data) {
          if (!isMissing(point)) {
            result.add(point._clone());
          }
        }
        break;
      // Buffers missing points after a known value and fills them evenly once the next known value
      // arrives: start 10, two missing, then 16 gives inc (16-10)/3 = 2 and values 12 and 14. Gaps
      // before the first or after the last known value are dropped.
      case "linear":
        List<TimeValue> missing = new ArrayList<TimeValue>();
        double start = Double.NaN;
        for (TimeValue point : data) {
          if (!isMissing(point)) {
            if (missing.size() > 0) {
              double inc = (point.getValue().getDoubleValue() - start) / (missing.size() + 1);
              for (int i = 0; i < missing.size(); i++) {
                result.add(replace(method, missing.get(i), start + (inc * (i + 1))));
              }
              missing = new ArrayList<TimeValue>();
            }
            start = point.getValue().getDoubleValue();
            result.add(point._clone());
          } else {
            if (!Double.isNaN(start)) {
              missing.add(point);
            }
          }
        }
        break;

      default:
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION, "interpolation method", method);
    }
    return result;
  }

  /**
   * Null points and points whose value is empty both count as missing.
   */
  private boolean isMissing(Var var) {
    if (var == null) {
      return true;
    }
    return var.isEmpty();
  }

  private Var replace(String method, TimeValue old, TimeValue replacement) {
    TimeValue tv = (TimeValue) old._clone();
    tv.setValue(replacement.getValue());
    tv.withStatus((new Status().set(Status.Source.FILLED).setSourceInfo(method)));
    return tv;
  }

  private Var replace(String method, TimeValue old, double replacement) {
    TimeValue tv = (TimeValue) old._clone();
    tv.setValue(replacement);
    tv.withStatus((new Status().set(Status.Source.FILLED).setSourceInfo(method)));
    return tv;
  }
}
