/*
 * Pairs a tenor code with an expiry date so that tenors sort by expiry first.
 */
package com.velralor.odsl.var.curve;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.PeriodCodeComparison;

/**
 * A tenor in a curve with an expiry date (for sorting)
 */
public class CurveTenor implements Comparable<CurveTenor> {

  private String tenor;
  private UTCDate expiry;

  @Override
  public int compareTo(CurveTenor o) {
    // When two tenors share an expiry, PeriodCodeComparison on the tenor codes breaks the tie.
    int dates = expiry.compareTo(o.expiry);
    if (dates == 0) {
      return PeriodCodeComparison.compare(tenor, o.tenor);
    }
    return dates;
  }

  @Override
  public String toString() {
    // Returns only the tenor code, not the expiry.
    return tenor;
  }

  public String getTenor() {
    return tenor;
  }

  public CurveTenor setTenor(String tenor) {
    this.tenor = tenor;
    return this;
  }

  public UTCDate getExpiry() {
    return expiry;
  }

  public CurveTenor setExpiry(UTCDate expiry) {
    this.expiry = expiry;
    return this;
  }
}
