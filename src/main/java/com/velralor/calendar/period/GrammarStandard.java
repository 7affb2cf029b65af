/*
 * Turns parsed standard period codes into PeriodCode objects by extending the GrammarFinancial
 * visitor. Most visit methods share one shape. With no ABS_YEAR token they build the type's
 * relative code from PERIOD; otherwise they build its ABSOLUTE code from the year plus an index. A
 * GAS token then wraps the result in the matching RELATIVE or ABSOLUTE facet of a new GasPeriod,
 * so a relative code is never put inside an absolute wrapper. visitSpread instead recurses into
 * its two child periods and joins them. The class holds no fields, and each call builds new
 * objects.
 */
package com.velralor.calendar.period;

import com.velralor.calendar.period.grammar.PeriodCodeParser;
import com.velralor.calendar.period.type.GasPeriod;
import com.velralor.calendar.period.type.HalfMonth;
import com.velralor.calendar.period.type.HalfYear;
import com.velralor.calendar.period.type.Month;
import com.velralor.calendar.period.type.Quarter;
import com.velralor.calendar.period.type.Season;
import com.velralor.calendar.period.type.Spread;
import com.velralor.calendar.period.type.USSeason;
import com.velralor.calendar.period.type.Week;
import com.velralor.calendar.period.type.WeekEnd;
import com.velralor.calendar.period.type.WorkingWeek;
import com.velralor.calendar.period.type.Year;
import com.velralor.calendar.period.type.YearMonth;

import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Locale;

import org.antlr.v4.runtime.tree.TerminalNode;

public class GrammarStandard extends GrammarFinancial {

    /**
     * Parses the node's text as a base-10 int. Text that is not an integer makes Integer.parseInt
     * throw NumberFormatException, which no visit method here catches.
     */
    private int toInt(TerminalNode token) {
        return Integer.parseInt(token.toString());
    }

    /**
     * When ABS_YEAR is missing, only PERIOD is read and passed to Week's RELATIVE facet. When it
     * is present, both tokens go to ABSOLUTE.setPeriod(year, period). The GAS wrapper always uses
     * the GasPeriod facet of the same kind as the code just built.
     */
    @Override
    public PeriodCode visitWeek(PeriodCodeParser.WeekContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new Week().RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new Week().ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * Follows the same relative/absolute and GAS branching as visitWeek, built on WeekEnd.
     */
    @Override
    public PeriodCode visitWeekend(PeriodCodeParser.WeekendContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new WeekEnd().RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new WeekEnd().ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * Follows the same branching as visitWeek, built on WorkingWeek.
     */
    @Override
    public PeriodCode visitWorkingWeek(PeriodCodeParser.WorkingWeekContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new WorkingWeek().RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new WorkingWeek().ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * The day handed to HalfMonth defaults to 15 unless an ENDDAY token is present. It is read the
     * way GrammarRelative reads balance offsets, by dropping the token's first and last
     * characters, so a four-character token with 20 inside gives HalfMonth(20). The same day is
     * used in both the relative and absolute branches.
     */
    @Override
    public PeriodCode visitHalfMonth(PeriodCodeParser.HalfMonthContext ctx) {
        int d = 15;
        if (ctx.ENDDAY() != null) {
            String sd = ctx.ENDDAY().getText();
            sd = sd.substring(1, sd.length() - 1);
            d = Integer.parseInt(sd);
        }
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new HalfMonth(d).RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new HalfMonth(d).ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * Follows the same branching as visitWeek, built on Month.
     */
    @Override
    public PeriodCode visitMonth(PeriodCodeParser.MonthContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new Month().RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new Month().ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * Follows the same branching as visitWeek, built on Quarter.
     */
    @Override
    public PeriodCode visitQuarter(PeriodCodeParser.QuarterContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new Quarter().RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new Quarter().ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * Follows the same branching as visitWeek, built on Season.
     */
    @Override
    public PeriodCode visitSeason(PeriodCodeParser.SeasonContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new Season().RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new Season().ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * The relative branch uses USSeason's USWINTER facet with PERIOD. The absolute branch never
     * reads PERIOD and passes a fixed index instead.
     */
    @Override
    public PeriodCode visitWinter(PeriodCodeParser.WinterContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new USSeason().USWINTER.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            // Index 0 here is what separates winter from spring (1) and summer (2) in the shared
            // ABSOLUTE facet.
            AbsolutePeriodCode pc = new USSeason().ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), 0);
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * Relative codes go through the USSUMMER facet. The absolute branch ignores PERIOD and always
     * uses index 2.
     */
    @Override
    public PeriodCode visitSummer(PeriodCodeParser.SummerContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new USSeason().USSUMMER.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new USSeason().ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), 2);
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * Relative codes go through the USSPRING facet. The absolute branch ignores PERIOD and always
     * uses index 1.
     */
    @Override
    public PeriodCode visitSpring(PeriodCodeParser.SpringContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new USSeason().USSPRING.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new USSeason().ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), 1);
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * The relative branch reads PERIOD. The absolute branch reads only the year and passes a fixed
     * index of 0.
     */
    @Override
    public PeriodCode visitYear(PeriodCodeParser.YearContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new Year().RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new Year().ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), 0);
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * Follows the same branching as visitWeek, built on HalfYear, with PERIOD used in both
     * branches.
     */
    @Override
    public PeriodCode visitHalfYear(PeriodCodeParser.HalfYearContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new HalfYear().RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new HalfYear().ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * The month name is normalised by keeping its first character and lowercasing the rest, so
     * "MAR" becomes "Mar". The English "MMM" pattern then parses that to month 3. Text that
     * matches no short English month name throws DateTimeParseException. The resulting month
     * number goes to YearMonth in both branches, and the absolute branch fixes the index at 0.
     */
    @Override
    public PeriodCode visitYearMonth(PeriodCodeParser.YearMonthContext ctx) {
        String mname = ctx.MONTHNAME().toString();
        mname = mname.substring(0, 1) + mname.substring(1).toLowerCase();
        DateTimeFormatter parser = DateTimeFormatter.ofPattern("MMM").withLocale(Locale.ENGLISH);
        TemporalAccessor accessor = parser.parse(mname);
        int month = accessor.get(ChronoField.MONTH_OF_YEAR);

        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new YearMonth(month).RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new YearMonth(month).ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), 0);
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    /**
     * Both child periods are visited first, near leg then far leg, and can be any period rule,
     * including another spread. Their isRelative flags then choose the RELATIVE or ABSOLUTE facet
     * of a new Spread.
     */
    @Override
    public PeriodCode visitSpread(PeriodCodeParser.SpreadContext ctx) {
        PeriodCode from = visit(ctx.period(0));
        PeriodCode to = visit(ctx.period(1));
        if (from.isRelative() && to.isRelative()) {
            return new Spread().RELATIVE.setLegs(from, to);
        } else if (!from.isRelative() && !to.isRelative()) {
            return new Spread().ABSOLUTE.setLegs(from, to);
        } else {
            // A spread mixing one relative and one absolute leg is rejected with an unchecked
            // exception rather than being converted.
            throw new RuntimeException("Spread period code periods must be either both absolute or both relative");
        }
    }
}
