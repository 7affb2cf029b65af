/*
 * Reshapes time series and forward curves into labelled matrices whose rows are periods of a row
 * calendar (days, weeks, months or years) and whose columns are the finer steps inside one such
 * period. TimeseriesToMatrix puts each point into a cell by formatting its time with a row pattern
 * and a column pattern, then averages the points that share a cell. CurveToMatrix bootstraps the
 * curve to a finer granularity and hands it to createMatrix, which places each contract by its
 * start date and can append a "mean" column filled by calculateStrip. CurveToTimeseries turns
 * contracts into points on a sparse calendar.
 */
package com.velralor.odsl.var.basic;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.IntradayCalendar;
import com.velralor.calendar.MonthlyCalendar;
import com.velralor.calendar.SparseCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.WeeklyCalendar;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.conversion.scale.ScaleOptions;
import com.velralor.odsl.conversion.scale.ScalingHelper;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.curve.BasicCurveFunctions;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class VarConversion {

    /**
     * Rows come from rc intervals between the first and last point, and columns come from the
     * series calendar's intervals inside the first row period, or from a sample January for
     * monthly rows. For example, with daily rows over an hourly series, a point at 2023-03-05
     * 14:00 lands in row "2023-03-05", column "14-00". If that cell gets the values 2 and 4, it
     * holds 6 with a count of 2, which becomes 3 after the division. With fill set, gaps are
     * forward-filled.
     */
    public static VarMatrix TimeseriesToMatrix(OpenDSLContext context, VarTimeSeries timeSeries, Calendar rc, boolean fill) {
        Calendar cc = timeSeries.getCalendar().getCalendar();
        List<UTCDate> intervals = new ArrayList<>();
        DateTimeFormatter xLabelFormatter;
        DateTimeFormatter yLabelFormatter;
        if (rc instanceof DailyCalendar) {
            if (!cc.isIntraday())
                throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(),
                        "Row calendar is DAILY, so you can only use an intraday timeseries");
            xLabelFormatter = DateTimeFormatter.ofPattern("HH-mm");
            yLabelFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        } else if (rc instanceof WeeklyCalendar) {
            // The YYYY and ww letters give the week-based year and week number, so a row label
            // matches every day of that week.
            yLabelFormatter = DateTimeFormatter.ofPattern("YYYY ww");
            if (cc.isIntraday()) {
                xLabelFormatter = DateTimeFormatter.ofPattern("E HH-mm");
            } else if (cc instanceof DailyCalendar) {
                xLabelFormatter = DateTimeFormatter.ofPattern("E");
            } else
                throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(),
                        "Row calendar is WEEKLY, so you can only use an intraday or daily timeseries");
        } else if (rc instanceof MonthlyCalendar) {
            MonthlyCalendar mc = (MonthlyCalendar) rc;
            // A 12-month period means yearly rows with one column per month.
            if (mc.getPeriod() == 12) {
                yLabelFormatter = DateTimeFormatter.ofPattern("yyyy");
                xLabelFormatter = DateTimeFormatter.ofPattern("MMM");
                // Rescaling first turns the points into monthly values, so each column holds at
                // most one value per year.
                timeSeries = ScalingHelper.scale(context, timeSeries, new MonthlyCalendar(), new ScaleOptions());
                cc = timeSeries.getCalendar().getCalendar();
            } else {
                yLabelFormatter = DateTimeFormatter.ofPattern("yyyy-MMM");
                if (cc.isIntraday()) {
                    xLabelFormatter = DateTimeFormatter.ofPattern("dd HH-mm");
                    // Columns come from a 31-day sample month, so every month maps onto the same
                    // day labels, and shorter months leave their last columns empty.
                    intervals = cc.getIntervals(UTCDate.of(2023, 1, 1), UTCDate.of(2023, 2, 1));
                } else if (cc instanceof DailyCalendar) {
                    xLabelFormatter = DateTimeFormatter.ofPattern("dd");
                    intervals = new DailyCalendar().getIntervals(UTCDate.of(2023, 1, 1), UTCDate.of(2023, 2, 1));
                } else
                    throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(),
                        "Row calendar is MONTHLY, so you can only use an intraday or daily timeseries");
            }
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(),
                    "Row calendar must be either DAILY, WEEKLY or MONTHLY");
        }
        VarList values = timeSeries.getLocalValues();
        if (values.size() == 0)
            throw new OpenDSLRuntimeException(ErrorCodes.FAILED_MESSAGE, context.getCurrentLineNumber(),
                    "Not enough values in this timeseries to perform transformation to a matrix");
        // The first and last values give the span the rows must cover, so this relies on the
        // values being in time order.
        UTCDate s = ((TimeValue) values.get(0)).getTime();
        UTCDate e = ((TimeValue) values.get(values.size() - 1)).getTime();
        List<UTCDate> dates = rc.getIntervals(s, e);
        if (dates.size() == 0)
            throw new OpenDSLRuntimeException(ErrorCodes.FAILED_MESSAGE, context.getCurrentLineNumber(),
                    "Not enough dates in this timeseries to perform transformation to a matrix");
        String[] ylabs = new String[dates.size()];
        for (int y = 0; y < ylabs.length; y++) {
            ylabs[y] = yLabelFormatter.format(dates.get(y).getLocalDateTime());
        }
        UTCDate start = dates.get(0);
        UTCDate next = rc.nextInterval(start);
        // Intervals are still empty for the daily, weekly and yearly cases, so the columns come
        // from the series calendar across the first row period.
        if (intervals.size() == 0)
            intervals = cc.getIntervals(start, next);
        // All but the last interval become columns.
        String[] xlabs = new String[intervals.size() - 1];
        for (int x = 0; x < xlabs.length; x++) {
            xlabs[x] = xLabelFormatter.format(intervals.get(x).getLocalDateTime());
        }
        VarMatrix matrix = new VarMatrix(ylabs.length, xlabs.length, Double.NaN)
                .setYLabels(context, ylabs)
                .setXLabels(context, xlabs)
                .setCurrency(timeSeries.getCurrency())
                .setUnits(timeSeries.getUnits())
                .setTimezone(timeSeries.getTimezone());
        // This is a parallel tally of how many points fell into each cell. It is labelled the same
        // way so that setValueAt can address it by label.
        VarMatrix count = new VarMatrix(ylabs.length, xlabs.length, 0.0);
        count.setYLabels(context, ylabs);
        count.setXLabels(context, xlabs);
        TimeValue ltv = null;
        for (Var vtv : values.getElements()) {
            TimeValue tv = (TimeValue)vtv;
            // Points before the first row start have no row label, so they are skipped.
            if (!tv.getTime().isBefore(start)) {
                String yl = yLabelFormatter.format(tv.getTime().getLocalDateTime());
                String xl = xLabelFormatter.format(tv.getTime().getLocalDateTime());
                int y = matrix.getRowForLabel(context, yl);
                int x = matrix.getColumnForLabel(context, xl);
                if (ltv == null)
                    ltv = tv;
                VarScalar v = matrix.getValue(context, y, x);
                // An empty cell starts from zero so that adding to the NaN fill does not stay NaN.
                if (v.isMissing())
                    v = new VarScalar(0.0);
                VarScalar c = count.getValue(context, y, x);
                count.setValueAt(context, yl, xl, new VarScalar(c.getIntValue() + 1));
                matrix.setValueAt(context, yl, xl, new VarScalar(v.getDoubleValue() + tv.getValue().getDoubleValue()));
            }
            ltv = tv;
        }
        // Dividing the per-cell sums by the tallies turns them into averages.
        matrix.divideElements(count);
        if (fill)
            matrix.forwardFill();
        return matrix;
    }

    /**
     * Row labels span from the first contract's start to the last one's through rc. Column labels
     * come from the caller's sample dates, with "mean" added when addAverage is set. An empty
     * curve gives a matrix with no labels. Each contract is written at the cell named by
     * formatting its start date both ways, so a later contract with the same labels overwrites an
     * earlier one.
     */
    private static VarMatrix createMatrix(OpenDSLContext context, VarCurve curve, Calendar rc, List<UTCDate> xindexes, DateTimeFormatter yformat, DateTimeFormatter xformat, boolean addAverage) {
        List<String> xlabels = new ArrayList<>();
        List<String> ylabels = new ArrayList<>();
        if (curve.getContracts().size() > 0) {
            VarContract first = curve.getContracts().contracts().get(0);
            VarContract last = curve.getContracts().contracts().get(curve.getContracts().size() - 1);
            UTCDate start = first.getStart().getDate();
            UTCDate end = last.getStart().getDate();
            List<UTCDate> indexes = rc.getIntervals(start, end);
            for (UTCDate d : indexes)
                ylabels.add(yformat.format(d.getLocalDateTime()));
            for (UTCDate u : xindexes)
                xlabels.add(xformat.format(u.getLocalDateTime()));
            if (addAverage)
                xlabels.add("mean");
        }
        VarMatrix matrix = new VarMatrix(ylabels, xlabels, Double.NaN)
                .setCurrency(curve.getCurrency())
                .setUnits(curve.getUnits())
                .setTimezone(curve.getTimezone())
                .setOndate(curve.getOndate());
        for (VarContract c : curve.getContracts().contracts()) {
            UTCDate d = c.getStart().getDate();
            String xl = xformat.format(d.getLocalDateTime());
            String yl = yformat.format(d.getLocalDateTime());
            matrix.setValueAt(context, yl, xl, new VarScalar(c.getValue()));
        }
        if (addAverage)
            calculateStrip(context, matrix);
        return matrix;
    }

    /**
     * Each supported row calendar picks its label patterns, a bootstrap granularity and a set of
     * sample dates for the columns. A daily calendar gives hourly columns, a 12-month calendar
     * gives monthly columns over yearly rows, and a 1-month calendar gives daily columns. Any
     * other calendar or monthly period falls through to the exception.
     */
    public static VarMatrix CurveToMatrix(OpenDSLContext context, VarCurve curve, Calendar rc, boolean addAverage) {
        if (rc instanceof DailyCalendar) {
            DateTimeFormatter xLabelFormatter = DateTimeFormatter.ofPattern("HH-mm");
            DateTimeFormatter yLabelFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            // The curve is bootstrapped to hourly contracts so that each hour of a day has its own
            // cell.
            curve = BasicCurveFunctions.bootstrapCurve(curve, "hour");
            // Hourly intraday calendar (interval in milliseconds)
            List<UTCDate> xindexes = new IntradayCalendar(3600000L).getIntervals(UTCDate.of(2023, 1, 1), 23);
            return createMatrix(context, curve, rc, xindexes, yLabelFormatter, xLabelFormatter, addAverage);
        } else if (rc instanceof MonthlyCalendar) {
            MonthlyCalendar mc = (MonthlyCalendar) rc;
            if (mc.getPeriod() == 12) {
                DateTimeFormatter xLabelFormatter = DateTimeFormatter.ofPattern("MMM");
                DateTimeFormatter yLabelFormatter = DateTimeFormatter.ofPattern("yyyy");
                curve = BasicCurveFunctions.bootstrapCurve(curve);
                // The January–December sample yields the twelve "MMM" column labels.
                List<UTCDate> xindexes = new MonthlyCalendar().getIntervals(UTCDate.of(2023, 1, 1), UTCDate.of(2023, 12, 1));
                return createMatrix(context, curve, rc, xindexes, yLabelFormatter, xLabelFormatter, addAverage);
            } else if (mc.getPeriod() == 1) {
                DateTimeFormatter xLabelFormatter = DateTimeFormatter.ofPattern("dd");
                DateTimeFormatter yLabelFormatter = DateTimeFormatter.ofPattern("yyyy-MMM");
                curve = BasicCurveFunctions.bootstrapCurve(curve, "day");
                // The 31 January dates give the "dd" columns 01 to 31.
                List<UTCDate> xindexes = new DailyCalendar().getIntervals(UTCDate.of(2023, 1, 1), UTCDate.of(2023, 1, 31));
                return createMatrix(context, curve, rc, xindexes, yLabelFormatter, xLabelFormatter, addAverage);
            }
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(),
                "Row calendar parameter must be either day, month or year");
    }

    /**
     * Each contract becomes one point at its start date with its value, in contract order. The
     * curve is not bootstrapped, so the series keeps the curve's own granularity.
     */
    public static VarTimeSeries CurveToTimeseries(OpenDSLContext context, VarCurve curve) {
        VarTimeSeries ts = new VarTimeSeries(new SparseCalendar());
        for (VarContract c : curve.getContracts().contracts()) {
            TimeValue tv = new TimeValue()
                    .setTime(c.getStart().getDate())
                    .setValue(c.getValue());
            ts.add(tv);
        }
        ts.setCurrency(curve.getCurrency())
                .setUnits(curve.getUnits())
                .setTimezone(curve.getTimezone());
        return ts;
    }

    /**
     * The last column of each row is set to the mean of the row's other cells, ignoring NaN ones.
     * For example, the values 10, NaN and 20 give 15. A row with no numbers keeps NaN in its mean
     * column. The result is rounded through the matrix precision before it is stored.
     */
    private static void calculateStrip(OpenDSLContext context, VarMatrix matrix) {
        for (int y = 0; y < matrix.getySize(); y++) {
            double tot = 0.0;
            int cnt = 0;
            for (int x = 0; x < matrix.getxSize() - 1; x++) {
                double v = matrix.getValue(context, y, x).getDoubleValue();
                if (!Double.isNaN(v)) {
                    tot += v;
                    cnt++;
                }
            }
            if (cnt > 0)
                matrix.setValue(context, y, matrix.getxSize() - 1, new VarScalar(matrix.getPrecision().getPreciseNumber(tot / cnt + "").toPlainString()));
        }
    }

}
