/*
 * Marks each examined time value of a time series FAILED when GlobalOptions.isNaN reports its
 * value and VALID otherwise, counting checked and failed values into a result whose message names
 * the var.
 */
package com.velralor.odsl.quality;

import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.timeseries.Status;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

public class Missing extends BaseCheck {

  /**
   * By default only values still UNCHECKED are examined; the two-argument constructor can turn
   * this off to recheck every value.
   */
  private boolean onlyUnchecked = true;

  public Missing(Var var) {
    super(var);
  }

  public Missing(Var var, boolean onlyUnchecked) {
    super(var);
    this.onlyUnchecked = onlyUnchecked;
  }

  @Override
  public String getCode() {
    return "missing";
  }

  @Override
  public QualityCheckResult performCheck() {
    QualityCheckResult result = new QualityCheckResult();
    // Any other var type returns a result with zero counts and no message.
    if (var.getType() == VarType.TimeSeries) {
      VarTimeSeries vts = (VarTimeSeries) var;
      for (TimeValue tv : vts.getTimeValues()) {
        if( onlyUnchecked && tv.getStatus().getQuality() != Status.Quality.UNCHECKED) {
          continue;
        }
        result.incChecked();
        if (GlobalOptions.isNaN(tv.getValue().getValue())) {
          tv.getStatus().set(Status.Quality.FAILED).setQualityInfo("Failed missing");
          result.incFailed();
          continue;
        }
        tv.getStatus().set(Status.Quality.VALID).setQualityInfo("Passed missing");
      }
      // For example, 5 checked with 2 NaN gives FAILED and a message ending failed:2; with zero
      // checked no message is set.
      if (result.getFailed() > 0) {
        result.getStatus().set("FAILED");
        result.setMessage("MISSING: " + var.getId() + " - failed:" + result.getFailed());
        result.getStatus().setQualityInfo(result.getMessage());
      } else if(result.getChecked() > 0){
        result.setMessage("MISSING: " + var.getId() + " - passed");
        result.getStatus().setQualityInfo(result.getMessage());
      }
    }
    return result;
  }
}
