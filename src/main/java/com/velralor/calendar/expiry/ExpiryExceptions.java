/*
 * Decides whether one fixed start date meets an exception condition in a parsed expiry rule, by
 * visiting the tree with the trading calendar and date given at construction. Period-boundary
 * rules move the date to the end or start of a week, month, quarter, season or year and compare
 * its weekday. Proximity rules step from the date toward a moved end date and test
 * trading-calendar membership. The newest non-null child result wins, and nodes without a rule of
 * their own yield false.
 */
package com.velralor.calendar.expiry;

import com.velralor.calendar.BusinessCalendar;
import com.velralor.calendar.Calendar;
import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.DateHelper;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.expiry.grammar.ExpiryRuleBaseVisitor;
import com.velralor.calendar.expiry.grammar.ExpiryRuleParser;

import java.time.DayOfWeek;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAdjusters;

public class ExpiryExceptions extends ExpiryRuleBaseVisitor<Boolean> {
	/*
	 * Traverses the grammar and tests whether the start date given in the constructor
	 * matches the exception conditions. If it does then the visitor will return true.
	 * 
	 * By default false.
	 */

	private Calendar tradingCalendar;

	private UTCDate start;

	public ExpiryExceptions(Calendar tradingCalendar, UTCDate start) {
		this.tradingCalendar = tradingCalendar;
		this.start = start;
	}

	/**
	 * evaluate eomday context
	 */
	@Override
	public Boolean visitEomday(ExpiryRuleParser.EomdayContext ctx) {

		String time = ctx.TIME().getText();
		// "week" becomes "weeks". "days" falls through to the weeks branch, so both use the
		// next-or-same Sunday, and an unlisted unit keeps the copy of start.
		if (!time.endsWith("s"))
			time = time + "s";

		UTCDate eom = new UTCDate(start);
		switch (time) {
		case "days":
			;
		case "weeks":
			eom = start.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
			break;
		case "months":
			eom = start.with(TemporalAdjusters.lastDayOfMonth());
			break;
		case "quarters":
			eom = start.with(DateHelper.lastDayOfQuarter());
			break;
		case "seasons":
			eom = start.with(DateHelper.lastDayOfSeason());
			break;
		case "years":
			eom = start.with(TemporalAdjusters.lastDayOfYear());
			break;
		}

		// Upper-casing maps "friday" to FRIDAY, so with unit months the result is true only when
		// the month ends on a Friday.
		DayOfWeek dow = DayOfWeek.valueOf(ctx.DOW().getText().toUpperCase());

		return (eom.get(ChronoField.DAY_OF_WEEK) == dow.getValue());
	}

	/**
	 * evaluate somday context
	 */
	@Override
	public Boolean visitSomday(ExpiryRuleParser.SomdayContext ctx) {

		String time = ctx.TIME().getText();
		if (!time.endsWith("s"))
			time = time + "s";

		UTCDate eom = new UTCDate(start);
		switch (time) {
		case "days":
			;
		case "weeks":
			// Days and weeks both go back to the previous-or-same Monday.
			eom = start.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
			break;
		case "months":
			eom = start.with(TemporalAdjusters.firstDayOfMonth());
			break;
		case "quarters":
			eom = start.with(DateHelper.firstDayOfQuarter());
			break;
		case "seasons":
			eom = start.with(DateHelper.firstDayOfSeason());
			break;
		case "years":
			eom = start.with(TemporalAdjusters.firstDayOfYear());
			break;
		}

		DayOfWeek dow = DayOfWeek.valueOf(ctx.DOW().getText().toUpperCase());

		return (eom.get(ChronoField.DAY_OF_WEEK) == dow.getValue());
	}

	/**
	 * evaluate proximity to holiday
	 */
	@Override
	public Boolean visitHolidayproximity(ExpiryRuleParser.HolidayproximityContext ctx) {
		int period = Integer.parseInt(ctx.INT().getText());
		String time = ctx.TIME().getText();

		// moveDate gets true when there is no AFTER token, and the same token sets the stepping
		// direction below.
		UTCDate end = DateHelper.moveDate(start, period, time, ctx.AFTER() == null);
		
		if(ctx.WITHIN()!=null) {
			BusinessCalendar d = new BusinessCalendar("BUSINESS");
			UTCDate test = start;
			// A start date outside the trading calendar counts as a hit at once.
			if(!tradingCalendar.includes(test))
				return true;
		
			// Steps one interval at a time towards end, checking each date up to and including
			// end.
			while(precedes(test, end, ctx.AFTER()!=null)) {
				if(ctx.AFTER()!=null)
					test = d.nextInterval(test);
				else
					test = d.prevInterval(test);
				
				// A business step may jump past end, for example from a Friday to a Monday when
				// end is the Saturday. The second test ignores that overshoot, and the loop then
				// ends because test no longer precedes end.
				if(!tradingCalendar.includes(test) && !precedes(end, test, ctx.AFTER()!=null))
					return true;
			}
			return false;
		}else
			return (!tradingCalendar.includes(end)) ? true : false;
	}

	/**
	 * evaluate proximity to a non-business day
	 */
	@Override
	public Boolean visitNonbusinessdayproximity(ExpiryRuleParser.NonbusinessdayproximityContext ctx) {
		int period = Integer.parseInt(ctx.INT().getText());
		String time = ctx.TIME().getText();

		UTCDate end = DateHelper.moveDate(start, period, time, ctx.AFTER() == null);
		

		if(ctx.WITHIN()!=null) {
			DailyCalendar d = new DailyCalendar();
			UTCDate test = start;
			if(!tradingCalendar.includes(test))
				return true;
		
			// The loop stops only when a daily step lands exactly on end, and each date passed on
			// the way is checked.
			while(test.equals(end)==false) {
				if(ctx.AFTER()!=null)
					test = d.nextInterval(test);
				else
					test = d.prevInterval(test);
				
				if(!tradingCalendar.includes(test))
					return true;
			}
			return false;
		}else
			return (!tradingCalendar.includes(end)) ? true : false;
	}
	
	/**
	 * Equal dates give false in both directions.
	 */
	private static boolean precedes(UTCDate a, UTCDate b, boolean forward) {
		return forward ? a.getLocalDate().isBefore(b.getLocalDate()) : a.getLocalDate().isAfter(b.getLocalDate());
	}

	/**
	 * aggregate result
	 */
	@Override
	protected Boolean aggregateResult(Boolean aggregate, Boolean nextResult) {
		return (nextResult == null) ? aggregate : nextResult;
	}

	/**
	 * default result
	 */
	@Override
	protected Boolean defaultResult() {
		return false;
	}

}
