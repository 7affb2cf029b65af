/*
 * Process-wide defaults for numeric precision, missing-value handling, the coordinate reference
 * system and time-series observed and distribution settings. All of these are static fields, so
 * every caller in the JVM sees a change until reset restores the defaults. reset also resets
 * CalendarFactory, which holds the minimum interval duration this class only passes through. The
 * getPreciseNumber overloads apply the scale and rounding mode to non-whole values only.
 */
package com.velralor.odsl;

import com.velralor.calendar.CalendarFactory;
import com.velralor.odsl.var.MissingHandler;
import com.velralor.odsl.var.geo.CRS;
import com.velralor.odsl.var.timeseries.TimeSeriesDistribution;
import com.velralor.odsl.var.timeseries.TimeSeriesObserved;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class GlobalOptions {

	static RoundingMode roundingMode = RoundingMode.HALF_UP;
	static int scale = 6;
	static MissingHandler missingHandler = new MissingHandler();
	static CRS CoordinateReferenceSystem = CRS.Earth;
	static TimeSeriesObserved observed = null;
	static TimeSeriesDistribution distribution = TimeSeriesDistribution.constant; 

	public static void reset() {
		roundingMode = RoundingMode.HALF_UP;
		scale = 6;
		missingHandler = new MissingHandler();
		CoordinateReferenceSystem = CRS.Earth;
		observed = null;
		distribution = TimeSeriesDistribution.constant;

		// Without this, calendar settings such as the minimum interval duration would survive a
		// reset.
		CalendarFactory.reset();
	}

	public static CRS getCoordinateReferenceSystem() {
		return CoordinateReferenceSystem;
	}

	public static void setCoordinateReferenceSystem(CRS coordinateReferenceSystem) {
		CoordinateReferenceSystem = coordinateReferenceSystem;
	}

	public static MissingHandler getMissingHandler() {
		return missingHandler;
	}
	
	public static void setPrecision(int p) {
		scale = p;
	}
	
	public static void setRoundingMode(String mode) {
		// Matching is case-insensitive: "half_even" becomes HALF_EVEN. An unknown name throws
		// IllegalArgumentException.
		roundingMode = RoundingMode.valueOf(mode.toUpperCase());
	}
	
	public static BigDecimal getPreciseNumber(BigDecimal value) {
		// Whole values keep their own scale: 2.00 comes back as 2.00. A non-whole value is
		// rounded, so 1.23456789 at scale 6 with HALF_UP gives 1.234568.
		if (!isWhole(value))
			return value.setScale(scale, roundingMode);
		return value;
	}
	
	public static BigDecimal getPreciseNumber(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return null;
		// The double's exact binary value is used, so 0.1 becomes
		// 0.1000000000000000055511151231257827021181583404541015625 and is then rounded to
		// 0.100000.
		BigDecimal v = new BigDecimal(value);
		if (!isWhole(v))
			return v.setScale(scale, roundingMode);
		return v;
	}
	
	public static BigDecimal getPreciseNumber(String value) {
		// Null or "NaN" in any case gives null, while an empty string gives zero. Any other
		// unparsable text throws NumberFormatException.
		if (value == null || value.equalsIgnoreCase("NaN"))
			return null;
		if (value.isEmpty())
			return BigDecimal.ZERO;
		BigDecimal v = new BigDecimal(value);
		if (!isWhole(v))
			return v.setScale(scale, roundingMode);
		return v;
	}
	
	private static boolean isWhole(BigDecimal value) {
		// compareTo ignores scale, so 3.000 rounds to 3 and counts as whole, while 3.5 rounds to 4
		// and does not.
		return value.setScale(0, RoundingMode.HALF_UP).compareTo(value) == 0;
	}
	
	public static int getScale() {
		return scale;
	}

	public static RoundingMode getRoundingMode() {
		return roundingMode;
	}
	
	public static boolean isNaN(String value) {
		try {
			// Null or unparsable text throws here, is caught, and is reported as not NaN.
			double v = Double.valueOf(value);
			if (!Double.isNaN(v))
				return false;
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public static TimeSeriesObserved getObserved() {
		return observed;
	}

	public static void setObserved(TimeSeriesObserved observed) {
		GlobalOptions.observed = observed;
	}

	public static void setDistribution(TimeSeriesDistribution distribution) {
		GlobalOptions.distribution = distribution;
	}

	public static TimeSeriesDistribution getDistribution() {
		return distribution;
	}

	public static long getMinimumIntervalDuration() {
		return CalendarFactory.getMinimumIntervalDuration();
	}
	
	public static void setMinimumIntervalDuration(long minimumIntervalDuration) {
		CalendarFactory.setMinimumIntervalDuration(minimumIntervalDuration);
	}
}
