/*
 * Builds the status message published for a report build. The constructor fills the identity
 * fields from the execution context, fixes the service to "REPORTBUILD" and sets the status to
 * "running". It copies trigger details from the report's run information when that map is present.
 * Fluent setters then let the caller move the same message through later phases and statuses.
 */
package com.velralor.odsl.var.report;

import com.google.gson.JsonObject;
import com.velralor.odsl.ODSLMessage;
import com.velralor.odsl.OpenDSLContext;

import java.time.LocalDateTime;
import java.time.ZoneId;

public class ReportMessage extends ODSLMessage {

  private String service;
  private String name;
  private String phase;
  private String status;
  private String trigger;
  private String triggerTime;
  private String reason;
  private String date;
  private JsonObject data = null;

  public ReportMessage(VarReportConfiguration report, OpenDSLContext context, String date) {
    // Called first so every new message carries its creation time.
    now();
    this.type = "Report";
    this.id = context.getExecutionId();
    this.parentId = context.getParentExecutionId();
    this.user = context.getCurrentUserEmail();
    this.tenantid = context.getCurrentTenantId();
    this.service = "REPORTBUILD";
    this.name = report.getId();
    this.date = date;
    this.stage = context.getEnvironment();
    this.environment = context.getUserEnvironment();
    // The reference is built from the report id and the date string. For id pnl and date D it
    // reads ${report:'pnl:D'}.
    this.ref = "${report:'" + report.getId() + ":" + date + "'}";
    this.status = "running";
    // The map itself may be null; a key missing from a non-null map leaves the matching field
    // null.
    if (report.getRunInformation() != null) {
      this.trigger = report.getRunInformation().get("trigger");
      this.triggerTime = report.getRunInformation().get("triggerTime");
      this.reason = report.getRunInformation().get("reason");
    }
  }

  /**
   * Refreshes the timestamp as a UTC LocalDateTime string, which carries no zone suffix; call it
   * again before resending the message to mark the new time.
   */
  public ReportMessage now() {
    this.timestamp = LocalDateTime.now(ZoneId.of("UTC")).toString();
    return this;
  }

  public String getService() {
    return service;
  }

  public ReportMessage setService(String service) {
    this.service = service;
    return this;
  }

  public String getName() {
    return name;
  }

  public ReportMessage setName(String name) {
    this.name = name;
    return this;
  }

  public String getPhase() {
    return phase;
  }

  public ReportMessage setPhase(String phase) {
    this.phase = phase;
    return this;
  }

  public String getStatus() {
    return status;
  }

  public ReportMessage setStatus(String status) {
    this.status = status;
    return this;
  }

  public String getTrigger() {
    return trigger;
  }

  public ReportMessage setTrigger(String trigger) {
    this.trigger = trigger;
    return this;
  }

  public String getTriggerTime() {
    return triggerTime;
  }

  public ReportMessage setTriggerTime(String triggerTime) {
    this.triggerTime = triggerTime;
    return this;
  }

  public String getReason() {
    return reason;
  }

  public ReportMessage setReason(String reason) {
    this.reason = reason;
    return this;
  }

  public String getDate() {
    return date;
  }

  public ReportMessage setDate(String date) {
    this.date = date;
    return this;
  }

  public JsonObject getData() {
    return data;
  }

  public ReportMessage setData(JsonObject data) {
    this.data = data;
    return this;
  }

  /**
   * Overridden only to narrow the return type so the call can be chained with this class's other
   * setters.
   */
  @Override
  public ReportMessage setMessage(String message) {
    super.setMessage(message);
    return this;
  }

}
