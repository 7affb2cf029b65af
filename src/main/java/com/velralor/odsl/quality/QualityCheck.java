/*
 * Contract for one named quality check run on a single Var with string parameters.
 */
package com.velralor.odsl.quality;

import com.velralor.odsl.var.Var;

import java.util.List;

public interface QualityCheck {

  String getCode();
  QualityCheckResult performCheck();
  Var getVar();
  QualityCheck setParams(List<String> params);

}
