/*
 * Defines four balance period codes, for the rest of the week, month, quarter and year. Each one
 * starts a set number of days after the curve date and ends on the last day of the calendar period
 * that holds that start. All four share one shape: getStart adds startOffset days to the curve
 * date, and getEnd moves that start forward with an adjuster. getExpiry returns null, and
 * getHashCode returns a fixed number from 200 to 203. setStartOffset changes the instance in
 * place, so it must be called before getStart or getEnd for the offset to count.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.FixedPeriodCode;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeType;

import java.time.DayOfWeek;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

public class Balance {

	public static class BOW implements FixedPeriodCode, PeriodCode {

		/**
		 * Defaults to 0, which makes the start the curve date itself; a negative value moves the
		 * start back. Any change affects every later getStart and getEnd call on this instance.
		 */
		int startOffset = 0;


		/**
		 * Returns this so the call can be chained onto construction, as in new
		 * BOW().setStartOffset(1).
		 */
		public BOW setStartOffset( int startOffset ) {
			this.startOffset = startOffset;
			return this;
		}

		@Override
		public UTCDate getStart(CurveDate curveDate) {
			return curveDate.plus( startOffset, ChronoUnit.DAYS);
		}

		@Override
		public UTCDate getEnd(CurveDate curveDate) {
			// nextOrSame keeps a start that already falls on a Sunday, so the week ends that same
			// day. A Wednesday start ends on the following Sunday, four days later.
			return getStart(curveDate).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
		}

		@Override
		public UTCDate getExpiry(CurveDate curveDate) {
			// No expiry is defined for a balance code, so callers receive null.
			return null;
		}

		@Override
		public String getCode() {
			return "BOW";
		}

		@Override
		public PeriodCodeType getType() {
			return PeriodCodeType.Balance;
		}

		@Override
		public boolean isRelative() {
			return true;
		}

		@Override
		public boolean isRelativeOnly() {
			return true;
		}

		@Override
		public int getHashCode() {
			// Each balance code returns its own constant, from 200 for BOW to 203 for BOY.
			return 200;
		}
	}

	public static class BOM implements FixedPeriodCode, PeriodCode {

		int startOffset = 0;

		public BOM setStartOffset( int startOffset ) {
			this.startOffset = startOffset;
			return this;
		}

		@Override
		public UTCDate getStart(CurveDate curveDate) {
			return curveDate.plus( startOffset, ChronoUnit.DAYS);
		}

		@Override
		public UTCDate getEnd(CurveDate curveDate) {
			// The end is the last day of the start's own month. A start on the 10th of a 30-day
			// month ends on the 30th.
			return getStart(curveDate).with(TemporalAdjusters.lastDayOfMonth());
		}

		@Override
		public UTCDate getExpiry(CurveDate curveDate) {
			return null;
		}

		@Override
		public String getCode() {
			return "BOM";
		}

		@Override
		public PeriodCodeType getType() {
			return PeriodCodeType.Balance;
		}

		@Override
		public boolean isRelative() {
			return true;
		}

		@Override
		public boolean isRelativeOnly() {
			return true;
		}

		@Override
		public int getHashCode() {
			return 201;
		}
	}

	public static class BOQ implements FixedPeriodCode, PeriodCode {

		int startOffset = 0;

		public BOQ setStartOffset( int startOffset ) {
			this.startOffset = startOffset;
			return this;
		}
		@Override
		public UTCDate getStart(CurveDate curveDate) {
			return curveDate.plus( startOffset, ChronoUnit.DAYS);
		}

		@Override
		public UTCDate getEnd(CurveDate curveDate) {

			// Quarters are the calendar quarters ending in months 3, 6, 9 and 12, which are
			// exactly the months where month % 3 is 0.
			UTCDate ed = getStart(curveDate);
			int month = ed.get(ChronoField.MONTH_OF_YEAR);
			// move forward to the last month of the quarter
			int r = month%3;
			if(r!=0){
				// Adds 3 - r months to reach the quarter's last month. Month 5 gives r = 2, so one
				// month is added, reaching month 6. Month 1 gives r = 1, so two months are added,
				// reaching month 3.
				ed = ed.plus( 3-r, ChronoUnit.MONTHS);
			}

			// The day is set only after the month step, so the result is always the final day of
			// the quarter's last month.
			return ed.with(TemporalAdjusters.lastDayOfMonth());
		}

		@Override
		public UTCDate getExpiry(CurveDate curveDate) {
			return null;
		}

		@Override
		public String getCode() {
			return "BOQ";
		}

		@Override
		public PeriodCodeType getType() {
			return PeriodCodeType.Balance;
		}

		@Override
		public boolean isRelative() {
			return true;
		}

		@Override
		public boolean isRelativeOnly() {
			return true;
		}

		@Override
		public int getHashCode() {
			return 202;
		}
	}

	public static class BOY implements FixedPeriodCode, PeriodCode {

		int startOffset = 0;

		public BOY setStartOffset( int startOffset ) {
			this.startOffset = startOffset;
			return this;
		}
		@Override
		public UTCDate getStart(CurveDate curveDate) {
			return curveDate.plus( startOffset, ChronoUnit.DAYS);
		}

		@Override
		public UTCDate getEnd(CurveDate curveDate) {
			// The end is the last day of December in the start's year.
			return getStart(curveDate).with(TemporalAdjusters.lastDayOfYear());
		}

		@Override
		public UTCDate getExpiry(CurveDate curveDate) {
			return null;
		}

		@Override
		public String getCode() {
			return "BOY";
		}

		@Override
		public PeriodCodeType getType() {
			return PeriodCodeType.Balance;
		}

		@Override
		public boolean isRelative() {
			return true;
		}

		@Override
		public boolean isRelativeOnly() {
			return true;
		}

		@Override
		public int getHashCode() {
			return 203;
		}
	}


}
