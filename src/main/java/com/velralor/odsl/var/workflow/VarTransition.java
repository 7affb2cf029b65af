/*
 * Holds a transition as a Custom-typed var: an id, a transition string and the parsed workflow
 * transition nodes, with the same id, copy and update handling as VarArg.
 */
package com.velralor.odsl.var.workflow;

import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

import java.util.List;

public class VarTransition extends BaseVar {
	
	private String _id;
	
	private String transition;
	/**
	 * Parse-tree nodes are stored as given; the setter keeps the caller's list rather than a copy.
	 */
	private List<OpenDSLParser.WorkflowTransitionContext> transitions;

	@Override
	public VarType getType() {
		return VarType.Custom;
	}
	
	@Override
	public String getId() {
		return _id;
	}
	
	@Override
	public Var set_Id(String id) {
		this._id = id;
		return this;
	}


	@Override
	public Var _clone() {
		// Returns a blank transition, dropping the id, the string and the parsed nodes.
		return new VarTransition();
	}

	@Override
	public Var applyChanges(Var update) {
		return update;
	}

	public String getTransition() {
		return transition;
	}

	public VarTransition setTransition(String transition) {
		this.transition = transition;
		return this;
	}

	public List<OpenDSLParser.WorkflowTransitionContext> getTransitions() {
		return transitions;
	}

	public VarTransition setTransitions(List<OpenDSLParser.WorkflowTransitionContext> transitions) {
		this.transitions = transitions;
		return this;
	}

}
