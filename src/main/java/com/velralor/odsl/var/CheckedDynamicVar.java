/*
 * Dynamic variable that also reports a timeseries Status.
 */
package com.velralor.odsl.var;

import com.velralor.odsl.var.timeseries.Status;

public interface CheckedDynamicVar extends DynamicVar {
    Status getStatus();
}
