package com.velralor.calendar.expiry;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.HolidayCalendar;
import com.velralor.calendar.UTCDate;

import java.time.temporal.ChronoUnit;

/**
 * Adjusts a computed expiry in a fixed order: optional alignment, then offset, then optional
 * alignment again.
 */
public class ExpiryRuleOptions {
	private final AlignmentOptions alignBeforeOffset = new AlignmentOptions();
	private final AlignmentOptions alignAfterOffset = new AlignmentOptions();
	/**
	 * A zero offset leaves expiry changed only by alignment.
	 */
	private int offset = 0;
	/**
	 * By default, offsets count trading-calendar intervals rather than plain days.
	 */
	private boolean offsetUsingCalendar = true;
	/**
	 * quoting, cross and base are only stored here; performOffset never reads them.
	 */
	private HolidayCalendar quoting;
	private HolidayCalendar cross;
	private HolidayCalendar base;
	
	public UTCDate performOffset(Calendar tradingCalendar, UTCDate expiry) {
		// align before offset
		if(getAlignBeforeOffset().isAlign()) {
			// Aligning first makes the offset count from a date chosen by the calendar.
			if(getAlignBeforeOffset().isAlignForwards())
				expiry = tradingCalendar.alignForwards(expiry);
			else
				expiry = tradingCalendar.alignBackwards(expiry);
		}
		
		// perform offset
		if (offset != 0) {
			if (isOffsetUsingCalendar()) {
				// Only one of the two loops runs, matching the sign of the offset. For example, -2
				// calls prevInterval twice.
				int o = offset;
				while(o>0) {
					expiry = tradingCalendar.nextInterval(expiry);
					o--;
				}
				
				while(o<0) {
					expiry = tradingCalendar.prevInterval(expiry);
					o++;
				}
				
			} else {
				if (offset > 0) {
					// Plain days ignore the trading calendar, so the result can land on a
					// non-trading day unless after-offset alignment is on.
					expiry = expiry.plus(offset, ChronoUnit.DAYS);
				} else {
					// The offset is negated for minus, so -3 subtracts 3 days.
					expiry = expiry.minus(-offset, ChronoUnit.DAYS);
				}
			}
		}
		
		// align after offset
		if(getAlignAfterOffset().isAlign()) {
			if(getAlignAfterOffset().isAlignForwards())
				expiry = tradingCalendar.alignForwards(expiry);
			else
				expiry = tradingCalendar.alignBackwards(expiry);
		}
		
		return expiry;
	}
	
	/**
	 * @return the alignBeforeOffset
	 */
	public AlignmentOptions getAlignBeforeOffset() {
		return alignBeforeOffset;
	}

	/**
	 * @return the alignAfterOffset
	 */
	public AlignmentOptions getAlignAfterOffset() {
		return alignAfterOffset;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @param offset the offset to set
	 */
	public ExpiryRuleOptions setOffset(int offset) {
		this.offset = offset;
		return this;
	}

	/**
	 * @return the offsetUsingCalendar
	 */
	public boolean isOffsetUsingCalendar() {
		return offsetUsingCalendar;
	}

	/**
	 * @param offsetUsingCalendar the offsetUsingCalendar to set
	 */
	public ExpiryRuleOptions setOffsetUsingCalendar(boolean offsetUsingCalendar) {
		this.offsetUsingCalendar = offsetUsingCalendar;
		return this;
	}

	/**
	 * @return the quoting
	 */
	public HolidayCalendar getQuoting() {
		return quoting;
	}

	/**
	 * @param quoting the quoting to set
	 */
	public ExpiryRuleOptions setQuoting(HolidayCalendar quoting) {
		this.quoting = quoting;
		return this;
	}

	/**
	 * @return the cross
	 */
	public HolidayCalendar getCross() {
		return cross;
	}

	/**
	 * @param cross the cross to set
	 */
	public ExpiryRuleOptions setCross(HolidayCalendar cross) {
		this.cross = cross;
		return this;
	}

	/**
	 * @return the base
	 */
	public HolidayCalendar getBase() {
		return base;
	}

	/**
	 * @param base the base to set
	 */
	public ExpiryRuleOptions setBase(HolidayCalendar base) {
		this.base = base;
		return this;
	}
}
