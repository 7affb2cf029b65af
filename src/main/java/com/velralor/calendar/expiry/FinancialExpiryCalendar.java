/*
 * Computes expiry dates for financial period codes from a trade date, using a quoting (trading)
 * calendar, a cross calendar and an optional base calendar. getExpiry first derives a spot date,
 * then adds days, weeks or months to spot or to the trade date. Day and week results move forward
 * until quoting, cross and a non-null base all include them. Month results are aligned on quoting
 * and cross only, and fall back to the last trading day of the month when they overrun it.
 */
package com.velralor.calendar.expiry;

import com.velralor.calendar.BusinessCalendar;
import com.velralor.calendar.Calendar;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.FinancialPeriodCode;

import java.time.DayOfWeek;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

public class FinancialExpiryCalendar extends ExpiryCalendar {

    /**
     * Transient, so after Java serialization only crossCode and baseCode survive and these
     * references come back null.
     */
    private transient Calendar cross;
	private String crossCode;
	private transient Calendar base;
	private String baseCode;
	/**
	 * Steps from trade date to spot; 0 makes spot the first date on or after the trade date that
	 * every calendar allows.
	 */
	private int offset = 0;
	
	/**
	 * Cross and base must be non-null here because their codes are read at once.
	 */
	public FinancialExpiryCalendar(String code, Calendar tradingCalendar, Calendar cross, Calendar base) {
		super(code, tradingCalendar);
		this.cross = cross;
		this.crossCode = cross.getCode();
		this.base = base;
		this.baseCode = base.getCode();
	}
	
	public FinancialExpiryCalendar(String code, Calendar tradingCalendar, Calendar cross, Calendar base, int offset) {
		super(code, tradingCalendar);
		this.cross = cross;
		this.crossCode = cross.getCode();
		this.base = base;
		this.baseCode = base.getCode();
		this.offset = offset;
	}

	public Calendar getCross() {
		return cross;
	}

	public String getCrossCode() {
		return crossCode;
	}

	public Calendar getBase() {
		return base;
	}

	public String getBaseCode() {
		return baseCode;
	}

	public int getOffset() {
		return offset;
	}
	
	/**
	 * Spot is computed for every type, even ON and TN, which step from the trade date instead; Y
	 * with period 2 becomes 24 months, and unlisted types return null.
	 */
	public UTCDate getExpiry(UTCDate ondate, FinancialPeriodCode periodCode) {
		
		UTCDate spot = calculateSpot(ondate, tradingCalendar, cross,
				base, offset);
		
		switch (periodCode.getFinancialPeriodType()) {
		case SP:
			return spot;
		case ON:
			return addOneDay(ondate,tradingCalendar, cross, base);
		case TN:
			UTCDate on = addOneDay(ondate,tradingCalendar, cross, base);
			return addOneDay(on,tradingCalendar, cross, base);
		case SN:
			return addOneDay(spot, tradingCalendar, cross, base);
		case SW:
			return addWeeks(spot, 1, tradingCalendar, cross, base);
		case W:
			return addWeeks(spot, periodCode.getPeriod(), tradingCalendar, cross, base);
		case M:
			return addMonths(spot, periodCode.getPeriod(), tradingCalendar, cross, base);
		case Y:
			return addMonths(spot, periodCode.getPeriod()*12, tradingCalendar, cross, base);
		default:
			return null;
		}
	}

	/**
	 * If the next common business day after d is in another month, d counts as month end and the
	 * target month's last trading day is returned. Otherwise the date is rolled off a weekend,
	 * aligned, and kept only if its zero-based month equals (m-1+count)%12. Example: from 28
	 * January with count 1, a Saturday 28 February rolls into March, the check fails, and
	 * February's last trading day is used.
	 */
	private UTCDate addMonths(UTCDate d, int count, Calendar quoting, Calendar cross, Calendar base) {
		int m = d.get(ChronoField.MONTH_OF_YEAR);
		UTCDate tmp = d.plus(count, ChronoUnit.MONTHS);
		UTCDate nextDay = addOneDay(d, quoting, cross, base);
		
		if (nextDay.get(ChronoField.MONTH_OF_YEAR) != m) // Original date is end of month
			return lastTradingDOM(tmp, quoting, cross, base);
		if (tmp.getDayOfWeek() == DayOfWeek.SATURDAY)
			tmp = tmp.plus(2, ChronoUnit.DAYS);
		if (tmp.getDayOfWeek() == DayOfWeek.SUNDAY)
			tmp = tmp.plus(1, ChronoUnit.DAYS);
		tmp = alignDay(tmp, quoting, cross, base);
		int nm = tmp.get(ChronoField.MONTH_OF_YEAR) -1 ;
		if ((m-1 + count) % 12 == nm)
			return tmp;
		tmp = tmp.minus(1, ChronoUnit.MONTHS);
		return lastTradingDOM(tmp, quoting, cross, base);
	}

	/**
	 * Moves to the next interval of whichever calendar excludes d, quoting first, until quoting
	 * and cross both include it; base is not checked.
	 */
	private UTCDate alignDay(UTCDate d, Calendar quoting, Calendar cross, Calendar base) {
		if (quoting.includes(d) && cross.includes(d))
			return d;
		else if (!quoting.includes(d)){
			d = quoting.nextInterval(d);
			return alignDay(d, quoting, cross, base);
		}
		// else
		d = cross.nextInterval(d);
		return alignDay(d, quoting, cross, base);
	}

	/**
	 * Saturday steps back one day and Sunday two, both landing on Friday, before walking backward
	 * to a day quoting and cross share.
	 */
	private UTCDate lastTradingDOM(UTCDate d, Calendar quoting, Calendar cross, Calendar base) {
		d = d.with(TemporalAdjusters.lastDayOfMonth());
		if (d.getDayOfWeek() == DayOfWeek.SATURDAY)
			d = d.minus(1, ChronoUnit.DAYS);
		if (d.getDayOfWeek() == DayOfWeek.SUNDAY)
			d = d.minus(2, ChronoUnit.DAYS);
		return alignPreviousDay(d, quoting, cross, base);
	}

	private UTCDate alignPreviousDay(UTCDate d, Calendar quoting, Calendar cross, Calendar base) {
		if (quoting.includes(d) && cross.includes(d))
			return d;
		else if (!quoting.includes(d)){
			d = quoting.prevInterval(d);
			return alignPreviousDay(d, quoting, cross, base);
		}
		// else
		d = cross.prevInterval(d);
		return alignPreviousDay(d, quoting, cross, base);
	}

	/**
	 * Adding count*7-1 days leaves the last step to addOneDay; one week from a Monday spot starts
	 * from Sunday.
	 */
	private UTCDate addWeeks(UTCDate d, int count, Calendar quoting, Calendar cross, Calendar base) {
		d = d.plus(count*7 -1, ChronoUnit.DAYS);
		return addOneDay(d,quoting, cross, base);
	}

	/**
	 * The later of the two calendars' next intervals is taken, then moved past dates quoting,
	 * cross or base exclude.
	 */
	private UTCDate addOneDay(UTCDate ondate, Calendar quoting, Calendar cross, Calendar base) {
		UTCDate d1 = quoting.nextInterval(ondate);
		UTCDate d2 = cross.nextInterval(ondate);
		UTCDate d3 = max(d1,d2);
		return moveToFirstNonHoliday(d3, quoting, cross, base);
	}

	/**
	 * spot1 steps offset intervals on a plain BusinessCalendar, plus one quoting interval if
	 * quoting excludes it; spot2 steps offset intervals on cross. The later is then moved to a
	 * date all calendars allow.
	 */
	private UTCDate calculateSpot(UTCDate ondate, Calendar quoting, Calendar cross, Calendar base, int offset) {
		BusinessCalendar cal = new BusinessCalendar();
		UTCDate spot1 = new UTCDate(ondate);
		UTCDate spot2 = new UTCDate(ondate);
		for (int i=0;i<offset;i++)
			spot1 = cal.nextInterval(spot1);
		if (!quoting.includes(spot1))
			spot1 = quoting.nextInterval(spot1);
		for (int i=0;i<offset;i++)
			spot2 = cross.nextInterval(spot2);
		UTCDate spot = max(spot1,spot2);
		return moveToFirstNonHoliday(spot, quoting, cross, base);
	}

	/**
	 * Each move rechecks all calendars from quoting again; a null base is skipped.
	 */
	private UTCDate moveToFirstNonHoliday(UTCDate spot, Calendar quoting, Calendar cross, Calendar base) {
		if (!quoting.includes(spot)) {
			spot = quoting.nextInterval(spot);
			return moveToFirstNonHoliday(spot, quoting, cross, base);
		} else if (!cross.includes(spot)) {
			spot = cross.nextInterval(spot);
			return moveToFirstNonHoliday(spot, quoting, cross, base);
		} else if (base != null && !base.includes(spot)) {
			spot = base.nextInterval(spot);
			return moveToFirstNonHoliday(spot, quoting, cross, base);
		} else
			return spot;
	}

	/**
	 * Equal dates return d2.
	 */
	private UTCDate max(UTCDate d1, UTCDate d2) {
		return d1.isAfter(d2) ? d1 : d2;
	}

}
