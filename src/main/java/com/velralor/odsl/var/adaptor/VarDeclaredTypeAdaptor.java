/*
 * Converts instances of user-declared types to and from JSON objects whose plain keys hold
 * attribute values and whose "_"-prefixed keys hold metadata. Reading resolves the declared type
 * by "_type" from the context's type cache. It then walks every key, turning strings into
 * references or scalars, nested typed objects into child instances by recursion, and other values
 * into Vars through the Gson context. Writing emits the metadata and then each stored attribute,
 * evaluating executable attributes only when expressions are included. setContextContainer must be
 * called before reading a top-level object or writing an included expression.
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
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.ContextContainer;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.link.VarLinks;
import com.velralor.odsl.var.timeseries.Status;
import com.velralor.odsl.var.type.DeclaredAttribute;
import com.velralor.odsl.var.type.DeclaredExpression;
import com.velralor.odsl.var.type.DeclaredProperty;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.TypeExecutor;
import com.velralor.odsl.var.type.VarDeclaredType;
import com.velralor.odsl.var.type.VarExecutable;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VarDeclaredTypeAdaptor implements JsonSerializer<VarDeclaredType>, JsonDeserializer<VarDeclaredType> {

    /**
     * Off by default; switched by includeExpressions and excludeExpressions and read only during
     * serialize.
     */
    private boolean includeExpressions = false;

    private ContextContainer contextContainer;

    public void includeExpressions() {
        includeExpressions = true;
    }
    public void excludeExpressions() {
        includeExpressions = false;
    }

    public ContextContainer getContextContainer() {
        return contextContainer;
    }

    public VarDeclaredTypeAdaptor setContextContainer(ContextContainer contextContainer) {
        this.contextContainer = contextContainer;
        return this;
    }

    @Override
    public VarDeclaredType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        // The Gson entry point is always a top-level read, so it passes no parent.
        return deserialize(null, json, typeOfT, context);
    }

    /**
     * With a parent, the JSON is read into that same instance, which is returned; without one, a
     * new instance of the cached declared type is built. Recursion at nested typed objects goes
     * through this overload.
     */
    public VarDeclaredType deserialize(final VarDeclaredType parent, final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        final JsonObject job = (JsonObject) json;

        String type = job.get("_type").getAsString();
        // Nested reads take the parent's declared type, as their "_type" names no type in the
        // cache. Only a top-level read fails on an unknown type.
        DeclaredType declaredType = parent != null ? parent.getDeclaredType() : contextContainer.getContext().getTypeCache().get(type);
        if (declaredType == null && parent == null) {
            throw new OpenDSLRuntimeException(ErrorCodes.DECL_MISSING_ERROR, type);
        }

        VarDeclaredType vdo = parent != null ? parent : VarDeclaredType.newInstance(declaredType);

        // Version data comes from the whole object. The key loop runs afterwards, so an "_id" key
        // replaces the oid set here.
        vdo.setVersion(context.deserialize(json, VersionInfo.class));
        if (vdo.getVersion().getOid() != null) {
            vdo.set_Id(vdo.getVersion().getOid());
        }

        for (String key : job.keySet()) {

            if (key.equals("_id")) {
                // An object "_id" is read as its "$oid" string when present, otherwise handed
                // whole to setId; JSON null keeps the current id.
                if (job.get(key).isJsonObject()) {
                    if (job.get(key).getAsJsonObject().has("$oid")) {
                        vdo.set_Id(job.get(key).getAsJsonObject().get("$oid").getAsString());
                    }
                    else {
                        vdo.setId(job.get(key));
                    }
                }
                else if (job.get(key).isJsonNull()) {
                    // skip
                }
                else  {
                    vdo.set_Id(job.get(key).getAsString());
                }
            } else if (key.equals("_access")) {
                vdo.setAccess(job.get(key).getAsString());
            } else if (key.equals("_type")) {
                // skip
            } else if (key.equals("_links")) {
                vdo.setLinks(context.deserialize(job.get(key), VarLinks.class));
            } else if (key.equals("_status")) {
                Status s = context.deserialize(job.get(key), Status.class);
                vdo.getStatus().with(s);
            } else {
                JsonElement ele = job.get(key);
                // Other keys are tested in order: underscore prefix, primitive, object, array. A
                // JSON null value matches none of these and is dropped.
                if (key.startsWith("_")) {
                    // other internal attributes are not stored in the VarDeclaredType
                } else if (ele instanceof JsonPrimitive) {
                    final JsonPrimitive jp = ele.getAsJsonPrimitive();
                    if (jp.isString()) {
                        final String val = ele.getAsString();
                        if (VarReference.isReference(val)) {
                            // string values recognised as references become VarReference objects
                            vdo.set(key, VarReference.parse(val));
                        } else {
                            // The scalar form depends on the declared property. For example, a
                            // property of type "dimension" with qualifier "int" yields
                            // VarScalar(text), while a "string" property, a non-property attribute
                            // or an absent declared type yields VarScalar(text, true). Each such
                            // scalar takes the key as its id.
                            DeclaredAttribute att = declaredType != null ? declaredType.getProperty(key) : null;
                            if (att instanceof DeclaredProperty) {
                                DeclaredProperty dp = (DeclaredProperty) att;

                                if (shouldBeNumber(dp)) {
                                    VarScalar vs = new VarScalar(jp.getAsString());
                                    vs.set_Id(key);
                                    vdo.set(key, vs);
                                }
                                else {
                                    VarScalar vs = new VarScalar(jp.getAsString(), true);
                                    vs.set_Id(key);
                                    vdo.set(key, vs);
                                }
                            }
                            else {
                                VarScalar vs = new VarScalar(jp.getAsString(), true);
                                vs.set_Id(key);
                                vdo.set(key, vs);
                            }

                        }
                    } else {
                        // Numbers and booleans become a scalar built from the key and the value's
                        // text, without the declared-property check above.
                        vdo.set(key, new VarScalar(key, jp.getAsString()));
                    }
                } else if (ele instanceof JsonObject) {
                    final JsonObject child = (JsonObject) ele;
                    JsonElement ce = child.get("_type");
                    // A child object without "_type" goes straight to the context as a generic
                    // Var.
                    if (ce != null) {
                        // The child's "_id", not the outer key, selects the declared property and
                        // the attribute name for nested objects and executables.
                        String id = "";
                        if (child.has("_id")) {
                            id = child.get("_id").getAsString();
                        }
                        String ct = child.get("_type").getAsString();
                        if (ct.equals("VarDeclaredType") || ct.equals("object")) {
                            DeclaredProperty prop = (DeclaredProperty) declaredType.getProperty(id);
                            // A matching declared property builds the child with
                            // VarDeclaredType.newInstance(prop); otherwise a new VarDeclaredType()
                            // is used. In both cases the recursive call reads into that child.
                            if (prop != null) {
                                VarDeclaredType ctype = VarDeclaredType.newInstance(prop);
                                final VarDeclaredType vdt = deserialize(ctype, child, typeOfT, context);
                                vdo.set(id, vdt);
                            } else {
                                final VarDeclaredType vdt = deserialize(new VarDeclaredType(), child, typeOfT, context);
                                vdo.set(id, vdt);
                            }
                        } else if (ct.equals("VarExecutable")) {
                            // An executable is not read from JSON; a VarExecutable bound to the
                            // named attribute is stored under the attribute's own name.
                            DeclaredAttribute att = declaredType.getProperty(id);
                            vdo.set(att.getName(), new VarExecutable(att));
                        } else
                            vdo.set(key, context.deserialize(ele, Var.class));
                    } else
                        vdo.set(key, context.deserialize(ele, Var.class));
                } else if (ele instanceof JsonArray) {
                    // Arrays go through the context as a generic Var.
                    vdo.set(key, context.deserialize(ele, Var.class));
                }
            }
        }

        return vdo;
    }

    /**
     * Treats a property as numeric when its type is "number", or when it is a "dimension" whose
     * qualifier is "number", "int" or "double", all compared case-insensitively. For example, type
     * "Dimension" with qualifier "INT" gives true, and a dimension with no qualifier gives false.
     */
    private boolean shouldBeNumber(DeclaredProperty dp) {
        String dptype = dp.getType().toLowerCase();
        if (dptype.equals("number")) {
            return true;
        }
        else if (dptype.equals("dimension") && dp.getQualifier() != null) {
            String qtype = dp.getQualifier().toLowerCase();
            if (qtype.equals("number") || qtype.equals("int") || qtype.equals("double")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public JsonElement serialize(VarDeclaredType src, Type typeOfSrc, JsonSerializationContext ctx) {
        JsonObject result = new JsonObject();
        result.addProperty("_id", src.getId());
        result.addProperty("_type", src.getTypeName());
        result.add("_status", ctx.serialize(src.getStatus()));
        // Links are written only when the declared type allows them, and access only when it is
        // non-null.
        if (src.getDeclaredType().isAllowLinks()) {
            result.add("_links", ctx.serialize(src.getLinks()));
        }
        if (src.getAccess() != null) {
            result.addProperty("_access", src.getAccess());
        }
        DynamicProperties props = src.getProperties();
        // Attributes with null values are skipped.
        props.getAttributes().keySet().forEach(key -> {
            Var v = props.getAttributes().get(key);
            if (v != null) {
                // Executables are either evaluated or left out. With expressions included, one
                // whose reference is a DeclaredExpression is run through TypeExecutor with an
                // empty argument list and its result is written under the key; any other
                // executable writes nothing.
                if (v instanceof VarExecutable) {
                    if (includeExpressions) {
                        DeclaredAttribute att = ((VarExecutable) v).getRef();
                        if (att instanceof DeclaredExpression) {
                            Var exec = TypeExecutor.execute(contextContainer.getContext(), src, (VarExecutable) v, new ArrayList<>());
                            result.add(key, ctx.serialize(exec));
                        }
                    }
                } else
                    result.add(key, ctx.serialize(v));
            }
        });
        return result;
    }

}
