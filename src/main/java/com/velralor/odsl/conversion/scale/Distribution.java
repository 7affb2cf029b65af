/*
 * Spreads each input value over the target calendar's intervals. With observed none the points are
 * copied unchanged. With summed, each source period is split across the target intervals it
 * contains via scaleUp. Otherwise the interpolator is sampled at every target date from the
 * aligned start to the end of the last source period.
 */
package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.timeseries.TimeSeriesObserved;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class Distribution implements Scale
{
    @Override
    public VarTimeSeries scale(OpenDSLContext context, VarTimeSeries input, Calendar to, ScaleOptions options) {
        Calendar from = input.getCalendar().getCalendar();
        VarTimeSeries result = new VarTimeSeries(to);
        List<TimeValue> source = input.getTimeValues();
        if (options.getObserved() == TimeSeriesObserved.none)
            source.forEach(result::add);
        else if (options.getObserved() == TimeSeriesObserved.summed)
        {
            double prevValue = Double.NaN;
            for (TimeValue tv: source)
            {
                // d1 is the start of the next source period and d2 is the target date just before
                // it, so intervals holds the target dates inside this value's period.
                UTCDate d1 = from.nextInterval(tv.getTime());
                UTCDate d2 = to.prevInterval(d1);
                List<UTCDate> intervals = to.getIntervals(tv.getTime(), d2);
                List<TimeValue> values = scaleUp(intervals, tv.getValue().getDoubleValue(), prevValue, options);
                values.forEach(result::add);
                // Carried into the next period so that linear distribution can ramp from it; the
                // first value sees NaN and is split evenly.
                prevValue = tv.getValue().getDoubleValue();
            }
        } else
        {
            UTCDate last = to.alignBackwards(input.getStart());
            result.setStart(last);
            Interpolator interpolator = options.getInterpolator(input);
            UTCDate d1 = from.nextInterval(source.get(source.size()-1).getTime());
            // When there is no next source date, the range shrinks to the single aligned start.
            UTCDate d2 = d1 == null ? last : to.prevInterval(d1);
            List<UTCDate> intervals = to.getIntervals(last, d2);
            List<Var> values = new ArrayList<>();
            for (UTCDate d: intervals)
            {
                double val = interpolator.interpolate(d);
                values.add(VarScalar.DOUBLE(val));
            }
            // Replaces the series built above with one made directly from the aligned start and
            // the sampled values.
            result = new VarTimeSeries(last, to, values);
        }
        return result;
    }

    /**
     * Builds the target points for one source value. Summed keeps the total via distsum, the
     * level-like settings keep the mean via distave, and none or delta produce no points.
     */
    private List<TimeValue> scaleUp( List<UTCDate> intervals, double value, double prevValue , ScaleOptions options)
    {
        List<TimeValue> values = new ArrayList<>();
        switch (options.getObserved())
        {
            case none:
                break;
            case delta:
                break;
            case end:
            case beginning:
            case high:
            case low:
            case averaged:
                values = IntStream.range(0, intervals.size()).mapToObj(i-> ArithmeticUtils.distave(intervals.get(i),value, prevValue, i, intervals.size(), options.getDistribution())).collect(Collectors.toList());
                break;
            case summed:
                values = IntStream.range(0, intervals.size()).mapToObj(i-> ArithmeticUtils.distsum(intervals.get(i),value, prevValue, i, intervals.size(), options.getDistribution())).collect(Collectors.toList());
                break;
        }
        return values;
    }
}
