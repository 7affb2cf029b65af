/*
 * Runs a workflow script. run parses the script with the workflow grammar rule, lets a walker
 * build a VarWorkflow from the tree, then hands that workflow with input and output to the
 * walker's runWorkflow. getPhases parses the same script separately and lists every phase name
 * found anywhere in the tree. nodes and start hold parse-tree positions exposed through getters
 * and setters.
 */
package com.velralor.odsl.var.workflow;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;

public class VarWorkflow extends VarAction {

	@Override
	public VarType getType() {
		return VarType.Workflow;
	}

	@Override
	public Var _clone() {
		VarWorkflow action = new VarWorkflow();
		action.setScript(getScript());
		return action;
	}

	@Override
	public VarWorkflow setScript(String script) {
		super.setScript(script);
		return this;
	}

	@Override
	public VarReference getReference() {
		return getReference("workflow");
	}

	public OpenDSLParser.WorkflowStartContext getStart() {
		return start;
	}

	public VarWorkflow setStart(OpenDSLParser.WorkflowStartContext start) {
		this.start = start;
		return this;
	}

	private transient OpenDSLParser.WorkflowStartContext start;

	private transient Map<String, ParserRuleContext> nodes = new HashMap<>();

	public Map<String, ParserRuleContext> getNodes() {
		return nodes;
	}

	/**
	 * The script is parsed on every call rather than cached, so the result always reflects the
	 * current script.
	 */
	public List<String> getPhases() {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(getScript()));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);
		OpenDSLParser.WorkflowContext wf = parser.workflow();
		List<String> phases = new ArrayList<>();
		addWorkflowPhases(wf, phases);
		return phases;
	}

	private void addWorkflowPhases(ParserRuleContext ctx, List<String> phases) {
		// Children are walked depth-first in order, so phases come out in source order, including
		// phases nested inside other rules; a phase's own children are not searched further.
		for (int i = 0; i < ctx.getChildCount(); i++) {
			ParseTree c = ctx.getChild(i);
			if (c instanceof OpenDSLParser.PhaseContext) {
				OpenDSLParser.PhaseContext rc = (OpenDSLParser.PhaseContext) c;
				phases.add(removeQuotes(rc.string().getText()));
			}
			else if (c instanceof ParserRuleContext) {
				addWorkflowPhases((ParserRuleContext) c, phases);
			}
		}
	}

	protected String removeQuotes(String text) {
		if (text != null) {
			// Strips at most one leading and one trailing double quote, so "\"deploy\"" becomes
			// deploy and an unquoted name is unchanged.
			return text.replaceAll("^\"|\"$", "");
		}
		return text;
	}

	@ODSLMethod(description = "Runs the workflow", params = {
			@ODSLParameter(name = "input", type = "Object", description = "The input data that this workflow will use"),
			@ODSLParameter(name = "output", type = "Object", description = "The output variable that this workflow will update")
	})
	public Var run(VarDynamicObject input, VarDynamicObject output, OpenDSLContext context, OpenDSLWalker host) {
		context.getLogger().fine("Preparing workflow run");
		if (!context.isExecutionVisitor()) {
			// Without an execution visitor the script is not parsed or run, and an empty object is
			// returned.
			return new VarDynamicObject();
		}
		
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(getScript()));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);

		OpenDSLWalker visitor = new OpenDSLWalker(context);
		
		String temp = context.getScript();
		// The context script is swapped to this workflow's script while the tree is visited, and
		// restored in finally even if visiting throws.
		context.setScript(getScript());
		VarWorkflow vw;
		try {
			// The walker must return a VarWorkflow here, or the cast throws ClassCastException.
			vw = (VarWorkflow) visitor.visitWorkflow(parser.workflow());
			context.getLogger().fine("Visiting workflow script done");
		} finally {
			context.setScript(temp);
		}
		context.getLogger().fine("Starting to run workflow "+vw.getId());
		
		Var result = visitor.runWorkflow(vw, input, output);

		return result;
	}

}
