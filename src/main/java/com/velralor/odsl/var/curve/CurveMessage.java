/*
 * Describes a curve build as a message for the system messaging queue. The constructor fills it
 * from a smart curve, the execution context and a build date, and starts with status "running" and
 * the current UTC timestamp. The chained setters return the same instance, so a caller can update
 * phase, status, reason or the attached JSON data, then call now() again to refresh the timestamp.
 */
package com.velralor.odsl.var.curve;

import com.google.gson.JsonObject;
import com.velralor.odsl.ODSLMessage;
import com.velralor.odsl.OpenDSLContext;

import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * Defines a message sent on the system messaging queue for a curve build
 */
public class CurveMessage extends ODSLMessage {

  private String service;
  private String name;
  private String phase;
  private String status;
  private String trigger;
  private String triggerTime;
  private String reason;
  private String date;

  /**
   * Stays null unless setData is called; the constructor never fills it.
   */
  private JsonObject data = null;

  /**
   * Creates the curve message for the context
   * @param curve The curve provider
   * @param context The current context
   * @param date The build date
   */
  public CurveMessage(VarSmartCurve curve, OpenDSLContext context, String date) {
    // Runs first so the timestamp records when the message was created.
    this.now();
    // The type, ids, user, tenant, stage, environment, ref and timestamp are fields inherited from
    // ODSLMessage; only the fields declared above belong to this class.
    this.type = "SmartCurve";
    this.id = context.getExecutionId();
    this.parentId = context.getParentExecutionId();

    this.user = context.getCurrentUserEmail();
    this.tenantid = context.getCurrentTenantId();
    this.service = "CURVEBUILD";
    this.name = curve.getId();
    this.date = date;
    this.stage = context.getEnvironment();
    this.environment = context.getUserEnvironment();

    // Builds a data reference from the curve id and the build date, so curve "X" built for date
    // "D" gives ${data:'X:D'}.
    this.ref = "${data:'" + curve.getId() + ":" + date + "'}";
    this.status = "running";

    // Run information is optional; without it, trigger, triggerTime and reason stay null.
    if (curve.getRunInformation() != null) {
      this.trigger = curve.getRunInformation().get("trigger");
      this.triggerTime = curve.getRunInformation().get("triggerTime");
      this.reason = curve.getRunInformation().get("reason");
    }
  }

  /**
   * Updates the timestamp to this instance
   * @return This object
   */
  public CurveMessage now() {
    // LocalDateTime.toString gives ISO-8601 text with no zone or offset suffix, so readers must
    // assume UTC.
    this.timestamp = LocalDateTime.now(ZoneId.of("UTC")).toString();
    return this;
  }

  public String getService() {
    return service;
  }

  public CurveMessage setService(String service) {
    this.service = service;
    return this;
  }

  public String getName() {
    return name;
  }

  public CurveMessage setName(String name) {
    this.name = name;
    return this;
  }

  public String getPhase() {
    return phase;
  }

  public CurveMessage setPhase(String phase) {
    this.phase = phase;
    return this;
  }

  public String getStatus() {
    return status;
  }

  public CurveMessage setStatus(String status) {
    this.status = status;
    return this;
  }

  public String getTrigger() {
    return trigger;
  }

  public CurveMessage setTrigger(String trigger) {
    this.trigger = trigger;
    return this;
  }

  public String getTriggerTime() {
    return triggerTime;
  }

  public CurveMessage setTriggerTime(String triggerTime) {
    this.triggerTime = triggerTime;
    return this;
  }

  public String getReason() {
    return reason;
  }

  public CurveMessage setReason(String reason) {
    this.reason = reason;
    return this;
  }

  public String getDate() {
    return date;
  }

  public CurveMessage setDate(String date) {
    this.date = date;
    return this;
  }

  public JsonObject getData() {
    return data;
  }

  public CurveMessage setData(JsonObject data) {
    this.data = data;
    return this;
  }

  /**
   * Narrows the inherited return type so a chain of CurveMessage setters can continue after
   * setting the message.
   */
  @Override
  public CurveMessage setMessage(String message) {
    super.setMessage(message);
    return this;
  }
}
