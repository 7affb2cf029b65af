/*
 * Evaluates an expiry rule string against a start date by lexing and parsing it with the
 * ExpiryRule grammar and walking the tree with this visitor. Each visit method shifts the shared
 * start field by trading-calendar moves, period steps, weekday picks or alignment, and then
 * returns it. aggregateResult keeps the latest non-null child result, so the walk yields start as
 * it stands after the last step. origstart keeps the untouched start so that unless-exceptions can
 * test and restore it. getExpiry caches results by calendar code, start and rule text, while
 * getDelivery derives its start from a period code and does not cache.
 */
package com.velralor.calendar.expiry;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.CurveDate;
import com.velralor.calendar.DateHelper;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.expiry.grammar.ExpiryRuleBaseVisitor;
import com.velralor.calendar.expiry.grammar.ExpiryRuleLexer;
import com.velralor.calendar.expiry.grammar.ExpiryRuleParser;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCode;

import java.time.DayOfWeek;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.TemporalUnit;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;
import org.apache.commons.collections4.map.PassiveExpiringMap;

public class ExpiryDateGrammar extends ExpiryRuleBaseVisitor<UTCDate> {

    /**
     * The start as given to the constructor; unless-exceptions are tested against it and can reset
     * start back to it.
     */
    private UTCDate origstart;
    private UTCDate start;
    private final Calendar tradingCalendar;
    /**
     * exceptionClause holds whether the last visited exception matched; inExceptionClause switches
     * on once any exception is visited, after which moves apply only when exceptionClause is true.
     */
    private boolean exceptionClause = false;
    private boolean inExceptionClause = false;
    /**
     * Static, so one cache is shared by every instance; PassiveExpiringMap drops each entry 10000
     * milliseconds after it is put, so a cached expiry lives about ten seconds.
     */
    private static PassiveExpiringMap<String, UTCDate> expiryCache = new PassiveExpiringMap<>(10000L);

    private static UTCDate getExpiryFromCache(Calendar tradingCalendar, UTCDate start, String code) {
        // The key joins the calendar code, the start text and the raw rule text with '~', so the
        // same rule and start on another calendar is a separate entry.
        String key = tradingCalendar.getCode() + "~" + start.toString() + "~" + code;
        return expiryCache.get(key);
    }

    private static void putExpiryInCache(Calendar tradingCalendar, UTCDate start, String code, UTCDate expiry) {
        String key = tradingCalendar.getCode() + "~" + start.toString() + "~" + code;
        expiryCache.put(key, expiry);
    }

    public static UTCDate getExpiry(Calendar tradingCalendar, UTCDate start, String code) {
        // Check the Cache
        UTCDate expiry = getExpiryFromCache(tradingCalendar, start, code);
        // A hit skips lexing, parsing and visiting entirely.
        if(expiry != null) {
            return expiry;
        }

        ExpiryRuleLexer lexer = new ExpiryRuleLexer(CharStreams.fromString(code));
        ExpiryRuleParser parser = new ExpiryRuleParser(new CommonTokenStream(lexer));
        parser.setBuildParseTree(true);
        ParseTree tree = parser.start();
        ExpiryDateGrammar grammar = new ExpiryDateGrammar(tradingCalendar, start);
        // A recognition error recorded on the start rule context is rethrown as a RuntimeException
        // carrying the parser's message, before any visiting happens.
        if (parser.start().exception != null) {
            throw new RuntimeException(parser.start().exception.getMessage());
        }
        expiry = grammar.visit(tree);

        // Store in Cache
        putExpiryInCache(tradingCalendar, start, code, expiry);

        return expiry;
    }

    public static UTCDate getDelivery(CurveDate curveDate, PeriodCode pc, String code) {
        // Relative period codes are resolved against the curve date to get an absolute start;
        // absolute ones give their start directly.
        UTCDate start = pc.isRelative() ? curveDate.getAbsolute(pc).getStart() : ((AbsolutePeriodCode)pc).getStart();
        ExpiryRuleLexer lexer = new ExpiryRuleLexer(CharStreams.fromString(code));
        ExpiryRuleParser parser = new ExpiryRuleParser(new CommonTokenStream(lexer));
        parser.setBuildParseTree(true);
        ParseTree tree = parser.start();
        // Uses the curve date's trading calendar, and unlike getExpiry the result is not cached.
        ExpiryDateGrammar grammar = new ExpiryDateGrammar(curveDate.getTradingCalendar(), start);
        if (parser.start().exception != null) {
            throw new RuntimeException(parser.start().exception.getMessage());
        }
        UTCDate date = grammar.visit(tree);
        return date;
    }

    /** Create a new ExpiryDateGrammar instance. */
    public ExpiryDateGrammar(Calendar tradingCalendar, UTCDate start) {
        this.tradingCalendar = tradingCalendar;
        this.start = start;
        this.origstart = start;
    }

    @Override
    public UTCDate visitMoverel(ExpiryRuleParser.MoverelContext ctx) {
        // Moves inside an exception clause only apply when the exception matched
        if(inExceptionClause && !exceptionClause) return start;
        // A move with neither BACK nor FORWARD leaves start as it is.
        if (ctx.BACK() != null || ctx.FORWARD() != null) {
            boolean back = (ctx.BACK() != null);
            // go holds the step count, read as a decimal int.
            int period = Integer.parseInt(ctx.go.getText());
            String time = ctx.TIME().getText();
            // Days with the calendar count trading days through tradingCalendar.move, for example
            // back 3 gives move(start, -3), and this path returns without the alignment steps
            // below.
            if (time.equals("days") && ctx.USINGCAL() != null) {
                if (back) start = tradingCalendar.move(start, -period);
                else start = tradingCalendar.move(start, period);
                return start;
            }
            // Other units step plain calendar time through DateHelper.moveDate; when the calendar
            // is named, the result is then aligned backwards after a backward move and forwards
            // after a forward one.
            start = DateHelper.moveDate(start, period, time, back);
            if (ctx.USINGCAL() != null && back) start = tradingCalendar.alignBackwards(start);
            if (ctx.USINGCAL() != null && !back) start = tradingCalendar.alignForwards(start);

            return start;
        }
        return start;
    }

    @Override
    public UTCDate visitMoveperiod(ExpiryRuleParser.MoveperiodContext ctx) {
        TemporalUnit unit;
        String time = ctx.TIME().getText();
        // Singular unit text is made plural so one case label matches both forms, for example
        // month becomes months and quarter hour becomes quarter hours.
        if(!time.endsWith("s")) time += "s";
        // Same gate as visitMoverel: steps run outside any exception, or inside one that matched.
        if (!inExceptionClause || exceptionClause) {
            switch (time) {
                // Sub-day units only step by a fixed amount of 15 minutes, 30 minutes or 1 hour,
                // back for PREVIOUS and forward for NEXT, and do nothing with neither.
                case "quarter hours":
                    unit = ChronoUnit.MINUTES;
                    if (ctx.PREVIOUS() != null) start = start.minus(15L, unit);
                    else if (ctx.NEXT() != null) start = start.plus(15L, unit);
                    break;
                case "half hours":
                    unit = ChronoUnit.MINUTES;
                    if (ctx.PREVIOUS() != null) start = start.minus(30L, unit);
                    else if (ctx.NEXT() != null) start = start.plus(30L, unit);
                    break;
                case "hours":
                    unit = ChronoUnit.HOURS;
                    if (ctx.PREVIOUS() != null) start = start.minus(1L, unit);
                    else if (ctx.NEXT() != null) start = start.plus(1L, unit);
                    break;
                case "days":
                    unit = ChronoUnit.DAYS;
                    if (ctx.PREVIOUS() != null) {
                        // END of the previous day on an intraday calendar lands on hour 23 of that
                        // day; otherwise the result is flagged with setUseTime(false).
                        if (ctx.END() != null && tradingCalendar.isIntraday()) {
                            start = start.minus(1L, unit).with(ChronoField.HOUR_OF_DAY, 23L);
                        } else {
                            start = start.minus(1L, unit).setUseTime(false);
                        }
                    } else if (ctx.NEXT() != null) start = start.plus(1L, unit).setUseTime(false);
                    break;
                case "weeks": //monday is 1 sunday is 7
                    unit = ChronoUnit.WEEKS;
                    if (ctx.PREVIOUS() != null) {
                        start = start.minus(1L, unit);
                    } else if (ctx.NEXT() != null) {
                        start = start.plus(1L, unit);
                    }
                    // After the week step, DAY_OF_WEEK picks a day within that week; for example
                    // INT 3 picks the Wednesday.
                    if (ctx.BEGINNING() != null) {
                        start = start.with(ChronoField.DAY_OF_WEEK, 1L);
                    } else if (ctx.END() != null) {
                        start = start.with(ChronoField.DAY_OF_WEEK, 7L);
                    } else
                        start = start.with(ChronoField.DAY_OF_WEEK, Integer.parseInt(ctx.INT().getText()));
                    break;
                case "months":
                    unit = ChronoUnit.MONTHS;
                    if (ctx.PREVIOUS() != null) {
                        start = start.minus(1L, unit);
                    } else if (ctx.NEXT() != null) {
                        start = start.plus(1L, unit);
                    }
                    if (ctx.BEGINNING() != null) {
                        start = start.with(TemporalAdjusters.firstDayOfMonth());
                    } else if (ctx.END() != null) {
                        start = start.with(TemporalAdjusters.lastDayOfMonth());
                    } else if (ctx.lastday() != null) {
                        start = visitLastday(ctx.lastday());
                    } else if (ctx.penultimate() != null) {
                        start = visitPenultimate(ctx.penultimate());
                    } else
                        start = start.with(ChronoField.DAY_OF_MONTH, Integer.parseInt(ctx.INT().getText()));
                    break;
                case "quarters":
                    // A quarter steps three months.
                    unit = ChronoUnit.MONTHS;
                    if (ctx.PREVIOUS() != null) {
                        start = start.minus(3L, unit);
                    } else if (ctx.NEXT() != null) {
                        start = start.plus(3L, unit);
                    }
                    if (ctx.BEGINNING() != null) {
                        start = start.with(DateHelper.firstDayOfQuarter());
                    } else if (ctx.END() != null) {
                        start = start.with(DateHelper.lastDayOfQuarter());
                    } else if (ctx.lastday() != null) {
                        start = start.with(DateHelper.lastDayOfQuarter());
                        start = visitLastday(ctx.lastday());
                    } else if (ctx.penultimate() != null) {
                        start = start.with(DateHelper.lastDayOfQuarter());
                        start = visitPenultimate(ctx.penultimate());
                    } else
                        start = start.with(DateHelper.firstDayOfQuarter()).with(ChronoField.DAY_OF_MONTH, Integer.parseInt(ctx.INT().getText()));
                    break;
                case "seasons":
                    // A season steps six months; its beginning, end, lastday, penultimate and INT
                    // handling mirror the quarter case but use the season adjusters.
                    unit = ChronoUnit.MONTHS;
                    if (ctx.PREVIOUS() != null) {
                        start = start.minus(6L, unit);
                    } else if (ctx.NEXT() != null) {
                        start = start.plus(6L, unit);
                    }
                    if (ctx.BEGINNING() != null) {
                        start = start.with(DateHelper.firstDayOfSeason());
                    } else if (ctx.END() != null) {
                        start = start.with(DateHelper.lastDayOfSeason());
                    } else if (ctx.lastday() != null) {
                        start = start.with(DateHelper.lastDayOfSeason());
                        start = visitLastday(ctx.lastday());
                    } else if (ctx.penultimate() != null) {
                        start = start.with(DateHelper.lastDayOfSeason());
                        start = visitPenultimate(ctx.penultimate());
                    } else
                        start = start.with(DateHelper.firstDayOfSeason()).with(ChronoField.DAY_OF_MONTH, Integer.parseInt(ctx.INT().getText()));
                    break;
                case "years":
                    unit = ChronoUnit.YEARS;
                    if (ctx.PREVIOUS() != null) {
                        start = start.minus(1L, unit);
                    } else if (ctx.NEXT() != null) {
                        start = start.plus(1L, unit);
                    }
                    if (ctx.BEGINNING() != null) {
                        start = start.with(TemporalAdjusters.firstDayOfYear());
                    } else if (ctx.END() != null) {
                        start = start.with(TemporalAdjusters.lastDayOfYear());
                    } else if (ctx.lastday() != null) {
                        start = start.with(TemporalAdjusters.lastDayOfYear());
                        start = visitLastday(ctx.lastday());
                    } else if (ctx.penultimate() != null) {
                        start = start.with(TemporalAdjusters.lastDayOfYear());
                        start = visitPenultimate(ctx.penultimate());
                    } else
                        start = start.with(ChronoField.DAY_OF_YEAR, Integer.parseInt(ctx.INT().getText()));
                    break;
                // An unmatched unit leaves start unchanged, apart from the alignment below.
                default:
                    break;
            }
            // Alignment to the named calendar here is always backwards, whatever direction the
            // step took.
            if (ctx.USINGCAL() != null) start = tradingCalendar.alignBackwards(start);
        }
        return start;
    }

    @Override public UTCDate visitLastday(ExpiryRuleParser.LastdayContext ctx) {
        // The DOW text is upper-cased so it matches the DayOfWeek constant names, for example
        // friday becomes FRIDAY.
        DayOfWeek dow = DayOfWeek.valueOf(ctx.DOW().getText().toUpperCase());
        // Takes the last such weekday in start's current month and stores it in start as well as
        // returning it.
        start = start.with(TemporalAdjusters.lastInMonth(dow));
        return start;
    }

    @Override public UTCDate visitPenultimate(ExpiryRuleParser.PenultimateContext ctx) {
        DayOfWeek dow = DayOfWeek.valueOf(ctx.DOW().getText().toUpperCase());
        // Goes one week before the last such weekday: if the month's last Friday is the 29th, this
        // gives the 22nd.
        start = start.with(TemporalAdjusters.lastInMonth(dow)).minus(1L, ChronoUnit.WEEKS);
        return start;
    }

    @Override public UTCDate visitAlign(ExpiryRuleParser.AlignContext ctx) {
        // ALIGNF aligns forwards; anything else aligns backwards.
        if (ctx.ALIGNF() != null) {
            start = tradingCalendar.alignForwards(start);
        } else {
            start = tradingCalendar.alignBackwards(start);
        }
        return start;
    }

    @Override
    protected UTCDate aggregateResult(UTCDate aggregate, UTCDate nextResult) {
        return (nextResult == null ? aggregate : nextResult);
    }

    @Override
    protected UTCDate defaultResult() {
        return start;
    }

    @Override
    public UTCDate visitException(ExpiryRuleParser.ExceptionContext ctx) {
        // Stays true for the rest of this walk, so later moves and period steps run only when
        // exceptionClause is true.
        inExceptionClause = true;

        // UNLESS tests the original start, and on a match start is reset to origstart, dropping
        // every earlier step; other exception forms test the current start and leave it as is.
        if(ctx.UNLESS() != null) {
            ExpiryExceptions exp = new ExpiryExceptions(tradingCalendar, origstart);

            exceptionClause = exp.visit(ctx);
            if (exceptionClause)
                start = origstart;
        } else {
            ExpiryExceptions exp = new ExpiryExceptions(tradingCalendar, start);
            exceptionClause = exp.visit(ctx);
        }
        // Returns start without visiting ctx's children with this visitor; the clause itself is
        // judged by ExpiryExceptions.
        return start;
    }

}
