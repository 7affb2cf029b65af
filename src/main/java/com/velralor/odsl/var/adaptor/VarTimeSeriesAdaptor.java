/*
 * Converts time series variables, and the date-list, smart, event and curve series types built on
 * them, to and from Gson JSON trees. On read, the requested class decides which subtype is built,
 * then common metadata and the "data" array are filled in, and precision is applied last. On
 * write, shared fields come first, and an instanceof chain adds a "_type" tag and the subtype's
 * own fields, passing the data array to serializeData. Calendars are resolved by code through the
 * calendar cache of the context in contextContainer. So setContextContainer must be called before
 * serialize, and before reading any series that needs a calendar or holds scalar data.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.DateHelper;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.ContextContainer;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.curve.VarCurveDate;
import com.velralor.odsl.var.curve.VarCurveDates;
import com.velralor.odsl.var.curve.VarCurveSeries;
import com.velralor.odsl.var.curve.VarSmartCurve;
import com.velralor.odsl.var.link.VarLinks;
import com.velralor.odsl.var.matrix.VarMatrixDates;
import com.velralor.odsl.var.report.VarReportDates;
import com.velralor.odsl.var.timeseries.Status;
import com.velralor.odsl.var.timeseries.TimeReference;
import com.velralor.odsl.var.timeseries.TimeSeriesObserved;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.TimeValueType;
import com.velralor.odsl.var.timeseries.VarEventTimeSeries;
import com.velralor.odsl.var.timeseries.VarSmartTimeSeries;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VarTimeSeriesAdaptor
        implements JsonDeserializer<VarTimeSeries>, JsonSerializer<VarTimeSeries>
{
    /**
     * Supplies the runtime context used for calendar lookup, for adding scalar values and for the
     * storage check in serialize; only setContextContainer assigns it.
     */
    private ContextContainer contextContainer;

    /**
     * Returns this so the call can be chained.
     */
    public VarTimeSeriesAdaptor setContextContainer(ContextContainer contextContainer)
    {
        this.contextContainer = contextContainer;
        return this;
    }

    @Override
    public VarTimeSeries deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        // The subtype is chosen by the simple class name of the requested type, so typeOfT must be
        // a Class or the cast throws. At most one flag can be true; when none is, a plain
        // VarTimeSeries is built.
        boolean isCurveDates = ((Class) typeOfT).getSimpleName().equals("VarCurveDates");
        boolean isMatrixDates = ((Class) typeOfT).getSimpleName().equals("VarMatrixDates");
        boolean isReportDates = ((Class) typeOfT).getSimpleName().equals("VarReportDates");
        boolean isSmart = ((Class) typeOfT).getSimpleName().equals("VarSmartTimeSeries");
        boolean isEvent = ((Class) typeOfT).getSimpleName().equals("VarEventTimeSeries");
        boolean isCurveSeries = ((Class) typeOfT).getSimpleName().equals("VarCurveSeries");
        JsonObject job = (JsonObject) json;
        VarTimeSeries vts = null;

        String calendar = null;
        // Precision starts as a default instance, so a series without a "precision" key still gets
        // one applied to its values and to the series at the end.
        Precision precision = new Precision();

        if(job.has("precision"))
        {
            precision = (Precision) context.deserialize(job.get("precision"), Precision.class);
        }
        if(job.has("calendar"))
        {
            calendar = job.get("calendar").getAsString();
        }
        // A missing or empty calendar falls back to "SPARSE", so calendar is never null past this
        // point.
        if(calendar == null || calendar.isEmpty())
        {
            calendar = "SPARSE";
        }

        UTCDate start = null;

        // Smart series never read "start", so it stays null for them; event and curve series parse
        // it but never apply it.
        if(!isSmart)
        {
            if(job.has("start"))
            {
                // Two shapes are accepted: an object holding the date string under "$date", or a
                // plain string, where an empty string leaves start null.
                if(job.get("start").isJsonObject())
                {
                    String sstart = job.getAsJsonObject("start").get("$date").getAsString();
                    start =  DateHelper.parse(sstart);
                }
                else
                {
                    String sstart = job.get("start").getAsString();
                    if(sstart != null && !sstart.isEmpty())
                    {
                        start = DateHelper.parse(sstart);
                    }
                }
            }
        }
        if(isCurveDates)
        {
            vts = new VarCurveDates();
            vts.setStart(start);
            if(job.has("smartcurve"))
            {
                ((VarCurveDates)vts).setSmartcurve((VarSmartCurve) context.deserialize(job.get("smartcurve"), VarSmartCurve.class));
            }
            if(job.has("expiryCalendar"))
            {
                ((VarCurveDates)vts).setExiryCalendar(job.get("expiryCalendar").getAsString());
            }
        }
        else if(isMatrixDates)
        {
            vts = new VarMatrixDates();
            vts.setStart(start);
        }
        else if(isReportDates)
        {
            vts = new VarReportDates();
            vts.setStart(start);
            if(job.has("category"))
            {
                ((VarReportDates)vts).setCategory(job.get("category").getAsString());
            }
        }
        else if(isSmart)
        {
            vts = new VarSmartTimeSeries();
            if (calendar != null)
            {
                // The calendar code is resolved through the context's calendar cache, so the
                // context must be set before a smart series is read.
                vts = new VarSmartTimeSeries(contextContainer.getContext().getCalendarCache().get(calendar));
            }
            vts.setStart(start);
            // A base series, when present, is read back as a VarReference.
            JsonElement base = job.get("baseTimeSeries");
            if (base != null)
            {
                ((VarSmartTimeSeries)vts).setBaseTimeSeries((Var) context.deserialize(base, VarReference.class));
            }
            if (job.has("expression"))
            {
                ((VarSmartTimeSeries)vts).setExpression(job.get("expression").getAsString());
            }
            if (job.has("script"))
            {
                ((VarSmartTimeSeries)vts).setScript(job.get("script").getAsString());
            }
        }
        else if(isEvent)
        {
            vts = new VarEventTimeSeries();
            if (calendar != null)
            {
                ((VarEventTimeSeries)vts).setCalendar(contextContainer.getContext().getCalendarCache().get(calendar));
            }
            if (job.has("event"))
            {
                ((VarEventTimeSeries)vts).setEvent(job.get("event").getAsString());
            }
            if (job.has("property"))
            {
                ((VarEventTimeSeries)vts).setProperty(job.get("property").getAsString());
            }
            if (job.has("filter"))
            {
                ((VarEventTimeSeries)vts).setFilter(job.get("filter").getAsString());
            }
            if (job.has("index"))
            {
                ((VarEventTimeSeries)vts).setIndex(job.get("index").getAsString());
            }
        }
        else if(isCurveSeries)
        {
            // A curve series takes its on-date at construction, so "ondate" is read first and
            // passed to the constructor along with the calendar.
            VarCurveDate ondate = (VarCurveDate) context.deserialize(job.get("ondate"), VarCurveDate.class);
            vts = new VarCurveSeries(contextContainer.getContext().getCalendarCache().get(calendar), ondate);
        }
        else
        {
            vts = new VarTimeSeries(contextContainer.getContext().getCalendarCache().get(calendar));
            vts.setStart(start);
        }

        // valueType must match a TimeValueType constant name exactly; any other string makes
        // valueOf throw IllegalArgumentException.
        if(job.has("valueType"))
        {
            vts.setValueType(TimeValueType.valueOf(job.get("valueType").getAsString()));
        }

        if(job.has("dataType"))
        {
            vts.setDataType(job.get("dataType").getAsString());
        }

        // The id is taken from "_id" only when it is a primitive, and the version's oid replaces
        // it if set. For example, "_id":"a" with a version oid "b" leaves the id as "b".
        if(job.has("_id") && job.get("_id").isJsonPrimitive())
        {
            vts.set_Id(job.get("_id").getAsString());
        }
        // Version details are read from the whole object, not from a nested key.
        vts.setVersion((VersionInfo) context.deserialize(json, VersionInfo.class));
        if(vts.getVersion().getOid() != null)
        {
            vts.set_Id(vts.getVersion().getOid());
        }

        // getAsJsonArray returns null for an absent key, so a series without "data" is simply left
        // empty.
        JsonArray elements = job.getAsJsonArray("data");

        if(elements != null)
        {
            // The three date-list types read every element as a TimeReference and add them in one
            // batch.
            if(isCurveDates)
            {
                List<TimeReference> values = new ArrayList<>();
                for(JsonElement e : elements)
                {
                    TimeReference tv = context.deserialize(e, TimeReference.class);
                    values.add(tv);
                }
                ((VarCurveDates)vts).addReferences(values);
            }
            else if(isMatrixDates)
            {
                List<TimeReference> values = new ArrayList<>();
                for(JsonElement e : elements)
                {
                    TimeReference tv = context.deserialize(e, TimeReference.class);
                    values.add(tv);
                }
                ((VarMatrixDates)vts).addReferences(values);
            }
            else if(isReportDates)
            {
                List<TimeReference> values = new ArrayList<>();
                for(JsonElement e : elements)
                {
                    TimeReference tv = context.deserialize(e, TimeReference.class);
                    values.add(tv);
                }
                ((VarReportDates)vts).addReferences(values);
            }
            else if(!isSmart)
            {
                List<TimeValue> values = new ArrayList<>();
                for(JsonElement e : elements)
                {
                    try
                    {
                        // Bare numbers are added at once with addValue, while object entries are
                        // collected and added after the loop. So in a mixed array such as [1.0,
                        // {...}, 2.0], both scalars are added before the object entry.
                        if (e.isJsonPrimitive())
                        {
                            vts.addValue(contextContainer.getContext(), new VarScalar(e.getAsDouble()));
                        }
                        else
                        {
                            TimeValue tv = context.deserialize(e, TimeValue.class);
                            // The calendar index is extended to cover the entry's time before the
                            // observation is added, and the series precision is set on each value.
                            vts.getCalendar().getCalendar().ensureIndex(tv.getTime());
                            tv.getValue().setPrecision(precision);
                            values.add(tv);
                        }
                    }
                    catch (Exception ex)
                    {
                        // Any failure on one element aborts the whole read with a
                        // SERIALISATION_ISSUE error quoting that element's JSON.
                        throw new OpenDSLRuntimeException(ErrorCodes.SERIALISATION_ISSUE, "deserialising timevalue from " + e.toString(), ex.getMessage());
                    }
                }
                // addObservations runs only when at least one object entry was read.
                if(values.size() > 0)
                {
                    vts.addObservations(values);
                }
            }

        }

        // These text fields skip explicit JSON nulls, which serialize writes for null values,
        // because getAsString would throw on them.
        if(job.has("currency") && !job.get("currency").isJsonNull())
        {
            vts.setCurrency(job.get("currency").getAsString());
        }
        if(job.has("units") && !job.get("units").isJsonNull())
        {
            vts.setUnits(job.get("units").getAsString());
        }
        if(job.has("name") && !job.get("name").isJsonNull())
        {
            vts.setName(job.get("name").getAsString());
        }
        if(job.has("description") && !job.get("description").isJsonNull())
        {
            vts.setDescription(job.get("description").getAsString());
        }
        if(job.has("tenor") && !job.get("tenor").isJsonNull())
        {
            vts.setTenor(job.get("tenor").getAsString());
        }
        if(job.has("source") && !job.get("source").isJsonNull())
        {
            vts.setSource(job.get("source").getAsString());
        }
        if(job.has("timezone") && !job.get("timezone").isJsonNull())
        {
            vts.setTimezone(job.get("timezone").getAsString());
        }
        // Unlike the text fields, scaling has no null guard, so when present it must be a number.
        if(job.has("scaling") )
        {
            vts.setScaling(job.get("scaling").getAsInt());
        }
        if(job.get("properties") != null)
        {
            vts.setProperties((DynamicProperties) context.deserialize(job.get("properties"), DynamicProperties.class));
        }

        // _links

        if(job.get("_links") != null)
        {
            vts.setLinks((VarLinks) context.deserialize(job.get("_links"), VarLinks.class));
        }
        // _status

        if(job.has("_status"))
        {
            vts.withStatus((Status) context.deserialize(job.get("_status"), Status.class));
        }

        if(job.has("_checks"))
        {
            // Checks are read as a raw ArrayList, so their elements come back in Gson's untyped
            // form rather than as a declared element class.
            vts.setChecks((List) context.deserialize(job.get("_checks"), ArrayList.class));
        }

        if(job.has("_objtype"))
        {
            vts.setObjtype(job.get("_objtype").getAsString());
        }
        if(job.has("_objid"))
        {
            vts.setObjid(job.get("_objid").getAsString());
        }
        if(job.has("_dataid"))
        {
            vts.setDataid(job.get("_dataid").getAsString());
        }
        if(job.has("_subtype") && !job.get("_subtype").isJsonNull())
        {
            vts.setSubtype(job.get("_subtype").getAsString());
        }
        if(job.has("observed"))
        {
            vts.setObserved(TimeSeriesObserved.parse(job.get("observed").getAsString()));
        }
        // Precision is set last, after the values were added, using the same instance that was set
        // on each value.
        vts.setPrecision(precision);
        return vts;
    }

    @Override
    public JsonElement serialize(VarTimeSeries src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject job = new JsonObject();

        job.addProperty("_id", src.getId());
        job.addProperty("start", src.getStartString());
        if(src.getCalendar() != null)
        {
            job.addProperty("calendar", src.getCalendar().getCalendar().getCode());
        }

        // Scaling is left out when the context properties contain a "storage" key; deserialize
        // then just does not call setScaling.
        if(!contextContainer.getContext().getProperties().containsKey("storage"))
        {
            job.addProperty("scaling", src.getScaling());
        }

        job.addProperty("observed", src.getObserved().name());
        job.addProperty("currency", src.getCurrency());
        job.addProperty("units", src.getUnits());
        job.addProperty("name", src.getName());
        job.addProperty("description", src.getDescription());
        if(src.getTimezone(null) != null)
        {
            job.addProperty("timezone", src.getTimezone());
        }
        job.addProperty("tenor", src.getTenor());
        if(src.getSource() != null)
        {
            job.addProperty("source", src.getSource());
        }
        job.add("precision", context.serialize(src.getPrecision()));
        // valueType is written with toString and read back with valueOf, which agree as long as
        // the enum does not override toString.
        job.addProperty("valueType", src.getValueType().toString());
        job.addProperty("dataType", src.getDataType());
        job.add("properties", context.serialize(src.getProperties()));
        job.add("_links", context.serialize(src.getLinks()));
        // Status is serialised with its type passed explicitly rather than inferred from the
        // value.
        job.add("_status", context.serialize(src.getStatus(), Status.class));
        job.add("_checks", context.serialize(src.getChecks()));
        job.addProperty("_subtype", src.getSubtype());
        job.addProperty("_dataid", src.getDataid());
        job.addProperty("_objid", src.getObjid());
        job.addProperty("_objtype", src.getObjtype());

        // The instanceof chain fixes both the "_type" tag and which fields follow. Smart and event
        // series write no "data" key, and any series not named here falls through to the last
        // branch.
        if(src instanceof VarSmartTimeSeries)
        {
            job.addProperty("_type", "VarSmartTimeSeries");
            job.add("baseTimeSeries", context.serialize(((VarSmartTimeSeries)src).getBaseTimeSeries()));
            job.addProperty("expression", ((VarSmartTimeSeries)src).getExpression());
            job.addProperty("script", ((VarSmartTimeSeries)src).getScript());
            // now check for vars which are not var reference and substite with a var reference
            for (String key: src.getProperties().keys())
            {
                // A scalar whose text contains a colon, such as "x:y", has its properties entry
                // replaced by a reference to the data service.
                Var var = src.getProperties().get(key);
                if(var instanceof VarScalar)
                {
                    String[] parts = var.SCALAR().getValue().split(":");
                    if(parts.length > 1)
                    {
                        var = new VarReference().setService("data").setOid(var.SCALAR().getValue());
                        job.get("properties").getAsJsonObject().add(key, context.serialize(var));
                    }
                }
            }
        }
        else if(src instanceof VarEventTimeSeries)
        {
            job.addProperty("_type", "VarEventTimeSeries");
            job.addProperty("event", ((VarEventTimeSeries)src).getEvent());
            job.addProperty("property", ((VarEventTimeSeries)src).getProperty());
            job.addProperty("index", ((VarEventTimeSeries)src).getIndex());
            // filter is written only when set, whereas event, property and index are written even
            // when null.
            if(((VarEventTimeSeries)src).getFilter() != null)
            {
                job.addProperty("filter", ((VarEventTimeSeries) src).getFilter());
            }
        }
        else if(src instanceof VarCurveDates)
        {
            job.addProperty("_type", "VarCurveDates");
            job.addProperty("expiryCalendar", ((VarCurveDates)src).getExiryCalendar());
            serializeData(src, job, context);
        }
        else if(src instanceof VarMatrixDates)
        {
            job.addProperty("_type", "VarMatrixDates");
            serializeData(src, job, context);
        }
        else if(src instanceof VarReportDates)
        {
            job.addProperty("_type", "VarReportDates");
            job.addProperty("category", ((VarReportDates)src).getCategory());
            serializeData(src, job, context);
        }
        else if(src instanceof VarCurveSeries)
        {
            job.addProperty("_type", "VarCurveSeries");
            // The on-date is written so deserialize can pass it to the VarCurveSeries constructor.
            job.add("ondate", context.serialize(((VarCurveSeries)src).getOndate()));
            serializeData(src, job, context);
        }
        else
        {
            job.addProperty("_type", "VarTimeSeries");
            serializeData(src, job, context);
        }
        return job;
    }

    /**
     * Writes the series elements under "data". A BASIC series becomes an array of objects holding
     * "time" and "value", built one element at a time. Every other value type hands the element
     * collection to the Gson context as it is.
     */
    private void serializeData(VarTimeSeries src, JsonObject job, JsonSerializationContext context)
    {
        if(src.getValueType() == TimeValueType.BASIC)
        {
            JsonArray ja = new JsonArray();
            job.add("data", ja);
            src.getValues().getElements().forEach(o -> {
                // The cast assumes every element of a BASIC series is a TimeValue.
                TimeValue tv = (TimeValue) o;
                JsonObject jtv = new JsonObject();
                jtv.add("time",context.serialize(tv.getTime()));
                jtv.add("value",context.serialize(tv.getValue()));
                ja.add(jtv);
            });
        }
        else
        {
            job.add("data", context.serialize(src.getValues().getElements()));
        }

    }

}
