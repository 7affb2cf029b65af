/*
 * Reduction and spreading helpers used by the interpolators and the distribution scale. NaN marks
 * a missing value, and the global missing handler decides how it counts.
 */
package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.var.timeseries.TimeSeriesDistribution;
import com.velralor.odsl.var.timeseries.TimeValue;

public class ArithmeticUtils
{
    /**
     * Adds b to a, using the handler's replacement in place of a NaN b, or adding nothing if no
     * replacement is set; for example, 3 plus NaN with replacement 0 gives 3.
     */
    public static double add(double a, double b)
    {
        if (Double.isNaN(b))
        {
            if (GlobalOptions.getMissingHandler().getReplacement() != null)
                return a + GlobalOptions.getMissingHandler().getReplacement();
            return a;
        }
        return a + b;
    }
    /**
     * Counts one per element. A NaN element is skipped only when the handler ignores missing
     * values.
     */
    public static double count(double a, double b)
    {
        if (Double.isNaN(b) && GlobalOptions.getMissingHandler().isIgnore())
            return a;
        return a + 1;
    }

    public static double high(double a, double b)
    {
        if (Double.isNaN(b))
            return a;
        return Math.max(a,b);
    }
    public static double low(double a, double b)
    {
        if (Double.isNaN(b))
            return a;
        return Math.min(a,b);
    }
    /**
     * Linear mode ramps up from the previous value and keeps the total. With value 10, pvalue 4
     * and count 3, val is 3 and the parts are 7/3, 10/3 and 13/3, which sum to 10. In other modes,
     * or when there is no previous value, the value is split evenly.
     */
    public static TimeValue distsum(UTCDate date, double value, double pvalue, int item, int count, TimeSeriesDistribution dist)
    {
        if (dist == TimeSeriesDistribution.linear)
        {
            if (Double.isNaN(pvalue))
                return new TimeValue().setTime(date).setValue(value/count);
            else
            {
                double val = (value - pvalue)*2/(count+1);
                double nval = (pvalue + val*(item+1))/count;
                return new TimeValue().setTime(date).setValue(nval);
            }
        }
        return new TimeValue().setTime(date).setValue(value/count);
    }
    /**
     * This is the same ramp without dividing by count, so the mean is kept instead: the numbers
     * above give 7, 10 and 13, which average 10. In other modes each slot repeats the value.
     */
    public static TimeValue distave(UTCDate date, double value, double pvalue, int item, int count, TimeSeriesDistribution dist)
    {
        if (dist == TimeSeriesDistribution.linear)
        {
            if (Double.isNaN(pvalue))
                return new TimeValue().setTime(date).setValue(value);
            else
            {
                double val = (value - pvalue)*2/(count+1);
                double nval = pvalue + val*(item+1);
                return new TimeValue().setTime(date).setValue(nval);
            }
        }
        return new TimeValue().setTime(date).setValue(value);
    }
}
