/*
 * Day-ahead period codes follow the same ABSOLUTE and RELATIVE layout as the calendar-day codes,
 * but with type Day, the letters "DA" and hash 111. ABSOLUTE adds next and previous overloads that
 * step through the curve date's trading calendar instead of by one calendar day. Both forms
 * compute expiry with a CurveDate built on the curve date's expiry calendar at the start date,
 * minus one day. RELATIVE adds its offset with curveDate.plus rather than through the local date.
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

public class DayAhead {

	/**
	 * Shared by both nested classes and not final; changing it changes getHashCode for every
	 * DayAhead code.
	 */
	static int hash = 111;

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
			// Month 4 and day 5 give "DA0405" after the year, each part padded to at least two
			// digits.
			return new DecimalFormat("00").format(year)
					+ "DA" + new DecimalFormat("00").format(month)
					+ new DecimalFormat("00").format(dom);
		}

		@Override
		public String toString() {
			return getCode();
		}

		@Override
		public PeriodCodeType getType() {
			return PeriodCodeType.Day;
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
			// Steps exactly one calendar day; next(CurveDate) is the overload that follows the
			// trading calendar.
			UTCDate n = this.getStart().plus(1, ChronoUnit.DAYS);
			return new ABSOLUTE().setPeriod(
					n.get(ChronoField.YEAR),
					n.get(ChronoField.MONTH_OF_YEAR),
					n.get(ChronoField.DAY_OF_MONTH));
		}

		@Override
		public AbsolutePeriodCode previous() {
			UTCDate n = this.getStart().minus(1, ChronoUnit.DAYS);
			return new ABSOLUTE().setPeriod(
					n.get(ChronoField.YEAR),
					n.get(ChronoField.MONTH_OF_YEAR),
					n.get(ChronoField.DAY_OF_MONTH));
		}

		@Override
		public AbsolutePeriodCode next(CurveDate cd) {
			// The trading calendar of the given curve date chooses the interval after this start,
			// so the step follows that calendar rather than a fixed one-day gap.
			UTCDate n = cd.getTradingCalendar().nextInterval(this.getStart());
			return new DayAhead.ABSOLUTE().setPeriod(
					n.get(ChronoField.YEAR),
					n.get(ChronoField.MONTH_OF_YEAR),
					n.get(ChronoField.DAY_OF_MONTH));
		}

		@Override
		public AbsolutePeriodCode previous(CurveDate cd) {
			// The mirror of next(CurveDate): the trading calendar chooses the interval before this
			// start.
			UTCDate n = cd.getTradingCalendar().prevInterval(this.getStart());
			return new DayAhead.ABSOLUTE().setPeriod(
					n.get(ChronoField.YEAR),
					n.get(ChronoField.MONTH_OF_YEAR),
					n.get(ChronoField.DAY_OF_MONTH));
		}

		@Override
		public AbsolutePeriodCode withDate(UTCDate date) {
			return new DayAhead.ABSOLUTE().setPeriod(
					date.get(ChronoField.YEAR),
					date.get(ChronoField.MONTH_OF_YEAR),
					date.get(ChronoField.DAY_OF_MONTH));
		}

		@Override
		public UTCDate getStart(CurveDate curveDate) {
			return getStart();
		}

		@Override
		public UTCDate getEnd(CurveDate curveDate) {
			return getEnd();
		}

		@Override
		public UTCDate getExpiry(CurveDate curveDate) {
			UTCDate start = getStart(curveDate);
			// The one-day subtraction is done by a CurveDate bound to the curve date's expiry
			// calendar, not by UTCDate as in the calendar-day codes.
			return new CurveDate(curveDate.getExpiryCalendar(), start).minus(1, ChronoUnit.DAYS);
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
			// Adds the offset through curveDate.plus, where the calendar-day RELATIVE goes through
			// the local date of the zoned date-time.
			return curveDate.plus(period, ChronoUnit.DAYS);
		}

		@Override
		public UTCDate getEnd(CurveDate curveDate) {
			return curveDate.plus(period, ChronoUnit.DAYS);
		}

		@Override
		public UTCDate getExpiry(CurveDate curveDate) {
			UTCDate start = getStart(curveDate);
			return new CurveDate(curveDate.getExpiryCalendar(), start).minus(1, ChronoUnit.DAYS);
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
			// The second argument becomes the month and the day is fixed at 1.
			return new DayAhead.ABSOLUTE().setPeriod(year, period, 1);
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
			return false;
		}

		@Override
		public String getCode() {
			// An offset of 5 gives "DA05"; offsets of two or more digits are not padded further.
			return "DA" + new DecimalFormat("00").format(period);
		}

		@Override
		public PeriodCodeType getType() {
			return PeriodCodeType.Day;
		}

		@Override
		public int getHashCode() {
			return hash;
		}
	}
}
