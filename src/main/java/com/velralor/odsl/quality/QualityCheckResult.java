/*
 * Outcome of one check: counters that start at zero and only increase, a Status the check sets,
 * and an optional message; QualityCheckResults sums the counters and keeps the message.
 */
package com.velralor.odsl.quality;

import com.velralor.odsl.var.timeseries.Status;

public class QualityCheckResult {
  private final Status status = new Status();
  private int checked = 0;
  private int failed = 0;
  private String message;

  public Status getStatus(){
    return status;
  }

  public int getChecked() {
    return checked;
  }

  public void incChecked() {
    this.checked++;
  }

  public int getFailed() {
    return failed;
  }

  public void incFailed() {
    this.failed++;
  }

  public String getMessage(){
    return message;
  }
  public QualityCheckResult setMessage(String message) {
    this.message = message;
    return this;
  }
}
