/*
 * Calendar-day period codes come in two forms that share hash 110. ABSOLUTE holds a fixed year,
 * month and day. RELATIVE holds an offset in days from the curve date's local date. Both forms
 * start and end on the same single day and expire one day before it.
 * ABSOLUTE.getRelativePeriodCode wraps an offset in a RELATIVE, and RELATIVE.getAbsolutePeriodCode
 * builds an ABSOLUTE on day 1 of the given month. Their next and previous methods return new
 * one-day-shifted instances and leave the receiver unchanged.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.FixedPeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

import java.text.DecimalFormat;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;

public class Day {

	/**
	 * A static field that is not final, read by both nested classes; changing it changes
	 * getHashCode for every Day code of either form.
	 */
	static int hash = 110;

	public static class ABSOLUTE implements AbsolutePeriodCode, FixedPeriodCode {

		private int year;
		private int month;
		private int dom;

		@Override
		public AbsolutePeriodCode setPeriod(int year, int month, int... periods) {
			this.year = year;
			this.month = month;
			this.dom = periods[0];
			return this;
		}

		@Override
		public RelativePeriodCode getRelativePeriodCode(int period) {
			return new RELATIVE(period);
		}

		@Override
		public String getCode() {
			// DecimalFormat("00") pads each part to at least two digits, so year 123, month 4 and
			// day 5 give "123D0405".
			return new DecimalFormat("00").format(year)
					+ "D" + new DecimalFormat("00").format(month)
					+ new DecimalFormat("00").format(dom);
		}

		@Override
		public String toString() {
			return getCode();
		}

		@Override
		public PeriodCodeType getType() {
			return PeriodCodeType.CalendarDay;
		}

		@Override
		public UTCDate getStart() {
			return UTCDate.of(year, month, dom);
		}

		@Override
		public UTCDate getEnd() {
			return UTCDate.of(year, month, dom);
		}

		@Override
		public AbsolutePeriodCode next() {
			// Steps by date arithmetic and then rereads the fields, so the last day of a month
			// rolls to day 1 of the next month, and year-end rolls into the next year.
			UTCDate n = this.getStart().plus(1, ChronoUnit.DAYS);
			return new Day.ABSOLUTE().setPeriod(
					n.get(ChronoField.YEAR),
					n.get(ChronoField.MONTH_OF_YEAR),
					n.get(ChronoField.DAY_OF_MONTH));
		}

		@Override
		public AbsolutePeriodCode previous() {
			UTCDate n = this.getStart().minus(1, ChronoUnit.DAYS);
			return new Day.ABSOLUTE().setPeriod(
					n.get(ChronoField.YEAR),
					n.get(ChronoField.MONTH_OF_YEAR),
					n.get(ChronoField.DAY_OF_MONTH));
		}

		@Override
		public AbsolutePeriodCode withDate(UTCDate date) {
			// Reads only the year, month and day of the given date; nothing from this instance
			// carries over.
			return new Day.ABSOLUTE().setPeriod(
					date.get(ChronoField.YEAR),
					date.get(ChronoField.MONTH_OF_YEAR),
					date.get(ChronoField.DAY_OF_MONTH));
		}

		@Override
		public UTCDate getStart(CurveDate curveDate) {
			// An absolute day ignores the curve date; both overloads give the same date.
			return getStart();
		}

		@Override
		public UTCDate getEnd(CurveDate curveDate) {
			return getEnd();
		}

		@Override
		public UTCDate getExpiry(CurveDate curveDate) {
			// Expiry is the calendar day before the delivery day.
			return getStart(curveDate).minus(1, ChronoUnit.DAYS);
		}

		@Override
		public int getHashCode() {
			return hash;
		}

	}

	public static class RELATIVE implements RelativePeriodCode, FixedPeriodCode {

		private int period;

		public RELATIVE(int period) {
			this.period = period;
		}

		@Override
		public UTCDate getStart(CurveDate curveDate) {
			// Takes the local date of the curve date's zoned date-time, which drops time and zone,
			// and then adds period days. Period 0 is the curve date's own day, and period 1 is the
			// next day.
			return new UTCDate( curveDate.getZonedDateTime().toLocalDate().plus(period, ChronoUnit.DAYS));
		}

		@Override
		public UTCDate getEnd(CurveDate curveDate) {
			return new UTCDate( curveDate.getZonedDateTime().toLocalDate().plus(period, ChronoUnit.DAYS));
		}

		@Override
		public UTCDate getExpiry(CurveDate curveDate) {
			return getStart(curveDate).minus(1, ChronoUnit.DAYS);
		}

		@Override
		public RelativePeriodCode setPeriod(int period) {
			this.period = period;
			return this;
		}

		@Override
		public int getPeriod() {
			return period;
		}

		@Override
		public AbsolutePeriodCode getAbsolutePeriodCode(int year, int period) {
			// The second argument becomes the month and the day is fixed at 1, so (year, 3) gives
			// day 1 of month 3.
			return new ABSOLUTE().setPeriod(year, period, 1);
		}

		@Override
		public RelativePeriodCode next() {
			return new RELATIVE(this.period + 1);
		}

		@Override
		public RelativePeriodCode previous() {
			return new RELATIVE(this.period - 1);
		}

		@Override
		public boolean isRelative() {
			return true;
		}

		@Override
		public boolean isRelativeOnly() {
			// Not relative-only, because the ABSOLUTE form can express the same day.
			return false;
		}

		@Override
		public String getCode() {
			// An offset of 3 gives "D03" and 12 gives "D12"; a negative offset of -2 is formatted
			// as "D-02".
			return "D" + new DecimalFormat("00").format(period);
		}

		@Override
		public PeriodCodeType getType() {
			return PeriodCodeType.CalendarDay;
		}

		@Override
		public String toString() {
			return getCode();
		}

		@Override
		public int getHashCode() {
			return hash;
		}
	}

}
