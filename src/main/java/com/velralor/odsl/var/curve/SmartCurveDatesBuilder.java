package com.velralor.odsl.var.curve;

import com.velralor.odsl.OpenDSLContext;

/**
 * Interface for calculating dates of curve build from smart curves and their dependencies. This interface is not used by core OpenDSL but must be implemented
 * if smart curves are used.
 */
public interface SmartCurveDatesBuilder {

  /**
   * Gets the build dates of a smart curve.
   *
   * @param smartCurve    The smart curve definition
   * @param context       The current context
   * @return The curve dates
   */
  VarCurveDates getCurveDates(VarSmartCurve smartCurve, OpenDSLContext context);

}
