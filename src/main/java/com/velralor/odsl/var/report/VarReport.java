/*
 * A produced report: the configuration it was built from plus the resulting data, script version,
 * error message, date range and publish date. The public constructor copies the configuration's
 * fields by reference, so mutable objects such as tags and properties are shared with the
 * configuration. The start and end getters fill in wide default bounds when unset. _clone gives a
 * shallow copy for reuse as a new variable.
 */
package com.velralor.odsl.var.report;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.annotations.ODSLReadOnly;
import com.velralor.odsl.var.CustomTemplate;
import com.velralor.odsl.var.DatedVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDate;

public class VarReport extends VarReportConfiguration implements CustomTemplate, DatedVar {

  @ODSLProperty(description = "The data produced in this report")
  protected Var data;
  @ODSLProperty(description = "The version of the script that was used to produce this report")
  @ODSLReadOnly
  protected int scriptVersion;
  @ODSLProperty(description = "The error message if this report failed")
  @ODSLReadOnly
  protected String errorMessage;
  @ODSLProperty(description = "The start date used to generate this report")
  @ODSLReadOnly
  protected UTCDate start;
  @ODSLProperty(description = "The end date used to generate this report")
  @ODSLReadOnly
  protected UTCDate end;
  @ODSLProperty(description = "The report publish date")
  protected VarDate ondate;

  /**
   * Used by _clone, which then fills the fields itself.
   */
  protected VarReport() {
  }

  /**
   * Copies only configuration fields; data, script version, error message, range and publish date
   * stay unset until their setters are called.
   */
  public VarReport(VarReportConfiguration config) {
    this._id = config._id;
    this.name = config.name;
    this.description = config.description;
    this.category = config.category;
    this.script = config.script;
    this.currency = config.currency;
    this.units = config.units;
    this.timezone = config.timezone;
    this.expression = config.expression;
    this.tags = config.tags;
    this.template = config.template;
    this.fixed = config.fixed;
    this.dynamic = config.dynamic;
    this.defaultRange = config.defaultRange;
    this.cron = config.cron;
    this.hideExcel = config.hideExcel;
    this.odg = config.odg;
    this.properties = config.properties;
    this.cacheOptions = config.cacheOptions;
    this.enabled = config.enabled;
  }

  @Override
  public VarType getType() {
    return VarType.Report;
  }

  public Var getData() {
    return data;
  }

  public VarReport setData(Var data) {
    this.data = data;
    return this;
  }

  public int getScriptVersion() {
    return scriptVersion;
  }

  public VarReport setScriptVersion(int scriptVersion) {
    this.scriptVersion = scriptVersion;
    return this;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public VarReport setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  /**
   * A missing start is replaced by a fixed far-past bound and stored, so later calls and a
   * following _clone see that value rather than null.
   */
  public UTCDate getStart() {
    if (start == null) {
      start = UTCDate.of(1900, 1, 1);
    }
    return start;
  }

  public VarReport setStart(UTCDate start) {
    this.start = start;
    return this;
  }

  /**
   * Same lazy default as getStart, using a fixed far-future bound for the end.
   */
  public UTCDate getEnd() {
    if (end == null) {
      end = UTCDate.of(2999, 12, 31);
    }
    return end;
  }

  public VarReport setEnd(UTCDate end) {
    this.end = end;
    return this;
  }

  public VarDate getOndate() {
    return ondate;
  }

  public VarReport setOndate(VarDate ondate) {
    this.ondate = ondate;
    return this;
  }

  @Override
  public Var _clone() {
    // Only the fields set below carry over; the error message stays empty in the clone.
    VarReport vr = new VarReport();
    vr.set_Id(_id);
    vr.setCategory(category);
    vr.setName(name);
    vr.setDescription(description);
    vr.setScript(script);
    vr.setExpression(expression);
    vr.setDefaultRange(defaultRange);
    vr.setOndate(ondate);
    vr.setDynamic(dynamic);
    vr.setHideExcel(hideExcel);
    // Data, tags, properties, cache options and the date objects are assigned by reference, so the
    // clone shares them with this report.
    vr.data = data;
    vr.start = start;
    vr.end = end;
    vr.scriptVersion = scriptVersion;
    vr.currency = currency;
    vr.units = units;
    vr.timezone = timezone;
    vr.tags = tags;
    vr.template = template;
    vr.cron = cron;
    vr.properties = properties;
    vr.cacheOptions = cacheOptions;
    vr.enabled = enabled;
    return vr;
  }

}
