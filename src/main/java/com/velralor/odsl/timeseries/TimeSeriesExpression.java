/*
 * Evaluates a smart time series by running its expression as a script. Setup picks one of four
 * cases. A base series from the "type" service takes its expression from a type's smart-data
 * attribute. Any other base series is loaded as variable BASE and lends its start, calendar,
 * currency, units, timezone and properties. A calendar and start with a numeric expression build a
 * constant series directly. Otherwise, start and calendar are set when present. The formula's
 * properties then become context variables, the expression runs as "return <expr>" followed by a
 * named script, and only a VarTimeSeries result is returned, stamped with the formula's metadata.
 */
package com.velralor.odsl.timeseries;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.Evaluator;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.conversion.Convertible;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.type.TimeseriesContextPopulator;
import com.velralor.odsl.util.ProcessHelper;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.timeseries.SmartTimeSeriesBuilder;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarSmartTimeSeries;
import com.velralor.odsl.var.timeseries.VarTimeSeries;
import com.velralor.odsl.var.type.DeclaredAttribute;
import com.velralor.odsl.var.type.DeclaredSmartData;
import com.velralor.odsl.var.type.DeclaredType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeSeriesExpression implements SmartTimeSeriesBuilder {
	private Logger logger = LoggerFactory.getLogger(TimeSeriesExpression.class);

	@Override
	public VarTimeSeries createTimeSeries(String id, VarSmartTimeSeries formula, OpenDSLContext context, String range) {
		// The base series is checked first, so a formula with both a base and a calendar takes the
		// base path.
		if (formula.getBaseTimeSeries() != null) {
			if (formula.getBaseTimeSeries().getService().equals("type")) {
				loadType(formula, context);
			} else {
				loadBase(formula, context, range);
			}
		} else if (formula.getCalendar() != null && formula.getStart() != null) {
			context.setVariable("#start", formula.getStartAsVarDate());
			context.setVariable("#calendar", formula.getCalendar());
			VarScalar test = new VarScalar(formula.getExpression());
			// When the expression text counts as a double, one observation per calendar interval
			// from start up to now is created, all with that same scalar, and no script runs;
			// otherwise the code falls through with #start and #calendar already set.
			if (test.isDouble()) {
				List<UTCDate> indexes = formula.getCalendar().getCalendar().getIntervals(formula.getStart(),
						new UTCDate());
				List<TimeValue> obs = new ArrayList<>();
				indexes.forEach(i -> {
					obs.add(new TimeValue().setTime(i).setValue(test));
				});
				VarTimeSeries result = new VarTimeSeries(formula.getStartAsVarDate(), formula.getCalendar());
				result.addObservations(obs);
				result.setVersion(formula.getVersion());
				return result;
			}
		} else if (formula.getExpression() == null) {
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_CONFIGURATION, context.getCurrentLinePosition(),
					"SmartTimeSeries must have either a Base TimeSeries, a Calendar and Start Date or simply an expression");
		} else {
			if (formula.getStart() != null)
				context.setVariable("#start", formula.getStartAsVarDate());
			if (formula.getCalendar() != null)
				context.setVariable("#calendar", formula.getCalendar());
		}
		// Runs for every non-constant case after BASE, #start and #calendar are set; a property
		// with the same name overwrites them.
		loadVariablesFromProperties(formula, context, range);
		context.setVariable("#objid", new VarScalar(formula.getObjid()));
		context.setVariable("#dataid", new VarScalar(formula.getDataid()));
		String sname = formula.getScript();
		if (sname == null || sname.isEmpty())
			sname = "#TimeSeriesScript";
		String script = ProcessHelper.getScript(context, sname);
		// Example: the expression BASE * 2 becomes "return BASE * 2" followed by the script text
		// on the next lines.
		String curvescript = "return " + formula.getExpression() + "\r\n" + script;
		OpenDSLWalker l = new OpenDSLWalker(context, curvescript);
		Var result = l.start();

		// A result that is not a VarTimeSeries, including null, makes the method return null.
		if (result instanceof VarTimeSeries) {
			VarTimeSeries ts = (VarTimeSeries) result;
			ts.set_Id(formula.getId());
			// In the base case, currency, units and timezone were copied from the converted base
			// in loadBase.
			ts.setCurrency(formula.getCurrency());
			ts.setUnits(formula.getUnits());
			ts.setVersion(formula.getVersion());
			ts.setTimezone(formula.getTimezone());
			ts.setDataid(formula.getDataid());
			ts.setObjid(formula.getObjid());
			ts.setObjtype(formula.getObjtype());
			ts.setSubtype(formula.getSubtype());
			return ts;
		}
		return null;
	}

	private void loadType(VarSmartTimeSeries formula, OpenDSLContext context) {
		String id = formula.getBaseTimeSeries().getOid();
		String source = formula.getBaseTimeSeries().getSource();
		logger.info("Loading TYPE: {}", id);
		Var t = ProcessHelper.getVar(context, "type", source, id);
		DeclaredType vdt = (DeclaredType) t;
		// The attribute is looked up by the formula's dataid and must be smart data; anything
		// else, including null, raises INVALID_PARAMETER.
		DeclaredAttribute att = vdt.getProperty(formula.getDataid());
		if (!(att instanceof DeclaredSmartData)) {
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(),
					"Type property " + formula.getExpression() + " is null or not a smart data attribute");
		}
		DeclaredSmartData sd = (DeclaredSmartData) att;
		String objid = formula.getObjid();
		// The object is fetched from the "object" service by the formula's objid.
		VarDynamicObject obj = (VarDynamicObject) ProcessHelper.getVar(context, "object", null, objid);
		OpenDSLParser.ExpressionContext exp = Evaluator.ParseExpression(sd.getExpression());
		TimeseriesContextPopulator cp = new TimeseriesContextPopulator(context, obj);
		// The populator visits the parsed expression with the context and object before that
		// expression is stored on the formula for the script run.
		cp.visitExpression(exp);
		formula.setExpression(sd.getExpression());
		// Replaces any script named on the formula.
		formula.setScript("TypeFormulaSeries");
	}

	private void loadBase(VarSmartTimeSeries formula, OpenDSLContext context, String range) {
		String id = formula.getBaseTimeSeries().getOid();
		logger.info("Loading BASE TimeSeries: {}", id);
		try {
			Var base = ProcessHelper.getData(context, "BASE", formula.getBaseTimeSeries().getSource(), id, false,
					range, false);
			// Conversion works on a clone; the unconverted base is still read below for start,
			// calendar and properties.
			Convertible var = (Convertible) base._clone();
			var = ProcessHelper.convertInputData(context, var, formula);
			logger.info("Setting variable BASE {} : {}/{}", base.getId(), var.getCurrency(), var.getUnits());
			context.setVariable("BASE", var);
			if (base instanceof VarTimeSeries) {
				context.setVariable("#start", ((VarTimeSeries) base).getStartAsVarDate());
				context.setVariable("#calendar", ((VarTimeSeries) base).getCalendar());
			}
			// The converted copy's currency, units and timezone go to the formula, which
			// createTimeSeries later stamps on the result.
			formula.setCurrency(var.getCurrency());
			formula.setUnits(var.getUnits());
			formula.setTimezone(var.getTimezone());
			for (String key : base.DYNAMIC().getProperties().keys()) {
				Var value = base.DYNAMIC().getProperties().get(key);
				// A base property named BASE would otherwise become a variable in
				// loadVariablesFromProperties and replace the loaded BASE.
				if (!key.equals("BASE") && !key.equals("expression")) {
					formula.getProperties().add(key, value);
				}
			}
		} catch (OpenDSLRuntimeException oe) {
			// Runtime errors pass through unchanged; any other failure is wrapped as
			// INVALID_CONFIGURATION naming the base id.
			throw oe;
		} catch (Exception e) {
			e.printStackTrace();
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_CONFIGURATION, context.getCurrentLineNumber(),
					"Unable to load BASE TimeSeries " + id + ": " + e.getMessage());
		}

	}

	private void loadVariablesFromProperties(VarSmartTimeSeries formula, OpenDSLContext context, String range) {
		for (String key : formula.getProperties().keys()) {
			Var var = formula.getProperties().get(key);
			// Reference properties are loaded as data under their key for the same range and
			// converted like BASE; other values become variables as they are.
			if (var instanceof VarReference) {
				try {
					VarReference ref = (VarReference) var;
					Var input = ProcessHelper.getData(context, key, ref.getSource(), ref.getOid(), false, range);
					Convertible cvar = (Convertible) input._clone();
					cvar = ProcessHelper.convertInputData(context, cvar, formula);
					context.setVariable(key, cvar);
				} catch (OpenDSLRuntimeException oe) {
					throw oe;
				} catch (Exception e) {
					e.printStackTrace();
					throw new OpenDSLRuntimeException(ErrorCodes.INVALID_CONFIGURATION, context.getCurrentLineNumber(),
							"Unable to load property " + key + ": " + e.getMessage());
				}
			} else {
				context.setVariable(key, var);
			}
		}
	}

}
