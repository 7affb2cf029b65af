/*
 * Binds each variable named in an expression to its value from a dynamic object, storing it in the
 * context under the same name. Walking the tree reaches visitVarname for each name, which resolves
 * references and, for a VarCurveDates value, picks the entry for ondate.
 */
package com.velralor.odsl.type;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.grammar.OpenDSLBaseVisitor;
import com.velralor.odsl.grammar.OpenDSLParser.ExpressionContext;
import com.velralor.odsl.grammar.OpenDSLParser.VarnameContext;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarHelper;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.curve.VarCurveDates;

public class CurveContextPopulator extends OpenDSLBaseVisitor<Var> {
	OpenDSLContext context;
	DynamicVar object;
	/**
	 * Date passed to VarCurveDates.get to choose one dated entry.
	 */
	UTCDate ondate;

	public CurveContextPopulator(OpenDSLContext context, DynamicVar object,
			UTCDate ondate) {
		this.context = context;
		this.object = object;
		this.ondate = ondate;
	}

	@Override
	public Var visitExpression(ExpressionContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public Var visitVarname(VarnameContext ctx) {
		String name = ctx.getText();
		if (ctx.string() != null)
			name = VarHelper.removeQuotes(ctx.string().getText());
		Var value = object.get(name);
		if (value instanceof VarReference)
			value = ((VarReference) value).getReferencedObject(context);
		if (value instanceof VarCurveDates) {
			VarCurveDates vcd = (VarCurveDates) value;
			value = vcd.get(ondate);
			// The dated entry can itself be a reference, so it is resolved a second time before
			// binding.
			if (value instanceof VarReference)
				value = ((VarReference) value).getReferencedObject(context);
		}
		context.setVariable(name, value);
		return value;
	}

}
