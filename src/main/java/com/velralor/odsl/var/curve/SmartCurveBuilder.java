package com.velralor.odsl.var.curve;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;

/**
 * Interface for creating VarCurves from smart curves. This interface is not used by core OpenDSL but must be implemented
 * if smart curves are used.
 */
public interface SmartCurveBuilder {

  /**
   * Passed to createCurve so an implementation can tell how the build was started. Its values are
   * used as they stand.
   */
  enum SmartCurveBuildMethod {
    QUEUE,
    DYNAMIC,
    MANUAL,
    DEPENDENT,
    CUTOFF,
    EXPORT
  }

  /**
   * Creates a curve from the smart curve definition.
   *
   * @param ondate        The date of the curve to build
   * @param smartCurve    The smart curve definition
   * @param context       The current context
   * @param curveDateTime The date of the curve expected to be built
   * @param method        The method used to create this curve
   * @return The built curve
   */
  VarCurve createCurve(String ondate, VarSmartCurve smartCurve, OpenDSLContext context, UTCDate curveDateTime, SmartCurveBuildMethod method);

}
