/*
 * Turns parsed OpenDSL conditions into Gson JSON query documents built from operators such as
 * $and, $or, $in, $regex and $expr, by walking the parse tree bottom-up. Comparisons, logical
 * joins, arithmetic, literals and function calls each map to a JSON fragment, and visitCondition
 * assembles these into the filter. Variables, ids, methods and function results are resolved
 * through the shared OpenDSLVarVisitor and converted to JSON by a VariableParser. The objfilter
 * flag is set by createFilter or createObjectFilter and read by parse and visitCondition, so it
 * decides which fields survive until the next of those two calls.
 */
package com.velralor.odsl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.grammar.OpenDSLBaseVisitor;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ODSLQuery extends OpenDSLBaseVisitor<JsonElement> {
    private Logger logger = LoggerFactory.getLogger(ODSLQuery.class);
    /**
     * Resolves variables, ids, methods, method bodies and functions; it also holds the function
     * registry, the user-defined functions and the context used for error line numbers.
     */
    protected OpenDSLVarVisitor variables;
    /**
     * Converts resolved Var values into JSON elements.
     */
    private VariableParser parser = new VariableParser();

    /**
     * When true, only fields prefixed "object." are kept, with the prefix stripped; when false,
     * those fields are dropped instead.
     */
    private boolean objfilter = false;


    public ODSLQuery(OpenDSLVarVisitor variables) {
        this.variables = variables;
    }

    /**
     * Parses condition text from scratch and keeps the current objfilter mode rather than
     * resetting it, so a scalar variable re-parsed from visitCondition matches the filter being
     * built.
     */
    public JsonElement parse(String condition){
        OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(condition));
        OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
        parser.setBuildParseTree(true);
        OpenDSLParser.ConditionContext c = parser.condition();
        if(objfilter)
           return createObjectFilter(List.of(c));
        else
           return createFilter(List.of(c));
    }

    /**
     * Several conditions become {"$and":[c1,c2,...]}, one condition is returned as it is, and an
     * empty list yields {}. The flag is cleared first so that nested parse calls also run in
     * plain-field mode.
     */
    public JsonElement createFilter(List<OpenDSLParser.ConditionContext> logicCondition){
        objfilter = false;
        JsonElement job = new JsonObject();
        JsonArray ands = new JsonArray();

        if(logicCondition.size() > 1) {
            for (OpenDSLParser.ConditionContext l : logicCondition) {
                JsonElement condition = visitCondition(l);
                ands.add(condition);
            }

            ((JsonObject)job).add("$and", ands);
        }else if(logicCondition.size() == 1){
            job = visitCondition(logicCondition.get(0));
        }
        logger.info("Filter: " + job.toString());

        return job;
    }

    /**
     * Mirrors createFilter in object mode. A condition on a field without the "object." prefix
     * yields {}, and with several conditions that {} still goes into the $and array.
     */
    public JsonElement createObjectFilter(List<OpenDSLParser.ConditionContext> logicCondition){
        objfilter = true;
        JsonElement job = new JsonObject();
        JsonArray ands = new JsonArray();
        
        if(logicCondition.size() > 1) {
            for (OpenDSLParser.ConditionContext l : logicCondition) {
                JsonElement condition = visitCondition(l);
                ands.add(condition);
            }

            ((JsonObject)job).add("$and", ands);
        }else if(logicCondition.size() == 1){
           job = visitCondition(logicCondition.get(0));
        }
        logger.info("Filter: " + job.toString());
        return job;
    }

    @Override
    public JsonElement visitAddingExpression(OpenDSLParser.AddingExpressionContext ctx) {
        // Consecutive additions go into one array, so a+b+c becomes {"$add":[a,b,c]}. Subtractions
        // and operator changes nest left to right. A single operand is returned unwrapped.
        List<JsonElement> operands = new ArrayList<>();
        for (OpenDSLParser.MultiplyExpressionContext operand : ctx.multiplyExpression()) {
            operands.add(visitMultiplyExpression(operand));
        }
        // Only an ADD token counts as the joining operator; any other operator token between
        // operands becomes $subtract.
        return chain(ctx, operands, OpenDSLParser.ADD, "$add", "$subtract");
    }

    @Override
    public JsonElement visitMultiplyExpression(OpenDSLParser.MultiplyExpressionContext ctx) {
        // Same shape as addition: a*b*c becomes {"$multiply":[a,b,c]}; divisions and operator
        // changes nest left to right. A lone operand passes through unchanged.
        List<JsonElement> operands = new ArrayList<>();
        for (OpenDSLParser.ExponentExpressionContext operand : ctx.exponentExpression()) {
            operands.add(visitExponentExpression(operand));
        }
        // Only a MUL token joins; any other operator token between operands becomes $divide.
        return chain(ctx, operands, OpenDSLParser.MUL, "$multiply", "$divide");
    }

    /**
     * Joins operands by the operators written between them, the children of ctx at odd indexes.
     * A run of the joining operator shares one array; the other operator, and each change of
     * operator, wraps what came before.
     */
    private JsonElement chain(ParserRuleContext ctx, List<JsonElement> operands, int joinType, String join, String other) {
        // Requires at least one operand. Trace a-b+c: i=1 gives [a,b] under $subtract; at i=2 the
        // operator changes, so [a,b] wraps into {"$subtract":[a,b]}, giving
        // {"$add":[{"$subtract":[a,b]},c]}.
        JsonArray arr = new JsonArray();
        arr.add(operands.get(0));
        String current = null;
        for (int i = 1; i < operands.size(); i++){
            // Children alternate operand, operator, operand, so the operator before operand i sits
            // at child 2i-1.
            String op = ((TerminalNode) ctx.getChild(2 * i - 1)).getSymbol().getType() == joinType ? join : other;
            // The non-joining operator always wraps, even when it repeats: a-b-c becomes
            // {"$subtract":[{"$subtract":[a,b]},c]}.
            if(current != null && (!op.equals(current) || op.equals(other))){
                JsonObject inner = new JsonObject();
                inner.add(current, arr);
                arr = new JsonArray();
                arr.add(inner);
            }
            current = op;
            arr.add(operands.get(i));
        }
        // The array holds two or more items only when there were at least two operands.
        if(arr.size() > 1){
            JsonObject job = new JsonObject();
            job.add(current, arr);
            return job;
        }else{
            return operands.get(0);
        }
    }

    @Override
    public JsonElement visitSingularExpression(OpenDSLParser.SingularExpressionContext ctx) {
        // Parentheses add no JSON of their own; grouping shows only through the nesting of the
        // inner expression.
        if(ctx.OPEN_PAREN()!= null){
            return visitExpression(ctx.expression());
        }else {
            // The default visitChildren returns the result of the last child.
            return super.visitSingularExpression(ctx);
        }
    }

    @Override
    public JsonElement visitCondition(OpenDSLParser.ConditionContext ctx){
        JsonObject job = new JsonObject();
        // Two expressions mean a comparison. The left side is read as raw text with its quotes
        // stripped and is never evaluated, so it serves as a field path.
        if(ctx.expression().size() == 2){
            boolean expressive = false;
            String field = removeQuotes(ctx.expression(0).getText());
            // In object mode "object.size" becomes "size". In plain mode the same field returns
            // {}, and so does an unprefixed field in object mode.
            if(field.startsWith("object.")){
               if(objfilter)
                  field = field.substring(7);
               else
                  return job;
            }else{
                if(objfilter)
                  return job;
            }
            // A field starting with "$" is compared as an expression: $qty > 5 becomes
            // {"$expr":{"$gt":["$qty",5]}}.
            if(field.startsWith("$"))
               expressive = true;

            JsonElement y = visitExpression(ctx.expression(1));
            // Holds the operator object for the plain-field branches; an operator not listed in
            // the switch leaves job empty, so the result is {}.
            JsonObject exp = new JsonObject();
            switch (ctx.op.getType()){
                case OpenDSLParser.ASSIGN:
                case OpenDSLParser.EQ:
                    if(expressive) {
                        job.add("$expr", expressiveField(field, y, "$eq"));
                    }else {
                        // Equality against an array is turned into membership: a = [1,2] becomes
                        // {"a":{"$in":[1,2]}}.
                        if(y.isJsonArray()){
                            JsonObject in = new JsonObject();
                            in.add("$in", y);
                            job.add(field, in);
                        }else {
                            job.add(field, y);
                        }
                    }
                    break;
                case OpenDSLParser.NE:
                    if(expressive) {
                        job.add("$expr", expressiveField(field, y, "$ne"));
                    }else {
                        exp.add("$ne", y);
                        job.add(field, exp);
                    }
                    break;
                case OpenDSLParser.GE:
                    if(expressive) {
                        job.add("$expr", expressiveField(field, y, "$gte"));
                    }else {
                        exp.add("$gte", y);
                        job.add(field, exp);
                    }
                    break;
                case OpenDSLParser.GT:
                    if(expressive) {
                        job.add("$expr", expressiveField(field, y, "$gt"));
                    }else {
                        exp.add("$gt", y);
                        job.add(field, exp);
                    }
                    break;
                case OpenDSLParser.LE:
                    if(expressive) {
                        job.add("$expr", expressiveField(field, y, "$lte"));
                    }else {
                        exp.add("$lte", y);
                        job.add(field, exp);
                    }
                    break;
                case OpenDSLParser.LT:
                    if(expressive) {
                       job.add("$expr", expressiveField(field, y, "$lt"));
                    }else {
                        exp.add("$lt", y);
                        job.add(field, exp);
                    }
                    break;
                case OpenDSLParser.IN:
                    if(expressive) {
                        job.add("$expr", expressiveField(field, y, "$in"));
                    }else {
                        exp.add("$in", y);
                        job.add(field, exp);
                    }
                    break;
                case OpenDSLParser.NOTIN:
                    if(expressive) {
                        job.add("$expr", expressiveField(field, y, "$nin"));
                    }else {
                       exp.add("$nin", y);
                       job.add(field, exp);
                    }
                    break;
                // Geometry operators ignore the "$" expression form and always use the field as a
                // plain key.
                case OpenDSLParser.INTERSECTS:
                    exp.add("$geoIntersects",  wrapGeometry(y));
                    job.add(field, exp);
                    break;
                case OpenDSLParser.WITHIN:
                    exp.add("$geoWithin",  wrapGeometry(y));
                    job.add(field, exp);
                    break;
                // Both operators give a case-insensitive regex that uses the right side as the
                // pattern without changes.
                case OpenDSLParser.LIKE:
                case OpenDSLParser.MATCHES:
                    exp.add("$regex", y);
                    exp.addProperty("$options", "i");
                    job.add(field, exp);
                    break;
            }
        }else{
           // Two sub-conditions joined by a logical operator.
           if(ctx.condition().size() == 2){
               JsonElement x = visitCondition(ctx.condition(0));
               JsonElement y = visitCondition(ctx.condition(1));
               // Unless at least one side is a non-empty object, job stays {}, so pairs wholly
               // dropped by the object filter vanish. A single empty side is still added to the
               // array.
               if( (x.isJsonObject() && x.getAsJsonObject().size() > 0)|| (y.isJsonObject() && y.getAsJsonObject().size() > 0)){
               JsonArray arr = new JsonArray();
               arr.add(x);
               arr.add(y);

               // Any operator other than AND is treated as OR.
               if(ctx.op.getType() == OpenDSLParser.AND){
                  // Left-nested chains are flattened: for a AND b AND c, x is already
                  // {"$and":[a,b]}, so c is appended to x's own array, which mutates x, and x is
                  // returned.
                  if(x.isJsonObject() && x.getAsJsonObject().has("$and")){
                     arr = x.getAsJsonObject().get("$and").getAsJsonArray();
                     arr.add(y);
                     job = x.getAsJsonObject();
                  }else {
                      job.add("$and", arr);
                  }
               }else{
                   if(x.isJsonObject() && x.getAsJsonObject().has("$or")){
                      arr = x.getAsJsonObject().get("$or").getAsJsonArray();
                      arr.add(y);
                      job = x.getAsJsonObject();
                   }else {
                       job.add("$or", arr);
                   }
               }
               }
           }else{
               // A parenthesized condition returns the inner result unchanged.
               if(ctx.start.getType() == OpenDSLParser.OPEN_PAREN){
                   return visitCondition(ctx.condition(0));
               }
               if(ctx.functioncall() != null){
                   return visitFunctioncall(ctx.functioncall());
               }else {
                   // A scalar variable's value is treated as condition text and parsed again
                   // through parse; other variable types are converted as values. With neither a
                   // function call nor a variable, {} is returned.
                   if(ctx.variable() != null){
                       Var var = this.variables.visitVariable(ctx.variable());
                       if( var != null && var.getType() == VarType.Scalar) {
                           String ctext = var.SCALAR().getValue();
                           return this.parse(ctext);
                       }else {
                           return visitVariable(ctx.variable());
                       }
                   }
               }
           }
       }

        return job;
    }

    /**
     * Builds {op:[field,y]}, with the field name kept as a string such as "$qty".
     */
    private JsonElement expressiveField(String field, JsonElement y, String op){
        JsonArray expr = new JsonArray();
        expr.add(field);
        expr.add(y);
        JsonObject exp = new JsonObject();
        exp.add(op, expr);
        return exp;
    }

    /**
     * The value must be a JSON object or getAsJsonObject throws. An object with "type" is wrapped
     * as {"$geometry":e}; any other object is returned itself with its "_id" key removed in place.
     */
    private JsonElement wrapGeometry(JsonElement e){
        if(!e.getAsJsonObject().has("type")){
            if(e.getAsJsonObject().has("_id")){
                e.getAsJsonObject().remove("_id");
            }
            return e;
        }
        JsonObject job = new JsonObject();
        job.add("$geometry", e);
        return job;
    }

    @Override
    public JsonElement visitFunctioncall(OpenDSLParser.FunctioncallContext ctx){
        // A null from handleFunction means no built-in, registered or user-defined function
        // produced a value, so the call is emitted as the operator {"$name": args}.
        String functionname = ctx.varname().getText();
        JsonElement func = handleFunction(functionname, ctx);
        if(func != null){
            return func;
        }else {
            JsonObject job = new JsonObject();
            // With several arguments only the expression arguments enter the array, e.g. max(a,b)
            // becomes {"$max":[a,b]}; a single argument is visited whole, so it may also be a
            // condition.
            if (ctx.methodbody().expressionOrCondition().size() > 1) {
                List<OpenDSLParser.ExpressionContext> exp = getExpressions(ctx.methodbody().expressionOrCondition());
                JsonArray arr = new JsonArray();
                for (OpenDSLParser.ExpressionContext v : exp) {
                    JsonElement y = visitExpression(v);
                    arr.add(y);
                }
                job.add("$" + functionname, arr);
            } else {
                JsonElement y = visitChildren(ctx.methodbody().expressionOrCondition(0));
                job.add("$" + functionname, y);
            }

            return job;
        }
    }

    /**
     * Keeps only the arguments that are expressions, in their original order.
     */
    private List<OpenDSLParser.ExpressionContext> getExpressions(List<OpenDSLParser.ExpressionOrConditionContext> ctx){
        List<OpenDSLParser.ExpressionContext> arr = new ArrayList<>();
        ctx.forEach(c -> {if(c.expression() != null)
                               arr.add(c.expression());
                              });
        return arr;
    }
    /**
     * Keeps only the arguments that are conditions, in their original order.
     */
    private List<OpenDSLParser.ConditionContext> getConditions(List<OpenDSLParser.ExpressionOrConditionContext> ctx){
        List<OpenDSLParser.ConditionContext> arr = new ArrayList<>();
        ctx.forEach(c -> {if(c.condition() != null)
                               arr.add(c.condition());
                              });
        return arr;
    }


    @Override
    public JsonElement visitUnevaluatedExpression(OpenDSLParser.UnevaluatedExpressionContext ctx) {
        // The first and last characters are cut off and the rest is parsed literally as JSON, with
        // nothing evaluated; malformed JSON makes Gson throw a JsonSyntaxException.
        String json = ctx.getText();
        json = json.substring(1,json.length()-1);
        return JsonParser.parseString(json);
    }

    @Override
    public JsonElement visitArrayexpression(OpenDSLParser.ArrayexpressionContext ctx) {
        // A single row yields a flat array such as [1,2]; several rows yield an array of arrays,
        // one per row.
        if(ctx.rowexpression().size() == 1){
            JsonElement e = visitRowexpression(ctx.rowexpression(0));
            return e;
        }else {
            JsonArray array = new JsonArray();

            for (OpenDSLParser.RowexpressionContext exp : ctx.rowexpression()) {
                JsonElement x = visitRowexpression(exp);
                array.add(x);
            }
            return array;
        }
    }

    @Override
    public JsonElement visitRowexpression(OpenDSLParser.RowexpressionContext ctx) {
        JsonArray array = new JsonArray();
        for (OpenDSLParser.ExpressionContext exp : ctx.expression()) {
            JsonElement x = visitExpression(exp);
            array.add(x);
        }
        return array;
    }

    @Override
    public JsonElement visitVariable(OpenDSLParser.VariableContext ctx){
        Var var = this.variables.visitVariable(ctx);
        // An unresolved variable falls back to its literal text: Infinity and -Infinity become
        // doubles, null becomes JsonNull, and any other text, such as an unknown name x, becomes
        // the string "x".
        if(var == null){
            String text = ctx.getText();
            if(text != null) {
                if (text.equals("Infinity")) {
                    return new JsonPrimitive(Double.POSITIVE_INFINITY);
                } else {
                    if (text.equals("-Infinity")) {
                        return new JsonPrimitive(Double.NEGATIVE_INFINITY);
                    }else {
                        if(text.equals("null")){
                            return JsonNull.INSTANCE;
                        }else {
                            return new JsonPrimitive(text);
                        }
                    }
                }
            }
        }
            return parser.toJsonElement(var);
    }
    @Override
    public JsonElement visitVarname(OpenDSLParser.VarnameContext ctx) {
        String name = ctx.getText();
        // A quoted name has its quotes removed through the variable visitor, so "a" and a give the
        // same key.
        if(ctx.string() != null)
            name = variables.removeQuotes(name);
        return new JsonPrimitive(name);
    }


    @Override
    public JsonElement visitId(OpenDSLParser.IdContext ctx) {
        Var v = this.variables.visitId(ctx);
        // An unknown id yields {}. Scalar and Date ids both become a primitive through
        // SCALAR().getValue(); every other type goes through the variable parser.
        if(v==null){
            return new JsonObject();
        }else {
            if (v.getType() == VarType.Scalar || v.getType() == VarType.Date) {
                return new JsonPrimitive(v.SCALAR().getValue());
            } else {
                return parser.toJsonElement(v);
            }
        }
    }

    @Override
    public JsonElement visitNumber(OpenDSLParser.NumberContext ctx) {
        // Integer text is read as an int, so a value outside the int range throws
        // NumberFormatException; every other number becomes a double.
        if(ctx.INTEGER() != null){
            return new JsonPrimitive(Integer.parseInt(ctx.getText()));
        }else {
            return new JsonPrimitive(Double.parseDouble(ctx.getText()));
        }
    }

    @Override
    public JsonElement visitJsonObject(OpenDSLParser.JsonObjectContext ctx) {
        JsonObject job = new JsonObject();
        // Entries without an expression are skipped. Keys come from visitVarname with quotes
        // removed, and a repeated key keeps the last value.
        for (OpenDSLParser.JsonElementContext e: ctx.jsonElement()) {
            if(e.expression() != null){
                JsonElement id = visitVarname(e.varname());
                job.add(id.getAsString(), visitExpression(e.expression()));
            }
        }
        return job;
    }

    @Override
    public JsonElement visitInteger(OpenDSLParser.IntegerContext ctx) {
        // As in visitNumber, text beyond the int range throws NumberFormatException.
        return new JsonPrimitive(Integer.parseInt(ctx.getText()));
    }

    @Override
    public JsonElement visitTf(OpenDSLParser.TfContext ctx) {
        // Only "true", in any letter case, gives true; any other text gives false.
        return new JsonPrimitive(Boolean.parseBoolean(ctx.getText()));
    }

    @Override
    public JsonElement visitString(OpenDSLParser.StringContext ctx) {
        return new JsonPrimitive(removeQuotes(ctx.STRING().getText()));
    }


    @Override
    public JsonElement visitMethod(OpenDSLParser.MethodContext ctx) {
        Var v = this.variables.visitMethod(ctx);
        // An unresolved method yields {}. Unlike visitId, a Date result is rendered through
        // DATE().toString().
        if(v== null){
            return new JsonObject();
        }else {
            if (v.getType() == VarType.Scalar) {
                return new JsonPrimitive(v.SCALAR().getValue());
            } else {
                if(v.getType() == VarType.Date){
                    JsonElement element = new JsonPrimitive(v.DATE().toString());
                    return element;
                }
                return parser.toJsonElement(v);
            }
        }
    }

    @Override
    public JsonElement visitArrayindex(OpenDSLParser.ArrayindexContext ctx) {
        return super.visitArrayindex(ctx);
    }

    protected String removeQuotes(String value){
        if (value != null){
            // Removes at most one double quote at the start and one at the end, so "\"abc\""
            // becomes abc and inner quotes stay; null is returned unchanged.
            return value.replaceAll("^\"|\"$", "");
        }
        return value;
    }

    private JsonElement handleFunction(String functionname, OpenDSLParser.FunctioncallContext ctx){
        // Only the expression arguments are collected here; condition arguments are left out.
        List<OpenDSLParser.ExpressionContext> params = getExpressions(ctx.methodbody().expressionOrCondition());

        JsonElement e = null;
        switch(functionname){
            // Each argument that is a relational expression adds one key: the text of its left
            // side, quotes stripped and not evaluated, mapped to the evaluated right side. Other
            // arguments are ignored.
            case "doc":{
                JsonObject job = new JsonObject();
                for(int i=0; i < params.size(); i++){
                    OpenDSLParser.ExpressionContext cc = params.get(i);
                    if(cc.relationalExpression() != null){
                        String key = removeQuotes(cc.relationalExpression().addingExpression(0).getText());
                        JsonElement value = visitAddingExpression(cc.relationalExpression().addingExpression(1));
                        job.add(key, value);
                    }
                }
                return job;
            }
            default:{
                String name = ctx.varname().getText();
                Var result = null;
                try {
                    // Arguments are evaluated by the variable visitor. The function registry is
                    // checked before the user-defined functions, so a registered name shadows a
                    // user-defined one.
                    VarList args = (VarList) variables.visitMethodbody(ctx.methodbody());
                    if (variables.functionRegistry.containsFunction(name)){
                    	result = this.variables.functionRegistry.callFunction(name, ctx, args.getElements());
                    }
                    else if (variables.udf.containsKey(name))
                    	result = this.variables.callFunction(name, ctx, args.getElements());
                }catch (Exception er){
                }
                // A missing function or any exception during evaluation or the call ends up here
                // as null, which sends visitFunctioncall to its operator fallback.
                if (result != null)
                    return variables.variableParser.toJsonElement(result);
                else
                	return null;
            }
        }
    }

    /**
     * Copies every top-level key of e into doc, replacing keys already present. A non-object
     * throws INVALID_PARAMETER with the current script line and e's JSON text.
     */
    private void addToDoc(JsonObject doc, JsonElement e){
        if(e.isJsonObject()){
        Iterator<String> it = e.getAsJsonObject().keySet().iterator();
        while (it.hasNext()){
            String key = it.next();
            doc.add(key, e.getAsJsonObject().get(key));
        }
        }else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, variables.context.getCurrentLineNumber(), e.toString());
        }
    }


}
