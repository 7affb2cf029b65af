/*
 * Builds a curve for one date from a smart-curve formula by running its expression as an ODSL
 * script, and resolves the curve dates a formula depends on. createCurve first fills the shared
 * context: a BASE variable, taken from a type's smart-data attribute or from a base curve, and
 * then each formula property as a variable. It then puts "return <expression>" in front of a named
 * script and walks the result. The fields set at the start of createCurve are read by the process
 * and phase methods. These methods send status messages to the remote service, except in a local
 * run or a DYNAMIC build.
 */
package com.velralor.odsl.curve;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.Evaluator;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.RuntimeEnvironment;
import com.velralor.odsl.conversion.Convertible;
import com.velralor.odsl.exception.ErrorCode;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.type.CurveContextPopulator;
import com.velralor.odsl.type.CurveDatesContextPopulator;
import com.velralor.odsl.util.ProcessHelper;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarMessage;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.curve.CurveMessage;
import com.velralor.odsl.var.curve.EventCurveBuilder;
import com.velralor.odsl.var.curve.SmartCurveBuilder;
import com.velralor.odsl.var.curve.SmartCurveDatesBuilder;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.curve.VarCurveDate;
import com.velralor.odsl.var.curve.VarCurveDates;
import com.velralor.odsl.var.curve.VarEventCurve;
import com.velralor.odsl.var.curve.VarSmartCurve;
import com.velralor.odsl.var.process.ProcessListener;
import com.velralor.odsl.var.timeseries.TimeReference;
import com.velralor.odsl.var.timeseries.VarTimeSeries;
import com.velralor.odsl.var.type.DeclaredAttribute;
import com.velralor.odsl.var.type.DeclaredSmartData;
import com.velralor.odsl.var.type.DeclaredType;

import java.util.logging.Logger;

/**
 * One instance holds the state of one build. createCurve sets context, curve, date and method, and
 * the reporting methods read them, so those methods must not run before createCurve has set them.
 */
public class CurveExpression implements SmartCurveBuilder, EventCurveBuilder, SmartCurveDatesBuilder, ProcessListener {
	
	/**
	 * Replaced in createCurve by the context's logger when the context provides one.
	 */
	private Logger logger = Logger.getLogger("CurveExpression");
	/**
	 * Phase message created by startPhase, then updated and resent by endPhase and logMessage; it
	 * stays null until a phase starts.
	 */
	protected CurveMessage currentPhase;
	protected OpenDSLContext context;
	protected VarSmartCurve curve;
	protected UTCDate date;
	protected SmartCurveBuildMethod method;
	
	/**
	 * Returns the built curve. It returns null when the script result is neither a curve nor a
	 * message, or when a non-ODSL exception occurs during BUILD; ODSL exceptions reach the caller.
	 * The formula may change along the way: loadType replaces its expression and script, and
	 * loadBase replaces its currency and units and adds properties.
	 */
	public VarCurve createCurve(String id, VarSmartCurve formula, OpenDSLContext context, UTCDate ondate, SmartCurveBuildMethod method) {
		this.context = context;
		if (context.getLogger()!=null) {
			this.logger = context.getLogger();
		}
		this.curve = formula;
		this.date = ondate;
		this.method = method;
		
		// Only non-DYNAMIC builds listen to the context. The listener is removed on every exit
		// path, even when it was never added.
		if (method!=SmartCurveBuildMethod.DYNAMIC) {
			this.context.addListener(this);
		}

		this.startProcess();
		this.startPhase("PRE-BUILD");
		// The script name is resolved through ProcessHelper.getScript during BUILD, and a null or
		// empty name falls back to #CurveScript.
		String sname = formula.getScript();
		if (sname==null || sname.isEmpty()) {
			sname = "#CurveScript";
		}
		
		// A BASE variable already in the context is kept. Otherwise a base is loaded for a
		// type-service reference, or when the expression text contains BASE. That test is a plain
		// substring match, so an expression naming BASELINE also triggers a load.
		if (!context.hasVariable("BASE")) {
			try {
				if (formula.getBaseCurve().getService().equals("type")) {
					loadType(formula, context, ondate);
				} else if (formula.getExpression().contains("BASE")) {
					loadBase(formula, context, ondate);		
				}
			} catch (Exception e) {
				// A failed load is reported as waiting for input rather than failed, and the same
				// exception is rethrown once the listener is removed.
				this.endPhase("PRE-BUILD", "waiting", "PRE-BUILD Failed");
				this.endProcess("waiting", "Not Ready - waiting for input data");
				context.removeListener(this);
				throw e;
			}
		}
		try {
			loadVariablesFromProperties(formula, context, ondate);
		} catch (RuntimeException e) {
			context.removeListener(this);
			throw e;
		}
		// These are set only after every input has loaded. #ONDATE carries the formula's timezone,
		// which can differ from that of the raw date.
		context.setVariable("#CURVE", formula);
		context.setVariable("#ONDATE", new VarDate(ondate).setTimezone(formula.getTimezone()));
		this.endPhase("PRE-BUILD", "success", "PRE_BUILD Complete");
		this.startPhase("BUILD");
		
		try {			
			String script = ProcessHelper.getScript(context, sname);
			// The expression becomes a return statement placed ahead of the script text, so the
			// walker's result is the expression's value. For example, expression BASE * 2 becomes
			// "return BASE * 2", then a line break, then the script text.
			String curvescript = "return " + formula.getExpression() + "\r\n" + script;
			OpenDSLWalker walker = new OpenDSLWalker(context, curvescript);
			Var result = walker.start();
			if (result instanceof VarCurve) {
				this.endPhase("BUILD", "success", "BUILD Complete");
				VarCurve vc = (VarCurve)result;
				// The id is the formula id and the ONDATE form of the date joined by a colon.
				// getCurveDates stamps this same form on the references it returns.
				vc.set_Id(formula.getId() + ":" + ondate.toONDATE());
				vc.setCurrency(formula.getCurrency());
				vc.setUnits(formula.getUnits());
				vc.getProperties().applyChanges(formula.getProperties());
				this.endProcess("success", "Successfully Built");
				return (VarCurve)result;
			} else if (result instanceof VarMessage) {
				VarMessage vm = (VarMessage)result;
				// A message result becomes an EXTERNAL_CURVE_BUILD error that carries the
				// message's code and its scalar value as text.
				throw new OpenDSLRuntimeException(new ErrorCode(ErrorCodes.EXTERNAL_CURVE_BUILD.getCode(),vm.getCode(), "{0}"),result.SCALAR().getValue());
			}
		} catch (OpenDSLRuntimeException oe) {
			throw oe;
		} catch (Exception e) {
			this.endPhase("BUILD", "failed", e.getMessage());
			this.endProcess("failed", e.getMessage());
			return null;
		} finally {
			// Runs on every exit from the build, including the return in the curve branch and both
			// rethrows.
			context.removeListener(this);
		}
		// Reached only when the result is neither a curve nor a message, and that includes a null
		// result.
		this.endPhase("BUILD", "failed", "BUILD Failed - result is not a curve");
		this.endProcess("failed", "BUILD Failed - result is not a curve");
		return null;
	}


	/**
	 * Finds the type's smart-data attribute and lets a CurveContextPopulator visit its parsed
	 * expression. The visit runs against the object named by the formula's objid, on the given
	 * date. The formula is then rewritten in place to use that expression with the
	 * TypeFormulaCurve script.
	 */
	private void loadType(VarSmartCurve formula, OpenDSLContext context, UTCDate ondate) {
		DeclaredSmartData sd = getSmartDataAttribute(formula, context);
		String objid = formula.getObjid();
		VarDynamicObject obj = (VarDynamicObject)ProcessHelper.getVar(context, "object", null, objid);
		OpenDSLParser.ExpressionContext exp = Evaluator.ParseExpression(sd.getExpression());
		CurveContextPopulator cp = new CurveContextPopulator(context,obj,ondate);
		cp.visitExpression(exp);
		formula.setExpression(sd.getExpression());
		formula.setScript("TypeFormulaCurve");
	}

	
	/**
	 * Looks up the type named by the base reference's oid and source, and returns its attribute
	 * named by the formula's dataid. An attribute that is missing or is not smart data raises
	 * INVALID_PARAMETER, carrying the current line number.
	 */
	private DeclaredSmartData getSmartDataAttribute(VarSmartCurve formula, OpenDSLContext context) {
		String id = formula.getBaseCurve().getOid();
		String source = formula.getBaseCurve().getSource();
		logger.info("Loading TYPE: " + id);
		Var typeVar = ProcessHelper.getVar(context, "type", source, id);
		DeclaredType declaredType = (DeclaredType)typeVar;
		DeclaredAttribute att = declaredType.getProperty(formula.getDataid());
		if (!(att instanceof DeclaredSmartData)) {
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,context.getCurrentLineNumber(),"Type property "+formula.getDataid() + " is null or not a smart data attribute");
		}
		DeclaredSmartData sd = (DeclaredSmartData)att;
		return sd;
	}


	public VarCurve createCurve(String id, VarEventCurve events, OpenDSLContext context) {	
		return null;
	}

	public VarCurveDates getCurveDates(VarEventCurve events, OpenDSLContext context, String filter) {
		return null;
	}

	public VarTimeSeries createTenorTimeSeries(VarEventCurve events, OpenDSLContext context, String tenor, String range,
			boolean includeData) {
		return null;
	}

	
	/**
	 * The loaded data is cloned, so the conversion against formula does not alter the fetched
	 * value. A curve base also sets #ondate, fixes the formula's currency and units from the
	 * converted value, and copies its properties except BASE and expression. Non-ODSL exceptions
	 * are printed and rethrown as UNCAUGHT_EXCEPTION.
	 */
	private void loadBase(VarSmartCurve formula, OpenDSLContext context, UTCDate ondate) {
		String id = formula.getBaseCurve().getOid();
		logger.info("Loading BASE curve: " + id);
		try {
			Var base = ProcessHelper.getData(context, "BASE", id, ondate, false);
			Convertible var = (Convertible)base._clone();
			var = ProcessHelper.convertInputData(context, var, formula);
			logger.info("Setting variable BASE "+base.getId()+":"+var.getCurrency()+"/"+var.getUnits());			
			context.setVariable("BASE", var);
			if (base instanceof VarCurve) {
				VarCurveDate cd = ((VarCurve)base).getOndate();
				context.setVariable("#ondate",cd);
				formula.setCurrency(var.getCurrency());
				formula.setUnits(var.getUnits());
				// These properties land in the formula, and loadVariablesFromProperties later
				// walks the formula's properties, so the copied base properties also become
				// context variables.
				for(String key : base.DYNAMIC().getProperties().keys()) {
					Var value = base.DYNAMIC().getProperties().get(key);
					if (!key.equals("BASE") && !key.equals("expression")) {
						formula.getProperties().add(key, value);
					}
				}					
			}
		} catch (OpenDSLRuntimeException oe) {
			throw oe;
		} catch (Exception e) {
			e.printStackTrace();
			throw new OpenDSLRuntimeException(ErrorCodes.UNCAUGHT_EXCEPTION,e.getMessage());
		}
	}

	
	
	/**
	 * Turns each formula property into a context variable under the same key. A scalar whose text
	 * is a reference is first parsed into a VarReference. A reference is fetched for the date,
	 * cloned and converted against the formula; any other value is stored as it is. Any failure
	 * during a fetch, including an ODSL one, is rethrown as UNCAUGHT_EXCEPTION.
	 */
	private void loadVariablesFromProperties(VarSmartCurve formula, OpenDSLContext context, UTCDate ondate) {
		for (String key : formula.getProperties().keys()) {
			Var var = formula.getProperties().get(key);
			if (var instanceof VarScalar && VarReference.isReference(var.SCALAR().getValue())) {
				var = VarReference.parse(var.SCALAR().getValue());
			}
			if (var instanceof VarReference) {
				try {
					Var input = ProcessHelper.getData(context, key, ((VarReference)var).getOid(), ondate, false);
					Convertible cvar = (Convertible)input._clone();
					cvar = ProcessHelper.convertInputData(context, cvar, formula);					
					context.setVariable(key, cvar);
				} catch(Exception e) {
					e.printStackTrace();
					throw new OpenDSLRuntimeException(ErrorCodes.UNCAUGHT_EXCEPTION,e.getMessage());
				}
			} else {
				context.setVariable(key, var);
			}
		}
	}

	/**
	 * Uses the formula both as the starting point and as the original whose identity is stamped on
	 * the result.
	 */
	public VarCurveDates getCurveDates(VarSmartCurve formula, OpenDSLContext context) {
		return getCurveDates(formula,formula, context);
	}


	/**
	 * Follows the chain of base references. A type-service base is evaluated with
	 * CurveDatesContextPopulator, and any other base is fetched as data. A smart-curve base
	 * recurses while keeping orig, so a chain A to B to dates returns B's dates relabelled with
	 * A's id, objid and dataid. Returns null when the base is missing or has any other type.
	 */
	private VarCurveDates getCurveDates(VarSmartCurve orig, VarSmartCurve formula, OpenDSLContext context) {
		context.getLogger().fine("Getting dates for : " + formula.getId());
		Var base = null;
		VarReference baseref = formula.getBaseCurve();
		if (baseref.getService().equals("type")) {
			DeclaredSmartData sd = getSmartDataAttribute(formula, context);
			String objid = formula.getObjid();
			VarDynamicObject obj = (VarDynamicObject)ProcessHelper.getVar(context, "object", null, objid);
			OpenDSLParser.ExpressionContext exp = Evaluator.ParseExpression(sd.getExpression());
			CurveDatesContextPopulator cp = new CurveDatesContextPopulator(context,obj);
			base = cp.visitExpression(exp);
		} else {
			String bid = baseref.getOid();
			base = ProcessHelper.getVar(context, "data", null, bid);
		}
		if (base==null) {
			return null;
		}
		if (base instanceof VarSmartCurve) {
			return getCurveDates(orig, (VarSmartCurve)base, context);
		} else if (base instanceof VarCurveDates) {
			VarCurveDates vcd = (VarCurveDates)base;
			vcd.getDataid();
			// The dates object is relabelled with the original formula's identity and linked to it
			// before substitute curves are added for that objid and dataid.
			vcd.set_Id(orig.getId());
			vcd.setObjid(orig.getObjid());
			vcd.setDataid(orig.getDataid());
			vcd.setSmartcurve(orig);
			context.getLogger().fine("Getting substituted dates for : " + formula.getId());			
			ProcessHelper.addSubstituteCurves(context,vcd,orig.getObjid(),orig.getDataid());
			// Each reference value's oid becomes the original id plus the reference time's ONDATE,
			// joined by a colon. This matches the id createCurve gives a curve built for that
			// date.
			for(TimeReference tr : vcd.getReferences()) {
				try {
					tr.getValue().setOid(orig.getId() + ":" + tr.getTime().toONDATE());
				} catch (Exception e) {
					
				}
			}
			vcd.getLinks().clear();
			return vcd;
		}
		return null;
	}
	
	/**
	 * Sends the same CurveMessage twice to process-execution, first with status start and then
	 * with running. It needs curve and date to be set by createCurve first.
	 */
	public void startProcess() {
		if (context.getRuntimeEnvironment()==RuntimeEnvironment.Local || this.method==SmartCurveBuildMethod.DYNAMIC) {
			return;
		}
		context.getLogger().info("Initialising Curve Build");
		CurveMessage message = new CurveMessage(curve, context, date.toONDATE());
		message.setStatus("start");
		message.setMessage("Initialising Process");
		context.getRemoteService().sendODSLMessage(message, "process-execution");
		message.setStatus("running");
		context.getRemoteService().sendODSLMessage(message, "process-execution");				
	}

	/**
	 * The data payload sits under a curves key and maps the build date's ONDATE string to a
	 * one-element array holding the curve id.
	 */
	public void endProcess(String status, String mess) {
		if (context.getRuntimeEnvironment()==RuntimeEnvironment.Local || this.method==SmartCurveBuildMethod.DYNAMIC) {
			return;
		}
		CurveMessage message = new CurveMessage(curve, context, date.toONDATE());
		message.setStatus(status);
		message.setMessage(mess);
		context.getLogger().info(message.getMessage());

		JsonObject data = new JsonObject();
		JsonObject curves = new JsonObject();
		data.add("curves", curves);
		JsonArray dates = new JsonArray();
		dates.add(curve.getId());
		curves.add(date.toONDATE(), dates);
		message.setData(data);
		
		context.getRemoteService().sendODSLMessage(message, "process-execution");						
	}

	public void reschedule(long time) {
		
	}

	/**
	 * Replaces currentPhase with a new running message for the named phase. endPhase updates this
	 * same object, so each endPhase must follow its own startPhase.
	 */
	public void startPhase(String name) {
		if (context.getRuntimeEnvironment()==RuntimeEnvironment.Local || this.method==SmartCurveBuildMethod.DYNAMIC) {
			return;
		}
		currentPhase = new CurveMessage(curve, context, date.toONDATE());
		currentPhase.setStatus("running");
		currentPhase.setMessage("Initialising Phase: "+name);
		currentPhase.setPhase(name);
		context.getLogger().info(currentPhase.getMessage());
		context.getRemoteService().sendODSLMessage(currentPhase, "process-execution");						
	}

	/**
	 * A status of failed, in any letter case, adds a fatal-level entry to the phase log; any other
	 * status adds an info entry.
	 */
	public void endPhase(String name, String status, String mess) {
		if (context.getRuntimeEnvironment()==RuntimeEnvironment.Local || this.method==SmartCurveBuildMethod.DYNAMIC) {
			return;
		}
		currentPhase.now().setStatus(status);
		currentPhase.setMessage(mess);
		String level = status.equalsIgnoreCase("failed")?"fatal":"info";
		currentPhase.getLog().add(context.logMessage(level, mess));		
		context.getLogger().info(currentPhase.getMessage());
		context.getRemoteService().sendODSLMessage(currentPhase, "process-execution");				
	}

	/**
	 * Appends to the phase log only once a phase has started. The line is logged only outside
	 * local runs and DYNAMIC builds.
	 */
	public void logMessage(String lm) {
		if (context.getRuntimeEnvironment()==RuntimeEnvironment.Local || this.method==SmartCurveBuildMethod.DYNAMIC) {
			return;
		}
		if (currentPhase!=null) {
			currentPhase.getLog().add(lm);
		}
		context.getLogger().info(lm);		
	}

	@Override
	public void waitForRetry(String phase, String waitime, int retries) {
		
	}

	@Override
	public void retry(String name, int retries) {
		
	}
}
