/*
 * Dynamic object summing checked and failed counts across merged results, with one message
 * property per checked var id.
 */
package com.velralor.odsl.quality;

import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarScalar;

public class QualityCheckResults extends VarDynamicObject {

  private int checked = 0;
  private int failed = 0;

  /**
   * Two checks on the same var id share one property, so the later message replaces the earlier
   * while both counts are added.
   */
  public void merge(QualityCheck check, QualityCheckResult result) {
    this.checked += result.getChecked();
    this.failed += result.getFailed();
    set(check.getVar().getId(), new VarScalar(result.getMessage()));
  }

  public int getChecked() {
    return checked;
  }

  public int getFailed() {
    return failed;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(getId()).append("\tchecked: ").append(checked).append("\tfailed: ").append(failed).append("\n");
    getProperties().keys().forEach(k -> {
      sb.append(k).append("=").append(get(k)).append("\n");
    });
    return sb.toString();
  }
}
