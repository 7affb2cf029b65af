/*
 * Reduces a series, curve, list or matrix to single statistics such as min, mean, percentile or
 * skew. The DescriptiveStatisticsTransform path clones the input, gathers its values into a
 * commons-math DescriptiveStatistics through getStats, and lets the chosen nested transform read
 * one figure from it. A list of series or a matrix yields a list with one result per series or
 * column; other inputs yield one scalar. The SeriesToSingleValueTransform path accepts only a time
 * series and hands it over whole.
 */
package com.velralor.function.math;

import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.SeriesToSingleValueTransform;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class SeriesToSingleValueTransforms {

    /**
     * Any type other than a time series falls through the switch to the error below.
     */
    public static Var transform(OpenDSLContext context, Var input, SeriesToSingleValueTransform t, VarScalar... params) {
        Var data = input._clone();
        switch (data.getType()) {
            case TimeSeries: {
                VarTimeSeries vts = (VarTimeSeries) data;
                return t.transform(vts, params);
            }
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,
                context.getCurrentLineNumber(), "Function " + t.getClass().getName() + " can only work on a Timeseries");
    }

    public static Var transform(OpenDSLContext context, Var input, DescriptiveStatisticsTransform t, VarScalar... params) {
        Var data = input._clone();
        switch (data.getType()) {
            case TimeSeries: {
                VarTimeSeries vts = (VarTimeSeries) data;
                // Only the observations of the series feed the statistics, not its times.
                DescriptiveStatistics stats = getStats(vts.getObservations().getElements());
                return t.transform(stats, params);
            }
            case Curve: {
                VarCurve curve = (VarCurve) data;
                List<Var> values = new ArrayList<>();
                // A curve contributes the value of each contract, in the order contracts() gives
                // them.
                curve.getContracts().contracts().forEach(c -> values.add(new VarScalar(c.getValue())));
                DescriptiveStatistics stats = getStats(values);
                return t.transform(stats, params);
            }
            case List: {
                VarList list = (VarList) data;
                // Whether this is a list of series is decided by the first element alone. When it
                // is, elements that are not series are skipped, so series, scalar, series gives
                // two results; when it is not, the whole list is treated as plain values.
                if(list.size() > 0 && list.get(0) instanceof VarTimeSeries) {
                    VarList results = new VarList();
                    for(Var v : list.getElements()) {
                        if(v instanceof VarTimeSeries) {
                            DescriptiveStatistics stats = getStats(((VarTimeSeries)v).getObservations().getElements());
                            results.add(t.transform(stats, params));
                        }
                    }
                    return results;
                }
                else {
                    DescriptiveStatistics stats = getStats(list.getElements());
                    return t.transform(stats, params);
                }
            }
            case Matrix: {
                VarMatrix vm = (VarMatrix)data;
                VarList vl = new VarList();
                // Each column becomes a list and goes back through this method, so a matrix with
                // three columns gives a list of three results.
                for(int i=0; i<vm.getxSize(); i++) {
                    VarList l = vm.getColumn(i);
                    vl.add(transform(context, l, t, params));
                }
                return vl;
            }
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,
                context.getCurrentLineNumber(), "Function " + t.getClass().getName() + " can only work on a Timeseries");
    }

    private static DescriptiveStatistics getStats(List<Var> data) {
        DescriptiveStatistics stats = new DescriptiveStatistics();
        // Values pass through the global missing-value handler first, which decides what counts as
        // missing and whether it is dropped or replaced, so every statistic, count included, sees
        // only what that handler returns.
        List<Double> values = GlobalOptions.getMissingHandler().handle(data);
        values.forEach(stats::addValue);
        return stats;
    }

    public static class min implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getMin());
        }
    }

    public static class max implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getMax());
        }
    }

    public static class mean implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getMean());
        }
    }
    /**
     * For 2 and 8 the result is 4, the square root of their product.
     */
    public static class geomean implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getGeometricMean());
        }
    }
    /**
     * Root mean square of the values: for 3 and 4 it is the square root of 12.5, about 3.54.
     */
    public static class quadmean implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getQuadraticMean());
        }
    }

    /**
     * Reports how many values are left after the missing-value handler, as a double scalar.
     */
    public static class count implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getN());
        }
    }

    public static class sum implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getSum());
        }
    }
    /**
     * Sum of the squared values, not of deviations from the mean: 1, 2, 3 give 14.
     */
    public static class sumsq implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getSumsq());
        }
    }

    /**
     * Square root of the sample variance below, which uses the n - 1 divisor.
     */
    public static class stddev implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getStandardDeviation());
        }
    }

    /**
     * Sample variance with the n - 1 divisor, while popvar divides by n; for 1, 2, 3 that is 1
     * against about 0.667.
     */
    public static class variance implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getVariance());
        }
    }
    public static class kurtosis implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getKurtosis());
        }
    }
    public static class popvar implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getPopulationVariance());
        }
    }

    /**
     * Takes the percentile from the first parameter, on the commons-math scale where 50 is the
     * median; with no parameter p stays 0.
     */
    public static class percentile implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            double p = 0;
            if(params.length > 0) {
                p = params[0].getDoubleValue();
            }
            return VarScalar.DOUBLE(stat.getPercentile(p));
        }
    }

    public static class skew implements DescriptiveStatisticsTransform {
        public VarScalar transform(DescriptiveStatistics stat, VarScalar... params) {
            return VarScalar.DOUBLE(stat.getSkewness());
        }
    }

}
