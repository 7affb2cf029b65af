/*
 * Maps dates to the starts of fixed-length month periods, which always begin on day 1 of a month
 * whose number minus one is a multiple of period. alignBackwards is the core step. Interval lists,
 * next and previous starts, and includes all first snap a date back with it and then step by
 * period months. Two calendars are equal when their periods match, whatever their code or name.
 */
package com.velralor.calendar;

import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class MonthlyCalendar implements Calendar {

	protected String _type = "MonthlyCalendar";
	protected String _id;
	protected String _name;
	/**
	 * Length of one interval in months; the two checked constructors require it to divide 12 so
	 * the starts repeat in the same months each year.
	 */
	protected int period = 1;
	
	public MonthlyCalendar() {
		// Only this constructor sets the runtime class name; the others keep the field's literal
		// value.
		_type = this.getClass().getSimpleName();
		this._id = "MONTHLY";
		this._name = "Standard Monthly Calendar";
	}
	
	public MonthlyCalendar(String code, String name) {
		this._id = code;
		this._name = name;
	}
	
	public MonthlyCalendar(String code, String name, int period) {
		// For example, 5 is rejected because 12 % 5 is 2, while 4 passes because 12 % 4 is 0.
		if (12 % period != 0) {
			throw new RuntimeException("Period has to be one of 1,2,3,4,6,12");
		}
		this._id = code;
		this._name = name;
		this.period = period;
	}
	
	public MonthlyCalendar(int period) {
		if (12 % period != 0) {
			throw new RuntimeException("Period has to be one of 1,2,3,4,6,12");
		}
		this.period = period;
	}
	
	@Override
	public long getIntervalSize() {
		// A fixed approximation of 30 days of milliseconds per month, multiplied by period, so it
		// does not follow real month lengths.
		return 1000L * 60 * 60 * 24 * 30 * period;
	}
	
	@Override
	public String getCode() {
		return _id;
	}
	
	@Override
	public void setCode(String code) {
		this._id = code;
	}
	
	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getType() {
		return this._type;
	}
	
	@Override
	public void setName(String name) {
		this._name = name;
	}
	
	@Override
	public List<UTCDate> getIntervals(UTCDate from, UTCDate to) {
		if (from == null || to == null) {
			return new ArrayList<UTCDate>();
		}
		List<UTCDate> dates = new ArrayList<UTCDate>();
		// Starting from the aligned start means the period containing from is listed even when
		// from lies inside it; to is inclusive.
		UTCDate d = alignBackwards(from);
		while(!d.isAfter(to)) {
			dates.add(d);
			d = d.plus(period, ChronoUnit.MONTHS);
		}
		return dates;
	}
	
	@Override
	public List<UTCDate> getIntervals(UTCDate from, int number) {
		if (from == null) {
			return new ArrayList<UTCDate>();
		}
		// Converts a count of periods into months. With period 3 and number 2, from on day 15 of
		// January gives January 1 to July 1, which yields three starts.
		number = number * period;
		if (number < 0) {
			return getIntervals(alignBackwards(from).minus(0-number, ChronoUnit.MONTHS), alignBackwards(from));
		} else {
			return getIntervals(alignBackwards(from), alignBackwards(from).plus(number, ChronoUnit.MONTHS));
		}
	}

	@Override
	public UTCDate nextInterval(UTCDate date) {
		if (date == null) {
			return null;
		}
		return alignBackwards(date).plus(period, ChronoUnit.MONTHS);
	}

	@Override
	public UTCDate prevInterval(UTCDate date) {
		if (date == null) {
			return null;
		}
		return alignBackwards(date).minus(period, ChronoUnit.MONTHS);
	}

	@Override
	public UTCDate alignBackwards(UTCDate date) {
		if (date == null) {
			return null;
		}
		UTCDate d = new UTCDate(date);
		d.setUseTime(false);
		d = d.with(ChronoField.DAY_OF_MONTH, 1);
		int m = d.get(ChronoField.MONTH_OF_YEAR);
		// With period 3, May gives (5-1)%3 = 1, so the date moves back one month to April 1; the
		// starts are months 1, 4, 7 and 10.
		int mod = (m - 1) % period;
		d = d.minus(mod, ChronoUnit.MONTHS);
		return d;
	}

	@Override
	public UTCDate alignForwards(UTCDate date) {
		if (date == null) {
			return null;
		}
		UTCDate d = new UTCDate(date);
		d.setUseTime(false);
		// A date already on day 1 stays in its month; otherwise it moves to the first of the next
		// month.
		if (d.get(ChronoField.DAY_OF_MONTH) != 1) {
			d = d.with(ChronoField.DAY_OF_MONTH, 1).plus(1, ChronoUnit.MONTHS);
		}
		int m = d.get(ChronoField.MONTH_OF_YEAR);
		int mod = (m - 1) % period;
		if (mod != 0) {
			// With period 3, May 17 becomes June 1, where mod is 2, and then moves on one month to
			// July 1.
			d = d.plus(period - mod, ChronoUnit.MONTHS);
		}
		return d;
	}

	@Override
	public boolean includes(UTCDate date) {
		if (date == null) {
			return false;
		}
		// A date counts as a period start only when snapping it back changes nothing.
		UTCDate d = alignBackwards(new UTCDate(date));
		if (d.equals(date)) {
			return true;
		}
		return false;
	}

	public int getPeriod() {
		return period;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MonthlyCalendar) {
			if (((MonthlyCalendar)obj).getPeriod() == this.getPeriod()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getPeriod();
	}
}
