/*
 * Turns a parsed type definition into a DeclaredType. It walks properties, expressions, methods,
 * constraints and smart-data members in that order, builds one attribute object for each and adds
 * it by name. It then attaches the first editor block, if there is one, and last adds the finished
 * type to the context's type cache. Because all attributes share one name-keyed map, a member from
 * a later loop replaces a same-named member from an earlier loop.
 */
package com.velralor.odsl.var.type;

import com.velralor.odsl.Evaluator;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.VarHelper;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.misc.Interval;

public class DeclaredTypeBuilder
{
	public static void build(OpenDSLContext context, DeclaredType declaredType, OpenDSLParser.TypeDefinitionContext ctx)
	{
		// Properties and expressions are counted in one sequence, so the first expression's
		// default position comes after the last property.
		int sortIndex = 0;
		for (OpenDSLParser.TypePropertyContext tp : ctx.typeProperty())
		{
			DeclaredProperty property = createProperty(context, tp);
			// Zero means no sortindex was written, so the member takes its position in the
			// sequence; an explicit sortindex of 0 is treated the same way. For example, with
			// properties a and b (b written with sortindex 5) and then expression e, a gets 0, b
			// keeps 5 and e gets 2.
			if (property.getSortIndex() == 0)
			{
				property.setSortIndex(sortIndex);
			}
			sortIndex++;
			declaredType.addProperty(property);
		}

		for (OpenDSLParser.TypeExpressionContext te : ctx.typeExpression())
		{
			DeclaredExpression exp = createExpressionProperty(context, te);
			if (exp.getSortIndex() == 0)
			{
				exp.setSortIndex(sortIndex);
			}
			sortIndex++;
			declaredType.addProperty(exp);
		}

		for (OpenDSLParser.TypeMethodContext me : ctx.typeMethod())
		{
			DeclaredMethod dm = createMethodProperty(context, me);
			declaredType.addProperty(dm);
		}

		for (OpenDSLParser.TypeConstraintContext me : ctx.typeConstraint())
		{
			DeclaredConstraint dm = createConstraintProperty(context, me);
			declaredType.addProperty(dm);
		}

		for (OpenDSLParser.TypeSmartDataContext sd : ctx.typeSmartData())
		{
			DeclaredSmartData dsd = createSmartData(context, sd);
			declaredType.addProperty(dsd);
		}

		if (ctx.typeEditor().size() > 0)
		{
			OpenDSLParser.TypeEditorContext tctx = ctx.typeEditor(0);
			DeclaredEditor editor = new DeclaredEditor()
					.setTemplate(tctx.template.getText());
			if (tctx.script != null)
				editor.setScript(tctx.script.getText());
				// Runs whenever an editor block exists, with or without a script.
				declaredType.setEditor(editor);
		}

		// The type is cached only after every attribute and the editor are in place.
		context.getTypeCache().add(declaredType);
	}

	private static DeclaredSmartData createSmartData(OpenDSLContext context, OpenDSLParser.TypeSmartDataContext sd)
	{
		DeclaredSmartData ds = new DeclaredSmartData();
		ds.setName(sd.name.getText());
		// Any smart-data member without the TIMESERIES token is typed as curve.
		ds.setType(sd.TIMESERIES() != null ? "timeseries" : "curve");
		ds.setExpression(Evaluator.getString(sd.expression()));
		return ds;
	}

	private static DeclaredConstraint createConstraintProperty(OpenDSLContext context, OpenDSLParser.TypeConstraintContext me)
	{
		DeclaredConstraint dc = new DeclaredConstraint();
		dc.setName(me.name.getText());
		dc.setType(me.type.getText());
		if (me.MARK() != null)
		{
			dc.setMark(true);
		}
		// A quality-check profile excludes conditions: when a profile is present, no condition
		// clauses are read.
		if (me.qualityCheckProfile() != null)
		{
			dc.setQualityCheck(Evaluator.getString(me.qualityCheckProfile()));
		}
		else
		{
			for (OpenDSLParser.ConditionContext c : me.condition())
			{
				dc.addCondition(Evaluator.getString(c));
			}
		}
		return dc;
	}

	private static DeclaredMethod createMethodProperty(OpenDSLContext context, OpenDSLParser.TypeMethodContext me)
	{
		DeclaredMethod dm = new DeclaredMethod();
		dm.setName(me.name.getText());
		dm.setType("Method");
		// The function source is kept as written. ANTLR getText leaves out hidden tokens, so words
		// separated by whitespace would run together.
		dm.setMethod(source(me));
		return dm;
	}

	private static String source(ParserRuleContext ctx)
	{
		// Reads the raw characters from the first token's start to the last token's stop,
		// inclusive, so spaces and hidden-channel text inside the rule are kept.
		return ctx.start.getInputStream().getText(Interval.of(ctx.start.getStartIndex(), ctx.stop.getStopIndex()));
	}

	private static DeclaredExpression createExpressionProperty(OpenDSLContext context, OpenDSLParser.TypeExpressionContext te)
	{
		DeclaredExpression exp = new DeclaredExpression();
		exp.setName(te.name.getText());
		exp.setType("Expression");
		exp.setExpression(source(te.expression()));
		if (te.sortindex != null)
		{
			// The number is truncated toward zero, so 2.9 becomes 2.
			double si = VarHelper.getNumber(te.sortindex);
			exp.setSortIndex((int) si);
		}
		addErrorText(te.errorText(), exp);
		return exp;
	}

	private static DeclaredProperty createProperty(OpenDSLContext context, OpenDSLParser.TypePropertyContext tp)
	{
		DeclaredProperty property = new DeclaredProperty();
		// Called only for its effect; any result it returns is discarded.
		new VarHelper(context).validateType(tp.type.getText());
		property.setName(tp.name.getText());
		property.setType(tp.type.getText());
		if (tp.qualifier != null)
		{
			property.setQualifier(tp.qualifier.getText());
		}
		if (tp.NOTNULL() != null)
		{
			property.setNotnull(true);
		}
		if (tp.defaultValue != null)
		{
			property.setDefaultValue(Evaluator.getString(tp.defaultValue));
		}
		if (tp.sortindex != null)
		{
			double si = VarHelper.getNumber(tp.sortindex);
			property.setSortIndex((int) si);
		}

		if (tp.fieldgroup != null)
		{
			String groupname = VarHelper.getString(tp.fieldgroup);
			property.setFieldGroup(groupname);
		}
		if (tp.typeBucket() != null)
		{
			property.setBucket(getBucketText(property.getName(), tp.typeBucket()));
		}
		addErrorText(tp.errorText(), property);
		return property;
	}

	private static void addErrorText(OpenDSLParser.ErrorTextContext ctx, DeclaredAttribute att)
	{
		if (ctx != null)
		{
			// Uses getText, so whitespace is dropped: a written "a + b" is stored as "a+b", unlike
			// expression bodies, which are read through source.
			att.setErrorText(ctx.expression().getText());
		}
	}

	private static String getBucketText(String name, OpenDSLParser.TypeBucketContext typeBucket)
	{
		// Always starts with the property name and a space, giving for example "price buckets 10
		// granularity 2" or "price boundaries [1,2]".
		StringBuilder sb = new StringBuilder(name).append(" ");
		if (typeBucket.BOUNDARIES() != null)
		{
			sb.append("boundaries ").append(typeBucket.arrayexpression().getText());
		}
		else
		{
			sb.append("buckets ").append(typeBucket.integer().getText());
			if (typeBucket.granularity() != null)
			{
				sb.append(" granularity ").append(typeBucket.granularity().getText());
			}
		}
		return sb.toString();
	}
}
