/*
 * Copies the values an expression refers to from a dynamic object into the context, so the
 * expression can be evaluated with them. Walking the tree reaches visitVarname for each name,
 * which strips quotes from a quoted name, resolves a VarReference and binds the result under that
 * name.
 */
package com.velralor.odsl.type;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.grammar.OpenDSLBaseVisitor;
import com.velralor.odsl.grammar.OpenDSLParser.ExpressionContext;
import com.velralor.odsl.grammar.OpenDSLParser.VarnameContext;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarHelper;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarReference;

public class TimeseriesContextPopulator extends OpenDSLBaseVisitor<Object> {
	OpenDSLContext context;
	VarDynamicObject object;

	public TimeseriesContextPopulator(OpenDSLContext context,
			VarDynamicObject object) {
		this.context = context;
		this.object = object;
	}

	@Override
	public Object visitExpression(ExpressionContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public Object visitVarname(VarnameContext ctx) {
		String name = ctx.getText();
		if (ctx.string() != null)
			name = VarHelper.removeQuotes(ctx.string().getText());
		Var value = object.get(name);
		if (value instanceof VarReference)
			value = ((VarReference) value).getReferencedObject(context);
		context.setVariable(name, value);
		// Returns the source object, not the bound value, so the walk's result is that object.
		return object;
	}

}
