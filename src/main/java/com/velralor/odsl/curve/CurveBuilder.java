/*
 * Builds the curves listed in a stored curve configuration for one date, recording progress as
 * phases on a process runner. run parses the date, creates a StatementRunner and calls build.
 * build loads the configuration from the "curve" service, publishes it as #config and hands it to
 * buildDynamic. buildDynamic loads the build script, sets #ondate and gathers the inputs, then
 * runs each output's code followed by that script in its own variable scope. Each built curve
 * becomes an input for the outputs after it, and run then saves the configuration holding the
 * curves in a LOAD phase. buildDynamicCurve repeats the per-output loop without a runner and
 * returns as soon as the named curve is built.
 */
package com.velralor.odsl.curve;

import com.google.gson.JsonObject;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.conversion.Convertible;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.util.ProcessHelper;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarExpiryCalendar;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.curve.VarCurveDate;
import com.velralor.odsl.var.process.ExecuteProcess;
import com.velralor.odsl.var.process.ProcessMessage;
import com.velralor.odsl.var.process.ProcessRunner;
import com.velralor.odsl.var.process.StatementRunner;
import com.velralor.odsl.var.process.VarProcess;
import com.velralor.odsl.var.script.VarScript;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class CurveBuilder {

	VariableParser vp = new VariableParser();
	
	/**
	 * Runs the whole build for the date in sdate and saves the resulting configuration under
	 * "private". On any exception, if the runner already exists, the failure is recorded on it by
	 * starting the process and ending it as "failed" with the message. The error is then rethrown
	 * as UNCAUGHT_EXCEPTION.
	 */
	public void run(OpenDSLContext context, String tid, String name, String sdate, JsonObject input, Map<String, Var> inputdata, VarProcess processObject) throws Exception {
		ProcessRunner processRunner = null;
		try {
			UTCDate date = new UTCDate().withString(sdate);
			context.getLogger().info("Curve Date for build is: " + date.toString());
			
			processRunner = new StatementRunner(processObject, context);
			context.getLogger().info("Created statement runner");
			VarDynamicObject config;
			context.getLogger().info("Building the curves");
			// The returned config carries each successfully built curve as a property named after
			// the curve, set in buildCurve, so saving config also saves the curves.
			config = build(context, processRunner, processObject, date, inputdata);
			context.getLogger().info("Built the curves");
			processRunner.startPhase("LOAD");
			context.getLogger().info("Saving config object with curves");
			ProcessHelper.saveObject(processRunner.getContext(), config, "private", "Curve built for ondate: " + date);
			processRunner.endPhase("LOAD", "success", "Saved " + name);
			
			context.getLogger().info("Process complete");

			processRunner.endProcess("success", "Completed Successfully");
		} catch (Exception e) {
			if (processRunner != null) {
				processRunner.startProcess();
				processRunner.endProcess("failed", e.getMessage());
			}
			throw new OpenDSLRuntimeException(ErrorCodes.UNCAUGHT_EXCEPTION, e.getMessage());
		}
	}
	
	/**
	 * Looks up the configuration whose id is the process object's id. Not-found errors are turned
	 * off in the request, so a missing configuration arrives as a value that fails the instanceof
	 * check below. That case is logged as failed on the runner and thrown as NOT_FOUND.
	 */
	public VarDynamicObject build(OpenDSLContext context, ProcessRunner processRunner, VarProcess processObject, UTCDate date, Map<String, Var> inputdata) throws Exception {

		processRunner.startProcess();
		processRunner.startPhase("CONFIGURE");
		
		String name = processObject.getId();
				
		processRunner.logMessage("Reading configuration for: " + name);
		ServiceGetRequest sr = new ServiceGetRequest().setThrowErrorNotFound(false).setContext(context).setId(name);
		Var vconfig = ServiceRegistry.getService("curve").get(sr);
		
		
		if (!(vconfig instanceof VarDynamicObject)) {
			processRunner.endPhase("CONFIGURE", "failed", "No #CurveConfig found called " + name);				
			processRunner.endProcess("failed", "No #CurveConfig found called " + name);
			throw new OpenDSLRuntimeException(ErrorCodes.NOT_FOUND, "", "#CurveConfig: " + name);
		}
		
		VarDynamicObject config = (VarDynamicObject)vconfig;

		processRunner.logMessage("Got Curve Configuration: " + name + " in environment: " + context.getUserEnvironment());
		
		// Publishes the configuration so build scripts can reach it as #config.
		context.setVariable("#config", config);
		
		context.getLogger().info("Building using config: " + name);
		
		processRunner.endPhase("CONFIGURE", "success", "Completed CONFIGURE");

		return buildDynamic(context, processRunner, processObject, date, inputdata, config);
	}

	/**
	 * Builds outputs in configured order until it reaches the one called name and returns that
	 * curve. If no output has that name, it returns a list of every curve built. An input-loading
	 * error is returned as a VarScalar holding the message rather than thrown. Any output that
	 * does not yield a VarCurve throws FAILED_MESSAGE. All inputs are fetched, because an empty
	 * map is passed as inputdata.
	 */
	public Var buildDynamicCurve(OpenDSLContext context, UTCDate date, VarDynamicObject config, String name) throws Exception {
		
		String script = getBuildScript(context, config);
		
		Map<String, Var> data = new HashMap<String, Var>();
		
		try {
			data = getCurveInputs(context, config, new HashMap<String, Var>(), date);
		} catch(Exception e) {
			return new VarScalar(e.getMessage());
		}
		
		VarList outputs = config.get("outputs").LIST();
		
		VarList results = new VarList();
		
		for (Var ci : outputs.getElements()) {
			
			VarDynamicObject vci = (VarDynamicObject)ci;
			
			String curvename = vci.get("name").SCALAR().getValue();
			
			context.getLogger().info("Building curve: " + curvename);

			Var vcode = ((VarDynamicObject)ci).get("code");
			
			String code = null;
			
			if (vcode instanceof VarScalar) {
				code = vcode.SCALAR().getValue();
			}
			
			context.getLogger().info("Building using code: " + code);
			
			context.getVariables().addVariableScope(curvename);
			
			addInputs(context, vci, data);

			addVariables(context, vci);
			
			// Prepends the output's code as a return statement to the shared script. For example,
			// code "fwd(x)" gives "return fwd(x)" then CRLF then the script. When code is not a
			// scalar, the text reads "return null".
			String curvescript = "return " + code + "\r\n" + script;
							
			context.getLogger().info("Running buildCurve");
			
			Var curve = buildDynamicCurve(context, curvescript, curvename);
			
			// The scope is removed before any return below, so the early return does not leave
			// this curve's variables behind.
			context.getVariables().removeVariableScope();
			
			results.add(curve);

			if (curve instanceof VarCurve) {

				context.getLogger().info("Built curve");						
				
				if (vci.get("currency") instanceof VarScalar) {
					((VarCurve)curve).setCurrency(vci.get("currency").SCALAR().getValue());
				}
				if (vci.get("units") instanceof VarScalar) {
					((VarCurve)curve).setUnits(vci.get("units").SCALAR().getValue());
				}
				
				// Adding the curve to data makes it an input, by its name, for every later output,
				// so output order decides which curves can depend on which.
				data.put(curvename, curve);
				
				if (curvename.equals(name)) {
					return curve;
				}
			} else {
				context.getLogger().info("Error building curve: " + curve.toString());				
				throw new OpenDSLRuntimeException(ErrorCodes.FAILED_MESSAGE, "", curve.toString());
			}
			
		}
		
		return results;
		
	}
	
	/**
	 * Unlike buildDynamicCurve, a failed output is counted and the loop carries on. A
	 * configuration without a buildScript ends INITIALISE and the process as failed and is
	 * returned unchanged without throwing. For example, 3 built and 1 failed gives status "failed"
	 * and the message "Built: 3 curves Failed: 1 curves". With no outputs, the status stays
	 * "success" with an empty message.
	 */
	public VarDynamicObject buildDynamic(OpenDSLContext context, ProcessRunner processRunner, VarProcess processObject, UTCDate date, Map<String, Var> inputdata, VarDynamicObject config) throws Exception {
		
		vp.setContext(context);
		
		// Later steps log through context.getLogger(), so a default logger is supplied when the
		// caller set none.
		if (context.getLogger() == null) {
			context.setLogger(Logger.getLogger("BuildCurve"));
		}
		String name = processObject.getId();
		
		processRunner.startProcess();
		processRunner.startPhase("INITIALISE");

		String script = getBuildScript(context, config);

		if (script == null) {
			processRunner.logMessage("Configuration doesn't have a buildScript property");
			processRunner.endPhase("INITIALISE", "failed", "Configuration doesn't have a buildScript property");				
			processRunner.endProcess("failed", "Configuration doesn't have a buildScript property");
			return config;
		}

		// #ondate must exist before inputs are fetched and scripts run. It requires the
		// configuration to have a scalar expiryCalendar.
		createOnDate(context, date, config);
		
		processRunner.logMessage("Building curves for ondate: " + date + " in environment: " + context.getUserEnvironment());
				
		Map<String, Var> data = getCurveInputs(context, config, inputdata, date);
		
		processRunner.endPhase("INITIALISE", "success", "Completed INITIALISE");
		
		ProcessMessage message = new ProcessMessage(processObject, context);
		
		String finalStatus = "success";
		
		int built = 0;
		int failed = 0;
		
		context.getLogger().info("Building curve outputs");
		
		VarList outputs = config.get("outputs").LIST();
		
		for (Var ci : outputs.getElements()) {
			
			VarDynamicObject vci = (VarDynamicObject)ci;
			
			String curvename = vci.get("name").SCALAR().getValue();
			
			// Each output gets a phase named after the curve; buildCurve ends it as success or
			// failed.
			processRunner.startPhase(curvename);

			Var vcode = ((VarDynamicObject)ci).get("code");
			String code = null;
			if (vcode instanceof VarScalar) {
				code = vcode.SCALAR().getValue();
			}
			
			
			processRunner.logMessage("Building " + curvename + " for ondate " + date + " using code " + code);
			
			// A fresh scope per output keeps the converted inputs and output-specific variables
			// from leaking into the next output's build.
			context.getVariables().addVariableScope(curvename);
			
			processRunner.logMessage("Converting inputs");
			addInputs(context, vci, data);
			processRunner.logMessage("Adding curve specific variables");
			addVariables(context, vci);

			processRunner.logMessage("Building the curve");
			
			String curvescript = "return " + code + "\r\n" + script;
			
			Var curve = buildCurve(processRunner, curvescript, curvename, config, date);
			
			if (curve instanceof VarCurve) {
				
				built++;
				
				if (vci.get("currency") instanceof VarScalar) {
					((VarCurve)curve).setCurrency(vci.get("currency").SCALAR().getValue());
				}
				if (vci.get("units") instanceof VarScalar) {
					((VarCurve)curve).setUnits(vci.get("units").SCALAR().getValue());
				}
				
				data.put(curvename, curve);
			} else {
				failed++;
				finalStatus = "failed";
			}
		
			// A data reference is added for every output, whether it was built or not.
			message.addDataReference("curves", date.toString(), name + ":" + curvename);
			
			context.getVariables().removeVariableScope();
		
		}
		
		message.setStatus(finalStatus);
		String finalMessage = built > 0 ? "Built: " + built + " curves " : "";
		finalMessage += failed > 0 ? "Failed: " + failed + " curves" : "";
		
		message.setMessage(finalMessage);
		processRunner.sendProcessMessage(message);
		
		return config;
	}

	/**
	 * Runs the script on the given context and reads $RETURN, which the leading return statement
	 * sets, then tags the result with the curve name.
	 */
	private Var buildDynamicCurve(OpenDSLContext context, String script, String curvename) {
		OpenDSLWalker walker = new OpenDSLWalker(context, script);
		walker.start();
		Var result = context.getVariable("$RETURN");
		result.set_Id(curvename);			
		return result;
	}
	
	/**
	 * Runs the script through ExecuteProcess on the runner's context. Only on "success" is $RETURN
	 * stored on config under the curve name. If that value is not a VarCurve, the caller still
	 * counts it as failed. A failure or exception ends the phase as failed and returns a VarScalar
	 * message, which the caller treats as a failure.
	 */
	private Var buildCurve(ProcessRunner processRunner, String script, String curvename, VarDynamicObject config, UTCDate date) {

		try {
			String pe = new ExecuteProcess().run(processRunner, script);
			if (pe.equals("success")) {
				processRunner.logMessage("Successfully built " + curvename);
				Var result = processRunner.getContext().getVariable("$RETURN");
				config.set(curvename, result);
				processRunner.endPhase(curvename, "success", "Completed " + curvename);
				return result;
			} else {
				processRunner.getContext().getLogger().severe("Failed to build curve " + curvename);
				processRunner.endPhase(curvename, "failed", "Failed to build " + curvename);
				return new VarScalar("Failed to build curve " + curvename);
			}
		} catch (Exception e) {
			processRunner.getContext().getLogger().severe("Failed to build curve " + curvename + " : " + e.getMessage());
			processRunner.endPhase(curvename, "failed", "Failed to build " + curvename + " : " + e.getMessage());
			return new VarScalar("Failed to build curve " + curvename + " : " + e.getMessage());
		}
	
	}
	
	/**
	 * Copies every property of the output into the current scope except buildScript, currency,
	 * units and name, so code and any extra settings become script variables.
	 */
	private void addVariables(OpenDSLContext context, VarDynamicObject output) {
		for (String key : output.getProperties().keys()) {
			if (key.equals("buildScript") || key.equals("currency") || key.equals("units") || key.equals("name")) {
				continue;
			}
			context.setVariable(key, output.get(key));
		}	
	}
	
	/**
	 * Each input is cloned before conversion against this output's settings, so the shared data
	 * map keeps unconverted values for later outputs. Every input value must clone to a
	 * Convertible.
	 */
	private void addInputs(OpenDSLContext context, VarDynamicObject output, Map<String, Var> data) {
		for (String key : data.keySet()) {
			Convertible var = (Convertible)data.get(key)._clone();
			var = ProcessHelper.convertInputData(context, var, output);
			context.setVariable(key, var);
		}
	}

	/**
	 * Wraps the date with the configuration's expiry calendar from the context cache and publishes
	 * it as #ondate.
	 */
	private VarCurveDate createOnDate(OpenDSLContext context, UTCDate date, VarDynamicObject config) {
		String ecalname = config.get("expiryCalendar").SCALAR().getValue();
		
		context.getLogger().fine("Getting Expiry Calendar: " + ecalname);
		
		VarExpiryCalendar ecal = context.getExpiryCalendarCache().get(ecalname);			

		VarCurveDate ondate = new VarCurveDate(date, ecal);
		context.setVariable("#ondate", ondate);
		return ondate;
	}
	
	/**
	 * Returns null when the configuration's buildScript is missing or not a scalar. Otherwise that
	 * name is resolved through the "script" service and the script text is returned.
	 */
	public String getBuildScript(OpenDSLContext context, VarDynamicObject config) {
		
		context.getLogger().info("Getting build script");
		
		OpenDSLService scriptService = ServiceRegistry.getService("script");						

		Var buildScript = config.get("buildScript");
		
		if (!(buildScript instanceof VarScalar)) {
			return null;
		}
		
		String scriptName = buildScript.SCALAR().getValue(); 
		
		context.getLogger().info("Getting build script: " + scriptName);
				
		VarScript vs = (VarScript)scriptService.get(new ServiceGetRequest().setContext(context).setId(scriptName));
		
		String script = vs.getScript();
		
		return script;
		
	}
	
	/**
	 * For each configured input key, a value supplied by the caller in inputdata wins. Otherwise
	 * data is fetched by the input's id for the date, with optional read only when that property
	 * exists. A null result, from a missing optional input for example, is left out of the map.
	 * The returned map is new, and inputdata is not modified.
	 */
	private Map<String, Var> getCurveInputs(OpenDSLContext context, VarDynamicObject config, Map<String, Var> inputdata, UTCDate date) throws Exception {

		context.getLogger().info("Getting curve inputs");
		
		VarList inputs = config.get("inputs").LIST();
		
		Map<String, Var> data = new HashMap<String, Var>();

		for (Var ci : inputs.getElements()) {
			VarDynamicObject vci = (VarDynamicObject)ci;
			
			String key = vci.get("key").SCALAR().getValue();
			
			if (inputdata.get(key) == null) {
				
				String id = vci.get("id").SCALAR().getValue();
				
				boolean optional = (vci.get("optional") != null && vci.get("optional").SCALAR().isTrue());
				
				context.getLogger().info("Getting data for: " + id);
				
				Var vdata = ProcessHelper.getData(context, key, id, date, optional);
				
				vdata = filterMissingValues(vdata);
				
				if (vdata != null) {
					data.put(key, vdata);
				}
			} else {
				data.put(key, inputdata.get(key));
			}
		}
		
		context.getLogger().info("Got " + data.size() + " curve inputs");
		
		return data;
	}
	
	/**
	 * For a curve, removes in place every contract whose precise number is null, keyed by its
	 * tenor. Time series and other values, including null, are returned unchanged.
	 */
	private Var filterMissingValues(Var vdata) {
		if (vdata instanceof VarCurve) {
			VarCurve vc = (VarCurve)vdata;			
			vc.getContracts().contracts().forEach(c -> {
				if (c.getPreciseNumber() == null) {
					vc.remove(c.getTenor());
				}
			});
		} else if (vdata instanceof VarTimeSeries) {
			
		}
		return vdata;
	}
	
}
