/*
 * Describes a runnable process: its script or workflow, scheduling (cron and calendar),
 * enablement, tags, and the dynamic objects for settings, input, properties and run-as details.
 * createBatch stamps a new VarBatch with this process's service and name and with the context's
 * execution id, so loaded data can be tied back to one run. The run method hands the process to
 * ExecuteProcess and wraps the returned text in a scalar. The transient fields carry per-run state
 * that is not part of the stored definition.
 */
package com.velralor.odsl.var.process;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VersionedVar;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.HashMap;
import java.util.Map;

public class VarProcess extends VersionedVar implements Var {

  private String _id;
  private String service;
  private String name;
  private String description;
  private boolean enabled;
  @ODSLProperty(description = "Sets this to be a deployable data packages")
  private boolean dataPackage = false;
  /**
   * Defaults to Ristretto when no type is set.
   */
  private ProcessType processType = ProcessType.Ristretto;
  private String workflow;
  private String script;
  /**
   * The dynamic objects and the tag list start as empty instances, so their getters return
   * non-null values unless a setter is given null.
   */
  private VarDynamicObject settings = new VarDynamicObject();
  private VarDynamicObject input = new VarDynamicObject();
  private VarDynamicObject runAs = new VarDynamicObject();
  private VarDynamicObject properties = new VarDynamicObject();
  private String cron;
  private String calendar;
  /**
   * Tags are held as a list of scalar variables.
   */
  private VarList tags = new VarList(VarType.Scalar);

  /**
   * These are transient, so Java serialization and serializers that honour the modifier skip them;
   * they hold state for the current run only.
   */
  private transient String currentPhase;
  private transient Map<String, String> runInformation = new HashMap<>();

  @Override
  public VarType getType() {
    return VarType.Custom;
  }

  @Override
  public String getId() {
    return _id;
  }

  @Override
  public Var set_Id(String id) {
    this._id = id;
    return this;
  }

  @Override
  public Var _clone() {
    return new VarProcess();
  }

  @Override
  public Var applyChanges(Var update) {
    return update;
  }

  @Override
  public VarReference getReference() {
    // Builds the reference under the "process" kind.
    return getReference("process");
  }

  public String getService() {
    return service;
  }

  public VarProcess setService(String service) {
    this.service = service;
    return this;
  }

  public String getName() {
    return name;
  }

  public VarProcess setName(String name) {
    this.name = name;
    return this;
  }

  public String getScript() {
    return script;
  }

  public VarProcess setScript(String script) {
    this.script = script;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public VarProcess setDescription(String description) {
    this.description = description;
    return this;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public VarProcess setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  public boolean isDataPackage() {
    return dataPackage;
  }

  public VarProcess setDataPackage(boolean dataPackage) {
    this.dataPackage = dataPackage;
    return this;
  }

  public VarList getTags() {
    return tags;
  }

  public VarProcess setTags(VarList tags) {
    this.tags = tags;
    return this;
  }

  /**
   * The correlation id comes from context.getExecutionId(), so every batch created during the same
   * execution shares it; no loader is set here.
   */
  public VarBatch createBatch(OpenDSLContext context) {
    VarBatch vb = new VarBatch();
    vb.setService(service);
    vb.setName(name);
    vb.setCorrelationId(context.getExecutionId());
    return vb;
  }

  /**
   * Same as the other overload, but it also records which loader should handle the batch.
   */
  public VarBatch createBatch(String loader, OpenDSLContext context) {
    VarBatch vb = new VarBatch();
    vb.setService(service);
    vb.setName(name);
    vb.setLoader(loader);
    vb.setCorrelationId(context.getExecutionId());
    return vb;
  }

  public String getCron() {
    return cron;
  }

  public VarProcess setCron(String cron) {
    this.cron = cron;
    return this;
  }

  @ODSLProperty(description = "Settings are a list of variables that are available to the workflow or script when the process is run")
  public VarDynamicObject getSettings() {
    return settings;
  }

  public VarProcess setSettings(VarDynamicObject settings) {
    this.settings = settings;
    return this;
  }

  @ODSLProperty(description = "This is the id of the workflow to run")
  public String getWorkflow() {
    return workflow;
  }

  public VarProcess setWorkflow(String workflow) {
    this.workflow = workflow;
    return this;
  }

  @ODSLProperty(description = "This is the Object input variable used in a workflow")
  public VarDynamicObject getInput() {
    return input;
  }

  public VarProcess setInput(VarDynamicObject input) {
    this.input = input;
    return this;
  }

  @ODSLProperty(description = "Object user definable properties")
  public VarDynamicObject getProperties() {
    return properties;
  }

  public VarProcess setProperties(VarDynamicObject properties) {
    this.properties = properties;
    return this;
  }

  public VarDynamicObject getRunAs() {
    return runAs;
  }

  public VarProcess setRunAs(VarDynamicObject runAs) {
    this.runAs = runAs;
    return this;
  }

  @ODSLProperty(description = "This is the type of process, it can be either Ristretto (reduced) or Lungo (long)")
  public ProcessType getProcessType() {
    return processType;
  }

  public VarProcess setProcessType(ProcessType processType) {
    this.processType = processType;
    return this;
  }

  public String getCalendar() {
    return calendar;
  }

  public VarProcess setCalendar(String calendar) {
    this.calendar = calendar;
    return this;
  }

  /**
   * The executeOnly flag on the annotation marks this as an action rather than a property.
   */
  @ODSLMethod(description = "Run this process", params = {}, executeOnly = true)
  public Var run(OpenDSLContext context) {
    // Whatever string ExecuteProcess returns is passed back to the script as a scalar.
    String pexec = new ExecuteProcess().run(this, context);
    return new VarScalar(pexec);
  }
  /**
   * Returns the live map, so callers that add entries change this process's run information
   * directly.
   */
  public Map<String, String> getRunInformation() {
    return runInformation;
  }

}
