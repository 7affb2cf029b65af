/*
 * Holds the observed mode, the distribution and the missing-value flag used when scaling, with
 * setters that return this so calls can be chained. It also turns the chosen distribution into the
 * matching interpolator for a time series.
 */
package com.velralor.odsl.conversion.scale;

import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.var.timeseries.TimeSeriesDistribution;
import com.velralor.odsl.var.timeseries.TimeSeriesObserved;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

/**
 * Helper class to configure {@link Interpolator}s.
 */
public class ScaleOptions {

    private TimeSeriesObserved observed;
    private TimeSeriesDistribution distribution;

    private boolean ignoreMissing = false;

    public TimeSeriesObserved getObserved() {
        return observed;
    }

    public ScaleOptions setObserved(TimeSeriesObserved observed) {
        this.observed = observed;
        return this;
    }

    public TimeSeriesDistribution getDistribution() {
        // An unset distribution falls back to the global option on every call, so changes to the
        // global setting keep applying until one is set here.
        if (distribution == null) {
            return GlobalOptions.getDistribution();
        }
        return distribution;
    }

    public ScaleOptions setDistribution(TimeSeriesDistribution distribution) {
        this.distribution = distribution;
        return this;
    }

    public boolean isIgnoreMissing() {
        return ignoreMissing;
    }

    public ScaleOptions setIgnoreMissing(boolean ignoreMissing) {
        this.ignoreMissing = ignoreMissing;
        return this;
    }

    /**
     * Get an interpolator to fill missing values per these options.
     *
     * @param ts The time series to interpolate
     * @return The interpolator
     */
    public Interpolator getInterpolator(VarTimeSeries ts) {
        // A new interpolator is built from the given series on each call.
        switch (getDistribution()) {
            case linear:
                return LinearSpline.create(ts);
            case cubic:
                return CubicSpline.create(ts);
            case none:
                return NoneInterpolator.create(ts);
            // Any distribution other than linear, cubic or none gets a constant spline, which is
            // the only interpolator here that is given the observed setting.
            default:
                return ConstantSpline
                        .create(ts)
                        .setObserved(getObserved())
                        ;
        }
    }
}
