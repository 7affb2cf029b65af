package com.velralor.function.vollib;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * Option pricing formulas.
 */
public class VolLib {

	private static final NormalDistribution N = new NormalDistribution();

	/**
	 * The undiscounted Black price of an option on a futures price F with strike K, volatility sigma
	 * and T years to expiry; callPut is 1.0 for a call and -1.0 for a put. With no time value
	 * (sigma or T zero) the price is the intrinsic value.
	 */
	public static double black(double F, double K, double sigma, double T, double callPut) {
		double stdDev = sigma * Math.sqrt(T);
		if (stdDev == 0) {
			return Math.max(callPut * (F - K), 0);
		}
		double d1 = (Math.log(F / K) + 0.5 * stdDev * stdDev) / stdDev;
		double d2 = d1 - stdDev;
		return callPut * (F * N.cumulativeProbability(callPut * d1) - K * N.cumulativeProbability(callPut * d2));
	}
}
