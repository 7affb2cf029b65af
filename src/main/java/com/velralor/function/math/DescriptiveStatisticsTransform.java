/*
 * Contract for reading one scalar out of a filled DescriptiveStatistics, with optional scalar
 * parameters.
 */
package com.velralor.function.math;

import com.velralor.odsl.var.basic.VarScalar;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public interface DescriptiveStatisticsTransform {
    VarScalar transform(DescriptiveStatistics stat, VarScalar... params);
}
