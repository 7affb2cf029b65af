package com.velralor.calendar.daterule;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.HolidayRule;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.daterule.grammar.DateRuleBaseVisitor;
import com.velralor.calendar.daterule.grammar.DateRuleLexer;
import com.velralor.calendar.daterule.grammar.DateRuleParser;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Each rule moves referenceDate in place, and parse returns that same field. A second parse on one
 * instance therefore starts from the previous result unless setReferenceDate is called first.
 */
public class DateRuleGrammar extends DateRuleBaseVisitor<UTCDate> {

    /**
     * The default reference is the current UTC time, captured when the grammar is created.
     */
    private UTCDate referenceDate = new UTCDate(LocalDateTime.now(ZoneOffset.UTC));
    private Calendar calendar = new DailyCalendar();

    private String prefix;
    private boolean plus;

    /**
     * Return the UTCDate calculated by this date rule.
     * Defaults to aligning with a daily calendar
     * Returns null on error
     * @param text the DateRule grammar to parse
     * @return The UTCDate which has been calculated
     */
    public UTCDate parse(String text) {
        return parse(text, true);
    }

    /**
     * Return the UTCDate calculated by this date rule.
     * @param text the DateRule grammar to parse
     * @param align set true to align reference time with Calendar before parsing the date rule
     * @return The UTCDate which has been calculated
     */
    public UTCDate parse(String text, boolean align) {

        DateRuleLexer lexer = new DateRuleLexer(CharStreams.fromString(text));
        DateRuleParser parser = new DateRuleParser(new CommonTokenStream(lexer));

        // The console listeners are removed so syntax errors are not printed. Errors are instead
        // detected from the returned tree.
        lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
        parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
        parser.setBuildParseTree(true);

        DateRuleParser.StartContext start = parser.start();
        // exception is set when the start rule itself fails. Errors the parser recovers from only
        // leave ErrorNodes in the tree, which hasError finds.
        if(start.exception != null)
            return null;

        if(hasError(start))
            return null;

        // Alignment runs only after a successful parse, so a rejected rule leaves referenceDate
        // unchanged.
        UTCDate original = referenceDate;
        if(align)
            referenceDate = calendar.alignBackwards(referenceDate);

        // The visitor's return value is ignored; the result is the updated referenceDate field.
        try {
            visitStart(start);
        } catch (DateTimeException e) {
            referenceDate = original;
            return null;
        }

        return referenceDate;
    }

    /**
     * Test for a parser error
     * @param tree the root of the tree to parse
     * @return true if there is a parser error
     */
    private boolean hasError(ParseTree tree) {

        if(tree instanceof ErrorNode)
            return true;

        for (int i = 0; i < tree.getChildCount(); i++) {
            ParseTree child = tree.getChild(i);
            if(hasError(child))
                return true;
        }

        return false;
    }

    /**
     * Set the reference date for this date rule
     * @param referenceDate date used for a reference point in the parsing
     * @return DateRuleGrammar
     */
    public DateRuleGrammar setReferenceDate(UTCDate referenceDate) {
        this.referenceDate = referenceDate;
        return this;
    }

    /**
     * Set the Calendar to align with before starting to calculate a DateRule
     * @param calendar the Calendar
     * @return DateRuleGrammar
     */
    public DateRuleGrammar setCalendar(Calendar calendar) {
        this.calendar = calendar;
        return this;
    }

    /**
     * Return an absolute value from an absolute token like @4
     * @param token antlr token like @4
     * @return int 4 value of token
     */
    private int getAbsoluteValue(TerminalNode token) {
        String text = token.getText();
        String value = text.substring(1);
        return Integer.parseInt(value);
    }

    /**
     * Return a relative value from a relative token like 4m
     * @param token antlr token like 4m
     * @return int 4 value of token from 4m
     */
    private int getRelativeValue(TerminalNode token) {
        String text = token.getText();
        String value = text.substring(0, text.length() - 1);
        return Integer.parseInt(value);
    }

    /**
     * Helper function to take the next result unless it is null
     * @param aggregate HolidayRule
     * @param nextResult HolidayRule
     * @return HolidayRule
     */
    protected HolidayRule aggregateResult(HolidayRule aggregate, HolidayRule nextResult) {
        return nextResult == null ? aggregate : nextResult;
    }

    @Override public UTCDate visitDaterule(DateRuleParser.DateruleContext ctx) {

        // Without a + or - sign, neither the relative nor the absolute part is applied, and the
        // aligned date stands.
        if(ctx.plusminus == null)
            return null;

        prefix = ctx.prefix.getText();
        plus = ctx.plusminus.getText().equals("+");

        // Relative shifts run before absolute settings, so the absolute fields win. For example,
        // from 20 January, one month forward and then day 5 gives 5 February.
        visitRelative(ctx.relative());
        visitAbsolute(ctx.absolute());

        return referenceDate;

    }

    @Override
    public UTCDate visitRelative(DateRuleParser.RelativeContext ctx) {

        // Units are applied in this fixed order, from years down to seconds, whatever their order
        // in the text.
        if(ctx.RELYEAR() != null) {
            int v = getRelativeValue(ctx.RELYEAR());
            referenceDate = plus ? referenceDate.plus(v, ChronoUnit.YEARS) : referenceDate.minus(v, ChronoUnit.YEARS);
        }
        if(ctx.RELQUARTER() != null) {
            // A quarter shift first rewinds to the first month of the current quarter, then moves
            // three months per quarter. Month 5 goes back to 4, and one quarter forward gives 7.
            // Day and time are kept.
            int v = getRelativeValue(ctx.RELQUARTER())*3;
            int m = referenceDate.get(ChronoField.MONTH_OF_YEAR);
            if(m == 2 || m == 5 || m == 8 || m == 11)
                referenceDate = referenceDate.minus(1, ChronoUnit.MONTHS);
            if(m == 3 || m == 6 || m == 9 || m == 12)
                referenceDate = referenceDate.minus(2, ChronoUnit.MONTHS);
            referenceDate = plus ? referenceDate.plus(v, ChronoUnit.MONTHS) : referenceDate.minus(v, ChronoUnit.MONTHS);
        }
        if (ctx.RELMONTH() != null) {
            int v = getRelativeValue(ctx.RELMONTH());
            referenceDate = plus ? referenceDate.plus(v, ChronoUnit.MONTHS) : referenceDate.minus(v, ChronoUnit.MONTHS);
        }
        if(ctx.RELWEEK() != null) {
            int v = getRelativeValue(ctx.RELWEEK());
            referenceDate = plus ? referenceDate.plus(v, ChronoUnit.WEEKS) : referenceDate.minus(v, ChronoUnit.WEEKS);
        }
        if(ctx.RELDAY() != null) {
            int v = getRelativeValue(ctx.RELDAY());
            referenceDate = plus ? referenceDate.plus(v, ChronoUnit.DAYS) : referenceDate.minus(v, ChronoUnit.DAYS);
        }
        if(ctx.RELHOUR() != null) {
            int v = getRelativeValue(ctx.RELHOUR());
            referenceDate = plus ? referenceDate.plus(v, ChronoUnit.HOURS) : referenceDate.minus(v, ChronoUnit.HOURS);
        }
        if(ctx.RELMINUTE() != null) {
            int v = getRelativeValue(ctx.RELMINUTE());
            referenceDate = plus ? referenceDate.plus(v, ChronoUnit.MINUTES) : referenceDate.minus(v, ChronoUnit.MINUTES);
        }
        if(ctx.RELSECOND() != null) {
            int v = getRelativeValue(ctx.RELSECOND());
            referenceDate = plus ? referenceDate.plus(v, ChronoUnit.SECONDS) : referenceDate.minus(v, ChronoUnit.SECONDS);
        }
        return referenceDate;
    }

    @Override
    public UTCDate visitAbsolute(DateRuleParser.AbsoluteContext ctx) {

        if(ctx.ABSYEAR() != null) {
            int year = getAbsoluteValue(ctx.ABSYEAR());
            // Year, quarter and month are set in that order, so an explicit month overrides the
            // first month of a quarter.
            referenceDate = referenceDate.with(ChronoField.YEAR, year);
        }
        if(ctx.ABSQUARTER() != null) {
            int q = getAbsoluteValue(ctx.ABSQUARTER());
            // Quarter values outside 1–4 leave the month unchanged.
            switch (q) {
                case 1: referenceDate = referenceDate.with(ChronoField.MONTH_OF_YEAR, 1); break;
                case 2: referenceDate = referenceDate.with(ChronoField.MONTH_OF_YEAR, 4); break;
                case 3: referenceDate = referenceDate.with(ChronoField.MONTH_OF_YEAR, 7); break;
                case 4: referenceDate = referenceDate.with(ChronoField.MONTH_OF_YEAR, 10); break;
            }
        }
        if(ctx.ABSMONTH() != null) {
            int m = getAbsoluteValue(ctx.ABSMONTH());
            referenceDate = referenceDate.with(ChronoField.MONTH_OF_YEAR, m);
        }
        if(ctx.ABSWEEK() != null) {
            int w = getAbsoluteValue(ctx.ABSWEEK());
            // Aligned weeks are seven-day blocks counted from 1 January, not ISO weeks. Week 2
            // covers days 8–14.
            referenceDate = referenceDate.with(ChronoField.ALIGNED_WEEK_OF_YEAR, w);
        }
        if(ctx.ABSDAY() != null) {
            int d = getAbsoluteValue(ctx.ABSDAY());
            // Day 31 means the last day of the month, for example 29 in February 2024, so it also
            // works in shorter months.
            if(d == 31)
                referenceDate = referenceDate.with(TemporalAdjusters.lastDayOfMonth());
            else
                referenceDate = referenceDate.with(ChronoField.DAY_OF_MONTH, d);
        }
        if(ctx.ABSDOW() != null) {
            int d = getAbsoluteValue(ctx.ABSDOW());
            // Day of week runs from 1 = Monday to 7 = Sunday.
            referenceDate = referenceDate.with(ChronoField.DAY_OF_WEEK, d);
        }
        if(ctx.ABSHOUR() != null) {
            int d = getAbsoluteValue(ctx.ABSHOUR());
            referenceDate = referenceDate.with(ChronoField.HOUR_OF_DAY, d);
        }
        if(ctx.ABSMINUTE() != null) {
            int d = getAbsoluteValue(ctx.ABSMINUTE());
            referenceDate = referenceDate.with(ChronoField.MINUTE_OF_HOUR, d);
        }
        if(ctx.ABSSECOND() != null) {
            int d = getAbsoluteValue(ctx.ABSSECOND());
            referenceDate = referenceDate.with(ChronoField.SECOND_OF_MINUTE, d);
        }

        return referenceDate;

    }

}
