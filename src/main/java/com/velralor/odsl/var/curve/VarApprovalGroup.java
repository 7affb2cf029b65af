package com.velralor.odsl.var.curve;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;

/**
 * Defines a group of properties that dictate how a curve is approved.
 */
public class VarApprovalGroup extends VarCurveGroup {

  /**
   * Starts with an empty approvers list and version "APPROVED". Calling version replaces that
   * default.
   */
  public VarApprovalGroup() {
    // Defaults
    getProperties().add("approvers", new VarList());
    getProperties().add("version", new VarScalar("APPROVED"));
  }

  @ODSLProperty(description = "Set the name of the curve version upon approval, defaults to APPROVED")
  public void version(VarScalar version) {
    getProperties().add("version", version);
  }
}
