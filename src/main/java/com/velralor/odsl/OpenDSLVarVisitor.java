/*
 * Evaluates a parse tree from the generated OpenDSL parser into Var values, keeping variables,
 * scopes, error flags and the current source position in one shared OpenDSLContext. Each statement
 * records its position before its children are visited. Expression rules fold their operands
 * through Operations.operate from left to right. Assignment targets are resolved through ids,
 * property chains, array indexes and dynamic names down to a parent object, then written through
 * VarHelper. Active variables are read from the context under a composed key, or else fetched from
 * a service found in ServiceRegistry. Function calls try the built-in FunctionRegistry before the
 * script-defined functions in the udf map, and each script function runs in its own variable
 * scope.
 */
package com.velralor.odsl;

import com.google.gson.JsonElement;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.exception.ScriptError;
import com.velralor.odsl.function.FunctionParameter;
import com.velralor.odsl.function.FunctionRegistry;
import com.velralor.odsl.function.UDF;
import com.velralor.odsl.grammar.OpenDSLBaseVisitor;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.service.ServiceSaveRequest;
import com.velralor.odsl.service.ServiceTagRequest;
import com.velralor.odsl.util.GrammarHelper;
import com.velralor.odsl.var.Operations;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarHelper;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.ListProvider;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDuration;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarMissingValue;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarSecret;
import com.velralor.odsl.var.basic.VarSimpleObject;
import com.velralor.odsl.var.basic.VarVoid;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.extractor.Extraction;
import com.velralor.odsl.var.extractor.VarExtractor;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.matrix.VarSpreadsheet;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;
import com.velralor.odsl.var.transformation.Transformation;
import com.velralor.odsl.var.transformation.VarTransformer;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.TypeExecutor;
import com.velralor.odsl.var.type.VarDeclaredType;
import com.velralor.odsl.var.type.VarExecutable;
import com.velralor.odsl.var.workflow.VarAction;
import com.velralor.odsl.var.workflow.VarWorkflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A null result from a visit method means nothing was found, and callers such as visitMethod,
 * getPropertyParent and visitTagstmt turn it into an error or a fallback.
 */
public class OpenDSLVarVisitor extends OpenDSLBaseVisitor<Var> {
    /**
     * Shared with varHelper and functionRegistry, which are both built from it in the constructor,
     * so all three read and write the same variables and position fields.
     */
    protected OpenDSLContext context;
    protected VarHelper varHelper;

    protected VariableParser variableParser = new VariableParser();
    /**
     * Read by runAction after each statement of an action. When it is false, the remaining
     * statements are skipped and the flag is set back to true, so the next action starts normally.
     */
    protected boolean runScript = true;
    /**
     * Set through setEOFEndsExecution, which returns this so the call can be chained after
     * construction.
     */
    protected boolean EOFEndsExecution = true;
    /**
     * Maps a function name to its overloads. getUDF tells overloads apart only by parameter count
     * and picks the first one whose count matches, so a later overload with the same count is
     * never chosen.
     */
    public Map<String, List<UDF>> udf = new HashMap<>();
    /**
     * Checked before udf in visitFunctioncall, so a built-in function hides a script function with
     * the same name.
     */
    public FunctionRegistry functionRegistry;
    Logger logger = LoggerFactory.getLogger(OpenDSLVarVisitor.class);

    /**
     * VarHelper receives this visitor so it can call back into evaluation. GlobalOptions.reset()
     * is static, so every new visitor, including one made through newInstance, resets those
     * options for all code that reads them.
     */
    public OpenDSLVarVisitor(OpenDSLContext context) {
        this.context = context;
        this.varHelper = new VarHelper(context, this);
        this.functionRegistry = new FunctionRegistry(context);
        GlobalOptions.reset();
    }

    public VarHelper getVarHelper() {
        return varHelper;
    }

    public OpenDSLContext getContext() {
        return context;
    }

    public String getCurrentLine() {
        return context.currentLinePosition;
    }

    /**
     * The new walker gets the same context, so it sees and changes the same variables. Its
     * constructor resets GlobalOptions again.
     */
    public OpenDSLVarVisitor newInstance() {
        return new OpenDSLWalker(context);
    }

    public void changeModule(String filename) {

    }

    public OpenDSLVarVisitor setEOFEndsExecution(boolean EOFEndsExecution) {
        this.EOFEndsExecution = EOFEndsExecution;
        return this;
    }

    @Override
    protected Var aggregateResult(Var aggregate, Var nextResult) {
        if (nextResult != null) return nextResult;
        return aggregate;
    }

    @Override
    public Var visitStatement(OpenDSLParser.StatementContext ctx) {
        // The position is set before the statement is evaluated, so errors raised anywhere inside
        // it, and getCurrentLine, report where this statement starts.
        context.currentLinePosition = ctx.start.getLine() + ":" + ctx.start.getCharPositionInLine();
        context.currentLineNumber = ctx.start.getLine();
        context.currentLine = ctx.getText();
        // If visitErrors has set $ERROR_IGNORE, a failing statement does not stop the script. The
        // exception message goes into the variable "error" and the statement yields VarNull.
        // Otherwise the exception is rethrown unchanged after being logged at debug level.
        try {
            Var v = super.visitStatement(ctx);
            return v;
        } catch (Exception e) {
            logger.debug("Error executing statement", e);
            if (context.getVariable("$ERROR_IGNORE") != null) {
                context.setVariable(new VarScalar("error", e.getMessage()));
                return new VarNull();
            }
            throw e;
        }
    }

    @Override
    public Var visitErrors(OpenDSLParser.ErrorsContext ctx) {
        if (ctx.IGNORE() != null) {
            this.context.setVariable(new VarScalar("$ERROR_IGNORE", "true"));
        }
        if (ctx.EXIT() != null) {
            this.context.removeVariable("$ERROR_IGNORE");
            this.context.removeVariable("$ERROR_RETURN");
        }
        if (ctx.RETURN() != null) {
            this.context.setVariable(new VarScalar("$ERROR_RETURN", removeQuotes(ctx.string().getText())));
        }
        return new VarVoid();
    }

    @Override
    protected boolean shouldVisitNextChild(RuleNode node, Var currentResult) {
        // Runs before each child of node is visited, so currentLine holds the full text of the
        // rule whose children are being evaluated, not only the text of the enclosing statement.
        context.currentLine = node.getRuleContext().getText();
        return super.shouldVisitNextChild(node, currentResult);
    }

    @Override
    public Var visitAssign(OpenDSLParser.AssignContext ctx) {
        Var value = visitExpression(ctx.expression());
        if (value instanceof VarScalar) {
            value = value._clone();
        }
        visitAssignee(ctx.assignee(), value);
        return value;
    }

    @Override
    public Var visitAssignee(OpenDSLParser.AssigneeContext ctx) {
        if (ctx.array() != null) {
            return visitArray(ctx.array());
        }
        if (ctx.property() != null) {
            Var pp = getPropertyParent(ctx.property());
            // The first character of the last PROPERTY token is dropped to get the bare property
            // name that VarHelper expects.
            String propname = ctx.property().PROPERTY(ctx.property().PROPERTY().size() - 1).getText().substring(1);
            return varHelper.getProperty(ctx.start, pp, propname);
        }
        if (ctx.dynamicname() != null) {
            // The dynamic name's first method body is evaluated into a list of arguments. Exactly
            // one argument is allowed, and its scalar text is the variable name to look up.
            VarList args = (VarList) visitMethodbody(ctx.dynamicname().methodbody(0));
            if (args.getElements().size() != 1)
                throw new OpenDSLRuntimeException(ErrorCodes.PARAM_COUNT, context.getCurrentLinePosition(), "variable", 1, args.getElements().size());
            String code = args.getElements().get(0).SCALAR().getValue();
            return context.getVariable(code);
        }
        return visitId(ctx.id());
    }

    /**
     * Writes value into the target. The target can be an array element, a time-series point, a
     * property path, a dynamically named variable or object property, or a plain or active
     * variable.
     */
    protected Var visitAssignee(OpenDSLParser.AssigneeContext ctx, Var value) {
        if (ctx.array() != null) {
            // Assign a value to an array
            // X[0] = ... etc
            ListProvider array = getList(ctx.array());
            String index = null;
            // Bracket indexes are evaluated in order. A list result, from a condition index,
            // becomes the array that later indexes work on. A scalar result becomes the index, and
            // the last scalar wins. An index that evaluates to null is skipped.
            for (int i = 0; i < ctx.array().arrayindex().size(); i++) {
                Var exp = visitArrayindex(array, ctx.array().arrayindex(i));
                if (exp == null) continue; // empty brackets: no index
                if (exp.getType() == VarType.List) {
                    array = (VarList) exp;
                } else {
                    index = exp.SCALAR().getValue();
                }
            }
            // With no index, or an empty one, the value is appended, so X[] = 5 adds 5 at the end.
            if (index == null || index.isEmpty()) {
                array.add(value);
            } else {
                try {
                    int ix = Integer.parseInt(index);
                    // When properties follow the brackets, as in X[2].a.b = v, element 2 must
                    // already exist. The code reads X[2].a and then sets b on it, instead of
                    // replacing the element.
                    if (ctx.array().PROPERTY().size() > 0) {
                        if (ix >= array.getElements().size())
                            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_ARRAY_INDEX_ERROR, getCurrentLine());
                        Var parent = array.get(ix);
                        for (int i = 0; i < ctx.array().PROPERTY().size() - 1; i++) {
                            parent = varHelper.getProperty(ctx.start, parent, ctx.array().PROPERTY(i).getText().substring(1));
                        }
                        varHelper.setProperty(ctx.start, parent, ctx.array().PROPERTY(ctx.array().PROPERTY().size() - 1).getText().substring(1), value);
                    } else if (array.getElements().size() > ix) {
                        array.getElements().set(ix, value);
                    } else {
                        array.add(ix, value);
                    }
                } catch (NumberFormatException nfe) {
                    // A non-integer index is tried as a date, but only when the list is non-empty,
                    // its first element is a TimeValue, and the index text parses as a date
                    // through DATE_NULL.
                    if (array.getElements().size() > 0 && array.get(0) instanceof TimeValue && new VarScalar(index).DATE_NULL() != null) {
                        // This is a time value
                        UTCDate ix = new VarScalar(index).DATE().getDate();
                        Var parent = null;
                        // A linear scan finds the point whose time equals the date. The first
                        // match is used.
                        for (Var tvv : array.getElements()) {
                            TimeValue tv = (TimeValue) tvv;
                            if (tv.getTime().equals(ix)) {
                                parent = tv;
                                break;
                            }
                        }
                        if (parent == null) {
                            // No point exists for the date, so the series is fetched again through
                            // the array's property and a new dated point is added.
                            VarTimeSeries ts = (VarTimeSeries) visitProperty(ctx.array().property());
                            ts.add(new VarDate(ix), value);
                        } else {
                            if (ctx.array().PROPERTY().size() > 0) {
                                for (int i = 0; i < ctx.array().PROPERTY().size() - 1; i++) {
                                    parent = varHelper.getProperty(ctx.start, parent, ctx.array().PROPERTY(i).getText().substring(1));
                                }
                                varHelper.setProperty(ctx.start, parent, ctx.array().PROPERTY(ctx.array().PROPERTY().size() - 1).getText().substring(1), value);
                            } else {
                                VarTimeSeries ts = (VarTimeSeries) visitProperty(ctx.array().property());
                                ts.get(ix).SCALAR().setValue(value);
                            }
                        }
                    } else {
                        // Any other non-numeric index is accepted only by a dynamic object, which
                        // appends the value and ignores the index text. Other containers raise an
                        // index error.
                        if (array instanceof VarDynamicObject) {
                            array.add(value);
                        } else {
                            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_ARRAY_INDEX_ERROR, getCurrentLine());
                        }
                    }
                }
            }
            // Returns the container that was written to, not the assigned value.
            return array;
        }
        if (ctx.property() != null) {
            // getPropertyParent resolves everything except the last segment. Along the way it can
            // create missing levels inside a VarSimpleObject, so a.b.c = 1 works when b does not
            // exist yet.
            Var id = getPropertyParent(ctx.property());
            String propname = ctx.property().PROPERTY(ctx.property().PROPERTY().size() - 1).getText().substring(1);
            // A value without an id takes the property name, so an unnamed scalar assigned to
            // X.price gets the id "price".
            if (value.getId() == null) {
                value.set_Id(propname);
            }
            varHelper.setProperty(ctx.start, id, propname, value);
            return id;
        }
        if (ctx.dynamicname() != null) {
            VarList args = (VarList) visitMethodbody(ctx.dynamicname().methodbody(0));
            // One argument names a variable in the context. Two arguments are an object and a
            // property name within it. Any other count is rejected with both accepted counts in
            // the message.
            if (args.getElements().size() != 1 && args.getElements().size() != 2)
                throw new OpenDSLRuntimeException(ErrorCodes.PARAM_COUNT, context.getCurrentLinePosition(), "variable", "1 or 2", args.getElements().size());
            if (args.getElements().size() == 1) {
                String code = args.getElements().get(0).SCALAR().getValue();
                Var var = context.getVariable(code);
                // More than two children means a property or method chain follows the dynamic
                // name. The chain needs the target to exist already and is handled by
                // visitExtendedAssign.
                if (ctx.dynamicname().getChildCount() > 2) {
                    if (var == null)
                        throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, context.getCurrentLinePosition(), code).setToken(ctx.start);
                    return visitExtendedAssign(ctx.dynamicname(), var, value);
                }
                return context.setVariable(code, value);
            } else {
                // The first argument must expose DYNAMIC properties. var holds the property value
                // read before the write, so the plain case returns the earlier value, which may be
                // null, rather than the new one.
                Var var = args.getElements().get(0);
                String prop = args.getElements().get(1).SCALAR().getValue();
                var = var.DYNAMIC().getProperties().get(prop);
                if (ctx.dynamicname().getChildCount() > 2) {
                    if (var == null)
                        throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, context.getCurrentLinePosition(), prop).setToken(ctx.start);
                    return visitExtendedAssign(ctx.dynamicname(), var, value);
                }
                args.getElements().get(0).DYNAMIC().getProperties().add(prop, value);
                return var;
            }
        } else {
            // Just assign a value to a variable
            // X = ... etc
            String code = evaluateVarName(ctx.id());
            return context.setVariable(code, value);
        }
    }

    private String evaluateVarName(OpenDSLParser.IdContext id) {
        // Builds "${service:code}", or "${service:source/code}" when a source is given. If the
        // source text names a scalar variable, that variable's value is used instead. For example,
        // service ts, source src holding "x" and id A give "${ts:x/A}".
        if (id.activevar() != null) {
            // This is an active var
            OpenDSLParser.ActivevarContext ctx = id.activevar();
            String code = visitExpression(ctx.var).toString();
            if (ctx.source != null) {
                String source = removeQuotes(ctx.source.getText());
                if (context.getVariable(source) != null && context.getVariable(source).getType() == VarType.Scalar) {
                    source = context.getVariable(source).SCALAR().getValue();
                }
                code = source + "/" + code;
            }
            return "${" + ctx.service.getText() + ":" + code + "}";
        }
        return id.varname().getText();
    }

    @Override
    public Var visitId(OpenDSLParser.IdContext ctx) {
        // Get a variable
        if (ctx.activevar() != null) {
            return visitActivevar(ctx.activevar());
        }
        if (ctx.varname().string() != null) {
            return visitString(ctx.varname().string());
        } else if (ctx.getText().equals("null")) {
            return new VarNull();
        }
        Var v = context.getVariable(ctx.getText());
        if (v == null) return null;
        return dontPrintSecrets(v, ctx);
    }

    @Override
    public Var visitDeclaredType(OpenDSLParser.DeclaredTypeContext ctx) {
        // The declared type is looked up in the context's type cache by its source text. An
        // unknown type gives null.
        DeclaredType type = context.getTypeCache().get(ctx.getText());
        return type;
    }

    private Var dontPrintSecrets(Var v, ParserRuleContext ctx) {
        // A secret is masked only when one of its ancestors in the tree is a print or log
        // statement. Everywhere else, such as in function arguments or assignments, the secret
        // itself is returned.
        if (v instanceof VarSecret) {
            ParserRuleContext prc = ctx.getParent();
            while (prc != null) {
                if (prc instanceof OpenDSLParser.PrintContext) {
                    return ((VarSecret) v).makeSecret();
                } else if (prc instanceof OpenDSLParser.LogContext) {
                    return ((VarSecret) v).makeSecret();
                }
                prc = prc.getParent();
            }
        }
        return v;
    }

    public Var visitArrayindex(ListProvider array, OpenDSLParser.ArrayindexContext ctx) {
        // Only the first matching alternative is used. An id that is missing or not a scalar gives
        // null, which callers treat like empty brackets. A condition returns the list of matching
        // elements instead of a position.
        Var index = null;
        if (ctx.INTEGER() != null) {
            index = new VarScalar(ctx.INTEGER().getText());
        } else if (ctx.id() != null) {
            Var vix = this.visitId(ctx.id());
            if (vix != null && vix.getType() == VarType.Scalar) {
                index = (VarScalar) vix;
            }
        } else if (ctx.arraycondition() != null) {
            index = matches(array, this, ctx.arraycondition());
        } else if (ctx.string() != null) {
            index = new VarScalar(removeQuotes(ctx.string().getText()));
        } else if (ctx.expression() != null) {
            index = this.visitExpression(ctx.expression());
        }
        return index;
    }

    public Var matches(ListProvider list, OpenDSLVarVisitor visitor, OpenDSLParser.ArrayconditionContext condition) {
        // For each element, the property named in the condition is compared with the condition's
        // scalar using its operator. Only elements where the result is a boolean true are kept.
        // The right-hand side is evaluated again for each element. An empty source, or no match,
        // gives an empty list.
        VarList vl = new VarList();
        for (Var v : list.getElements()) {
            Var left = visitor.getVarHelper().getProperty(condition.start, v, condition.varname().getText());
            Var right = visitor.visitScalarvar(condition.scalarvar());
            Var result = Operations.operate(condition.op, left, right);
            if (result.SCALAR().isBoolean() && result.SCALAR().isTrue()) {
                vl.add(v);
            }
        }
        return vl;
    }

    @Override
    public Var visitArray(OpenDSLParser.ArrayContext ctx) {
        // getList creates missing arrays, so reading X[0] on an unknown X leaves an empty list
        // named X in the context and yields VarNull.
        ListProvider array = getList(ctx);
        if (array.size() == 0) {
            // Array does not exist
            return new VarNull();
        }
        Var retval = null;
        // Child 0 is the array's property, so the walk starts at 1. Index children select
        // elements, and terminal children are read as property names on the current result.
        for (int i = 1; i < ctx.getChildCount(); i++) {
            ParseTree child = ctx.getChild(i);
            if (child instanceof OpenDSLParser.ArrayindexContext) {
                OpenDSLParser.ArrayindexContext aictx = (OpenDSLParser.ArrayindexContext) child;
                Var index = visitArrayindex(array, aictx);
                // A missing or null index gives the last element, so X[] reads the final item.
                if (index == null || index.getType() == VarType.Null) {
                    retval = array.get(array.size() - 1);
                } else if (index.getType() == VarType.List) {
                    array = (ListProvider) index;
                    retval = array;
                } else {
                    retval = array.get(index);
                }
            } else if (child instanceof TerminalNode) {
                String propname = child.getText().substring(1);
                retval = varHelper.getProperty(ctx.start, retval, propname);
            }
            // A list result becomes the array for the next index, so X[0][1] indexes into the
            // inner list. References are resolved after each step, so later steps work on the
            // referenced object.
            if (retval != null && retval.getType() == VarType.List) {
                array = (ListProvider) retval;
            }
            if (retval != null && retval instanceof VarReference) {
                retval = ((VarReference) retval).getReferencedObject(context);
            }
        }
        return retval;
    }

    protected ListProvider getList(OpenDSLParser.ArrayContext ctx) {
        // A missing variable is created as an empty VarList under getPropertyName, which for a
        // dotted property is only the last segment. Spreadsheets give their cells, time series are
        // returned as they are, and a curve gives its contracts under the curve's id.
        Var array = visitProperty(ctx.property());
        if (array == null) {
            array = new VarList();
            context.setVariable(getPropertyName(ctx.property()), array);
        } else {
            if (array instanceof ListProvider) return (ListProvider) array;
            if (array.getType() == VarType.Matrix) {
                array = ((VarSpreadsheet) array).getCells();
            }
            if (array.getType() == VarType.TimeSeries) {
                return (VarTimeSeries) array;
            }
            if (array.getType() == VarType.Curve) {
                ListProvider lp = ((VarCurve) array).getContracts();
                lp.set_Id(array.getId());
                return lp;
            }
            if (array.getType() != VarType.List) {
                // Any other type is an error only on the execution visitor. Other visitors get a
                // detached empty list, so evaluation can go on without failing.
                if (context.isExecutionVisitor()) {
                    throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, OpenDSLCompiler.getLineNumber(ctx.start), array.getType(), array.getId(), "LIST");
                }
                return new VarList();
            }
        }
        return array.LIST();
    }

    protected ScriptError getScriptError(org.antlr.v4.runtime.Token token, String message) {
        // The error location uses the same "line:column" form as currentLinePosition.
        int line = token.getLine();
        int charPositionInLine = token.getCharPositionInLine();
        return new ScriptError().setLine(line + ":" + charPositionInLine).setMessage(message);
    }


    @Override
    public Var visitTagstmt(OpenDSLParser.TagstmtContext ctx) {
        OpenDSLParser.ActivevarContext av = ctx.activevar();
        String service = av.service.getText();
        Var vtag = visitVarname(ctx.varname());
        Var vid = visitExpression(av.var);
        if (vid == null) {
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, context.getCurrentLinePosition(), av.var.getText());
        }
        String id = vid.toString();
        String versionOrTag = null;
        if (av.version() != null) {
            versionOrTag = visitVersion(av.version()).SCALAR().getValue();
        }
        ServiceTagRequest request = new ServiceTagRequest()
                .setContext(context)
                .setId(id)
                .setVersionOrTag(versionOrTag)
                .setTag(vtag.SCALAR().getValue());
        OpenDSLService oservice = ServiceRegistry.getService(service);
        oservice.tag(request);
        return new VarVoid();
    }

    @Override
    public Var visitVersion(OpenDSLParser.VersionContext ctx) {
        if (ctx.num != null) {
            return new VarScalar(ctx.num.getText());
        } else if (ctx.all != null) {
            return new VarScalar("*");
        } else if (ctx.tag != null) {
            return new VarScalar(ctx.tag.getText());
        }
        return new VarScalar(ctx.getText());
    }

    @Override
    public Var visitActivevar(OpenDSLParser.ActivevarContext ctx) {
        // The context key is "${service:id}", with "source/" before the id and ":version" after it
        // when present. For example, service data, id A and version 2 give "${data:A:2}". If a
        // variable already exists under that key, it is returned and the service is not called.
        Var vid = visitExpression(ctx.var);
        if (vid == null) {
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, context.getCurrentLinePosition(), ctx.var.getText());
        }
        String id = vid.toString();
        String service = ctx.service.getText();
        String code = id;
        String source = null;
        if (ctx.source != null) {
            source = removeQuotes(ctx.source.getText());
            if (context.getVariable(source) != null && context.getVariable(source).getType() == VarType.Scalar) {
                source = context.getVariable(source).SCALAR().getValue();
            }
            code = source + "/" + id;
        }
        String versionOrTag = null;
        if (ctx.version() != null) {
            versionOrTag = visitVersion(ctx.version()).SCALAR().getValue();
        }
        code = versionOrTag == null ? code : code + ":" + versionOrTag;
        code = "${" + service + ":" + code + "}";
        Var v = context.getVariable(code);
        if (v != null) {
            return v;
        }
        OpenDSLService oservice = ServiceRegistry.getService(service);

        List<String> options = new ArrayList<>();
        // Expressions from index 1 onward are evaluated into scalar option strings. Assignments
        // are not evaluated: their unquoted source text is joined as key=value, so an option
        // written as a = "b" becomes "a=b".
        for (int i = 1; i < ctx.expression().size(); i++) {
            options.add(visitExpression(ctx.expression(i)).SCALAR().getValue());
        }
        for (OpenDSLParser.AssignContext a : ctx.assign()) {
            String key = removeQuotes(a.assignee().getText());
            options.add(key + "=" + removeQuotes(a.expression().getText()));
        }
        ServiceGetRequest request = new ServiceGetRequest()
                .setContext(context)
                .setSource(source)
                .setId(id)
                .setVersionOrTag(versionOrTag)
                .setOptions(options);
        if (ctx.range != null) {
            // A range is expanded into text before it goes into the request.
            request.setRange(expandVariables(ctx.range));
        }
        return oservice.get(request);
    }

    @Override
    public Var visitAvservice(OpenDSLParser.AvserviceContext ctx) {
        VarDynamicObject var = new VarDynamicObject();
        String service = ctx.service.getText();
        var.set("service", new VarScalar(service));
        if (ctx.source != null) {
            var.set("source", new VarScalar(removeQuotes(ctx.source.getText())));
        }
        return var;
    }

    protected String expandVariables(OpenDSLParser.VariableContext range) {
        // Each recognised child (id, scalar or function call) sets result to its own text. A
        // function call renders as name(v1,v2) from its evaluated arguments, and its condition
        // arguments add nothing. Other children leave result unchanged.
        String result = "";
        for (int i = 0; i < range.getChildCount(); i++) {
            ParseTree child = range.getChild(i);
            if (child instanceof OpenDSLParser.IdContext) {
                Var var = visitId((OpenDSLParser.IdContext) child);
                if (var == null) {
                    throw new OpenDSLRuntimeException(ErrorCodes.UNKNOWN_VARIABLE, context.getCurrentLinePosition(), child.getText());
                }
                // A numeric scalar becomes its integer text, so "5" gives "5". Any other scalar,
                // or a date, is rendered through DATE(). An id that is neither raises a datatype
                // error.
                if (var.getType() == VarType.Scalar && var.SCALAR().isNumeric()) {
                    result = "" + var.SCALAR().getIntValue();
                } else if (var.getType() == VarType.Scalar || var.getType() == VarType.Date) {
                    result = var.DATE().toString();
                } else {
                    throw new OpenDSLRuntimeException(ErrorCodes.DATATYPE_ERROR, context.getCurrentLinePosition(), child.getText() + " must be a date or a number");
                }
            } else if (child instanceof OpenDSLParser.ScalarvarContext) {
                result = visitScalarvar((OpenDSLParser.ScalarvarContext) child).SCALAR().getValue();
            } else if (child instanceof OpenDSLParser.FunctioncallContext) {
                OpenDSLParser.FunctioncallContext mc = (OpenDSLParser.FunctioncallContext) child;
                result = mc.varname().getText() + "(";
                for (int j = 0; j < mc.methodbody().expressionOrCondition().size(); j++) {
                    OpenDSLParser.ExpressionOrConditionContext expc = mc.methodbody().expressionOrCondition(j);
                    if (expc.expression() != null) {
                        OpenDSLParser.ExpressionContext exp = expc.expression();
                        Var ev = visitExpression(exp);
                        if (j > 0) result += ",";
                        result += ev.SCALAR().getValue();
                    }
                }
                result += ")";
            }
        }
        return result;
    }

    protected Var handleNotVariable(TerminalNode NOT, OpenDSLParser.VariableContext ctx) {
        // Gives truthiness for a variable with an optional NOT. Missing or VarNull is false, or
        // true with NOT. A true scalar with NOT gives false, and any other boolean with NOT gives
        // true. A non-boolean scalar is returned unchanged even with NOT. A present non-scalar is
        // true, or false with NOT.
        boolean not = NOT != null;
        try {
            Var v = visitVariable(ctx);
            if (v == null || v instanceof VarNull) {
                if (not) return VarScalar.TRUE;
                return VarScalar.FALSE;
            }
            if (v.getType() == VarType.Scalar) {
                if (v.SCALAR().isTrue() && not) return VarScalar.FALSE;
                if (v.SCALAR().isBoolean() && not) return VarScalar.TRUE;
                return v;
            }
            if (not) return VarScalar.FALSE;
            return VarScalar.TRUE;
        } catch (Exception e) {
            if (not) return VarScalar.TRUE;
            return VarScalar.FALSE;
        }
    }

    @Override
    public Var visitUnevaluatedExpression(OpenDSLParser.UnevaluatedExpressionContext ctx) {
        // Backticks are removed. Text in reference form becomes a VarReference. Anything else is
        // kept as a literal scalar and is not evaluated.
        String text = ctx.getText().replace("`", "");
        if (VarReference.isReference(text)) {
            return VarReference.parse(text);
        }
        return new VarScalar(ctx.getText().replace("`", ""));
    }

    @Override
    public Var visitArrayinitialiser(OpenDSLParser.ArrayinitialiserContext ctx) {
        return new VarList();
    }

    /**
     * Combines the operands from the left, each pair with the operator written between them, so
     * a - b + c is (a - b) + c.
     */
    @Override
    public Var visitExponentExpression(OpenDSLParser.ExponentExpressionContext ctx) {
        Var result = visitSingularExpression(ctx.singularExpression(0));
        for (int i = 1; i < ctx.singularExpression().size(); i++) {
            Var y = visitSingularExpression(ctx.singularExpression(i));
            // ctx.op is the token the parser labels op, and it is used for every pair in the loop.
            result = Operations.operate(ctx.op, result, y);
        }
        return result;
    }

    @Override
    public Var visitMultiplyExpression(OpenDSLParser.MultiplyExpressionContext ctx) {
        Var result = visitExponentExpression(ctx.exponentExpression(0));
        for (int i = 1; i < ctx.exponentExpression().size(); i++) {
            Var y = visitExponentExpression(ctx.exponentExpression(i));
            // Children alternate operand, operator, operand, so the operator before operand i is
            // child 2i-1. For a*b/c, i=1 uses child 1 (*) and i=2 uses child 3 (/), which gives
            // (a*b)/c.
            result = Operations.operate(((TerminalNode) ctx.getChild(2 * i - 1)).getSymbol(), result, y);
        }
        return result;
    }

    @Override
    public Var visitAddingExpression(OpenDSLParser.AddingExpressionContext ctx) {
        Var result = visitMultiplyExpression(ctx.multiplyExpression(0));
        for (int i = 1; i < ctx.multiplyExpression().size(); i++) {
            Var y = visitMultiplyExpression(ctx.multiplyExpression(i));
            // Uses the same layout as multiplication, so a - b + c uses child 1 and then child 3
            // and evaluates as (a - b) + c.
            result = Operations.operate(((TerminalNode) ctx.getChild(2 * i - 1)).getSymbol(), result, y);
        }
        return result;
    }

    @Override
    public Var visitRelationalExpression(OpenDSLParser.RelationalExpressionContext ctx) {
        Var result = visitAddingExpression(ctx.addingExpression(0));
        for (int i = 1; i < ctx.addingExpression().size(); i++) {
            Var y = visitAddingExpression(ctx.addingExpression(i));
            // Comparisons chain from the left using the one labelled op token, so a third operand
            // is compared against the result of the first comparison.
            result = Operations.operate(ctx.op, result, y);
        }
        return result;
    }

    @Override
    public Var visitExpression(OpenDSLParser.ExpressionContext ctx) {
        // Delegates to the default child walk, where aggregateResult keeps the last non-null child
        // result.
        return super.visitExpression(ctx);
    }

    @Override
    public Var visitSingularExpression(OpenDSLParser.SingularExpressionContext ctx) {
        if (ctx.variable() != null) {
            if (ctx.NOT() != null) {
                return handleNotVariable(ctx.NOT(), ctx.variable());
            } else {
                return visitVariable(ctx.variable());
            }
        }
        return super.visitSingularExpression(ctx);
    }

    @Override
    public Var visitConditionalExpression(OpenDSLParser.ConditionalExpressionContext ctx) {
        ODSLQuery query = new ODSLQuery(this);
        JsonElement c = query.visitCondition(ctx.condition());
        return new VarScalar(c.toString());
    }

    @Override
    public Var visitArrayexpression(OpenDSLParser.ArrayexpressionContext ctx) {
        // A single row gives a plain list. Several rows give a numeric matrix whose width is set
        // by the first row, so two rows of two numbers give a 2×2 VarMatrix. The first row is
        // evaluated twice.
        if (ctx.rowexpression().size() == 1) return visitRowexpression(ctx.rowexpression(0));
        // Multiple rows
        VarList l = (VarList) visitRowexpression(ctx.rowexpression(0));
        int cols = l.size();
        VarScalar[][] data = new VarScalar[ctx.rowexpression().size()][cols];
        for (int i = 0; i < ctx.rowexpression().size(); i++) {
            l = (VarList) visitRowexpression(ctx.rowexpression(i));
            VarScalar[] rv = getRowValues(l);
            if (rv.length != cols)
                throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "All matrix rows must have the same number of columns, row " + i + " has " + rv.length + " columns");
            data[i] = rv;
        }
        VarMatrix m = new VarMatrix(data);
        return m;
    }

    private VarScalar[] getRowValues(VarList l) {
        // Only numeric scalars are accepted. A VarMissingValue placeholder or any text value
        // rejects the whole matrix.
        VarScalar[] v = new VarScalar[l.size()];
        for (int i = 0; i < l.getElements().size(); i++) {
            Var var = l.get(i);
            if (var.getType() == VarType.Scalar && var.SCALAR().isNumeric()) {
                v[i] = var.SCALAR();
            } else {
                throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "All values in a matrix definition must be numbers");
            }
        }
        return v;
    }

    @Override
    public Var visitRowexpression(OpenDSLParser.RowexpressionContext ctx) {
        VarList list = new VarList();
        for (OpenDSLParser.ExpressionContext vc : ctx.expression()) {
            Var v = visitExpression(vc);
            // A missing value takes the place of a null result, so later elements keep their
            // positions.
            if (v == null) v = new VarMissingValue();
            list.add(v);
        }
        return list;
    }

    @Override
    public Var visitDateexpression(OpenDSLParser.DateexpressionContext ctx) {
        // The whole DATEEXPR token text is parsed as a duration.
        String dur = ctx.DATEEXPR().getText();
        return VarDuration.parse(dur);
    }

    @Override
    public Var visitScalarvar(OpenDSLParser.ScalarvarContext ctx) {
        // Only the first child is evaluated, which is the scalar's single alternative.
        return visit(ctx.getChild(0));
    }

    @Override
    public Var visitString(OpenDSLParser.StringContext ctx) {
        // One surrounding quote is stripped from each end. Escapes inside the string are left as
        // they are.
        String text = ctx.getText();
        return new VarScalar(removeQuotes(text));
    }

    @Override
    public Var visitNumber(OpenDSLParser.NumberContext ctx) {
        return new VarScalar(ctx.getText());
    }

    @Override
    public Var visitInteger(OpenDSLParser.IntegerContext ctx) {
        // A literal outside the int range makes Integer.parseInt throw NumberFormatException.
        int value = Integer.parseInt(ctx.getText());
        return new VarScalar(value);
    }

    @Override
    public Var visitMethodbody(OpenDSLParser.MethodbodyContext ctx) {
        VarList args = new VarList();
        for (OpenDSLParser.ExpressionOrConditionContext v : ctx.expressionOrCondition()) {
            args.add(visitExpressionOrCondition(v));
        }
        return args;
    }

    @Override
    public Var visitFunctioncall(OpenDSLParser.FunctioncallContext ctx) {
        String name = ctx.varname().getText();
        VarList args = (VarList) visitMethodbody(ctx.methodbody());
        if (functionRegistry.containsFunction(name)) {
            return functionRegistry.callFunction(name, ctx, args.getElements());
        }
        if (udf.containsKey(name)) {
            return callFunction(name, ctx, args.getElements());
        }
        throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, OpenDSLCompiler.getLineNumber(ctx.start), ctx.start.getText()).setToken(ctx.start);
    }

    public UDF getUDF(String name, List<Var> params) {
        // Returns the first overload whose parameter count equals the number of arguments, or null
        // when none matches.
        List<UDF> udfs = udf.get(name);
        for (UDF u : udfs) {
            if (u.getParameters().size() == params.size()) return u;
        }
        return null;
    }

    public UDF getUDF(String name, int params) {
        // Like the list form, but it takes only a count and returns null when no function has this
        // name.
        List<UDF> udfs = udf.get(name);
        if (udfs != null) {
            for (UDF u : udfs) {
                if (u.getParameters().size() == params) return u;
            }
        }
        return null;
    }

    public Var callFunction(String name, ParserRuleContext source, List<Var> params) {
        // Opens a new scope and binds each parameter. By-value arguments are cloned and renamed to
        // the parameter name, so changes inside the function do not reach the caller. By-reference
        // arguments, and nulls, are bound as they are.
        UDF f = getUDF(name, params);
        if (f == null)
            throw new OpenDSLRuntimeException(ErrorCodes.UNKNOWN_FUNCTION, source.start.getLine(), name);
        OpenDSLParser.FunctionContext func = f.getContext();
        if (f.getParameters().size() != params.size())
            throw new OpenDSLRuntimeException(ErrorCodes.PARAM_COUNT, source.start.getLine(), name, f.getParameters().size(), params.size());
        context.getVariables().addVariableScope("function " + name, true);
        for (int i = 0; i < params.size(); i++) {
            FunctionParameter fp = f.getParameters().get(i);
            Var v = params.get(i);
            if (!fp.isByref() && v != null) {
                v = v._clone();
                v.set_Id(fp.getName());
            }
            context.getVariables().setVariable(fp.getName(), v);
        }
        visitFunctionbody(func.functionbody());
        // The function returns a value by assigning to its own name. Only the function's own scope
        // is read, so for f(x) with f = x * 2 in the body, f(3) gives the value 6. With no such
        // assignment the result is VarNull.
        Var result = context.getVariables().getCurrentVariableScope().getVariable(name);
        context.getVariables().removeVariableScope();
        if (result == null) result = new VarNull();
        return result;
    }

    @Override
    public Var visitMethod(OpenDSLParser.MethodContext ctx) {
        return visitMethod(ctx, true);
    }

    public Var visitMethod(OpenDSLParser.MethodContext ctx, boolean visitExtension) {
        // The receiver is found through the read-only visitAssignee. If it does not exist, the
        // method name is tried as a built-in function with the same arguments.
        String methodName = GrammarHelper.getMethodName(ctx);
        VarList args = (VarList) visitMethodbody(ctx.methodbody(0));
        Var call = null;
        Var var = visitAssignee(ctx.assignee());
        if (var == null) {
            // Check for built in function
            if (!functionRegistry.containsFunction(methodName)) {
                throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, OpenDSLCompiler.getLineNumber(ctx.start), ctx.start.getText()).setToken(ctx.start);
            }
            call = functionRegistry.callFunction(methodName, ctx, args.getElements());
        } else {
            // A declared type's executable member runs through TypeExecutor and returns at once,
            // so any trailing chain is not evaluated.
            if (var instanceof VarDeclaredType) {
                Var exec = ((VarDeclaredType) var).get(methodName);
                if (exec instanceof VarExecutable) {
                    return TypeExecutor.execute(context, var, (VarExecutable) exec, args.getElements());
                }
            }
            if (var.getType() == VarType.Workflow) {
                VarWorkflow workflow = (VarWorkflow) var;
                // The run method executes a local workflow, action, transformer or extractor in
                // this visitor. A local workflow's run casts the first two arguments to dynamic
                // objects, used as input and output. Any other method, or a non-local one, falls
                // through to varHelper.callMethod.
                if (workflow.isLocal() && methodName.equals("run")) {
                    return runWorkflow(workflow, (VarDynamicObject) args.get(0), (VarDynamicObject) args.get(1));
                }
            } else if (var.getType() == VarType.Action) {
                VarAction action = (VarAction) var;
                if (action.isLocal() && methodName.equals("run")) {
                    return runAction(ctx, action, args.getElements());
                }
            } else if (var.getType() == VarType.Transformer) {
                VarTransformer t = (VarTransformer) var;
                if (t.isLocal() && methodName.equals("run")) {
                    return runTransformer(t, args.getElements());
                }
            } else if (var.getType() == VarType.Extractor) {
                VarExtractor t = (VarExtractor) var;
                if (t.isLocal() && methodName.equals("run")) {
                    return runExtractor(t, args.getElements());
                }
            }
            call = varHelper.callMethod(ctx.start, var, methodName, args.getElements());
        }
        // Passing false lets a caller get the first call's result without evaluating the chain.
        if (visitExtension) {
            call = visitExtendedMethod(ctx, call);
        }
        return call;
    }


    protected Var visitExtendedMethod(OpenDSLParser.MethodContext ctx, Var call) {
        // Children from index 3 onward form the chain after the first call. Each property token
        // either reads a property or, when a method body follows it, calls that method on the
        // running result. So a chain like .b.c(2) reads b and then calls c with 2.
        int childid = 3;
        while (ctx.getChildCount() > childid) {
            ParseTree property = ctx.getChild(childid++);
            String propname = property.getText().substring(1);
            if (ctx.getChildCount() > childid && ctx.getChild(childid) instanceof OpenDSLParser.MethodbodyContext) {
                OpenDSLParser.MethodbodyContext body = (OpenDSLParser.MethodbodyContext) ctx.getChild(childid++);
                VarList vargs = (VarList) visitMethodbody(body);
                call = varHelper.callMethod(ctx.start, call, propname, vargs.getElements());
            } else {
                call = varHelper.getProperty(ctx.start, call, propname);
            }
        }
        return call;
    }

    protected Var visitExtendedAssign(OpenDSLParser.DynamicnameContext ctx, Var var, Var value) {
        // Children from index 2 onward are walked like a method chain. The final property token,
        // with no method body after it, receives the value, and earlier segments read properties
        // or call methods to reach the parent. Always returns VarVoid.
        int childid = 2;
        while (ctx.getChildCount() > childid) {
            ParseTree property = ctx.getChild(childid++);
            String propname = property.getText().substring(1);
            if (ctx.getChildCount() > childid && ctx.getChild(childid) instanceof OpenDSLParser.MethodbodyContext) {
                OpenDSLParser.MethodbodyContext body = (OpenDSLParser.MethodbodyContext) ctx.getChild(childid++);
                VarList vargs = (VarList) visitMethodbody(body);
                var = varHelper.callMethod(ctx.start, var, propname, vargs.getElements());
            } else if (ctx.getChildCount() == childid) {
                varHelper.setProperty(ctx.start, var, propname, value);
            } else {
                var = varHelper.getProperty(ctx.start, var, propname);
            }
        }
        return new VarVoid();
    }

    protected Var runTransformer(VarTransformer t, List<Var> args) {
        // Returns an empty object without running unless this is the execution visitor. The input
        // is given to the transformer and also bound in a new scope under the variable name its
        // declaration uses. The scope is removed in finally, even if the transformation throws.
        if (!context.isExecutionVisitor()) return new VarDynamicObject();
        context.getVariables().addVariableScope("transformer_" + t.getId(), true);
        Transformation transformation = new Transformation(context, this);
        t.getTransformer().setInput(args.get(0));
        context.setVariable(t.getTransformer().getContext().variable().getText(), args.get(0));
        Var result;
        try {
            result = transformation.transform(t.getTransformer());
        } finally {
            context.getVariables().removeVariableScope();
        }
        return result;
    }

    protected Var runExtractor(VarExtractor t, List<Var> args) {
        // Works like runTransformer for extractors. The first argument is the input, bound under
        // the extractor's declared variable name in a new scope.
        if (!context.isExecutionVisitor()) return new VarDynamicObject();
        context.getVariables().addVariableScope("extractor_" + t.getId(), true);
        Extraction extraction = new Extraction(context, this);
        t.getExtractor().setInput(args.get(0));
        context.setVariable(t.getExtractor().getContext().variable().getText(), args.get(0));
        Var result = extraction.extract(t.getExtractor());
        context.getVariables().removeVariableScope();
        return result;
    }


    public Var runWorkflow(VarWorkflow workflow, VarDynamicObject input, VarDynamicObject output) {
        throw new UnsupportedOperationException("Running workflow here");
    }

    protected Var runAction(OpenDSLParser.MethodContext ctx, VarAction action, List<Var> args) {
        // When no workflow node is active, the action's id becomes the current node for this call
        // and is cleared afterwards. A nested call leaves the outer node in place.
        boolean ownNode = this.context.getCurrentWorkflowNode() == null;
        if (ownNode) this.context.setCurrentWorkflowNode(action.getId());
        // The action runs in its own scope with input as the first argument. A new output object
        // is added to the second argument's properties under the node name, so callers find each
        // action's results keyed by node.
        this.context.getVariables().addVariableScope("action_" + this.context.getCurrentWorkflowNode(), true);
        this.context.setVariable("input", args.get(0));
        VarDynamicObject actionout = new VarDynamicObject();
        VarDynamicObject output = (VarDynamicObject) args.get(1);
        output.getProperties().add(this.context.getCurrentWorkflowNode(), actionout);
        this.context.setVariable("output", actionout);
        // $RETURN is reset in the new scope, so an earlier action's return value cannot leak into
        // this one. If it is still null after the statements, the result is the scalar "ok".
        this.context.setVariable("$RETURN", new VarNull());
        Var retval;
        try {
        // Statements go through visitStatement, so positions are recorded and the ignore-errors
        // flag applies inside actions.
        for (OpenDSLParser.StatementContext statement : action.getStatements()) {
            this.visitStatement(statement);
            if (runScript == false) {
                runScript = true;
                break;
            }
        }
        retval = this.context.getVariables().getVariable("$RETURN");
        } finally {
            this.context.getVariables().removeVariableScope();
        }
        if (ownNode) this.context.setCurrentWorkflowNode(null);
        if (retval == null || retval.getType() == VarType.Null) {
            retval = new VarScalar("ok");
        }
        return retval;
    }

    @Override
    public Var visitProperty(OpenDSLParser.PropertyContext ctx) {
        // A property with no dotted segments is just a variable lookup. Otherwise the parent is
        // resolved and the last segment is read with the reference, executable and secret handling
        // of getProperty.
        if (ctx.PROPERTY().size() == 0) {
            return visitId(ctx.id());
        }
        Var id = getPropertyParent(ctx);
        String propname = getPropertyName(ctx);
        return getProperty(ctx, id, propname);
    }

    public Var getProperty(ParserRuleContext ctx, Var parent, String propname) {
        // A reference parent is dereferenced first. A result that is an executable member runs
        // with no arguments, so it acts like a computed property. A reference result is
        // dereferenced, and a secret result is masked inside print or log statements.
        if (parent instanceof VarReference) {
            parent = ((VarReference) parent).getReferencedObject(context);
        }
        Var result = varHelper.getProperty(ctx.start, parent, propname);
        if (result instanceof VarExecutable) {
            return TypeExecutor.execute(context, parent, (VarExecutable) result, new ArrayList<>());
        }
        if (result instanceof VarReference) {
            return ((VarReference) result).getReferencedObject(context);
        }
        if (result instanceof VarSecret) {
            return dontPrintSecrets(result, ctx);
        }
        return result;
    }

    public Var getPropertyParent(OpenDSLParser.PropertyContext ctx) {
        // Returns the object that holds the last segment, or null for a bare id. For a.b.c it
        // reads a and then b.
        if (ctx.PROPERTY().size() == 0) return null;
        Var parent = visitId(ctx.id());
        Var id = parent;
        for (int i = 0; i < ctx.PROPERTY().size() - 1; i++) {
            String propname = ctx.PROPERTY(i).getText().substring(1);
            parent = id;
            id = varHelper.getProperty(ctx.start, id, propname);
            // A Null segment inside a VarSimpleObject is replaced by a new level, so a missing
            // intermediate object is created when it is read as a parent.
            if (id.getType() == VarType.Null && parent instanceof VarSimpleObject) {
                id = ((VarSimpleObject) parent).newLevel(propname);
            }
        }
        if (id == null)
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, OpenDSLCompiler.getLineNumber(ctx.start), ctx.start.getText());
        // An executable parent is run with no arguments, using the object that holds it as the
        // receiver.
        if (id instanceof VarExecutable) {
            return TypeExecutor.execute(context, parent, (VarExecutable) id, new ArrayList<>());
        }
        return id;
    }

    protected String getPropertyName(OpenDSLParser.PropertyContext ctx) {
        // For a bare id this is the id text, and otherwise the last dotted segment without its
        // first character.
        if (ctx.PROPERTY().size() == 0) return ctx.id().getText();
        return ctx.PROPERTY(ctx.PROPERTY().size() - 1).getText().substring(1);
    }

    @Override
    public Var visitVariable(OpenDSLParser.VariableContext ctx) {
        return visit(ctx.getChild(0));
    }

    @Override
    public Var visitTf(OpenDSLParser.TfContext ctx) {
        if (ctx.TRUE() != null) {
            return VarScalar.TRUE;
        } else {
            return VarScalar.FALSE;
        }
    }

    @Override
    public Var visitExtractFill(OpenDSLParser.ExtractFillContext ctx) {
        if (ctx.expression().size() > 0) {
            Var nid = visitExpression(ctx.expression(0));
            Var vid = visitExpression(ctx.expression(1));
            if (vid == null || nid == null) {
                throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, context.getCurrentLinePosition(), ctx.FILL().getText());
            }
            String name = removeQuotes(((VarScalar) nid).getValue());
            String value = removeQuotes(((VarScalar) vid).getValue());
            Var var = new VarScalar(name, value);
            // The first use of this keyword creates its inner object, and later uses add to it, so
            // repeated fills with different names build up one map.
            if (((VarDynamicObject) this.context.getVariable("options")).get(ctx.FILL().getText()) == null) {
                VarDynamicObject values = new VarDynamicObject();
                values.set(name, vid);
                ((VarDynamicObject) this.context.getVariable("options")).set(ctx.FILL().getText(), values);
            } else {
                ((VarDynamicObject) ((VarDynamicObject) this.context.getVariable("options")).get(ctx.FILL().getText())).set(name, vid);
            }
            return var;
        } else {
            return super.visitExtractFill(ctx);
        }
    }

    @Override
    public Var visitExtractClick(OpenDSLParser.ExtractClickContext ctx) {
        if (ctx.expression() != null) {
            Var vid = visitExpression(ctx.expression());
            if (vid == null) {
                throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, context.getCurrentLinePosition(), ctx.CLICK().getText());
            }
            String value = removeQuotes(((VarScalar) vid).getValue());
            if (((VarDynamicObject) this.context.getVariable("options")).get(ctx.CLICK().getText()) == null) {
                VarDynamicObject values = new VarDynamicObject();
                values.set(value, vid);
                ((VarDynamicObject) this.context.getVariable("options")).set(ctx.CLICK().getText(), values);
            } else {
                ((VarDynamicObject) ((VarDynamicObject) this.context.getVariable("options")).get(ctx.CLICK().getText())).set(value, vid);
            }
            return vid;
        } else {
            return super.visitExtractClick(ctx);
        }
    }

    @Override
    public Var visitExtractSelect(OpenDSLParser.ExtractSelectContext ctx) {
        if (ctx.expression() != null) {
            Var vid = visitExpression(ctx.expression());
            if (vid == null) {
                throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, context.getCurrentLinePosition(), ctx.SELECT().getText());
            }
            String value = removeQuotes(((VarScalar) vid).getValue());
            if (((VarDynamicObject) this.context.getVariable("options")).get(ctx.SELECT().getText()) == null) {
                VarDynamicObject values = new VarDynamicObject();
                values.set(value, vid);
                ((VarDynamicObject) this.context.getVariable("options")).set(ctx.SELECT().getText(), values);
            } else {
                ((VarDynamicObject) ((VarDynamicObject) this.context.getVariable("options")).get(ctx.SELECT().getText())).set(value, vid);
            }
            return vid;
        } else {
            return super.visitExtractSelect(ctx);
        }
    }

    @Override
    public Var visitExtractCheck(OpenDSLParser.ExtractCheckContext ctx) {
        if (ctx.expression() != null) {
            Var vid = visitExpression(ctx.expression());
            if (vid == null) {
                throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, context.getCurrentLinePosition(), ctx.CHECK().getText());
            }
            String value = removeQuotes(((VarScalar) vid).getValue());
            if (((VarDynamicObject) this.context.getVariable("options")).get(ctx.CHECK().getText()) == null) {
                VarDynamicObject values = new VarDynamicObject();
                values.set(value, vid);
                ((VarDynamicObject) this.context.getVariable("options")).set(ctx.CHECK().getText(), values);
            } else {
                ((VarDynamicObject) ((VarDynamicObject) this.context.getVariable("options")).get(ctx.CHECK().getText())).set(value, vid);
            }
            return vid;
        } else {
            return super.visitExtractCheck(ctx);
        }
    }

    @Override
    public Var visitExtractParam(OpenDSLParser.ExtractParamContext ctx) {
        if (ctx.expression().size() > 0) {
            Var nid = visitExpression(ctx.expression(0));
            Var vid = visitExpression(ctx.expression(1));
            if (vid == null || nid == null) {
                throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, context.getCurrentLinePosition(), ctx.PARAM().getText());
            }
            String name = removeQuotes(((VarScalar) nid).getValue());
            String value = removeQuotes(((VarScalar) vid).getValue());
            Var var = new VarScalar(name, value);
            if (((VarDynamicObject) this.context.getVariable("options")).get(ctx.PARAM().getText()) == null) {
                VarDynamicObject values = new VarDynamicObject();
                values.set(name, vid);
                ((VarDynamicObject) this.context.getVariable("options")).set(ctx.PARAM().getText(), values);
            } else {
                ((VarDynamicObject) ((VarDynamicObject) this.context.getVariable("options")).get(ctx.PARAM().getText())).set(name, vid);
            }
            return var;
        } else {
            return super.visitExtractParam(ctx);
        }
    }

    protected String removeQuotes(String text) {
        // Strips at most one leading and one trailing quote, each checked on its own, so mixed
        // quotes like 'abc" become abc. A string of length 0 or 1, or null, is returned unchanged.
        if (text != null && text.length() > 1) {
            if (text.startsWith("\"") || text.startsWith("'")) text = text.substring(1);
            if (text.endsWith("\"") || text.endsWith("'")) text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    private void splitOptions(Map<String, String> optionKeys, List<String> optionsStr, String[] options) {
        // Each string is split on commas and then on "=". Pairs go into optionKeys and bare tokens
        // into optionsStr, so "a=1,b" gives a→1 and b. A token like "a=b=c" keeps only a→b.
        if (options != null && options.length > 0) {
            for (int i = 0; i < options.length; i++) {
                String[] ltokens = options[i].split(",");
                for (int j = 0; j < ltokens.length; j++) {
                    String[] tokens = ltokens[j].split("=");
                    if (tokens != null && tokens.length > 1) {
                        optionKeys.put(tokens[0], tokens[1]);
                    } else {
                        optionsStr.add(tokens[0]);
                    }
                }
            }
        }
    }


    protected boolean hasParent(RuleContext ctx, Class clazz) {
        // Checks ctx itself and then each ancestor for the exact class. A subclass does not match.
        if (ctx.getClass().equals(clazz)) return true;
        if (ctx.parent == null) return false;
        return hasParent(ctx.parent, clazz);
    }

    protected boolean isString(OpenDSLParser.ExpressionContext ctx) {
        // The expression is evaluated, which runs any side effects, and its value is compared with
        // its own unquoted source text. A quoted literal "abc" matches, and so does a plain number
        // literal such as 5. A variable x holding 5 does not.
        String text = removeQuotes(ctx.getText());
        Var value = visitExpression(ctx);
        return text.equals(value.SCALAR().getValue());
    }

    public void visitPrint(Var v) {
        // The message is written to standard output and passed to every listener, and to the
        // custom logger when there is one.
        String message = v.toString();
        System.out.println(message);
        addLogMessage(context.logMessage("debug", message));
        if (context.hasCustomLogger()) {
            context.getCustomLogger().info(message);
        }
    }

    public void addLogMessage(String lm) {
        // Each listener gets the message in registration order of the context's listener
        // collection.
        context.getListeners().forEach(l -> l.logMessage(lm));
    }

    public void save(Var v) {
        // The service is chosen by the variable's type. If none handles it, saving fails before
        // any request is built. The info message is logged only after service.save returns.
        OpenDSLService service = ServiceRegistry.getServiceForVar(v);
        if (service == null)
            throw new OpenDSLRuntimeException(ErrorCodes.UNABLE_TO_SAVE, context.getCurrentLineNumber(), v.getId(), "No service able to handle: " + v.getTypeName());
        ServiceSaveRequest request = new ServiceSaveRequest()
                .setContext(context)
                .setVar(v);
        service.save(request);
        context.logMessage("info", "Saved " + v.getId() + " to service " + service.getName());
    }

}
