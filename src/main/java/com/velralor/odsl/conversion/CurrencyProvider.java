/*
 * Exchange-rate source registered by code; getValue returns the multiplier applied to amounts
 * converted between two currencies for a dataset, profile and date.
 */
package com.velralor.odsl.conversion;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;

public interface CurrencyProvider {
    String getCode();
    String getName();
    double getValue(OpenDSLContext context, String dataset, String fromCurrency, String toCurrency, String profile, UTCDate index);
}
