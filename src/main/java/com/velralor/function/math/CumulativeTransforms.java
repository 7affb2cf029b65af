/*
 * Applies a running sum, mean, maximum or minimum to a time series or list, so each output value
 * depends on every input before it. transform works on a clone of the input, asks the
 * CumulativeTransform for a fresh state holder through initialise, then feeds values in order to
 * accumulate with a 1-based count. With no output calendar a series is rewritten point by point;
 * with one, the running value is sampled once per output period into a new series.
 */
package com.velralor.function.math;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.CumulativeTransform;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.List;

public class CumulativeTransforms {

    /**
     * The count passed to accumulate starts at 1 and grows only for values actually fed in, so
     * each transform can treat count 1 as the first value.
     */
    public static Var transform(OpenDSLContext context, Var input, CumulativeTransform t, VarCalendar outputCalendar, VarScalar... params) {
        Var data = input._clone();
        switch (data.getType()) {
            case TimeSeries: {
                VarTimeSeries vts = (VarTimeSeries) data;
                // Without an output calendar each point keeps its time and gets the running value
                // in place of its own.
                if (outputCalendar == null) {
                    Var state = t.initialise();
                    int cnt = 1;
                    for (TimeValue v : vts.getTimeValues()) {
                        double total = t.accumulate(cnt++, state, v.getValue().getDoubleValue());
                        v.getValue().setValue(total);
                    }
                    return vts;
                }
                // Suppose the intervals are January and February, with daily inputs 1, 2, 3 in
                // January and 4 on February 1, using csum. The January inputs give totals 1, 3, 6.
                // February 1 is after January's end, so January is emitted with 6, the total
                // becomes 10, and February gets 10 after the loop. State is never reset, so each
                // period carries the running value over all earlier periods.
                VarTimeSeries result = new VarTimeSeries(outputCalendar);
                List<UTCDate> oindexes = outputCalendar.getCalendar().getIntervals(vts.getStart(), vts.getEnd());
                Var state = t.initialise();
                double total = 0;
                int index = 0;
                int cnt = 1;
                for (TimeValue v : vts.getTimeValues()) {
                    // Once every output interval has been emitted, the remaining inputs are
                    // skipped and are not accumulated.
                    if (oindexes.size() > index) {
                        UTCDate cindex = oindexes.get(index);
                        UTCDate endOfPeriod = outputCalendar.getCalendar().endOfPeriod(vts.getCalendar().getCalendar(), cindex);
                        // An output period with no inputs in it is still emitted, carrying the
                        // total left by the previous period.
                        while (v.getTime().isAfter(endOfPeriod)) {
                            result.add(new TimeValue().setTime(cindex).setValue(total));
                            index++;
                            if (oindexes.size() <= index) {
                                break;
                            }
                            cindex = oindexes.get(index);
                            endOfPeriod = outputCalendar.getCalendar().endOfPeriod(vts.getCalendar().getCalendar(), cindex);
                        }
                        total = t.accumulate(cnt++, state, v.getValue().getDoubleValue());
                    }
                }
                // Emits the period that holds the last input; with no inputs at all it emits the
                // first interval with total 0.
                if (oindexes.size() > index) {
                    result.add(new TimeValue().setTime(oindexes.get(index)).setValue(total));
                }
                return result;
            }
            case List: {
                VarList vl = (VarList) data;
                Var state = t.initialise();
                int cnt = 1;
                for (Var v : vl.getElements()) {
                    // Elements that are not scalars are left untouched and do not advance the
                    // count.
                    if (v.getType() == VarType.Scalar) {
                        double total = t.accumulate(cnt++, state, v.SCALAR().getDoubleValue());
                        v.SCALAR().setValue(total);
                    }
                }
                return vl;
            }
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,
                context.getCurrentLineNumber(), "Function " + t.getClass().getName() + " can only work on a List or Timeseries");
    }


    public static class csum implements CumulativeTransform {
        public Var initialise() {
            return new VarScalar(0.0);
        }

        public double accumulate(int count, Var state, double value) {
            state.SCALAR().setValue(state.SCALAR().getDoubleValue() + value);
            return state.SCALAR().getDoubleValue();
        }
    }

    /**
     * Keeps the running sum in state and divides it by count, so inputs 2, 4, 9 give 2, 3, 5.
     */
    public static class cave implements CumulativeTransform {
        public Var initialise() {
            return new VarScalar(0.0);
        }

        public double accumulate(int count, Var state, double value) {
            state.SCALAR().setValue(state.SCALAR().getDoubleValue() + value);
            return state.SCALAR().getDoubleValue() / count;
        }
    }

    /**
     * The initial 0.0 is replaced at count 1, so an all-negative run such as -3, -1 gives -3, -1
     * and not 0.
     */
    public static class cmax implements CumulativeTransform {
        public Var initialise() {
            return new VarScalar(0.0);
        }

        public double accumulate(int count, Var state, double value) {
            if (count == 1) {
                state.SCALAR().setValue(value);
            } else {
                state.SCALAR().setValue(Math.max(state.SCALAR().getDoubleValue(), value));
            }
            return state.SCALAR().getDoubleValue();
        }
    }

    /**
     * As in cmax, the first value replaces the initial state, so the starting Double.MAX_VALUE
     * never reaches the output.
     */
    public static class cmin implements CumulativeTransform {
        public Var initialise() {
            return new VarScalar(Double.MAX_VALUE);
        }

        public double accumulate(int count, Var state, double value) {
            if (count == 1) {
                state.SCALAR().setValue(value);
            } else {
                state.SCALAR().setValue(Math.min(state.SCALAR().getDoubleValue(), value));
            }
            return state.SCALAR().getDoubleValue();
        }
    }

}
