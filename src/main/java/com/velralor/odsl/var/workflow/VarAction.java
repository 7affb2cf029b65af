/*
 * Represents an executable, script-backed action. Its run method parses the script with the action
 * grammar rule and walks each statement in a fresh variable scope. The caller's output object gets
 * a new entry keyed by the current workflow node, and that entry is bound as output inside the
 * script, so the script's writes land in the caller's object. Declared inputs, outputs and exit
 * names are kept in lists filled through the add methods.
 */
package com.velralor.odsl.var.workflow;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.script.VarScript;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

public class VarAction extends VarScript {

	/**
	 * Both this flag and statements are marked transient, so standard Java serialization skips
	 * them.
	 */
	private transient boolean local = false;
	private transient List<OpenDSLParser.StatementContext> statements;

	public boolean isLocal() {
		return local;
	}

	public VarAction setLocal(boolean local) {
		this.local = local;
		return this;
	}

	public List<OpenDSLParser.StatementContext> getStatements() {
		return statements;
	}

	public VarAction setStatements(List<OpenDSLParser.StatementContext> statements) {
		this.statements = statements;
		return this;
	}

	/**
	 * The getters return these live lists, so entries added through them or through the add
	 * methods are seen by every later reader.
	 */
	private List<VarArg> inputs = new ArrayList<>();
	private List<VarArg> outputs = new ArrayList<>();
	private List<String> exits = new ArrayList<>();

	@Override
	public VarType getType() {
		return VarType.Action;
	}

	@Override
	public Var _clone() {
		// Only the script is carried over; inputs, outputs, exits and the transient fields start
		// at their defaults on the copy.
		VarAction action = new VarAction();
		action.setScript(getScript());
		return action;
	}

	@Override
	public VarReference getReference() {
		return getReference("action");
	}

	@Override
	public VarAction setScript(String script) {
		super.setScript(script);
		return this;
	}

	@ODSLProperty(description="Get the list of inputs for this action")
	public List<VarArg> getInputs() {
		return inputs;
	}

	public void addInput(VarArg arg) {
		inputs.add(arg);
	}

	@ODSLProperty(description="Get the list of outputs for this action")
	public List<VarArg> getOutputs() {
		return outputs;
	}

	public void addOutput(VarArg arg) {
		outputs.add(arg);
	}

	@ODSLProperty(description="Get the list of exit transitions away from this action")
	public List<String> getExits() {
		return exits;
	}

	public void addExit(String exit) {
		exits.add(exit);
	}

	@ODSLMethod(description = "Runs an action", returns = "Any", params = {
			@ODSLParameter(name = "input", type = "Object", description = "The input variables to the action"),
			@ODSLParameter(name = "output", type = "Object", description = "The output variables from this action")
	})
	public Var run(Var input, Var output, OpenDSLContext context) {

		// Outside an execution visitor the script is not parsed or executed, and the scalar "ok"
		// is returned instead.
		if (!context.isExecutionVisitor()) {
			return new VarScalar("ok");
		}

		// The scope is pushed before input and output are set, so both names are local to this run
		// until the scope is removed.
		Var retval;
		// This is checked before the scope is pushed, so the scope name uses the caller's node,
		// while ownNode records whether this run must set and later clear the node.
		boolean ownNode = context.getCurrentWorkflowNode() == null;
		context.getVariables().addVariableScope("action_"+ context.getCurrentWorkflowNode(), true);
		try {
		context.setVariable("input", input);
		VarDynamicObject actionout = new VarDynamicObject();
		// With no current node, the action's own id becomes the node, and it is cleared after the
		// run.
		if(ownNode)
			context.setCurrentWorkflowNode(getId());
		// For example, with current node "step1" the caller's output gains a property step1
		// holding actionout.
		output.DYNAMIC().getProperties().add(context.getCurrentWorkflowNode(), actionout);
		context.setVariable("output", actionout);

		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(getScript()));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);
		OpenDSLParser.ActionContext action = parser.action();

		OpenDSLWalker visitor = new OpenDSLWalker(context);

		// It is reset before walking, so a script that never sets $RETURN yields VarNull, which
		// the end of the method turns into null.
		context.setVariable("$RETURN", new VarNull());
		action.statement().forEach(visitor::visitStatement);

		// This is read before the finally block removes the scope, because $RETURN lives in that
		// scope.
		retval = context.getVariables().getVariable("$RETURN");
		} finally {
			context.getVariables().removeVariableScope();
			if (ownNode) context.setCurrentWorkflowNode(null);
		}
		if (retval == null || retval.getType() == VarType.Null)
			return null;
		return retval;
	}
}
