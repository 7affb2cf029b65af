/*
 * Builds a series on the target calendar by summarising the input over each target period. The
 * interpolator chosen by the options is called once per target interval, and the observed setting
 * picks which summary it returns; with observed none the input value at that date is read
 * directly. A NaN or null result becomes a missing-value entry, or is dropped when the options
 * ignore missing data.
 */
package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.basic.VarMissingValue;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;

public class Aggregation implements Scale
{

    @Override
    public VarTimeSeries scale(OpenDSLContext context, VarTimeSeries input, Calendar to, ScaleOptions options) {
        Interpolator interpolator = options.getInterpolator(input);
        VarTimeSeries result = new VarTimeSeries(to);
        // Metadata is copied first so that the next line can replace the copied observed setting
        // with the one requested in the options.
        addProperties(input, result);
        result.setObserved(options.getObserved());
        List<TimeValue> data = new ArrayList<>();

        // The covered range is snapped to the target calendar. An input start or end that is not a
        // target date is aligned backwards to the target date before it, so the first and last
        // periods are each indexed by their own target start.
        UTCDate first = input.getStart();
        if (!to.includes(first))
            first = to.alignBackwards(first);
        UTCDate last = input.getEnd();
        if (!to.includes(last))
            last = to.alignBackwards(last);

        List<UTCDate> indexes = to.getIntervals(first, last);

        Calendar from = input.getCalendar().getCalendar();
        Double value = null;
        for (UTCDate index: indexes) {
            UTCDate start = index;
            // Each period runs from the target date to the end of that period as measured with the
            // input calendar.
            UTCDate end = to.endOfPeriod(from, start);
            switch (options.getObserved()) {
                case none:
                    value = GlobalOptions.getMissingHandler().handle(input.getAbsolute(index));
                    break;
                case beginning:
                    value = interpolator.beginning(start, end, from, options);
                    break;
                case end:
                    value = interpolator.end(start, end, from, options);
                    break;
                case high:
                    value = interpolator.high(start, end, from, options);
                    break;
                case low:
                    value = interpolator.low(start, end, from, options);
                    break;
                case summed:
                    value = interpolator.sum(start, end, from, options);
                    break;
                case averaged:
                    value = interpolator.average(start, end, from, options);
                    break;
                case delta:
                    value = interpolator.delta(start, end, from, options);
                    break;
            }
            // A missing result still takes a slot unless ignoreMissing is set, which keeps the
            // output aligned with the target dates.
            if (value == null || Double.isNaN(value))
            {
                if (!options.isIgnoreMissing())
                    data.add(new TimeValue().setTime(index).setValue(new VarMissingValue()));
            } else
                data.add(new TimeValue().setTime(index).setValue(value));
        }
        result.addObservations(data);
        return result;
    }

    private void addProperties(VarTimeSeries orig, VarTimeSeries vts) {
        vts.setId(orig.getId());
        vts.setName(orig.getName());
        vts.setDescription(orig.getDescription());
        vts.setCurrency(orig.getCurrency());
        vts.setUnits(orig.getUnits());
        vts.setProperties(orig.getProperties());
        vts.setTimezone(orig.getTimezone());
        vts.setObserved(orig.getObserved());
    }
}
