/*
 * A Var that reports its currency, units and timezone and can produce a converted Convertible from
 * options within a context.
 */
package com.velralor.odsl.conversion;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.Var;

public interface Convertible extends Var {
    String getCurrency();
    String getUnits();
    String getTimezone();
    Convertible convert(ConversionOptions options, OpenDSLContext context);
}
