/*
 * Reads names, counts and comment text out of OpenDSL parse-tree nodes, and collects user-defined
 * functions from a parsed script. findAllUDFs walks the top-level children in order and remembers
 * a block comment seen just before a function. It then uses getCommentText and parseCommentBlock
 * to fill each UDF's description and parameters, and groups the UDFs by name.
 */
package com.velralor.odsl.util;

import com.velralor.odsl.function.FunctionParameter;
import com.velralor.odsl.function.UDF;
import com.velralor.odsl.grammar.OpenDSLParser.AssigneeContext;
import com.velralor.odsl.grammar.OpenDSLParser.CommentContext;
import com.velralor.odsl.grammar.OpenDSLParser.FunctionContext;
import com.velralor.odsl.grammar.OpenDSLParser.FunctioncallContext;
import com.velralor.odsl.grammar.OpenDSLParser.MethodContext;
import com.velralor.odsl.grammar.OpenDSLParser.PropertyContext;
import com.velralor.odsl.grammar.OpenDSLParser.StartContext;
import com.velralor.odsl.grammar.OpenDSLParser.StatementContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

public class GrammarHelper {
	public static String getMethodName(MethodContext mc) {
		return mc.methodname.getText().substring(1);
	}

	public static String getMethodName(FunctioncallContext mc) {
		return mc.varname().getText();
	}

	public static boolean isFunction(MethodContext mc) {
		return mc.assignee().id() != null;
	}

	public static int getMethodParameterCount(MethodContext mc) {
		return mc.methodbody(0).expressionOrCondition().size();
	}

	public static String getFinalPropertyName(PropertyContext pc) {
		// With no PROPERTY tokens the name is the id; otherwise it is the last PROPERTY token
		// minus its first character.
		if (pc.PROPERTY().size() == 0) {
			return pc.id().getText();
		} else
			return pc.PROPERTY(pc.PROPERTY().size() - 1).getText().substring(1);
	}

	public static String getFinalPropertyName(AssigneeContext pc) {
		String name = pc.stop.getText();
		if (name.startsWith("."))
			return name.substring(1);
		else
			return name;
	}

	public static String getCommentText(CommentContext ctx) {
		if (ctx.LINE_COMMENT() != null)
			return ctx.LINE_COMMENT().getText().substring(2).trim();
		else {
			String text = ctx.COMMENT().getText();
			// Cuts the two-character delimiters at each end, then puts two spaces before every
			// newline.
			text = text.substring(2, text.length() - 2).trim();
			text = text.replace("\n", "  \n");
			return text;
		}
	}

	public static int getLastLineOfComments(CommentContext ctx) {
		if (ctx.LINE_COMMENT() != null) {
			return ctx.LINE_COMMENT().getSymbol().getLine();
		} else {
			int start = ctx.COMMENT().getSymbol().getLine();
			String text = ctx.COMMENT().getText();
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == '\n')
					start++;
			}
			return start;
		}
	}

	public static Map<String, List<UDF>> findAllUDFs(StartContext ctx) {
		Map<String, List<UDF>> udf = new HashMap<>();
		String lastCommentBlock = null;
		for (ParseTree child : ctx.children) {
			if (child instanceof StatementContext) {
				StatementContext statement = (StatementContext) child;
				// Only statements with exactly one child change the remembered comment: a lone
				// block comment replaces it, a lone terminal keeps it, and anything else clears
				// it. Statements with zero or several children leave it unchanged.
				if (statement.children != null
						&& statement.children.size() == 1) {
					ParseTree pt = statement.children.get(0);
					if (pt instanceof CommentContext) {
						CommentContext comment = (CommentContext) pt;
						if (comment.COMMENT() != null) {
							lastCommentBlock = comment.COMMENT().getText();
						}
					} else if (pt instanceof TerminalNode) {
						// noop - white space
					} else {
						lastCommentBlock = null;
					}
				}
			} else if (child instanceof FunctionContext) {
				FunctionContext fctx = (FunctionContext) child;
				UDF u = new UDF().setName(fctx.name.getText()).setContext(fctx);
				// Each comment statement in the function body overwrites the description, so the
				// last one wins, and a preceding block comment then replaces it.
				for (ParseTree tree : fctx.functionbody().children) {
					if (tree instanceof StatementContext) {
						if (((StatementContext) tree).comment() != null) {
							u.setDescription(getCommentText(((StatementContext) tree)
									.comment()));
						}
					}
				}
				if (lastCommentBlock != null) {
					parseCommentBlock(u, lastCommentBlock);
					lastCommentBlock = null;
				}
				for (int i = 0; i < fctx.functionparam().size(); i++) {
					String pn = fctx.functionparam(i).id().getText();
					// Parameters from the comment block are matched by position: documented ones
					// take the declared name and byref flag, and declared parameters beyond them
					// are added.
					if (u.getParameters().size() <= i) {
						// Parameter not documented in the comment block, so add it
						FunctionParameter fp = new FunctionParameter()
								.setName(pn);
						if (fctx.functionparam(i).BYREF() != null)
							fp.setByref(true);
						u.addParameter(fp);
					} else {
						u.getParameters().get(i).setName(pn);
						if (fctx.functionparam(i).BYREF() != null)
							u.getParameters().get(i).setByref(true);
					}
				}
				// Each name maps to a list, so several functions with the same name are all kept,
				// in declaration order.
				List<UDF> existing = udf.get(u.getName());
				if (existing == null) {
					existing = new ArrayList<>();
					udf.put(u.getName(), existing);
				}
				existing.add(u);
			} else {
				lastCommentBlock = null;
			}
		}
		return udf;
	}

	/**
	 * Fills the UDF's description and parameters from a preceding
	 * block comment with @param tags.
	 */
	private static void parseCommentBlock(UDF u, String lastCommentBlock) {
		if (lastCommentBlock != null) {
			// Strips comment markers, asterisks and newlines, leaving one line of text.
			String text = lastCommentBlock.replace("/**", "")
					.replace("*/", "").replace("*", "").replace("\n", "")
					.replace("  ", " ").trim();
			int ps = text.indexOf("@param");
			while (ps != -1) {
				int pe = text.indexOf("@param", ps + 1);
				if (pe == -1)
					pe = text.length();
				// Each pass takes the text from one @param to the next one or the end, removes it,
				// and uses its first word as the name; "Sums @param a first @param b second"
				// yields a (first), then b (second), and leaves "Sums" as the description.
				String ptext = text.substring(ps + 6, pe).trim();
				text = text.substring(0, ps) + text.substring(pe);
				String[] words = ptext.split(" ");
				String fn = words[0];
				FunctionParameter fp = new FunctionParameter().setName(fn);
				if (ptext.length() > fn.length()) {
					fp.setDescription(ptext.substring(fn.length() + 1));
				}
				u.addParameter(fp);
				ps = text.indexOf("@param");
			}
			u.setDescription(text.trim());
		}
	}
}
