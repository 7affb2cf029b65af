/*
 * Turns one line of rule text into a HolidayRule by running the ANTLR lexer and parser, then
 * visiting the parse tree. Each visit method reads day, month, ordinal or named-holiday tokens
 * from its context, builds the matching rule object and attaches options that handleOptions builds
 * from the option clauses. Results climb back to the start node through aggregateResult, and parse
 * finally records the source text on the returned rule.
 */
package com.velralor.calendar.holiday;

import com.velralor.calendar.HolidayRule;
import com.velralor.calendar.holiday.grammar.HolidayRuleBaseVisitor;
import com.velralor.calendar.holiday.grammar.HolidayRuleLexer;
import com.velralor.calendar.holiday.grammar.HolidayRuleParser;

import java.time.DayOfWeek;
import java.time.Month;
import java.util.List;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Convert a text description into a corresponding HolidayRule.
 * 
 */
public class HolidayRuleGrammar extends HolidayRuleBaseVisitor<HolidayRule> {

    /**
     * Parse a line of description containing a holiday rule
     */
    public HolidayRule parse(String text) {
        HolidayRuleLexer lexer = new HolidayRuleLexer(CharStreams.fromString(text));
        HolidayRuleParser parser = new HolidayRuleParser(new CommonTokenStream(lexer));
        // Parsing begins at the grammar's start rule, and the tree is kept so visitStart can walk
        // it afterwards.
        parser.setBuildParseTree(true);
        HolidayRuleParser.StartContext start = parser.start();
        // The visited result must be a BaseHolidayRule, since the next line casts it to that type
        // to store the original text as the rule's code.
        HolidayRule hr = visitStart(start);
        ((BaseHolidayRule)hr).setCode(text);
        return hr;
    }

    /**
     * The default visitChildren folds child results through this method, and terminals such as
     * end-of-input yield null. Keeping the latest non-null result lets a rule built deep in the
     * tree reach the start node: children giving [rule, null] end with the rule.
     */
    @Override
    protected HolidayRule aggregateResult(HolidayRule aggregate, HolidayRule nextResult) {
        return nextResult == null?aggregate:nextResult;
    }
    
    @Override
    public HolidayRule visitLast(HolidayRuleParser.LastContext ctx) {
        // Token text is uppercased to match enum constant names, so "monday" becomes MONDAY; text
        // with no matching constant makes valueOf throw IllegalArgumentException.
        DayOfWeek dow = DayOfWeek.valueOf(ctx.DOW().getText().toUpperCase());
        Month month = Month.valueOf(ctx.MONTHNAME().getText().toUpperCase());
        // With no name token the rule gets an empty name; otherwise trimName strips the token's
        // delimiters.
        String name = ctx.name == null?"":trimName(ctx.name.getText());
        Last last = new Last(name, dow, month.getValue()).withOptions(handleOptions(ctx.option()));
        return last;
    }

    @Override
    public HolidayRule visitPenultimate(HolidayRuleParser.PenultimateContext ctx) {
        DayOfWeek dow = DayOfWeek.valueOf(ctx.DOW().getText().toUpperCase());
        Month month = Month.valueOf(ctx.MONTHNAME().getText().toUpperCase());
        String name = ctx.name == null?"":trimName(ctx.name.getText());
        Penultimate penultimate = new Penultimate(name, dow, month.getValue()).withOptions(handleOptions(ctx.option()));
        return penultimate;
    }
    
    @Override
    public HolidayRule visitOrdinal(HolidayRuleParser.OrdinalContext ctx) {
        // Stays 0 when the ordinal token is none of the four keywords handled below.
        int ordinal = 0;
        // lexer token types of the first to fourth ordinal keywords
        switch (ctx.ord.getType()) {
            case HolidayRuleLexer.FIRST : ordinal = 1; break;
            case HolidayRuleLexer.SECOND : ordinal = 2; break;
            case HolidayRuleLexer.THIRD : ordinal = 3; break;
            case HolidayRuleLexer.FOURTH : ordinal = 4; break;
        }
        DayOfWeek dow = DayOfWeek.valueOf(ctx.DOW().getText().toUpperCase());
        Month month = Month.valueOf(ctx.MONTHNAME().getText().toUpperCase());
        String name = ctx.name == null?"":trimName(ctx.name.getText());
        Ordinal ord = new Ordinal(name, ordinal, dow, month.getValue()).withOptions(handleOptions(ctx.option()));
        return ord;
    }
    
    @Override
    public HolidayRule visitActual(HolidayRuleParser.ActualContext ctx) {
        // The day of month is taken as written; a value too large for the month makes the Actual
        // constructor or later date building throw.
        int dom = Integer.parseInt(ctx.dom.getText());
        String name = ctx.name == null?"":trimName(ctx.name.getText());
        Month month = Month.valueOf(ctx.month.getText().toUpperCase());
        // Without an end day the single-date constructor is used. With one, the range constructor
        // checks both ends against the same year and throws if the start falls after the end.
        if (ctx.todom == null) {
            Actual act = new Actual(name, dom, month.getValue()).withOptions(handleOptions(ctx.option()));
            return act;
        } else {
            int todom = Integer.parseInt(ctx.todom.getText());
            Month tomonth = Month.valueOf(ctx.tomonth.getText().toUpperCase());
            Actual act = new Actual(name, dom, month.getValue(), todom, tomonth.getValue()).withOptions(handleOptions(ctx.option()));
            return act;
        }
    }
    
    /**
     * Each recognised keyword gives a fresh rule with its own options; any other token type falls
     * through to the default visit of the children.
     */
    @Override
    public HolidayRule visitNamed(HolidayRuleParser.NamedContext ctx) {
        // lexer token types of the named holiday keywords
        switch (ctx.hol.getType()) {
            case HolidayRuleLexer.EASTERSUNDAY : return new EasterSunday().withOptions(handleOptions(ctx.option()));
            case HolidayRuleLexer.EASTERMONDAY : return new EasterMonday().withOptions(handleOptions(ctx.option()));
            case HolidayRuleLexer.MAUNDYTHURSDAY : return new MaundyThursday().withOptions(handleOptions(ctx.option()));
            case HolidayRuleLexer.GOODFRIDAY : return new GoodFriday().withOptions(handleOptions(ctx.option()));
            case HolidayRuleLexer.ASCENSIONDAY : return new AscensionDay().withOptions(handleOptions(ctx.option()));
            case HolidayRuleLexer.CORPUSCHRISTI : return new CorpusChristi().withOptions(handleOptions(ctx.option()));
            case HolidayRuleLexer.PENTECOST : return new Pentecost().withOptions(handleOptions(ctx.option()));
            case HolidayRuleLexer.VICTORIADAY : return new VictoriaDay().withOptions(handleOptions(ctx.option()));
            case HolidayRuleLexer.WHITMONDAY : return new WhitMonday().withOptions(handleOptions(ctx.option()));
        }
        return super.visitNamed(ctx);
    }

    /**
     * Always returns a non-null options object, holding the defaults when there are no option
     * clauses or the list is null.
     */
    private HolidayRuleOptions handleOptions(List<HolidayRuleParser.OptionContext> option) {
        HolidayRuleOptions options = new HolidayRuleOptions();
        if (option != null) {
            for (HolidayRuleParser.OptionContext op : option) {
                // The value must be an integer or parseInt throws NumberFormatException. The
                // switch dispatches on the clause's first token, unknown keywords are ignored, and
                // a repeated keyword simply overwrites the earlier value.
                int val = Integer.parseInt(op.value.getText());
                // lexer token types of the option keywords
                switch (op.start.getType()) {
                    case HolidayRuleLexer.SHIFTONSATURDAY : options.setShiftOnSaturday(val); break;
                    case HolidayRuleLexer.SHIFTONSUNDAY : options.setShiftOnSunday(val); break;
                    case HolidayRuleLexer.SHIFTONMONDAY : options.setShiftOnMonday(val); break;
                    case HolidayRuleLexer.SHIFTONTUESDAY : options.setShiftOnTuesday(val); break;
                    case HolidayRuleLexer.SHIFTONWEDNESDAY : options.setShiftOnWednesday(val); break;
                    case HolidayRuleLexer.SHIFTONTHURSDAY : options.setShiftOnThursday(val); break;
                    case HolidayRuleLexer.SHIFTONFRIDAY : options.setShiftOnFriday(val); break;
                    case HolidayRuleLexer.VALIDFROM : options.setValidFromYear(val); break;
                    case HolidayRuleLexer.VALIDTO : options.setValidToYear(val); break;
                    case HolidayRuleLexer.REPEATS : options.setRepeats(val); break;
                    case HolidayRuleLexer.REPEATSTART : options.setRepeatStartYear(val); break;
                }
            }
        }
        return options;
    }

    @Override
    public HolidayRule visitEvery(HolidayRuleParser.EveryContext ctx) {
        // Every derives its display name from the day itself, so this rule takes no name token.
        DayOfWeek dow = DayOfWeek.valueOf(ctx.DOW().getText().toUpperCase());
        Every every = new Every(dow);
        return every.withOptions(handleOptions(ctx.option()));
    }
    
    /**
     * Drops the first and last character, so a nine-character token holding a seven-letter name
     * plus its two delimiters yields the seven letters.
     */
    private String trimName(String name) {
        return name.substring(1, name.length()-1);
    }
}
