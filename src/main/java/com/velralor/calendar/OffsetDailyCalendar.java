/*
 * Builds one point in time per day: a date is read as local wall time in a named zone, moved by
 * dayOffset days, set to a fixed hour, and converted back to UTC. align and deAlign form a pair
 * that turns a base day into its point and a point back into its base day. includes checks whether
 * a date survives that round trip. The stepping methods use it to pick the base day before they
 * move one day and align again.
 */
package com.velralor.calendar;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class OffsetDailyCalendar implements Calendar {

	protected String _type = "OffsetDailyCalendar";
	
	private String timezone = "UTC";
	/**
	 * Days added to the base day before the hour is set; deAlign subtracts the same amount.
	 */
	private int dayOffset = 0;
	/**
	 * Local hour in timezone; minutes, seconds and milliseconds are always zeroed.
	 */
	private int hour = 0;
	private String code;
	private String name;

	public OffsetDailyCalendar() {
		
	}
	
	public OffsetDailyCalendar(String code, String name) {
		setCode(code);
		setName(name);
	}
	
	public OffsetDailyCalendar(String code, String name, String timezone, int hour) {
		setCode(code);
		setName(name);
		setTimezone(timezone);
		setHour(hour);
	}
	
	public OffsetDailyCalendar(String code, String name, String timezone, int dayoffset, int hour) {
		setCode(code);
		setName(name);
		setTimezone(timezone);
		setDayOffset(dayoffset);
		setHour(hour);
	}
	
	public OffsetDailyCalendar(String timezone,  int dayoffset, int hour) {
		setTimezone(timezone);
		setDayOffset(dayoffset);
		setHour(hour);
	}

	@Override
	public long getIntervalSize() {
		// A fixed 24 hours; daylight-saving days in timezone are not reflected.
		return 1000L * 60 * 60 * 24;
	}
	
	public String getTimezone() {
		return timezone;
	}

	public OffsetDailyCalendar setTimezone(String timezone) {
		this.timezone = timezone;
		return this;
	}

	public int getDayOffset() {
		return dayOffset;
	}

	public OffsetDailyCalendar setDayOffset(int dayOffset) {
		this.dayOffset = dayOffset;
		return this;
	}

	public int getHour() {
		return hour;
	}

	public OffsetDailyCalendar setHour(int hour) {
		this.hour = hour;
		return this;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getCode() {
		return this.code;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getType() {
		return "OffsetDailyCalendar";
	}
	
	public UTCDate align(UTCDate date) {
		// ZoneId.of is only called here, so an unknown zone ID set through the constructors or
		// setTimezone fails only when a date is first aligned.
		ZonedDateTime zdt = date.getLocalDateTime().atZone(ZoneId.of(timezone));
		zdt = zdt.plus(dayOffset, ChronoUnit.DAYS);
		zdt = zdt.with(ChronoField.HOUR_OF_DAY, hour);
		zdt = zdt.with(ChronoField.MINUTE_OF_HOUR, 0);
		zdt = zdt.with(ChronoField.SECOND_OF_MINUTE, 0);
		zdt = zdt.with(ChronoField.MILLI_OF_SECOND, 0);
		// For a zone two hours ahead of UTC with hour 6 and dayOffset 1, a date on day D becomes
		// 06:00 local on D+1, which is 04:00 UTC on D+1.
		zdt = zdt.withZoneSameInstant(ZoneId.of("UTC"));
		date = new UTCDate(zdt.toLocalDateTime());
		return date;
	}
	
	/**
	 * Reduces a point to midnight of its day in timezone minus dayOffset, the base day from which
	 * align rebuilds it.
	 */
	public UTCDate deAlign(UTCDate date) {
		return new UTCDate(date.getZonedDateTime(timezone).toLocalDate()).minus(dayOffset, ChronoUnit.DAYS);
	}

	@Override
	public List<UTCDate> getIntervals(UTCDate from, UTCDate to) {
		if (from == null || to == null) {
			return new ArrayList<UTCDate>();
		}
		// An aligned endpoint is turned back into its base day so that align rebuilds that same
		// point instead of shifting it by another offset.
		if (includes(from)) {
			from = deAlign(from);
		}
		if (includes(to)) {
			to = deAlign(to);
		}
		List<UTCDate> dates = new ArrayList<UTCDate>();
		UTCDate d = align(from);
		while(!d.isAfter(to)) {
			dates.add(d);
			// The loop advances the base day and not the aligned point, so each step goes through
			// align and picks up zone rules for that day.
			from = from.plus(1, ChronoUnit.DAYS);
			d = align(from);
		}
		return dates;
	}

	@Override
	public List<UTCDate> getIntervals(UTCDate from, int number) {
		if (from == null) {
			return new ArrayList<UTCDate>();
		}
		// A negative count covers the days before from, and a positive count covers the days after
		// it.
		if (number < 0) {
			return getIntervals(from.minus(0-number, ChronoUnit.DAYS), from);
		} else {
			return getIntervals(from, from.plus(number, ChronoUnit.DAYS));
		}
	}

	@Override
	public UTCDate nextInterval(UTCDate date) {
		if (date == null) {
			return null;
		}
		// Stepping from the base day of an aligned point avoids applying dayOffset twice; any
		// other date serves as its own base day.
		if (includes(date)) {
			date = deAlign(date);
		}
		return align(date.plus(1, ChronoUnit.DAYS));
	}

	@Override
	public UTCDate prevInterval(UTCDate date) {
		if (date == null) {
			return null;
		}
		if (includes(date)) {
			date = deAlign(date);
		}
		return align(date.minus(1, ChronoUnit.DAYS));
	}

	/**
	 * Takes the point built from the same day; if that lies after date, earlier days are tried until one is not.
	 */
	@Override
	public UTCDate alignBackwards(UTCDate date) {
		UTCDate test = align(date);
		UTCDate base = date;
		while (test.isAfter(date)) {
			base = base.minus(1, ChronoUnit.DAYS);
			test = align(base);
		}
		return test;
	}

	@Override
	public UTCDate alignForwards(UTCDate date) {
		UTCDate test = align(date);
		// When the point built from date's own day is already behind it, the next day's point is
		// used instead.
		if (test.isBefore(date)) {
			return nextInterval(date);
		} else {
			return test;
		}
	}

	@Override
	public boolean includes(UTCDate date) {
		// True only for dates that align itself could have produced.
		UTCDate test = align(deAlign(date));
		return test.equals(date);
	}

	@Override
	public Duration getBasis() {
		// Points are compared to the millisecond, matching the zeroed milliseconds in align.
		return Duration.ofMillis(1);
	}

	
}
