/*
 * Pairs a timestamp with a reference value as a variable whose id is the timestamp's text form,
 * reporting the same variable type as a plain time value.
 */
package com.velralor.odsl.var.timeseries;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarReference;

public class TimeReference extends BaseVar implements Var {
  public UTCDate getTime() {
    return time;
  }

  public TimeReference setTime(UTCDate time) {
    this.time = time;
    return this;
  }

  public VarReference getValue() {
    return value;
  }

  public TimeReference setValue(VarReference value) {
    this.value = value;
    return this;
  }

  public String toString() {
    return time.toString() + "\t" + value;
  }

  private UTCDate time;
  private VarReference value;

  @Override
  public VarType getType() {
    return VarType.TimeValue;
  }

  @Override
  public String getId() {
    return time.toString();
  }

  /**
   * Ignores the given id, since the id is always derived from the time.
   */
  @Override
  public Var set_Id(String id) {
    return this;
  }

  /**
   * Copies the date and clones the reference, so the copy shares neither object with the original.
   */
  public Var _clone() {
    return new TimeReference()
        .setTime(new UTCDate(time))
        .setValue((VarReference) value._clone());
  }

}
