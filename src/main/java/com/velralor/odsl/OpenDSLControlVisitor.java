/*
 * Runs the script's control-flow constructs on top of the variable visitor's expression
 * evaluation: counted for loops, foreach, while, block and single-line if, and the transform forms
 * of for and if. The for, foreach, block-if and transformFor forms push a variable scope named
 * after the construct and the current line position before their body runs, and remove it
 * afterwards. While and transformIf push no scope. Bodies run through executeStatements or
 * executeTransforms, which visit the children in order and return the last result. A condition
 * selects a branch only when it evaluates to a scalar that reports true.
 */
package com.velralor.odsl;

import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Operations;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarVoid;
import com.velralor.odsl.var.curve.VarContracts;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.matrix.VarSpreadsheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;

public class OpenDSLControlVisitor extends OpenDSLVarVisitor {

    public OpenDSLControlVisitor(OpenDSLContext context) {
        super(context);
    }

    @Override
    public Var visitForstmt(OpenDSLParser.ForstmtContext ctx) {
        // The scope is pushed before the bounds are evaluated, so the loop variable and anything
        // first assigned in the body are dropped when the scope is removed at the end.
        context.getVariables().addVariableScope("for:" + context.currentLinePosition);
        VarScalar vfrom = visit(ctx.expression(0)).SCALAR();
        VarScalar vto = visit(ctx.expression(1)).SCALAR();
        // The step defaults to 1. A given number is truncated to an int by getIntValue, and the
        // upper bound is evaluated only once.
        int step = 1;
        if (ctx.number() != null) {
            VarScalar vstep = visitNumber(ctx.number()).SCALAR();
            step = vstep.getIntValue();
        }
        String varname = ctx.varname().getText();
        // The counter starts at the integer part of the from value but is held as a double scalar.
        VarScalar counter = VarScalar.DOUBLE(vfrom.getIntValue());
        context.setVariable(varname, counter);
        if (withinBound(counter.getIntValue(), vto.getIntValue(), step)) {
            while (withinBound(counter.getIntValue(), vto.getIntValue(), step)) {
                executeStatements(ctx.statement());
                // The counter is read back from the context on each pass, so an assignment to the
                // loop variable inside the body changes the iteration. A clone of it is
                // incremented and stored. Example: from 1 to 5 step 2 runs with 1, 3 and 5, then
                // stops at 7.
                counter = context.getVariable(varname)._clone().SCALAR();
                counter.setValue(counter.getIntValue() + step);
                context.setVariable(varname, counter);
            }
        }
        context.getVariables().removeVariableScope();
        return new VarVoid();
    }

    /**
     * Both bounds are inclusive. A negative step counts down while counter >= to, so counter 3, to
     * 1, step -1 runs 3, 2 and 1, then stops at 0. Any other step counts up while counter <= to.
     */
    private static boolean withinBound(int counter, int to, int step) {
        return step < 0 ? counter >= to : counter <= to;
    }

    @Override
    public Var visitForeach(OpenDSLParser.ForeachContext ctx) {
        context.getVariables().addVariableScope("foreach:" + context.currentLinePosition);
        VarList list = getListFromExpression(ctx.expression());
        // Each element is bound to the loop variable in turn, and the result of the body is
        // discarded.
        for (Var v : list.LIST().getElements()) {
            context.setVariable(ctx.varname().getText(), v);
            executeStatements(ctx.statement());
        }
        context.getVariables().removeVariableScope();
        return new VarVoid();
    }

    /**
     * Turns any value into a list to iterate over. A matrix gives its cells, a curve its
     * contracts, a dynamic var its property values, and a contracts value its contracts. The
     * checks run in sequence, so each converted value still passes through the later checks.
     */
    protected VarList getListFromExpression(OpenDSLParser.ExpressionContext ctx) {
        Var list = visitExpression(ctx);
        if(list.getType() == VarType.Matrix){
            list = ((VarSpreadsheet)list).getCells();
        }
        if(list instanceof VarCurve){
            list = new VarList(((VarCurve)list).getContracts().contracts());
        }
        if(list instanceof DynamicVar){
            list = ((DynamicVar)list).getProperties().values();
        }
        if(list instanceof VarContracts){
            list = new VarList(((VarContracts)list).contracts());
        }
        // Anything whose type is still not List is wrapped in a one-element list. A single scalar
        // therefore makes a foreach run exactly once.
        if(list.getType() != VarType.List){
            VarList vl = new VarList();
            vl.add(list);
            list = vl;
        }
        return (VarList) list;
    }

    @Override
    public Var visitSingleLineIfStatement(OpenDSLParser.SingleLineIfStatementContext ctx) {
        Var value = visitSingleLineIfExpression(ctx.singleLineIfExpression());
        // The chosen value is both assigned to the assignee and returned.
        visitAssignee(ctx.assignee(), value);
        return value;
    }

    @Override
    public Var visitSingleLineIfExpression(OpenDSLParser.SingleLineIfExpressionContext ctx) {
        Var v = visitCondition(ctx.condition());
        // VarNull is the result when the condition is not a scalar, and then neither branch is
        // evaluated. Otherwise only the selected branch is evaluated.
        Var value = new VarNull();
        if (v.getType() == VarType.Scalar) {
            if (v.SCALAR().isTrue()) {
                value = visitExpression(ctx.t);
            } else {
                value = visitExpression(ctx.f);
            }
        }
        return value;
    }

    @Override
    public Var visitIfstmt(OpenDSLParser.IfstmtContext ctx) {
        // One scope covers the whole if/elseif/else chain, whichever branch runs.
        context.getVariables().addVariableScope("if:" + context.currentLinePosition);
        Var result = handleIfContext(ctx);
        context.getVariables().removeVariableScope();
        return result;
    }

    /**
     * Walks the children in order and acts only on conditions and an ELSE token, so the statements
     * of false branches are never visited. The first true condition wins. Its statements are
     * collected up to the next ELSEIF, ELSE or END token, run, and their result returned. When
     * nothing matches and there is no else, VarVoid is returned.
     */
    protected Var handleIfContext(OpenDSLParser.IfstmtContext ctx) {
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree child = ctx.getChild(i);
            if (child instanceof OpenDSLParser.ConditionContext) {
                Var v = visitCondition((OpenDSLParser.ConditionContext) child);
                if (v.getType() == VarType.Scalar && v.SCALAR().isTrue()) {
                    // if so let's walk forward until we get to an elseif,else or endif
                    List<OpenDSLParser.StatementContext> statements = new ArrayList<>();
                    // The collected statements run only once one of these tokens is found. If none
                    // follows, the list is dropped and the outer scan continues with the next
                    // child.
                    for (int j = i + 1; j < ctx.getChildCount(); j++) {
                        ParseTree pt = ctx.getChild(j);
                        if (pt instanceof OpenDSLParser.StatementContext) {
                            statements.add((OpenDSLParser.StatementContext) pt);
                        } else if (pt instanceof TerminalNodeImpl) {
                            TerminalNodeImpl tn = (TerminalNodeImpl) pt;
                            if (tn.symbol.getType() == OpenDSLParser.ELSEIF || tn.symbol.getType() == OpenDSLParser.ELSE || tn.symbol.getType() == OpenDSLParser.END) {
                                return executeStatements(statements);
                            }
                        }
                    }
                }

            } else if (child instanceof TerminalNodeImpl && ((TerminalNodeImpl) child).symbol.getType() == OpenDSLParser.ELSE) {
                // The else branch takes every statement child after it, with no check for a
                // closing token.
                List<OpenDSLParser.StatementContext> statements = new ArrayList<>();
                for (int j = i + 1; j < ctx.getChildCount(); j++) {
                    ParseTree pt = ctx.getChild(j);
                    if (pt instanceof OpenDSLParser.StatementContext) {
                        statements.add((OpenDSLParser.StatementContext) pt);
                    }
                }
                return executeStatements(statements);
            }
        }
        return new VarVoid();
    }

    @Override
    public Var visitTransformFor(OpenDSLParser.TransformForContext ctx) {
        // Works like foreach, but runs the transform children for each element instead of
        // statements.
        context.getVariables().addVariableScope("transformfor:" + context.currentLinePosition);
        VarList list = getListFromExpression(ctx.expression());
        for (Var v : list.LIST().getElements()) {
            context.setVariable(ctx.varname().getText(), v);
            executeTransforms(Arrays.asList(ctx.transform()));
        }
        context.getVariables().removeVariableScope();
        return new VarVoid();
    }

    /**
     * Has the same first-match rule as handleIfContext, but runs no scope of its own. Its ELSE
     * branch also stops at the next listed terminal.
     */
    @Override
    public Var visitTransformIf(OpenDSLParser.TransformIfContext ctx) {
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree child = ctx.getChild(i);
            if (child instanceof OpenDSLParser.ConditionContext) {
                Var v = visitCondition((OpenDSLParser.ConditionContext) child);
                if (v.getType() == VarType.Scalar && v.SCALAR().isTrue()) {
                    // if so let's walk forward until we get to an elseif,else or endif
                    List<OpenDSLParser.TransformContext> statements = new ArrayList<>();
                    for (int j = i + 1; j < ctx.getChildCount(); j++) {
                        ParseTree pt = ctx.getChild(j);
                        if (pt instanceof OpenDSLParser.TransformContext) {
                            statements.add((OpenDSLParser.TransformContext) pt);
                        } else if (pt instanceof TerminalNodeImpl) {
                            TerminalNodeImpl tn = (TerminalNodeImpl) pt;
                            if (tn.symbol.getType() == OpenDSLParser.ELSEIF || tn.symbol.getType() == OpenDSLParser.ELSE || tn.symbol.getType() == OpenDSLParser.END) {
                                return executeTransforms(statements);
                            }
                        }
                    }
                }

            } else if (child instanceof TerminalNodeImpl && ((TerminalNodeImpl) child).symbol.getType() == OpenDSLParser.ELSE) {
                List<OpenDSLParser.TransformContext> statements = new ArrayList<>();
                for (int j = i + 1; j < ctx.getChildCount(); j++) {
                    ParseTree pt = ctx.getChild(j);
                    if (pt instanceof OpenDSLParser.TransformContext) {
                        statements.add((OpenDSLParser.TransformContext) pt);
                    } else if (pt instanceof TerminalNodeImpl) {
                        TerminalNodeImpl tn = (TerminalNodeImpl) pt;
                        if (tn.symbol.getType() == OpenDSLParser.ELSEIF || tn.symbol.getType() == OpenDSLParser.ELSE || tn.symbol.getType() == OpenDSLParser.END) {
                            return executeTransforms(statements);
                        }
                    }
                }
            }
        }
        return new VarVoid();
    }

    /**
     * Starts from defaultResult and visits each statement that shouldVisitNextChild allows,
     * keeping the latest result. An empty list returns defaultResult unchanged.
     */
    protected Var executeStatements(List<OpenDSLParser.StatementContext> statements) {
        Var result = defaultResult();
        for (OpenDSLParser.StatementContext statement : statements) {
            if (shouldVisitNextChild(statement, result)) {
                result = visitStatement(statement);
            }
        }
        return result;
    }

    /**
     * Follows the same rules as executeStatements, but for transform nodes.
     */
    protected Var executeTransforms(List<OpenDSLParser.TransformContext> statements) {
        Var result = defaultResult();
        for (OpenDSLParser.TransformContext statement : statements) {
            if (shouldVisitNextChild(statement, result)) {
                result = visitTransform(statement);
            }
        }
        return result;
    }

    @Override
    public Var visitCondition(OpenDSLParser.ConditionContext ctx) {
        // Tries the grammar forms in a fixed order: a possibly negated variable, a binary
        // comparison of two expressions, two conditions joined by an operator, a single nested
        // condition, and a function call. Anything else is FALSE.
        if (ctx.variable() != null) {
            return handleNotVariable(ctx.NOT(), ctx.variable());
        } else if (ctx.expression() != null && ctx.expression().size() == 2) {
            Var left = visitExpression(ctx.expression(0));
            Var right = visitExpression(ctx.expression(1));
            return Operations.operate(ctx.op, left, right);
        } else if (ctx.condition() != null && ctx.condition().size() == 2) {
            Var left = visitCondition(ctx.condition(0));
            // skip the right side when the left side is already true for this operator
            if (left instanceof VarScalar) {
                if (left.SCALAR().isTrue() && ctx.op.getType() == OpenDSLParser.OR) {
                    return left;
                }
            }
            Var right = visitCondition(ctx.condition(1));
            return Operations.operate(ctx.op, left, right);
        } else if (ctx.condition() != null && ctx.condition().size() == 1) {
            return visitCondition(ctx.condition().get(0));
        } else if (ctx.functioncall() != null) {
            return visitFunctioncall(ctx.functioncall());
        } else {
            return VarScalar.FALSE;
        }
    }

    @Override
    public Var visitWhilestmt(OpenDSLParser.WhilestmtContext ctx) {
        // The condition is evaluated again after each pass, and no scope is pushed, so variables
        // set in the body remain visible afterwards.
        Var condition = visitCondition(ctx.condition());
        while (condition.SCALAR().isTrue()) {
            executeStatements(ctx.statement());
            condition = visitCondition(ctx.condition());
        }
        return new VarVoid();
    }

}
