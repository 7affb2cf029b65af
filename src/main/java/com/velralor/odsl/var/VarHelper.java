/*
 * Reflection bridge that lets scripts read, write and call members of Java objects and script
 * variables through one uniform interface. getProperty and setProperty each try a fixed chain of
 * strategies in turn: declared fields, the dynamic property bag, methods named after the property,
 * getters or setters, getAttribute or setAttribute, and get(name) on the read side. Each
 * method-based step goes through callMethod. callMethod picks an overload, converts each Var
 * argument to the Java parameter type, injects the shared context and optional visitor into
 * parameters that declare them, invokes the method and turns the result back into a Var. The
 * static helpers describe VarType values, create instances for declared attributes, validate
 * assignments against declared properties and parse literals.
 */
package com.velralor.odsl.var;

import com.google.gson.JsonElement;
import com.velralor.odsl.OpenDSLCompiler;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLVarVisitor;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.annotations.ODSLReadOnly;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarVoid;
import com.velralor.odsl.var.type.DeclaredAttribute;
import com.velralor.odsl.var.type.DeclaredProperty;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.VarDeclaredType;
import com.velralor.odsl.var.type.VarExecutable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.antlr.v4.runtime.Token;

public class VarHelper {

    /**
     * Supplies the type cache, the execution-mode flag and the current line position. It is also
     * passed to any reflected method parameter whose type is exactly OpenDSLContext.
     */
    private OpenDSLContext context;
    /**
     * Stays null with the one-argument constructor. In that case visitor-typed parameters are not
     * injected and count as ordinary script arguments in getParameterCount and callMethod.
     */
    private OpenDSLVarVisitor visitor;

    public VarHelper(OpenDSLContext context) {
        this.context = context;
    }

    public VarHelper(OpenDSLContext context, OpenDSLVarVisitor visitor) {
        this.context = context;
        this.visitor = visitor;
    }

    /**
     * Built-in type names, compared in lower case. getDynamicProperty never auto-creates values
     * for properties of these types, and validateType accepts them without consulting the type
     * cache.
     */
    private static final List<String> types = Arrays.asList(new String[]{"name", "description", "dimension", "string", "number", "scalar", "date", "boolean", "list", "object", "batch", "duration", "geometry", "timeseries", "curve"});
    /**
     * Declared property types that accept any Scalar value in checkValidAssignment; the property's
     * qualifier is checked separately afterwards.
     */
    private static final List<String> scalarTypes = Arrays.asList(new String[]{"dimension", "string", "boolean", "number", "int", "double", "name", "description"});


    /**
     * Looks in the property bag first. If the property is missing and var is a declared type whose
     * declaration has that property with a non-built-in type found in the type cache, a new
     * instance is created and stored on var, so later reads return the same instance. For example,
     * a property typed "Address" that is in the cache yields a fresh VarDeclaredType. Every other
     * miss returns a VarNull that is not stored.
     */
    public Var getDynamicProperty(DynamicVar var, String property) {
        Var v = var.getProperties().get(property);
        if (v == null) {
            if (var instanceof VarDeclaredType) {
                DeclaredType type = ((VarDeclaredType) var).getDeclaredType();
                DeclaredAttribute att = type.getProperty(property);
                if (att != null) {
                    String ptype = type.getProperty(property).getType();
                    // Lower-casing means "Date" and "date" both count as built in and are never
                    // auto-created.
                    if (ptype != null && !types.contains(ptype.toLowerCase())) {
                        DeclaredType tprop = context.getTypeCache().get(ptype);
                        if (tprop != null) {
                            VarDeclaredType vdt = VarDeclaredType.newInstance(tprop);
                            ((VarDeclaredType) var).set(property, vdt);
                            return vdt;
                        }
                    }
                }
            }
            v = new VarNull();
        }
        return v;
    }

    public void setDynamicProperty(DynamicVar var, String property, Var value) {
        var.getProperties().add(property, value);
    }

    /**
     * True when a field exists anywhere in the class chain, when a public no-argument
     * get<Property> method exists, or when the dynamic lookup yields a non-Null value. That last
     * lookup can create and store a nested declared-type instance, so this check can change var.
     * An empty property name fails at charAt inside the inner try and falls through to the dynamic
     * lookup.
     */
    public boolean hasProperty(Object var, String property) {
        try {
            getField(var, property);
            return true;
        } catch (Exception e) {
            try {
                String methodname = "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
                var.getClass().getMethod(methodname);
                return true;
            } catch (Exception e1) {
                if (var instanceof DynamicVar) {
                    Var v = getDynamicProperty((DynamicVar) var, property);
                    if (v != null && v.getType() != VarType.Null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A field that is found but holds null skips every other strategy and yields VarNull. A
     * missing or inaccessible field starts the fallback chain in this order: dynamic property,
     * no-argument method named like the property, getter, no-argument getAttribute, get(name),
     * delegation for a one-element list, auto-created dynamic object. In execution mode the chain
     * ends with an error; otherwise it ends with VarNull.
     */
    public Var getProperty(Token token, Object var, String property) {
        // Unwrapping lets field and method reflection run against the wrapped Java object rather
        // than the wrapper.
        if (var instanceof VarObjectWrapper) {
            var = ((VarObjectWrapper) var).getPresent();
        }

        try {
            Field field = getField(var, property);

            // Required for private fields, which getField also returns.
            field.setAccessible(true);
            Object o = field.get(var);
            if (o != null) {
                // A raw property bag is exposed as a new VarDynamicObject named after the property
                // and filled through applyChanges.
                if (o instanceof DynamicProperties) {
                    VarDynamicObject obj = new VarDynamicObject();
                    obj.set_Id(property);
                    obj.getProperties().applyChanges((DynamicProperties) o);
                    return obj;
                } else if (o instanceof Var) {
                    return (Var) o;
                } else {
                    return ObjectToVar.toVar(o);
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            if (var instanceof DynamicVar) {
                Var p = getDynamicProperty((DynamicVar) var, property);
                if (p != null && p.getType() != VarType.Null) {
                    return p;
                }
            }

            try {
                // callMethod throws OpenDSLRuntimeException when no method matches or the
                // arguments don't fit, and each catch moves on to the next strategy. A successful
                // result is renamed to the property name through set_Id.
                Var value = callMethod(token, var, property, new ArrayList<>());
                if (value == null) {
                    return null;
                }
                value.set_Id(property);
                return value;
            } catch (Exception e1) {
                // carry on
            }
            String methodname = "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
            try {
                Var value = callMethod(token, var, methodname, new ArrayList<>());
                if (value == null) {
                    return null;
                }
                value.set_Id(property);
                return value;
            } catch (Exception e1) {
                // carry on
            }

            try {
                // getAttribute is called without arguments, so the property name is not passed and
                // any no-argument getAttribute answers for every property name.
                Var value = callMethod(token, var, "getAttribute", new ArrayList<>());
                if (value == null) {
                    return null;
                }
                value.set_Id(property);
                return value;
            } catch (Exception e1) {
                // carry on
            }

            try {
                // Map-style lookup: the name is passed as a scalar, and callMethod turns it into a
                // plain String when the parameter accepts one.
                Var value = callMethod(token, var, "get", Arrays.asList(new VarScalar[]{new VarScalar(property)}));
                if (value == null) {
                    return null;
                }
                value.set_Id(property);
                return value;
            } catch (Exception e1) {
                // carry on
            }

            // A list of exactly one element behaves like that element; for example, reading name
            // on [obj] returns obj.name through recursion.
            if (var instanceof VarList && ((VarList) var).size() == 1) {
                Var v = ((VarList) var).get(0);
                return getProperty(token, v, property);
            } else {
                if (var instanceof DynamicVar) {
                    // Reading an unknown property of a dynamic var creates an empty object and
                    // stores it under that name, so a later write on the returned object lands
                    // inside var.
                    Var newvar = new VarDynamicObject().setSerializeId(false);
                    ((DynamicVar) var).getProperties().add(property, newvar);
                    return newvar;
                } else {
                    // Only the executing pass treats an unreadable property as an error; other
                    // passes fall through to VarNull.
                    if (context.isExecutionVisitor()) {
                        if (var instanceof Var) {
                            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_GET_ERROR, OpenDSLCompiler.getLineNumber(token), property, ((Var) var).getId()).setToken(token);
                        } else {
                            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_GET_ERROR, OpenDSLCompiler.getLineNumber(token), property, var.toString()).setToken(token);
                        }
                    }
                }
            }
        }
        return new VarNull();
    }

    /**
     * Write strategies run in this order: setter set<Property>(value), direct field assignment of
     * a scalar, setAttribute(value), a one-argument method named like the property, and the
     * dynamic property bag. A non-dynamic target with no matching strategy gets
     * PROPERTY_SET_ERROR. varname only labels error messages; for a wrapper it becomes the wrapped
     * class's simple name.
     */
    public void setProperty(Token token, Object var, String property, Var value) {
        String varname = var.toString();
        if (var instanceof Var) {
            varname = ((Var) var).getId();
        }
        if (var instanceof VarObjectWrapper) {
            var = ((VarObjectWrapper) var).getPresent();
            varname = var.getClass().getSimpleName();
        }
        String methodname = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            // Only UNKNOWN_FUNCTION, meaning no setter exists, falls through. A setter that exists
            // but rejects the argument type or throws stops the whole assignment with that error.
            callMethod(token, var, methodname, Arrays.asList(new Var[]{value}));
            return;
        } catch (OpenDSLRuntimeException e1) {
            if (e1.getCode() != ErrorCodes.UNKNOWN_FUNCTION.getCode()) {
                throw e1;
            }
        }

        try {
            Field field = getField(var, property);
            // A READ_ONLY error escapes through the catch below instead of being swallowed, so no
            // later strategy can write the field.
            if (field.isAnnotationPresent(ODSLReadOnly.class)) {
                throw new OpenDSLRuntimeException(ErrorCodes.READ_ONLY, OpenDSLCompiler.getLineNumber(token), property, varname);
            }

            field.setAccessible(true);
            // Direct assignment covers only scalar values, into Double or double fields (parsed),
            // String fields, and primitive boolean fields when the scalar is boolean. Every other
            // case falls through to the next strategy. That includes a Boolean wrapper field, an
            // int field, a non-scalar value, or text like "abc" that makes Double.parseDouble
            // throw.
            if (value instanceof VarScalar) {
                if (field.getType() == Double.class || field.getType() == double.class) {
                    field.set(var, Double.parseDouble(((VarScalar) value).getValue()));
                    return;
                } else if (field.getType() == String.class) {
                    field.set(var, ((VarScalar) value).getValue());
                    return;
                } else if (field.getType() == boolean.class) {
                    if (((VarScalar) value).isBoolean()) {
                        field.set(var, ((VarScalar) value).isTrue());
                        return;
                    }
                }
            }
        } catch (OpenDSLRuntimeException oe) {
            throw oe;
        } catch (Exception e2) {
        }

        try {
            // setAttribute receives only the value, not the property name. Any
            // OpenDSLRuntimeException, including one thrown by setAttribute itself, moves on to
            // the next attempt.
            callMethod(token, var, "setAttribute", Arrays.asList(new Var[]{value}));
            return;
        } catch (OpenDSLRuntimeException e) {
            // carry on
        }

        try {
            // Last method-based attempt. If it fails, a dynamic var stores the value in its bag
            // and any other target gets PROPERTY_SET_ERROR with property, varname and the value's
            // text.
            callMethod(token, var, property, Arrays.asList(new Var[]{value}));
            return;
        } catch (OpenDSLRuntimeException e1) {
            if (var instanceof DynamicVar) {
                setDynamicProperty((DynamicVar) var, property, value);
            } else {
                throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_SET_ERROR, OpenDSLCompiler.getLineNumber(token), property, varname, value.toString()).setToken(token);
            }
        }
    }

    /**
     * Walks up the class chain with getDeclaredField, so private and inherited fields are found,
     * and stops at the first class whose simple name is "Object". NoSuchFieldException without a
     * message signals a miss; callers catch it to start their fallbacks.
     */
    public Field getField(Object var, String name) throws NoSuchFieldException {
        Class clazz = var.getClass();
        while (!clazz.getSimpleName().equals("Object")) {
            try {
                Field field = clazz.getDeclaredField(name);
                return field;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException();
    }

    /**
     * A field without an ODSLProperty annotation returns null at once, without looking at getters.
     * Only when no field exists are public get<Property> overloads checked in order; on each one
     * ODSLProperty takes precedence over ODSLMethod.
     */
    public String getFieldDescription(Var var, String property) {
        try {
            Field field = getField(var, property);
            ODSLProperty ann = field.getAnnotation(ODSLProperty.class);
            if (ann == null) {
                return null;
            }
            return ann.description();
        } catch (NoSuchFieldException e) {
            String methodname = "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
            List<Method> methods = getMethods(var, methodname);
            for (Method m : methods) {
                ODSLProperty ann = m.getAnnotation(ODSLProperty.class);
                if (ann != null) {
                    return ann.description();
                }
                ODSLMethod man = m.getAnnotation(ODSLMethod.class);
                if (man != null) {
                    return man.description();
                }
            }
        }

        return null;
    }

    /**
     * Collects public methods, including inherited ones, that have the given name. A OneOf
     * supplies its own method array instead of its class's. A wrapper is unwrapped first, and a
     * null target yields an empty list.
     */
    public List<Method> getMethods(Object var, String name) {
        if (var instanceof VarObjectWrapper) {
            var = ((VarObjectWrapper) var).getPresent();
        }
        List<Method> mm = new ArrayList();
        if (var == null) {
            return mm;
        }
        Method[] methods;
        if (var instanceof OneOf) {
            methods = ((OneOf) var).getMethods();
        } else {
            methods = var.getClass().getMethods();
        }

        for (Method m : methods) {
            if (m.getName().equals(name)) {
                mm.add(m);
            }
        }
        return mm;
    }

    /**
     * Reports a wrapper holding nothing as FUNCTION_ERROR "Function not defined" before any
     * reflection is attempted.
     */
    public Var callWrappedMethod(Token token, VarObjectWrapper var, String name, List<Var> params) {
        if (var.getPresent() == null) {
            throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR, OpenDSLCompiler.getLineNumber(token), name, "Function not defined").setToken(token);
        }

        return callMethod(token, var.getPresent(), name, params);
    }

    /**
     * An exact type match, if one exists, replaces the candidate list. Otherwise every public
     * method with the name is tried in order, and the first whose script-argument count matches
     * and whose arguments all convert is invoked. No candidate at all gives UNKNOWN_FUNCTION,
     * which setProperty uses to tell a missing method from a mismatched one. message keeps the
     * reason the last candidate failed.
     */
    public Var callMethod(Token token, Object var, String name, List<Var> params) {
        if (var instanceof VarObjectWrapper) {
            var = ((VarObjectWrapper) var).getPresent();
        }

        try {
            List<Method> methods = getMethods(var, name);
            // An exact match uses the raw parameter count, and each non-null argument's runtime
            // class must equal the parameter type. For example, foo(VarScalar) is chosen over
            // foo(String) when a VarScalar is passed.
            Method method = getExactMethod(var, name, params);
            if (method != null) {
                methods.clear();
                methods.add(method);
            }

            String message = "Function not defined";

            if (methods.size() == 0) {
                throw new OpenDSLRuntimeException(ErrorCodes.UNKNOWN_FUNCTION, OpenDSLCompiler.getLineNumber(token), name, message).setToken(token);
            }

            for (Method m : methods) {
                if (m.getName().equals(name)) {
                    message = "Wrong number of parameters, expecting " + getMethodParameterCount(m) + " " + getMethodParameterNames(m);
                    // Context and visitor parameters are excluded, so foo(OpenDSLContext,
                    // VarScalar) takes one script argument.
                    int count = getParameterCount(m);
                    if (count == params.size()) {
                        boolean invoke = true;
                        message = "Wrong parameter type, expecting " + getMethodParameterNames(m);
                        // o has one slot per Java parameter, while cnt indexes the script
                        // arguments and advances only past non-injected slots. For example, with
                        // (OpenDSLContext c, String s) and params [x], slot 0 gets the context and
                        // slot 1 takes params[0].
                        Object[] o = new Object[m.getParameterCount()];
                        int cnt = 0;
                        for (int i = 0; i < o.length; i++) {
                            Parameter p = m.getParameters()[i];

                            if (p.getType() == OpenDSLContext.class) {
                                o[i] = context;
                            } else if (OpenDSLVarVisitor.class.isAssignableFrom(p.getType()) && visitor != null) {
                                o[i] = visitor;
                            } else {
                                Var param = params.get(cnt);

                                // Conversion order for each argument: a Null becomes Java null; an
                                // assignable instance passes as is; a scalar goes to any
                                // String-compatible parameter as its text; a OneOf gives the
                                // matching form; an integer scalar goes to a primitive int; a
                                // scalar goes to a VarDate through DATE(); anything else goes
                                // through tryForce. A failure keeps looping but blocks the invoke
                                // and appends the 1-based Java parameter position, for example "
                                // [param:2]".
                                if (param == null || param.getType() == VarType.Null) {
                                    o[i] = null;
                                } else if (p.getType().isAssignableFrom(params.get(cnt).getClass())) {
                                    o[i] = params.get(cnt);
                                } else if (p.getType().isAssignableFrom(String.class) && params.get(cnt).getType() == VarType.Scalar) {
                                    o[i] = params.get(cnt).SCALAR().getValue();
                                } else if (param instanceof OneOf && ((OneOf) param).isAssignableFrom(p.getType())) {
                                    o[i] = ((OneOf) param).fromClass(p.getType());
                                } else if (p.getType().getSimpleName().equals("int") && params.get(cnt).getType() == VarType.Scalar && params.get(cnt).SCALAR().isInteger()) {
                                    o[i] = params.get(cnt).SCALAR().getIntValue();
                                } else if (p.getType().getSimpleName().equals("VarDate") && param.getType() == VarType.Scalar) {
                                    try {
                                        o[i] = param.DATE();
                                    } catch (Exception e2) {
                                        // try to force
                                        Object value = tryForce(param, p);
                                        if (value == null) {
                                            invoke = false;
                                            message = message + " [param:" + (i + 1) + "]";
                                        } else {
                                            o[i] = value;
                                        }
                                    }
                                } else {
                                    //try to force
                                    Object value = tryForce(param, p);
                                    if (value == null) {
                                        invoke = false;
                                        message = message + " [param:" + (i + 1) + "]";
                                    } else {
                                        o[i] = value;
                                    }
                                }
                                cnt++;
                            }
                        }

                        if (invoke) {
                            // Outside the execution visitor, methods marked executeOnly are not
                            // invoked and yield VarNull. This check runs after argument
                            // conversion, so mismatches are still reported in those passes.
                            if (!context.isExecutionVisitor()) {
                                ODSLMethod om = m.getDeclaredAnnotation(ODSLMethod.class);
                                if (om != null && om.executeOnly()) {
                                    return new VarNull();
                                }
                            }

                            Object obj = null;
                            // A OneOf performs the invocation itself.
                            if (var instanceof OneOf) {
                                obj = ((OneOf) var).invoke(m, o);
                            } else {
                                obj = m.invoke(var, o);
                            }
                            // A void method yields VarVoid whatever invoke returned, and null
                            // yields VarNull. A List is converted element by element, and String,
                            // Number or Boolean become a scalar of their text, for example Integer
                            // 3 becomes "3" and true becomes "true". Anything else goes through
                            // ObjectToVar.
                            if (m.getReturnType().equals(void.class)) {
                                return new VarVoid();
                            } else if (obj != null) {
                                if (obj instanceof Var) {
                                    return (Var) obj;
                                } else if (obj instanceof List) {
                                    return convertList((List) obj);
                                } else if (obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
                                    return new VarScalar(obj.toString());
                                } else {
                                    return ObjectToVar.toVar(obj);
                                }
                            } else {
                                return new VarNull();
                            }
                        }
                    }
                }
            }
            // Reached when every candidate failed on count or conversion; message carries the
            // reason from the last candidate tried.
            throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR, OpenDSLCompiler.getLineNumber(token), name, message).setToken(token);
        } catch (IllegalAccessException e) {
            throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR, OpenDSLCompiler.getLineNumber(token), name, e.getMessage()).setToken(token);
        } catch (OpenDSLRuntimeException e) {
            throw e;
        } catch (InvocationTargetException e) {
            // A script error thrown inside the invoked method is rethrown unwrapped, so its own
            // code and token survive. Other failures become FAILED_MESSAGE, using the cause's
            // message when the wrapper has none.
            if (e.getTargetException() instanceof OpenDSLRuntimeException) {
                throw ((OpenDSLRuntimeException) e.getTargetException());
            }
            if (e.getMessage() == null) {
                throw new OpenDSLRuntimeException(ErrorCodes.FAILED_MESSAGE, OpenDSLCompiler.getLineNumber(token), e.getTargetException().getMessage()).setToken(token);
            }
            throw new OpenDSLRuntimeException(ErrorCodes.FAILED_MESSAGE, OpenDSLCompiler.getLineNumber(token), e.getMessage()).setToken(token);
        }
    }

    /**
     * Returns the first public method, in Class.getMethods order, which Java leaves unspecified,
     * with the same name and raw parameter count whose parameter types equal each non-null
     * argument's class exactly. Subtypes don't match, and null arguments match any type. Returns
     * null when none qualifies.
     */
    public Method getExactMethod(Object var, String name, List<Var> params) {
        Method[] methods = var.getClass().getMethods();
        for (Method m : methods) {
            if (m.getName().equals(name) && m.getParameterCount() == params.size()) {
                boolean match = true;
                for (int i = 0; i < m.getParameterCount(); i++) {
                    Parameter p = m.getParameters()[i];
                    if (params.get(i) != null && !p.getType().equals(params.get(i).getClass())) {
                        match = false;
                    }
                }
                if (match) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Asks the Var to convert itself for the parameter. An OpenDSLRuntimeException raised during
     * conversion propagates and aborts the call, while other exceptions or a null result fall back
     * to the wrapped object of a VarObjectWrapper when its class fits. Null signals failure, so a
     * conversion that really produces null is treated as a mismatch.
     */
    private Object tryForce(Var var, Parameter p) {
        Object obj = null;
        try {
            obj = var.tryConvert(p);
            if (obj != null) {
                return obj;
            }
        } catch (Exception e) {
            if (e instanceof OpenDSLRuntimeException) {
                throw e;
            }
        }
        if (var instanceof VarObjectWrapper) {
            if (((VarObjectWrapper) var).getPresent() != null) {
                Object present = ((VarObjectWrapper) var).getPresent();
                if (p.getType().isAssignableFrom(present.getClass())) {
                    return present;
                }
            }
        }
        return null;
    }

    /**
     * Copies the first result.length list elements into result and returns it, or returns null if
     * any read fails, for example when the list is shorter.
     */
    private Object[] listToArray(VarList var, Var[] result) {
        try {
            for (int i = 0; i < result.length; i++) {
                Var e = var.LIST().get(i);
                result[i] = e;
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Number of arguments a script must supply. Only the exact OpenDSLContext type is deducted,
     * matching the injection check in callMethod, and visitor parameters are deducted only when a
     * visitor is set.
     */
    public int getParameterCount(Method m) {
        int count = m.getParameterCount();
        for (Parameter p : m.getParameters()) {
            if (p.getType() == OpenDSLContext.class) {
                count--;
            }
            if (OpenDSLVarVisitor.class.isAssignableFrom(p.getType()) && visitor != null) {
                count--;
            }
        }
        return count;
    }

    /**
     * Var elements are kept as they are; any other element becomes a scalar of its toString text.
     */
    private Var convertList(List obj) {
        VarList vl = new VarList();
        for (Object o : obj) {
            if (o instanceof Var) {
                vl.add((Var) o);
            } else {
                vl.add(new VarScalar(o.toString()));
            }
        }
        return vl;
    }

    /**
     * Builds the signature text used in error messages, leaving out OpenDSLContext parameters and
     * dropping a leading "Var" from type names. For example, foo(OpenDSLContext, VarScalar, int)
     * gives "(Scalar,int)": slot 0 is skipped, "Scalar" gets a comma because it is not the last
     * slot, and "int" closes the list.
     */
    public String getMethodParameterNames(Method m) {
        String message = "(";
        for (int i = 0; i < m.getParameterCount(); i++) {
            Parameter p = m.getParameters()[i];
            if (!p.getType().getSimpleName().equals("OpenDSLContext")) {
                String pn = p.getType().getSimpleName();
                if (pn.startsWith("Var") && pn.length() > 3) {
                    pn = pn.substring(3);
                }
                message += pn;
                if (i != m.getParameterCount() - 1) {
                    message += ",";
                }
            }
        }
        return message + ")";
    }

    /**
     * Used only in the wrong-count message. Unlike getParameterCount, it deducts only
     * OpenDSLContext parameters and still counts visitor parameters.
     */
    public int getMethodParameterCount(Method m) {
        int cnt = 0;
        for (int i = 0; i < m.getParameterCount(); i++) {
            Parameter p = m.getParameters()[i];
            if (!p.getType().getSimpleName().equals("OpenDSLContext")) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Fixed human-readable text for each VarType; any type not listed returns null.
     */
    public static String getTypeDescription(VarType type) {
        String doc = null;
        switch (type) {
            case Null:
                doc = "An empty value";
                break;
            case Script:
                doc = "An ODSL Script";
                break;
            case Scalar:
                doc = "A singular value, either a String, Boolean or Number";
                break;
            case Secret:
                doc = "A secret value such as a password";
                break;
            case List:
                doc = "A list or array of Variables";
                break;
            case Object:
                doc = "A dynamic set of key=value pairs of variables";
                break;
            case Reference:
                doc = "A reference tag to another object";
                break;
            case Type:
                doc = "A defined type of object";
                break;
            case Index:
                doc = "A database index";
                break;
            case Date:
                doc = "A date and optional time";
                break;
            case Duration:
                doc = "A period of time";
                break;
            case Calendar:
                doc = "A calendar that represents rules based intervals of time";
                break;
            case Expiry:
                doc = "A special calendar that uses rules to calculate future trading contract expiries";
                break;
            case Custom:
                doc = "An object";
                break;
            case Workflow:
                doc = "A workflow that runs a pre-defined set of actions";
                break;
            case Action:
                doc = "A defined action that runs a snippet of code";
                break;
            case Transformer:
                doc = "A transformer that transforms a variable into one or more other variables";
                break;
            case Extractor:
                doc = "An extractor that helps extract data from a web site";
                break;
            case Argument:
                doc = "An argument";
                break;
            case TimeSeries:
                doc = "An array of observed values aligned against a time index";
                break;
            case TimeValue:
                doc = "A single observation in a timeseries";
                break;
            case Event:
                doc = "An event or transaction";
                break;
            case Curve:
                doc = "A structure representing either a forward curve or a forecast at a specific point in time";
                break;
            case SmartCurve:
                doc = "An expression that is used to build curves on demand";
                break;
            case Contract:
                doc = "A single tenor point which is usually part of a curve";
                break;
            case CurveSeries:
                doc = "A curve timeseries";
                break;
            case Matrix:
                doc = "A 2-dimensonal array of variables, like a table or spreadsheet";
                break;
            case Cell:
                doc = "A single cell within a matrix";
                break;
            case Declared:
                doc = "A custom declared type";
                break;
            case Executable:
                doc = "An expression or method";
                break;
            case Links:
                doc = "A link that relates two objects together";
                break;
            case Geometry:
                doc = "A geometric shape";
                break;
            case GeometryCollection:
                doc = "A collection of geometric shapes";
                break;
            case Task:
                doc = "A user task";
                break;
            case ReportConfiguration:
                doc = "A report configuration";
                break;
            case Report:
                doc = "A report";
                break;
            case SecurityPolicy:
                doc = "A security policy configuration";
                break;
            default:
                break;
        }
        return doc;
    }

    /**
     * Maps the attribute's type name, matched with exact case, to a fresh Var named after the
     * attribute. Object, Scalar and List cast the attribute to DeclaredProperty. Scalar takes the
     * declared default value, and List is typed by the qualifier when one is set. Expression and
     * Method become VarExecutable, and any other type name returns null.
     */
    public static Var createInstance(DeclaredAttribute attribute) {
        switch (attribute.getType()) {
            case "Object": {
                DeclaredProperty property = (DeclaredProperty) attribute;
                return VarDeclaredType.newInstance(property).set_Id(attribute.getName());
            }
            case "Scalar": {
                DeclaredProperty property = (DeclaredProperty) attribute;
                return new VarScalar(attribute.getName(), property.getDefaultValue());
            }
            case "Date":
                return new VarDate().set_Id(attribute.getName());
            case "Expiry":
                return new VarExpiryCalendar().set_Id(attribute.getName());
            case "List":
                DeclaredProperty property = ((DeclaredProperty) attribute);
                if (property.getQualifier() != null) {
                    return new VarList(property.getQualifier()).set_Id(attribute.getName());
                } else {
                    return new VarList().set_Id(attribute.getName());
                }
            case "Expression":
            case "Method":
                return new VarExecutable(attribute);
            default:
                return null;
        }
    }

    /**
     * A null argument or a Null value is always accepted. A type mismatch is still allowed for a
     * scalar into a scalarTypes property, a value into a Date property that DATE() accepts, any
     * Reference, scalar reference text into a Reference property, anything into list or dimension,
     * and a Declared value into object. Anything else raises DECL_ASSIGN_ERROR.
     */
    public static void checkValidAssignment(DeclaredProperty property, Var var) {
        if (var == null || property == null) {
            return;
        }
        if (var.getType() == VarType.Null) {
            return;
        }
        if (!var.getTypeName().equalsIgnoreCase(property.getType())
                && !(var.getType() == VarType.Scalar && scalarTypes.contains(property.getType().toLowerCase()))) {
            if (property.getType().equals("Date")) {
                var.DATE(); // just try catch
            } else {
                if (var.getType() != VarType.Reference
                        && !(var.getType() == VarType.Scalar && property.getType().equalsIgnoreCase("Reference") && VarReference.isReference(var.SCALAR().getValue()))
                        && !property.getType().equalsIgnoreCase("list")
                        && !property.getType().equalsIgnoreCase("dimension")
                        && !(var.getType() == VarType.Declared && property.getType().equalsIgnoreCase("object"))) {
                    throw new OpenDSLRuntimeException(ErrorCodes.DECL_ASSIGN_ERROR, "", var.getTypeName(), property.getName(), property.getType());

                }
            }
        }

        // Qualifiers are checked only on scalars with a non-null value, after the type check. For
        // example, a scalar into a property of type number with qualifier int must also pass
        // isInteger; unknown qualifiers are ignored.
        if (property.getQualifier() != null && var.getType() == VarType.Scalar) {
            if (var.SCALAR().getValue() == null) {
                return;
            }
            switch (property.getQualifier().toLowerCase()) {
                case "int":
                    if (!var.SCALAR().isInteger()) {
                        throw new OpenDSLRuntimeException(ErrorCodes.DECL_QUALIFIER_ERROR, property.getName(), var.SCALAR().getValue(), property.getQualifier());
                    }
                    break;
                case "number":
                    if (!var.SCALAR().isNumeric()) {
                        throw new OpenDSLRuntimeException(ErrorCodes.DECL_QUALIFIER_ERROR, property.getName(), var.SCALAR().getValue(), property.getQualifier());
                    }
                    break;
                case "double":
                    if (!var.SCALAR().isDouble()) {
                        throw new OpenDSLRuntimeException(ErrorCodes.DECL_QUALIFIER_ERROR, property.getName(), var.SCALAR().getValue(), property.getQualifier());
                    }
                    break;
                case "boolean":
                    if (!var.SCALAR().isBoolean()) {
                        throw new OpenDSLRuntimeException(ErrorCodes.DECL_QUALIFIER_ERROR, property.getName(), var.SCALAR().getValue(), property.getQualifier());
                    }
                    break;
            }
        }
    }

    /**
     * Accepts a built-in name in any case, or a name found in the type cache by its exact text;
     * anything else raises UNKNOWN_DATATYPE at the current line position. Names such as "int"
     * appear only in scalarTypes, so they pass only if cached.
     */
    public void validateType(String text) {
        if (types.contains(text.toLowerCase())) {
            return;
        }

        DeclaredType type = context.getTypeCache().get(text);
        if (type != null) {
            return;
        }

        throw new OpenDSLRuntimeException(ErrorCodes.UNKNOWN_DATATYPE, context.getCurrentLinePosition(), text);
    }

    /**
     * The token text goes straight to Double.parseDouble, so text it cannot parse throws
     * NumberFormatException.
     */
    public static double getNumber(OpenDSLParser.NumberContext ctx) {
        String number = ctx.getText();
        return Double.parseDouble(number);
    }

    public static String getString(OpenDSLParser.StringContext ctx) {
        return removeQuotes(ctx.getText());
    }

    /**
     * Removes at most one leading and one trailing double quote, each on its own: "\"abc\"" and
     * "\"abc" both become abc. Inner quotes and single quotes are kept, and null is returned as
     * is.
     */
    public static String removeQuotes(String text) {
        if (text != null) {
            return text.replaceAll("^\"|\"$", "");
        }
        return text;
    }

    /**
     * Wraps each double through VarScalar.DOUBLE in order; an empty array gives an empty list.
     */
    public static List<Var> toList(double[] data) {
        List<Var> result = new ArrayList<>();
        for (double v : data) {
            result.add(VarScalar.DOUBLE(v));
        }
        return result;
    }

    /**
     * JSON primitives use getAsString, so a JSON string has no surrounding quotes. Objects, arrays
     * and JSON null keep their JSON text through toString, for example {"a":1} or null.
     */
    public static VarScalar createVarScalar(JsonElement e) {
        VarScalar vs = new VarScalar();

        if (e.isJsonPrimitive()) {
            vs.setValue(e.getAsString());
        } else {
            vs.setValue(e.toString());
        }

        return vs;
    }

}
