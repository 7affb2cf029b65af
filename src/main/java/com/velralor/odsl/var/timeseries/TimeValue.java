/*
 * One observation in a series: a timestamp, a scalar value and a packed status, exposed as a
 * variable whose id is the timestamp text. An unset value reads as a missing value, which also
 * drives isEmpty. Cloning deep-copies the time, value, status and links.
 */
package com.velralor.odsl.var.timeseries;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.UTCDateRange;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarMissingValue;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.link.VarLinks;

public class TimeValue extends BaseVar implements Var {

  /**
   * Spans from this point's time to the next interval boundary of the given series' calendar.
   */
  public UTCDateRange getRange(VarTimeSeries ts) {
    return new UTCDateRange(time, ts.getCalendar().getCalendar().nextInterval(time));
  }

  public UTCDate getTime() {
    return time;
  }

  public TimeValue setTime(UTCDate time) {
    this.time = time;
    return this;
  }

  public VarScalar getValue() {
    // Creating the missing value lazily means callers never get null, and the same object is kept
    // for later reads.
    if (this.value == null) {
      this.value = new VarMissingValue();
    }
    return this.value;
  }

  /**
   * Values that aren't scalars are ignored, leaving the previous value in place.
   */
  public TimeValue setValue(Var value) {
    if (value instanceof VarScalar) {
      this.value = (VarScalar) value;
    }
    return this;
  }

  public TimeValue setValue(double value) {
    this.value = VarScalar.DOUBLE(value);
    return this;
  }

  public TimeValue setValue(String value) {
    this.value = new VarScalar(value);
    return this;
  }

  public Status getStatus() {
    return status;
  }

  /**
   * Copies the four categories and their info strings into this point's own status object; a null
   * info in the source arrives as an empty string.
   */
  public TimeValue withStatus(Status s) {
    this.status.set(s.getQuality());
    this.status.set(s.getSource());
    this.status.set(s.getReliability());
    this.status.set(s.getProcessed());
    this.status
        .setSourceInfo(s.getSourceInfo())
        .setReliabilityInfo(s.getReliabilityInfo())
        .setQualityInfo(s.getQualityInfo())
        .setProcessedInfo(s.getProcessedInfo());
    return this;
  }

  public String toString() {
    return time.toString() + "\t" + value;
  }

  private UTCDate time;
  private VarScalar value;
  private final Status status = new Status();

  @Override
  public VarType getType() {
    return VarType.TimeValue;
  }

  @Override
  public String getId() {
    return time.toString();
  }

  @Override
  public Var set_Id(String id) {
    // do nothing this is just for compatibility here. We don't have an id
    return this;
  }

  @Override
  public boolean isEmpty() {
    return getValue().isEmpty();
  }

  public Var _clone() {
    TimeValue tv = new TimeValue()
        .setTime(new UTCDate(time))
        .setValue((VarScalar) getValue()._clone())
        .withStatus(this.status);
    tv.setLinks((VarLinks) this._links._clone());
    return tv;
  }

}
