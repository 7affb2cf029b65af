/*
 * Provides script-callable introspection that reports the type, properties, methods and visible
 * variables of runtime values. getFunctions publishes the function names, and each annotated
 * public method supplies its description and parameter metadata. Property and method listings
 * combine Java reflection over annotated fields and methods with entries taken from a value's
 * dynamic property map. Each listed item is a VarDynamicObject record with keys such as name,
 * description, type, returns, syntax or scope, and the records are gathered into a VarList.
 * variables() reads the holder's context instead of taking one as an argument.
 */
package com.velralor.function;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLIgnore;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VariableScope;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.type.DeclaredMethod;
import com.velralor.odsl.var.type.VarDeclaredType;
import com.velralor.odsl.var.type.VarExecutable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntrospectionFunctions extends AbstractFunctionHolder implements FunctionHolder {
    @Override
    public String getCategory() {
        return "Introspection: Functions that help you use variables and the current context";
    }

    @Override
    public List<Function> getFunctions() {
        // A fresh list is built on every call. Each registered name matches a public method below,
        // and the single "variable" entry covers both overloads of that method.
        List<Function> functions = new ArrayList<>();

        functions.add(new Function().setName("typeOf").setHolder(this));
        functions.add(new Function().setName("properties").setHolder(this));
        functions.add(new Function().setName("methods").setHolder(this));
        functions.add(new Function().setName("variables").setHolder(this));
        functions.add(new Function().setName("variable").setHolder(this));

        return functions;
    }

    @ODSLMethod(description = "Returns the variable with the given name",
            returns = "Any",
            params = {
                    @ODSLParameter(name = "name", type = "String", description = "The name of the variable to return")
            })
    public Var variable(OpenDSLContext context, VarScalar name) {
        nullCheck(name, "Variable name cannot be null");

        // The lookup key is the scalar's string value, and the result is whatever the context
        // returns for that name.
        return context.getVariable(name.SCALAR().getValue());
    }

    @ODSLMethod(description = "Returns the variable with the given name",
            returns = "Any",
            params = {
                    @ODSLParameter(name = "var", type = "Anything", description = "The variable that contains the dynamic property"),
                    @ODSLParameter(name = "name", type = "String", description = "The name of the variable to return")
            })
    public Var variable(OpenDSLContext context, Var obj, VarScalar name) {
        nullCheck(name, "Variable name cannot be null");

        // The entry is read from the first argument's dynamic property map, so the result depends
        // on that value exposing DYNAMIC() properties.
        return obj.DYNAMIC().getProperties().get(name.SCALAR().getValue());
    }

    /**
     * Strips a leading "Var" so that Java class names read as script type names. For example,
     * VarScalar becomes "Scalar", VarList becomes "List", and String stays "String".
     */
    private VarScalar getType(String classname) {
        if (classname.startsWith("Var"))
            classname = classname.substring(3);

        return new VarScalar(classname);
    }

    @ODSLMethod(description = "Returns a String with the type name of a variable",
            returns = "String",
            params = {
                    @ODSLParameter(name = "object", type = "Any", description = "The variable to test what the type is")
            })
    public Var typeOf(Var object) {
        // A null argument yields a VarNull value rather than a Java null, so the script always
        // receives a Var.
        if (object == null)
            return new VarNull();

        return getType(object.getClass().getSimpleName());
    }

    @ODSLMethod(description = "Returns an array of Strings that gives information about the properties on a variable",
            returns = "List(String)",
            params = {
                    @ODSLParameter(name = "object", type = "Any", description = "The variable to test what the type is")
            })
    public VarList properties(Var object) {
        // Copies each record from propertyNames into a script list, keeping the same order.
        List<VarDynamicObject> p = propertyNames(object);
        VarList list = new VarList();
        p.stream().forEach(v -> list.add(v));

        return list;
    }

    /**
     * Builds the records in a fixed order. First come the annotated members of the runtime class,
     * or of the wrapped object's class for a wrapper. Next come those of each superclass that is
     * still a Var, and last the dynamic properties.
     */
    public List<VarDynamicObject> propertyNames(Var object) {
        List<VarDynamicObject> list;
        if (object instanceof VarObjectWrapper)
            list = ((VarObjectWrapper) object).getPresent() != null
                    ? getDeclaredProperties(((VarObjectWrapper) object).getPresent().getClass())
                    : new ArrayList<>();
        else
            list = getDeclaredProperties(object.getClass());

        // For a wrapper the list stops at the wrapped class's own declared members. Its
        // superclasses and any dynamic properties are not inspected, and a wrapper holding null
        // yields an empty list.
        if (object instanceof VarObjectWrapper)
            return list;

        Class parent = object.getClass().getSuperclass();

        // The walk ends at the first superclass that is not a Var. Object is never a Var, so the
        // loop stops before getSuperclass could return null.
        while(Var.class.isAssignableFrom(parent)) {
            list.addAll(getDeclaredProperties(parent));

            parent = parent.getSuperclass();
        }

        if (object instanceof DynamicVar) {
            DynamicProperties props = ((DynamicVar) object).getProperties();

            // Each dynamic attribute becomes a record. Only scalar values contribute a
            // description, and all other values, including a null value, get an empty one.
            for(String key : props.getAttributes().keySet()) {
                Var v = props.get(key);
                String description = "";

                if (v != null && v.getType() == VarType.Scalar)
                    description = v.SCALAR().getDescription();

                VarDynamicObject vs = new VarDynamicObject();
                vs.set("name", new VarScalar(key));
                vs.set("description", new VarScalar(description));

                if (v != null) {
                    vs.set("type", new VarScalar(v.getTypeName()));

                    // Executables backed by a DeclaredMethod are left out here because methods()
                    // reports them. Other executables are listed and tagged with the id "EXP".
                    if (v instanceof VarExecutable) {
                        if (!(((VarExecutable) v).getRef() instanceof DeclaredMethod)) {
                            vs.set_Id("EXP");

                            list.add(vs);
                        }
                    } else {
                        list.add(vs);
                    }
                } else {
                    list.add(vs);
                }
            }
        }


        return list;
    }

    private List<VarDynamicObject> getDeclaredProperties(Class object) {
        List<VarDynamicObject> list = new ArrayList<>();

        // getDeclaredFields returns only this class's own fields, which is why propertyNames walks
        // the superclasses itself. A field is listed only if it carries ODSLProperty and lacks
        // ODSLIgnore.
        for (Field field : object.getDeclaredFields()) {
            ODSLProperty ann = field.getAnnotation(ODSLProperty.class);
            ODSLIgnore ignore = field.getAnnotation(ODSLIgnore.class);

            if (ann != null && ignore == null) {
                VarDynamicObject vs = new VarDynamicObject();
                vs.set("name", new VarScalar(field.getName()));
                vs.set("description", new VarScalar(ann.description()));
                vs.set("type", getType(field.getType().getSimpleName()));

                list.add(vs);
            }
        }

        // An annotated method is listed as a property named after its getter, and its type is
        // taken from the return type.
        for (Method m : object.getDeclaredMethods()) {
            ODSLProperty ann = m.getAnnotation(ODSLProperty.class);
            ODSLIgnore ignore = m.getAnnotation(ODSLIgnore.class);

            if (ann != null && ignore == null) {
                VarDynamicObject vs = new VarDynamicObject();
                vs.set("name", new VarScalar(getPropertyNameFromMethod(m)));
                vs.set("description", new VarScalar(ann.description()));
                vs.set("type", getType(m.getReturnType().getSimpleName()));

                list.add(vs);
            }
        }

        return list;
    }

    @ODSLMethod(description = "Returns the methods available for a given variable",
            returns = "List",
            params = {
                    @ODSLParameter(name = "object", type = "Variable", description = "The object to inspect")
            })
    public VarList methods(Var object) {
        // Keying by name lets each later source overwrite an earlier entry with the same name. The
        // result follows HashMap iteration order, not declaration order.
        Map<String, Var> methods = new HashMap<>();

        if (!(object instanceof VarObjectWrapper)) {
            // Unlike getDeclaredProperties, this uses getMethods, which already includes inherited
            // public methods, so no superclass walk is needed.
            VarList list = getDeclaredMethods(object.getClass());

            list.getElements().stream().forEach(v -> methods.put(v.getId(), v));
        }

        if (object instanceof VarDeclaredType) {
            DynamicProperties props = ((VarDeclaredType) object).getProperties();

            // Only DeclaredMethod executables are added. They go in under their property key with
            // an empty description, and with no syntax or returns, so they replace any reflected
            // entry of the same name.
            for(String key : props.getAttributes().keySet()) {
                Var v = props.get(key);

                VarDynamicObject vdo = new VarDynamicObject();
                vdo.set("name", new VarScalar(key));
                vdo.set("description", new VarScalar(""));

                if (v instanceof VarExecutable) {
                    if (((VarExecutable) v).getRef() instanceof DeclaredMethod)
                        methods.put(key, vdo);
                }
            }
        }

        // For wrappers the wrapped Java object's public methods are reported. The wrapper's own
        // annotated methods were skipped above.
        if (object instanceof VarObjectWrapper) {
            if (((VarObjectWrapper) object).getPresent() != null) {
                VarList olist = getObjectMethods(((VarObjectWrapper) object).getPresent().getClass());

                olist.getElements().stream().forEach(v -> methods.put(v.getId(), v));
            }
        }

        return new VarList().addAll(methods.values());
    }

    private VarList getDeclaredMethods(Class object) {
        VarList list = new VarList();

        // A method needs ODSLMethod and no ODSLIgnore to be listed. Overloads share a name and
        // therefore an id, so in methods() only the last one seen survives.
        for (Method m : object.getMethods()) {
            ODSLMethod ann = m.getAnnotation(ODSLMethod.class);
            ODSLIgnore ignore = m.getAnnotation(ODSLIgnore.class);

            if (ann != null && ignore == null) {
                VarDynamicObject vdo = new VarDynamicObject();
                vdo.set_Id(m.getName());
                vdo.set("name", new VarScalar(m.getName()));
                vdo.set("syntax", new VarScalar(buildMethodName(m, ann)));
                vdo.set("description", new VarScalar(ann.description()));

                String type = m.getReturnType().getSimpleName();
                vdo.set("returns", getType(type));

                list.add(vdo);
            }
        }

        return list;
    }

    private VarList getObjectMethods(Class object) {
        VarList list = new VarList();

        for (Method m : object.getMethods()) {
            ODSLMethod mann = m.getAnnotation(ODSLMethod.class);
            ODSLProperty ann = m.getAnnotation(ODSLProperty.class);
            ODSLIgnore ignore = m.getAnnotation(ODSLIgnore.class);

            // ODSLMethod is optional here. Methods marked ODSLProperty are left out because
            // properties() already lists them as properties.
            if (ann == null && ignore == null) {
                if (includeMethod(m.getName())) {
                    VarDynamicObject vdo = new VarDynamicObject();
                    vdo.set_Id(m.getName());
                    vdo.set("name", new VarScalar(m.getName()));

                    // Annotated methods take their syntax from the annotation's parameter
                    // metadata, and all others take it from reflected parameters.
                    if (mann != null) {
                        vdo.set("syntax", new VarScalar(buildMethodName(m, mann)));
                        vdo.set("description", new VarScalar(mann.description()));
                    } else {
                        vdo.set("syntax", new VarScalar(buildMethodName(m)));
                        vdo.set("description", new VarScalar(""));
                    }

                    String type = m.getReturnType().getSimpleName();
                    vdo.set("returns", getType(type));

                    list.add(vdo);
                }
            }
        }

        return list;
    }

    /**
     * Drops methods named like those of java.lang.Object. This filters by name alone, so a wrapped
     * class's own overload of equals or toString is dropped too.
     */
    private boolean includeMethod(String name) {
        switch (name) {
            case "wait":
            case "equals":
            case "toString":
            case "hashCode":
            case "getClass":
            case "notify":
            case "notifyAll":
                return false;
            default:
                return true;
        }
    }

    @ODSLMethod(description = "Returns a list of the current variables",
            returns = "List",
            params = {})
    public VarList variables() {
        VarList list = new VarList();

        // The main scope is listed first and the current scope second. A name present in both
        // appears twice, each record tagged with its scope's name.
        VariableScope scope = context.getVariables().getMainScope();

        for (String name : scope.getVariableNames()) {
            VarDynamicObject vdo = new VarDynamicObject();
            vdo.set("name", new VarScalar(name));
            vdo.set("type", getType(scope.getVariable(name).getClass().getSimpleName()));
            vdo.set("scope", new VarScalar(scope.getName()));

            list.add(vdo);
        }

        // The current scope may be null, in which case only main-scope variables are listed.
        if (context.getVariables().getCurrentVariableScope() != null) {
            scope = context.getVariables().getCurrentVariableScope();

            for (String name : scope.getVariableNames()) {
                VarDynamicObject vdo = new VarDynamicObject();
                vdo.set("name", new VarScalar(name));
                vdo.set("type", getType(scope.getVariable(name).getClass().getSimpleName()));
                vdo.set("scope", new VarScalar(scope.getName()));

                list.add(vdo);
            }
        }

        return list;
    }

    private String getPropertyNameFromMethod(Method m) {
        String name = m.getName();

        // Only a "get" prefix is handled. For example, getName becomes "name" and getURL becomes
        // "uRL", while isValid is left unchanged.
        if (name.startsWith("get")) {
            name = name.substring(3);
            name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        }

        return name;
    }

    private String buildMethodName(Method m, ODSLMethod ann) {
        // Using typeOf's annotation as an example, the result is "typeOf(object [Any] The variable
        // to test what the type is)". An empty params array gives "name()".
        StringBuilder sb = new StringBuilder(m.getName()).append("(");

        for (int i = 0; i < ann.params().length; i++) {
            ODSLParameter p = ann.params()[i];

            if (i > 0)
                sb.append(", ");

            sb.append(p.name()).append(" [").append(p.type()).append("] ").append(p.description());
        }

        return sb.append(")").toString();
    }

    private String buildMethodName(Method m) {
        // Parameter names come from reflection and may be synthesized, for example "indexOf(arg0
        // [String])", when the class file carries no parameter names.
        StringBuilder sb = new StringBuilder(m.getName()).append("(");

        for (int i = 0; i < m.getParameterCount(); i++) {
            Parameter p = m.getParameters()[i];

            if (i > 0)
                sb.append(", ");

            sb.append(p.getName()).append(" [").append(p.getType().getSimpleName()).append("]");
        }

        return sb.append(")").toString();
    }
}
