/*
 * Converts a VarMatrix to and from a JSON object that carries its metadata, x and y labels, sizes,
 * precision and a two-dimensional data array. Serialization writes each cell as a
 * precision-formatted number, or as "NaN" for a missing value. Deserialization reads the data back
 * into VarScalar cells, with null or "NaN" cells becoming NaN scalars, and then applies the
 * metadata. Labels need the context from the ContextContainer, so setContextContainer must be
 * called before deserializing any matrix that has labels. A VersionInfo read from the same JSON
 * object overrides the _id when it carries an oid.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.ContextContainer;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarMatrix;

import java.lang.reflect.Type;

public class VarMatrixAdaptor implements JsonDeserializer<VarMatrix>, JsonSerializer<VarMatrix> {

    /**
     * Used only while deserializing labels. It stays null until setContextContainer is called.
     */
    private ContextContainer contextContainer;

    /**
     * Returns this so that the call can be chained when the adaptor is registered.
     */
    public VarMatrixAdaptor setContextContainer(ContextContainer contextContainer) {
        this.contextContainer = contextContainer;
        return this;
    }

    @Override
    public JsonElement serialize(VarMatrix src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject job = new JsonObject();

        // Null string properties are left out by addProperty rather than written as JSON null.
        addProperty(job, "_id", src.getId());
        addProperty(job, "_type", "VarMatrix");
        addProperty(job, "name", src.getName());
        addProperty(job, "description", src.getDescription());
        addProperty(job, "currency", src.getCurrency());
        addProperty(job, "timezone", src.getTimezone());
        addProperty(job, "units", src.getUnits());
        job.add("ondate", context.serialize(src.getOndate(), VarDate.class));
        job.add("properties", context.serialize(src.getProperties(), DynamicProperties.class));

        addLabels(job, "xLabels", src.getxLabels());
        addLabels(job, "yLabels", src.getyLabels());

        // The sizes are written for the reader's benefit. Deserialization ignores them and takes
        // the shape from the data array.
        job.add("xSize", new JsonPrimitive(src.getxSize()));
        job.add("ySize", new JsonPrimitive(src.getySize()));

        job.add("precision", context.serialize(src.getPrecision(), Precision.class));
        addData(job, src);

        return job;
    }

    /**
     * Adds the field only when prop is non-null.
     */
    private void addProperty(JsonObject job, String name, String prop) {
        if (prop != null) {
            job.add(name, new JsonPrimitive(prop));
        }
    }

    /**
     * Each label element must be a JSON primitive for getAsString to succeed.
     */
    private String[] getLabels(JsonArray arr) {
        String[] labels = new String[arr.size()];

        for (int i = 0; i < arr.size(); i++) {
            labels[i] = arr.get(i).getAsString();
        }

        return labels;
    }

    /**
     * labels is iterated directly, so it must not be null.
     */
    private void addLabels(JsonObject job, String name, String[] labels) {
        JsonArray l = new JsonArray();
        for (String lab : labels) {
            l.add(new JsonPrimitive(lab));
        }
        job.add(name, l);
    }

    /**
     * Fails with INVALID_VALUE when there are no rows. The column count is taken from the first
     * row, so every row is expected to have that width.
     */
    private VarScalar[][] toPrimitive(Object[][] data) {
        if (data.length == 0) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, "Matrix Data", "data", "data is empty");
        }
        VarScalar[][] p = new VarScalar[data.length][data[0].length];
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                // A null cell, or the string "NaN" that addData writes for missing values, becomes
                // a NaN scalar. For example, the row [1.5, "NaN", null] becomes 1.5, NaN and NaN.
                if (data[i][j] == null || data[i][j].equals("NaN")) {
                    p[i][j] = new VarScalar(Double.NaN);
                } else {
                    // Numbers arrive from Gson as Double objects, so a cell of 2 becomes the
                    // scalar built from the string "2.0".
                    p[i][j] = new VarScalar(data[i][j].toString());
                }
            }
        }
        return p;
    }

    private void addData(JsonObject job, VarMatrix matrix) {
        VarScalar[][] data = matrix.getData();
        Precision precision = matrix.getPrecision();
        JsonArray jy = new JsonArray();

        for (int y = 0; y < data.length; y++) {
            JsonArray jx = new JsonArray();
            for (int x = 0; x < data[y].length; x++) {
                // Missing cells are written as the string "NaN", which JSON numbers cannot
                // represent. toPrimitive maps that string back to NaN.
                if (data[y][x].isMissing()) {
                    jx.add("NaN");
                } else {
                    // Present cells are formatted by the matrix's precision, so the written value
                    // may be rounded.
                    jx.add(precision.getPreciseNumber(data[y][x].getValue()));
                }
            }
            jy.add(jx);
        }
        job.add("data", jy);
    }

    @Override
    public VarMatrix deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject job = json.getAsJsonObject();

        // Deserializing to Object[][] makes Gson yield Doubles, Strings or nulls for each cell.
        Object[][] data = context.deserialize(job.get("data"), Object[][].class);

        // The matrix is built from the data first; all metadata is set on it afterwards.
        VarMatrix m = new VarMatrix(toPrimitive(data));

        m.set_Id(getProperty(job, "_id"));
        m.setName(getProperty(job, "name"));
        m.setDescription(getProperty(job, "description"));
        m.setCurrency(getProperty(job, "currency"));
        m.setTimezone(getProperty(job, "timezone"));
        m.setUnits(getProperty(job, "units"));

        // ondate is read as a string and parsed as a UTCDate; a missing or null field leaves the
        // date unset.
        String date = getProperty(job, "ondate");
        if (date != null) {
            m.setOndate(new VarDate(new UTCDate().withString(date)));
        }

        if ( job.has("precision")) {
            // Without a "precision" field the matrix keeps whatever precision its constructor gave
            // it.
            m.setPrecision( (Precision)context.deserialize( job.get("precision"), Precision.class));
        }
        m.setProperties((DynamicProperties) context.deserialize(job.get("properties"), DynamicProperties.class));

        if (job.has("xLabels")) {
            // This dereferences contextContainer, so labelled input needs setContextContainer to
            // have been called.
            m.setXLabels(contextContainer.getContext(), getLabels(job.getAsJsonArray("xLabels")));
        }
        if (job.has("yLabels")) {
            m.setYLabels(contextContainer.getContext(), getLabels(job.getAsJsonArray("yLabels")));
        }
        // VersionInfo is read from the whole matrix object, not from a nested field, so version
        // fields sit alongside the matrix fields.
        m.setVersion( (VersionInfo)context.deserialize(json, VersionInfo.class));
        if (m.getVersion().getOid() != null) {
            // A non-null version oid replaces the _id set above.
            m.set_Id(m.getVersion().getOid());
        }

        return m;
    }

    /**
     * Returns null both when the field is absent and when it is JSON null. Otherwise it returns
     * the element's string form.
     */
    private String getProperty(JsonObject job, String name) {
        if (job.has(name)) {
            JsonElement e = job.get(name);
            if (e.isJsonNull())
                return null;
            else
                return e.getAsString();
        } else {
            return null;
        }
    }

}
