/*
 * Finds the curve that an expression is based on, without binding anything in the context. Walking
 * the tree reaches visitVarname for each name, which resolves the object's value and keeps the
 * first one that is a VarCurveDates or VarSmartCurve. visitExpression then returns it, or null if
 * there is none.
 */
package com.velralor.odsl.type;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.grammar.OpenDSLBaseVisitor;
import com.velralor.odsl.grammar.OpenDSLParser.ExpressionContext;
import com.velralor.odsl.grammar.OpenDSLParser.VarnameContext;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarHelper;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.curve.VarCurveDates;
import com.velralor.odsl.var.curve.VarSmartCurve;

public class CurveDatesContextPopulator extends OpenDSLBaseVisitor<Var> {
	OpenDSLContext context;
	DynamicVar object;
	Var base;

	public CurveDatesContextPopulator(OpenDSLContext context, DynamicVar object) {
		this.context = context;
		this.object = object;
	}

	@Override
	public Var visitExpression(ExpressionContext ctx) {
		visitChildren(ctx);
		return base;
	}

	@Override
	public Var visitVarname(VarnameContext ctx) {
		String name = ctx.getText();
		if (ctx.string() != null)
			name = VarHelper.removeQuotes(ctx.string().getText());
		Var value = object.get(name);
		if (value instanceof VarReference)
			value = ((VarReference) value).getReferencedObject(context);
		// Only the first curve-valued name counts, and base is never reset, so a reused instance
		// keeps its earlier result.
		if (base == null && (value instanceof VarCurveDates || value instanceof VarSmartCurve))
			base = value;
		return base;
	}

}
