/*
 * Turns an expiry rule string into a configured LimitedExpiryRule. getExpiry lexes and parses the
 * string with ANTLR and stops with a RuntimeException on a recognition exception or on any error
 * node; otherwise it visits the tree with a fresh instance. That instance owns one
 * LimitedExpiryRule, seeded in the constructor with a GrammarExpiryRule carrying the code and with
 * period type ALL, and the time-limit, date and period-code visits write into it. Default and
 * aggregate results hand back that same object, so the visit yields it whether or not a limit or
 * period code appears.
 */
package com.velralor.calendar.expiry;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.expiry.grammar.ExpiryRuleBaseVisitor;
import com.velralor.calendar.expiry.grammar.ExpiryRuleLexer;
import com.velralor.calendar.expiry.grammar.ExpiryRuleParser;
import com.velralor.calendar.period.PeriodCodeType;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ErrorNodeImpl;
import org.antlr.v4.runtime.tree.ParseTree;

public class ExpiryRuleGrammar extends ExpiryRuleBaseVisitor<LimitedExpiryRule> {
	/*
	 * Traverses the grammar and configures a LimitedExpiryRule
	 * (date limit, before/after and period code type).
	 * 
	 * By default the rule applies to all period code types.
	 */

	private LimitedExpiryRule limitedExpiryRule = new LimitedExpiryRule();

	/**
	 * Main entry point for generating expiry rules from code
	 * 
	 * @param code the expiry rule code
	 * @return the configured limited expiry rule
	 */
	public static LimitedExpiryRule getExpiry(String code) {
		ExpiryRuleLexer lexer = new ExpiryRuleLexer(CharStreams.fromString(code));
		ExpiryRuleParser parser = new ExpiryRuleParser(new CommonTokenStream(lexer));
		
		parser.setBuildParseTree(true);
		ParseTree tree = parser.start();
		
		ExpiryRuleGrammar grammar = new ExpiryRuleGrammar(code);
		// A recognition exception on the start rule is reported by its message. Otherwise the
		// error nodes that the parser inserts when it recovers from bad input are gathered from
		// the whole tree.
		if(parser.start().exception!=null) {
			throw new RuntimeException(parser.start().exception.getMessage());
		    
		}else {
			List<String> errors = new ArrayList<String>();
			checkErrors(tree, errors);
			
			if(errors.size()>0)
				throw new RuntimeException(errors.toString());
		}
		
		LimitedExpiryRule expiry = grammar.visit(tree);
		
        
		return expiry;
	}
	
	/**
	 * Collects the error nodes of the tree
	 * @param tree
	 * @param errors
	 */
	public static void checkErrors(ParseTree tree, List<String> errors) {
		// Walks depth-first and adds "Unexpected Symbol: " plus the token text for each error
		// node, in tree order. Leaves have no children, which ends the recursion.
		for(int i=0;i<tree.getChildCount();i++) {
			ParseTree child = tree.getChild(i);
			if(child instanceof ErrorNodeImpl) {
				ErrorNodeImpl err = (ErrorNodeImpl) child;
				errors.add("Unexpected Symbol: "+err.symbol.getText());
			}
			checkErrors(child, errors);
		}
	}

	/**
	 * Constructor
	 */
	public ExpiryRuleGrammar(String code) {
		// set defaults
		this.limitedExpiryRule.setRule(new GrammarExpiryRule().withCode(code)).setPeriodCodeType(PeriodCodeType.ALL);
	}

	/**
	 * visit time limit
	 */
	@Override
	public LimitedExpiryRule visitTimelimit(ExpiryRuleParser.TimelimitContext ctx) {
		// The date is set before the direction. With BEFORE the flag is true; without it the flag
		// is false, which the rule map reads as applying after the date.
		visitDate(ctx.date());
		if (ctx.BEFORE() != null) {
			limitedExpiryRule.setBefore(true);
		} else {
			limitedExpiryRule.setBefore(false);
		}
		return limitedExpiryRule;
	}

	/**
	 * visit date
	 */
	@Override
	public LimitedExpiryRule visitDate(ExpiryRuleParser.DateContext ctx) {
		int y = Integer.parseInt(ctx.year.getText());
		int m = Integer.parseInt(ctx.month.getText());
		int d = Integer.parseInt(ctx.day.getText());

		UTCDate limit = UTCDate.of(y, m, d);
		limitedExpiryRule.setDate(limit);
		return limitedExpiryRule;
	}

	@Override
	public LimitedExpiryRule visitPeriodcode(ExpiryRuleParser.PeriodcodeContext ctx) {
		// Matching uses the exact, case-sensitive text, and singular and plural share a case by
		// fall-through. Unmatched text leaves the period type as it was, which is ALL by default.
		String time = ctx.getText();

		if (time.equals("all"))
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.ALL);

		switch (time) {
		case "balance":
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.Balance);
		case "calendar day":
			;
		case "calendar days":
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.CalendarDay);
		case "day":
			;
		case "days":
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.Day);
		case "week":
			;
		case "weeks":
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.Week);
		case "weekend":
			;
		case "weekends":
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.Weekend);
		case "month":
			;
		case "months":
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.Month);
		case "quarter":
			;
		case "quarters":
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.Quarter);
		case "season":
			;
		case "seasons":
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.Season);
		case "year":
			;
		case "years":
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.Year);
		case "first halfmonth":
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.FirstHM);
		case "second halfmonth":
			return limitedExpiryRule.setPeriodCodeType(PeriodCodeType.SecondHM);
		}

		return limitedExpiryRule;
	}

	/**
	 * aggregate result
	 */
	@Override
	protected LimitedExpiryRule aggregateResult(LimitedExpiryRule aggregate, LimitedExpiryRule nextResult) {
		// A null child result keeps the running value; otherwise the newer result replaces it.
		return (nextResult == null) ? aggregate : nextResult;
	}

	/**
	 * default result
	 */
	@Override
	protected LimitedExpiryRule defaultResult() {
		// Returning the shared rule rather than null means nodes without an override still hand
		// back the configured object.
		return limitedExpiryRule;
	}

}
