/*
 * Contract: initialise yields a starting Var, then accumulate returns a double for each bucket.
 */
package com.velralor.odsl.function;

import com.velralor.odsl.var.Var;

public interface CumulativeTransform {

    Var initialise();

    double accumulate(int bucketIdx, Var record, double value);

}
