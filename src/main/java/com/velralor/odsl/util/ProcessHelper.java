/*
 * Static helpers that send reads and writes to services looked up by name in ServiceRegistry
 * ("data", "object", "script", "event") and then shape what comes back. Every get request turns
 * off not-found errors, so a missing item comes back as null and each caller decides what that
 * means. Data lookups choose the "public" source when the id starts with "#" and "private"
 * otherwise. They can resolve ":ONDATE" and ":-ONDATE" suffixes against a date, and they build
 * smart time series and smart curves with the context's smart builder. Built curves are cached
 * back into the data service. Other helpers collect events, copy run details from JSON into a
 * process, build impersonator JSON, and convert inputs to a target currency, units and timezone.
 */
package com.velralor.odsl.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velralor.calendar.DateHelper;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.ODSLQuery;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.conversion.Conversion;
import com.velralor.odsl.conversion.ConversionOptions;
import com.velralor.odsl.conversion.Convertible;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.service.ServiceGetListRequest;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.service.ServiceSaveRequest;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Sorting;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.curve.SmartCurveBuilder;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.curve.VarCurveDates;
import com.velralor.odsl.var.curve.VarSmartCurve;
import com.velralor.odsl.var.event.VarEvent;
import com.velralor.odsl.var.process.VarProcess;
import com.velralor.odsl.var.script.VarScript;
import com.velralor.odsl.var.timeseries.TimeReference;
import com.velralor.odsl.var.timeseries.VarSmartTimeSeries;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessHelper {

	private static Logger logger = LoggerFactory.getLogger(ProcessHelper.class);

	public static void saveObject(OpenDSLContext context, Var object, String source, String reason) {
		ServiceSaveRequest request = new ServiceSaveRequest().setContext(context).setVar(object).setSource(source)
				.setReason(reason);
		ServiceRegistry.getService("object").save(request);
	}

	public static void saveData(OpenDSLContext context, Var object, String source, String reason) {
		ServiceSaveRequest request = new ServiceSaveRequest().setContext(context).setVar(object).setSource(source)
				.setReason(reason);
		ServiceRegistry.getService("data").save(request);
	}

	/**
	 * Returns an empty string for anything that is not a VarScript, null included, so a missing
	 * script and an empty one look the same to callers.
	 */
	public static String getScript(OpenDSLContext context, String name) {
		ServiceGetRequest sr = new ServiceGetRequest().setThrowErrorNotFound(false).setContext(context).setId(name);
		Var data = ServiceRegistry.getService("script").get(sr);
		if (data instanceof VarScript) {
			return ((VarScript) data).getScript();
		}
		return "";
	}

	/**
	 * Uses the same lookup as getScript but hands back the script object itself, or null when the
	 * id is missing or holds another type.
	 */
	public static VarScript getODSLScript(OpenDSLContext context, String name) {
		ServiceGetRequest sr = new ServiceGetRequest().setThrowErrorNotFound(false).setContext(context).setId(name);
		Var data = ServiceRegistry.getService("script").get(sr);
		if (data instanceof VarScript) {
			return (VarScript) data;
		}
		return null;
	}

	public static Var getVar(OpenDSLContext context, String service, String source, String id) {
		ServiceGetRequest sr = new ServiceGetRequest().setThrowErrorNotFound(false).setContext(context)
				.setSource(source).setId(id);
		return ServiceRegistry.getService(service).get(sr);
	}

	/**
	 * No source, range or type check is applied, so whatever the data service returns is passed
	 * through, null included.
	 */
	public static Var getData(OpenDSLContext context, String id) {
		ServiceGetRequest sr = new ServiceGetRequest().setThrowErrorNotFound(false).setContext(context).setId(id);
		return ServiceRegistry.getService("data").get(sr);
	}

	/**
	 * Picks the source from the id prefix: "#ABC" goes to public, "ABC" to private. Autoscaling
	 * stays on.
	 */
	public static Var getData(OpenDSLContext context, String key, String id, boolean optional, String range)
			throws Exception {
		String source = "private";
		if (id.startsWith("#")) {
			source = "public";
		}
		return getData(context, key, source, id, optional, range);
	}

	public static Var getData(OpenDSLContext context, String key, String source, String id, boolean optional,
			String range) throws Exception {
		return getData(context, key, source, id, optional, range, true);
	}

	/**
	 * Accepts only time series results. With optional true a missing id returns null; otherwise
	 * the Exception names key, which is used only in messages.
	 */
	public static Var getData(OpenDSLContext context, String key, String source, String id, boolean optional,
			String range, boolean autoscale) throws Exception {
		// An explicit source always wins, so source "public" with id "ABC" stays public. Only a
		// null source falls back to the "#" prefix rule.
		if (source == null) {
			source = "private";
			if (id.startsWith("#")) {
				source = "public";
			}
		}
		ServiceGetRequest sr = new ServiceGetRequest().setThrowErrorNotFound(false).setContext(context)
				.setSource(source).setId(id);

		if (range != null) {
			sr.setRange(range);
		}

		// Turning autoscale off sets the options array to the single "_scaling=0" entry.
		if (!autoscale) {
			sr.setOptions(new String[] { "_scaling=0" });
		}

		Var data = ServiceRegistry.getService("data").get(sr);
		if (data == null && optional) {
			return data;
		}
		if (data == null) {
			throw new Exception("No Data for key: " + key);
		}
		// A smart series is assembled with the same id and range and returned without being
		// cached.
		if (data instanceof VarSmartTimeSeries) {
			// We need to assemble the time series
			return context.getSmartBuilder().getTimeSeriesBuilder().createTimeSeries(id, (VarSmartTimeSeries) data,
					context, range);
		}
		if (data instanceof VarTimeSeries) {
			return data;
		}
		throw new Exception("Unhandled data: " + data.getTypeName() + " for key: " + key);
	}

	public static Var getData(OpenDSLContext context, String key, String id, UTCDate date, boolean optional)
			throws Exception {
		return getData(context, key, id, date, optional, null);
	}

	/**
	 * Resolves date placeholders in the id, then fetches. It returns curves or time series, and
	 * picks one curve out of a dated curve list.
	 */
	public static Var getData(OpenDSLContext context, String key, String id, UTCDate date, boolean optional,
			String range) throws Exception {
		// String.replace swaps every "ONDATE" in the id, so "X:ONDATE" becomes "X:" followed by
		// date.toONDATE().
		if (id.endsWith(":ONDATE")) {
			id = id.replace("ONDATE", date.toONDATE());
		} else if (id.endsWith(":-ONDATE")) {
			// Can we find the previous appropriate onDate
			id = id.replace(":-ONDATE", "");
			// "X:-ONDATE" is cut back to "X", and X's dated list is asked for its previous
			// on-date. A result of P gives "X:P". If none is found this throws NOT_FOUND even when
			// optional is true.
			String previous = findPreviousOndate(context, id, date);
			if (previous == null) {
				throw new OpenDSLRuntimeException(ErrorCodes.NOT_FOUND, "data",
						key + " for date prior to: " + date.toString());
			}
			id = id + ":" + previous;
		}
		// Unlike the overloads above, no source is set, so the data service picks one from the id.
		ServiceGetRequest sr = new ServiceGetRequest().setThrowErrorNotFound(false).setContext(context).setId(id);
		if (range != null) {
			sr.setRange(range);
		}
		Var data = ServiceRegistry.getService("data").get(sr);
		if (data == null && optional) {
			return data;
		}
		if (data == null) {
			throw new OpenDSLRuntimeException(ErrorCodes.NOT_FOUND, "data", key + " for date: " + date.toString());
		}
		// The dated list is indexed by date and the matching reference is dereferenced through the
		// context. A missing entry throws NOT_FOUND regardless of optional, because the optional
		// check only covers a null service result.
		if (data instanceof VarCurveDates) {
			VarCurveDates vcds = (VarCurveDates) data;
			VarReference vcd = (VarReference) vcds.get(date);
			if (vcd != null) {
				return vcd.getReferencedObject(context);
			} else {
				throw new OpenDSLRuntimeException(ErrorCodes.NOT_FOUND, "data",
						key + " for date: " + date.toString());
			}
		}
		// Plain series and curves are returned as stored; date plays no part in them.
		if (data instanceof VarTimeSeries) {
			return data;
		}
		if (data instanceof VarCurve) {
			return data;
		}
		// A smart curve holds a definition, so it is built per day. The cache id is id + ":" + the
		// yyyy-MM-dd form of date. Reusing sr also carries range into the cache probe.
		if (data instanceof VarSmartCurve) {
			// We need to assemble the Curve
			// Check the cache
			sr.setId(id + ":" + DateHelper.format(date, "yyyy-MM-dd"));
			logger.info("Checking for a cached curve: " + sr.getId());
			Var tmp = ServiceRegistry.getService("data").get(sr);
			if (tmp != null) {
				return tmp;
			}
			logger.info("No cached curve, so building: " + sr.getId());
			// On a cache miss the curve is built with the DEPENDENT method. A null build is
			// returned as null and is not saved.
			VarCurve sc = context.getSmartBuilder().getCurveBuilder().createCurve(id, (VarSmartCurve) data, context,
					date, SmartCurveBuilder.SmartCurveBuildMethod.DEPENDENT);
			// Before we return it we should save it in the cache
			if (sc != null) {
				logger.info("Caching curve {} {}/{}", sc.getId(), sc.getCurrency(), sc.getUnits());
				// Saves under the source the data service derives from the base id, and records
				// the requesting user's email as the reason.
				saveData(context, sc, ServiceRegistry.getService("data").getIDSource(id),
						"Request from " + context.getRemoteService().getUserEmail());
			}
			return sc;
		}
		// Any other type, such as a dated list reached through a ":ONDATE" id, is rejected here.
		throw new Exception("Unhandled data: " + data.getTypeName() + " for key: " + key);
	}

	/**
	 * Returns the on-date text of the reference that VarCurveDates.getPreviousOndate picks for
	 * date. It returns null when the id is not a dated list or has no earlier entry.
	 */
	private static String findPreviousOndate(OpenDSLContext context, String id, UTCDate date) {
		ServiceGetRequest sr = new ServiceGetRequest().setThrowErrorNotFound(false).setContext(context).setId(id);
		Var data = ServiceRegistry.getService("data").get(sr);
		if (data instanceof VarCurveDates) {
			VarCurveDates vcds = (VarCurveDates) data;
			TimeReference prev = vcds.getPreviousOndate(date);
			if (prev != null) {
				return prev.getTime().toONDATE();
			}
		}
		return null;
	}

	/**
	 * Lists unpaged, _id-only data entries for this object id and data id that are flagged
	 * _substituted, and adds each one to vcd as a dated reference to its own id. oid and did are
	 * placed inside double quotes in the filter text.
	 */
	public static void addSubstituteCurves(OpenDSLContext context, VarCurveDates vcd, String oid, String did) {
		ServiceGetListRequest sr = new ServiceGetListRequest().setContext(context)
				.setFilter("_objid=\"" + oid + "\" and _dataid=\"" + did + "\" and _substituted=true")
				.setProject("_id").setPaging(Paging.NONE());
		List<Var> data = ServiceRegistry.getService("data").getList(sr);
		if (data.size() > 0) {
			for (Var v : data) {
				String id = v.getId();
				String[] parts = id.split(":");
				// Only ids of the form "a:b:c" are used; the third part is parsed as the on-date.
				// Ids with any other number of colon parts are skipped.
				if (parts.length == 3) {
					TimeReference tr = new TimeReference().setTime(DateHelper.parseOnDate(parts[2]))
							.setValue(new VarReference().setService("data").setOid(id));
					vcd.addReference(tr);
				}
			}
			// Sorting after all additions keeps vcd in date order. It is skipped when nothing was
			// added.
			vcd.sort();
		}
	}

	/**
	 * Returns the events of one event list, sorted on eventtime, using the same "#" prefix rule
	 * for the source. Results that are not VarEvent are dropped, so the list may be shorter than
	 * what the service returned.
	 */
	public static List<VarEvent> getEvents(OpenDSLContext context, String eventlist, String filter) {
		List<VarEvent> events = new ArrayList<>();
		List<String> options = new ArrayList<>();
		options.add("event=" + eventlist);
		String source = "private";
		if (eventlist.startsWith("#")) {
			source = "public";
		}

		Paging paging = Paging.NONE().setSort(new Sorting().addSort("eventtime", true));

		ServiceGetListRequest r = new ServiceGetListRequest().setContext(context).setSource(source).setOptions(options)
				.setPaging(paging);

		if (filter != null) {
			// The filter is an ODSL query expression. ODSLQuery turns it into JSON, and the JSON
			// text is what the service receives.
			JsonElement json = new ODSLQuery(context.getVisitor()).parse(filter);
			String jfilter = json.toString();
			r.setFilter(jfilter);
		}

		List<Var> data = ServiceRegistry.getService("event").getList(r);
		for (Var v : data) {
			if (v instanceof VarEvent) {
				events.add((VarEvent) v);
			}
		}
		return events;
	}

	/**
	 * Each key is optional, and an absent key leaves that part of the process untouched. "runAs"
	 * and "input" must be JSON objects, since getAsJsonObject throws otherwise. The parsed results
	 * are cast to VarDynamicObject.
	 */
	public static void addRunInformation(VariableParser vp, JsonObject input, VarProcess process) {
		// Add trigger information
		if (input.has("runAs")) {
			process.setRunAs((VarDynamicObject) vp.toVar(input.get("runAs").getAsJsonObject()));
		}
		if (input.has("trigger")) {
			process.getRunInformation().put("trigger", input.get("trigger").getAsString());
		}
		if (input.has("triggerTime")) {
			process.getRunInformation().put("triggerTime", input.get("triggerTime").getAsString());
		}
		if (input.has("reason")) {
			process.getRunInformation().put("reason", input.get("reason").getAsString());
		}
		if (input.has("input")) {
			process.setInput((VarDynamicObject) vp.toVar(input.get("input").getAsJsonObject()));
		}

	}

	/**
	 * Requires runAs to be set and to hold scalar id, tid, email and environment entries. Roles
	 * come from the role or group list and are written as scalar strings.
	 */
	public static JsonObject generateImpersonator(VarProcess process) {
		VarDynamicObject runas = process.getRunAs();
		JsonObject impersonator = new JsonObject();
		impersonator.addProperty("id", runas.get("id").SCALAR().getValue());
		impersonator.addProperty("tid", runas.get("tid").SCALAR().getValue());
		impersonator.addProperty("email", runas.get("email").SCALAR().getValue());
		impersonator.addProperty("environment", runas.get("environment").SCALAR().getValue());
		JsonArray roles = new JsonArray();
		VarList l = new VarList();
		// "roles" takes precedence over "groups". With neither present the empty VarList yields an
		// empty roles array.
		if (runas.get("roles") != null) {
			l = runas.get("roles").LIST();
		} else if (runas.get("groups") != null) {
			l = runas.get("groups").LIST();
		}
		l.getElements().forEach(i -> roles.add(i.SCALAR().getValue()));
		impersonator.add("roles", roles);
		return impersonator;
	}

	/**
	 * Builds a bare identity with tenant and environment, an empty roles array, and no id or
	 * email.
	 */
	public static JsonObject generateImpersonator(String tid, String environment) {
		JsonObject impersonator = new JsonObject();
		impersonator.addProperty("tid", tid);
		impersonator.addProperty("environment", environment);
		JsonArray roles = new JsonArray();
		impersonator.add("roles", roles);
		return impersonator;
	}

	/**
	 * Target currency and units come from output's scalar fields, else from the input itself. If
	 * output has a currency scalar but no units, units stay as var.getUnits(). When both end up
	 * null the input is returned unconverted.
	 */
	public static Convertible convertInputData(OpenDSLContext context, Convertible var, VarDynamicObject output) {
		String currency = null;
		String units = null;
		// The instanceof test also covers a missing key, because null is never an instance.
		if (output.get("currency") instanceof VarScalar) {
			currency = output.get("currency").SCALAR().getValue();
		} else {
			currency = var.getCurrency();
		}
		if (output.get("units") instanceof VarScalar) {
			units = output.get("units").SCALAR().getValue();
		} else {
			units = var.getUnits();
		}
		if (currency == null && units == null) {
			return var;
		}
		ConversionOptions options = new ConversionOptions().setCurrencyProviderCode("currency").setCurrency(currency)
				.setUnits(units);
		// The input's own dynamic properties are added to the conversion options after currency
		// and units are set.
		options.addOptions(var.DYNAMIC());

		return Conversion.convert(var, options, context);
	}

	/**
	 * Same rule as above, with the smart curve's own currency and units as targets; a null value
	 * keeps the input's.
	 */
	public static Convertible convertInputData(OpenDSLContext context, Convertible var, VarSmartCurve output) {
		String currency = output.getCurrency();
		String units = output.getUnits();
		if (currency == null) {
			currency = var.getCurrency();
		}
		if (units == null) {
			units = var.getUnits();
		}
		if (currency == null && units == null) {
			return var;
		}
		ConversionOptions options = new ConversionOptions().setCurrencyProviderCode("currency").setCurrency(currency)
				.setUnits(units);
		options.addOptions(var.DYNAMIC());
		return Conversion.convert(var, options, context);
	}

	/**
	 * Adds timezone as a third target, taken from the series with a null argument or else from the
	 * input. The input is returned unconverted only when all three are null.
	 */
	public static Convertible convertInputData(OpenDSLContext context, Convertible var, VarTimeSeries output) {
		String currency = output.getCurrency();
		String units = output.getUnits();
		String timezone = output.getTimezone(null);
		if (currency == null) {
			currency = var.getCurrency();
		}
		if (units == null) {
			units = var.getUnits();
		}
		if (timezone == null) {
			timezone = var.getTimezone();
		}
		if (currency == null && units == null && timezone == null) {
			return var;
		}
		ConversionOptions options = new ConversionOptions().setCurrencyProviderCode("currency").setCurrency(currency)
				.setUnits(units).setTimezone(timezone);
		options.addOptions(var.DYNAMIC());
		return Conversion.convert(var, options, context);
	}
}
