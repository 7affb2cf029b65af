/*
 * Collects the build settings of a curve as named entries in the group's property store; each
 * described method writes one entry under a fixed key. The constructor seeds timezone, useLatest
 * and offset, while calendar, cron, script and expression have no default.
 */
package com.velralor.odsl.var.curve;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.VarScalar;

/**
 * Defines a group of properties used to control how a curve is built
 */
public class VarBuildGroup extends VarCurveGroup {

  public VarBuildGroup() {
    // Defaults
    getProperties().add("timezone", new VarScalar("UTC"));
    // Stored as the text "true" and read back through SCALAR().isTrue() in isUseLatest.
    getProperties().add("useLatest", new VarScalar("true"));
    // Stored as the number 0.0, meaning no days back from the cut-off time.
    getProperties().add("offset", new VarScalar(0.0));
  }

  @ODSLProperty(description = "Sets the calendar used to determine the days that the curve is expected to build")
  public void calendar(VarScalar calendar) {
    getProperties().add("calendar", calendar);
  }

  /**
   * Together with the timezone entry, defines when the cut-off fires.
   */
  @ODSLProperty(description = "Sets the cut-off cron expression after which a substitute curve is created if it has not been built yet")
  public void cron(VarScalar cron) {
    getProperties().add("cron", cron);
  }

  @ODSLProperty(description = "Sets the timezone for the cut-off time, defaults to UTC")
  public void timezone(VarScalar timezone) {
    getProperties().add("timezone", timezone);
  }

  @ODSLProperty(description = "Sets the number of days back to calculate the ondate from the cut off time, defaults to 0")
  public void offset(VarScalar offset) {
    getProperties().add("offset", offset);
  }

  @ODSLProperty(description = "If a curve is not available by the cut-off time, use the most recent, defaults to true. If false, you can supply a script and expression to build a substitute curve")
  public void useLatest(VarScalar latest) {
    getProperties().add("useLatest", latest);
  }

  /**
   * Because the constructor always seeds the useLatest entry, this lookup finds a value even if
   * useLatest() is never called, and it returns true by default.
   */
  public boolean isUseLatest() {
    return get("useLatest").SCALAR().isTrue();
  }

  @ODSLProperty(description = "Sets the script that contains the function used to build a substitute curve if the curve isn't available by the cut-off time")
  public void script(VarScalar script) {
    // Paired with the expression entry, which names the function inside this script.
    getProperties().add("script", script);
  }

  @ODSLProperty(description = "Sets the expression/function contained in the script used to build a substitute curve if the curve isn't available by the cut-off time")
  public void expression(VarScalar expression) {
    getProperties().add("expression", expression);
  }

}
