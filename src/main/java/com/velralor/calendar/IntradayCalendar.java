package com.velralor.calendar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fixed-length intervals of period milliseconds, counted from local midnight in timezone,
 * optionally limited to days in dayCalendar and skipping the local hours in withoutHours.
 */
public class IntradayCalendar implements Calendar {

	protected String _type;

	private String detail;
	private String _id;
	private String _name;
	private long period;
	
	private transient Calendar dayCalendar = null;
	
	private String holidayCalendarCode;
	
	private int[] withoutHours;
	
	private String timezoneCode = "UTC";// default to UTC
	private transient ZoneId timezone = ZoneId.of(timezoneCode);
	
	private boolean useHolidays = false;
	
	public static IntradayCalendar HOURLY = new IntradayCalendar(1000L * 60 * 60);

	public IntradayCalendar() {
		_type = this.getClass().getSimpleName();
	}
	
	public IntradayCalendar(long period) {
		this();
		checkPeriod(period);
		this.period = period;
	}
	
	@Override
	public long getIntervalSize() {
		return period;
	}
	
	private void checkPeriod(long period) {
		if (period < CalendarFactory.getMinimumIntervalDuration()) {
			throw new IllegalArgumentException("Minimum interval period for an intraday calendar is: "+CalendarFactory.getMinimumIntervalDuration());
		}
	}
	
	public IntradayCalendar(String code, String name, long period) {
		this();
		this._id = code;
		this._name = name;
		checkPeriod(period);
		this.period = period;
	}
	
	public IntradayCalendar(String code, String name, long period, Calendar dayCalendar) {
		this();
		this._id = code;
		this._name = name;
		checkPeriod(period);
		this.period = period;
		this.dayCalendar = dayCalendar;
		this.holidayCalendarCode = dayCalendar.getCode();
	}
	
	public IntradayCalendar(String detail) {
		this();
		this.detail = detail;
		configure();
	}
	
	private void configure() {
		if (detail != null) {
			// Each of _id, name and period must be present; a missing key makes get return null
			// and the chained getter throw.
			JsonObject root = new JsonParser().parse(detail).getAsJsonObject();
			this._id = root.get("_id").getAsString();
			this._name = root.get("name").getAsString();
			this.period = root.get("period").getAsLong();
			checkPeriod(period);
		}
	}

	/**
	 * True only when no hours are excluded and either there is no day calendar, it is continuous,
	 * or useHolidays is false.
	 */
	@Override
	public boolean isContinuous() {
		if (this.withoutHours == null || this.withoutHours.length == 0) {
			if (this.dayCalendar == null) {
				return true;
			}
			if (this.dayCalendar.isContinuous()) {
				return true;
			}
			if (!this.useHolidays) {
				return true;
			}
		}
		return false;
	}
	
	public ZoneId getTimezone() {
		return timezone;
	}

	public IntradayCalendar setTimezone(ZoneId timezone) {
		this.timezone = timezone;
		this.timezoneCode = timezone.getId();
		return this;
	}

	public IntradayCalendar setTimezone(String timezone) {
		// A null id falls back to UTC; an unknown id makes ZoneId.of throw before either field
		// changes.
		if (timezone == null) {
			timezone = "UTC";
		}
		this.timezone = ZoneId.of(timezone);
		this.timezoneCode = timezone;
		return this;
	}

	@Override
	public String getCode() {
		return this._id;
	}

	@Override
	public String getName() {
		return this._name;
	}

	@Override
	public String getType() {
		return this._type;
	}
	
	public String getHolidayCalendarCode(){
		return this.holidayCalendarCode;
	}

	/**
	 * Starts at the first boundary at or after from and includes to; each step is realigned so
	 * excluded hours and days are skipped.
	 */
	@Override
	public List<UTCDate> getIntervals(UTCDate from, UTCDate to) {
		List<UTCDate> times = new ArrayList<UTCDate>();
		UTCDate d = alignForwards(from);
		while(!d.isAfter(to)) {
			times.add(d);
			d = alignForwards(d.plus(period, ChronoUnit.MILLIS));
		}
		return times;
	}
	
	/**
	 * Returns |number| + 1 boundaries in ascending order: number = -2 gives the backward-aligned
	 * from plus the two boundaries before it.
	 */
	@Override
	public List<UTCDate> getIntervals(UTCDate from, int number) {
		List<UTCDate> times = new ArrayList<UTCDate>();
		if (number < 0) {
			number = 0 - number;
			UTCDate time = alignBackwards(from);
			times.add(time);
			while(times.size() <= number) {
				time = prevInterval(time);
				times.add(0, time);
			}
		} else {
			UTCDate time = alignForwards(from);			
			times.add(time);
			while(times.size() <= number) {
				time = nextInterval(time);
				times.add(time);
			}
		}
		return times;
	}

	/**
	 * Aligning first makes an off-boundary input step from the boundary after it; the outer
	 * alignment skips excluded hours and days.
	 */
	@Override
	public UTCDate nextInterval(UTCDate from) {
		return alignForwards(alignForwards(from).plus(period, ChronoUnit.MILLIS));
	}

	@Override
	public UTCDate prevInterval(UTCDate from) {
		return alignBackwards(alignBackwards(from).minus(period, ChronoUnit.MILLIS));
	}

	/**
	 * Needs the local day to be in the day calendar and backward alignment to leave the date
	 * unchanged, so excluded hours and off-boundary times fail.
	 */
	@Override
	public boolean includes(UTCDate date) {
		ZonedDateTime zdt = date.getZonedDateTime(this.timezone);
		if (dayCalendar != null) {
			if (!dayCalendar.includes(new UTCDate(zdt.toLocalDate()))) {
				return false;
			}
		}
		return alignBackwards(date).equals(date);
	}
	

	@Override
	public UTCDate alignBackwards(UTCDate date) {
		ZonedDateTime zdt = date.getZonedDateTime(this.timezone);
		// With holidays not in use, a date on an excluded day moves to the last boundary of the
		// previous included day, e.g. 23:00 for an hourly period.
		if (!this.useHolidays && dayCalendar != null && !dayCalendar.includes(new UTCDate(zdt.toLocalDate()))) {
			date = dayCalendar.alignBackwards(date);
			zdt = ZonedDateTime.of(date.getLocalDateTime(), this.timezone);
			zdt = zdt.plusDays(1).minus(period, ChronoUnit.MILLIS);
			date = new UTCDate(zdt.withZoneSameInstant(ZoneId.of("UTC")).toLocalDateTime());
		}
		int doy = zdt.getDayOfYear();
		// Offset from local midnight: with a 15-minute period (900000 ms), 10:07 leaves 420000 ms
		// and rounds down to 10:00.
		long millis = zdt.get(ChronoField.MILLI_OF_DAY);
		if (millis % period != 0){
			date = date.minus(millis % period, ChronoUnit.MILLIS);
			zdt = date.getZonedDateTime(this.timezone);
		}
		// With holidays in use, a date outside the day calendar keeps its rounded value and hour
		// exclusions are not applied.
		if (this.useHolidays && dayCalendar != null) {
			if (!dayCalendar.includes(date)) {
				return date;
			}
		}
		// withoutHours must leave at least one hour of the day, or this loop does not end; the
		// same holds in alignForwards.
		while(isWithoutHour(zdt.get(ChronoField.HOUR_OF_DAY))) {
			date = date.minus(period, ChronoUnit.MILLIS);
			zdt = date.getZonedDateTime(this.timezone);
			// On crossing into another day, an excluded day is replaced by the last boundary of
			// the previous included day.
			if (zdt.getDayOfYear() != doy) {
				// need to check against holiday calendar
				if (dayCalendar != null) {
					if (!dayCalendar.includes(new UTCDate(zdt.toLocalDate()))) {
						date = dayCalendar.alignBackwards(date);
						zdt = ZonedDateTime.of(date.getLocalDateTime(), this.timezone);
						zdt = zdt.plusDays(1).minus(period, ChronoUnit.MILLIS);
						date = new UTCDate(zdt.withZoneSameInstant(ZoneId.of("UTC")).toLocalDateTime());
						millis = zdt.get(ChronoField.MILLI_OF_DAY);
						if (millis % period != 0){
							date = date.minus(millis % period, ChronoUnit.MILLIS);
							zdt = date.getZonedDateTime(this.timezone);
						}
						doy = date.getDayOfYear();
					}
				}
			}
		}
		return date;
	}
	
	private ZonedDateTime backwards(ZonedDateTime zdt) {
		UTCDate u = new UTCDate(zdt);
		UTCDate a = dayCalendar.alignBackwards(u);
		ZonedDateTime z = a.getLocalDateTime().atZone(this.timezone);
		return z;
	}
	
	private ZonedDateTime forwards(ZonedDateTime zdt) {
		UTCDate u = new UTCDate(zdt);
		UTCDate a = dayCalendar.alignForwards(u);
		ZonedDateTime z = a.getLocalDateTime().atZone(this.timezone);
		return z;
	}
	
	@Override
	public UTCDate alignForwards(UTCDate date) {
		ZonedDateTime zdt = date.getZonedDateTime(this.timezone);
		if (!this.useHolidays && dayCalendar != null && !dayCalendar.includes(new UTCDate(zdt.toLocalDate()))) {
			zdt = forwards(zdt);
			date = new UTCDate(zdt.withZoneSameInstant(ZoneId.of("UTC")));
		}
		int doy = zdt.getDayOfYear();
		long millis = zdt.get(ChronoField.MILLI_OF_DAY);
		if (millis % period != 0){
			// Rounds up: 10:07 with a 15-minute period moves forward 8 minutes to 10:15.
			date = date.plus(period - (millis % period), ChronoUnit.MILLIS);
			zdt = date.getZonedDateTime(this.timezone);
		}
		if (this.useHolidays && dayCalendar != null) {
			if (!dayCalendar.includes(new UTCDate(zdt.toLocalDate()))) {
				return date;
			}
		}
		while(isWithoutHour(zdt.get(ChronoField.HOUR_OF_DAY))) {
			date = date.plus(period, ChronoUnit.MILLIS);
			zdt = date.getZonedDateTime(this.timezone);
			if (zdt.getDayOfYear() != doy) {
				if (dayCalendar != null) {
					if (!dayCalendar.includes(new UTCDate(zdt.toLocalDate()))) {
						zdt = forwards(zdt);
						date = new UTCDate(zdt.withZoneSameInstant(ZoneId.of("UTC")));
						doy = date.getDayOfYear();
					}
				}
			}
		}
		return date;
	}
	
	protected boolean isWithoutHour(int hour) {
		if (this.withoutHours != null) {
			return Arrays.stream(this.withoutHours).anyMatch(n -> n == hour);
		}
		return false;
	}

	public String getDetail() {
		return detail;
	}

	public IntradayCalendar setDetail(String detail) {
		this.detail = detail;
		return this;
	}

	@Override
	public void setCode(String code) {
		this._id = code;
	}
	
	@Override
	public void setName(String name) {
		this._name = name;
	}

	public long getPeriod() {
		return period;
	}

	public IntradayCalendar setPeriod(long period) {
		this.period = period;
		return this;
	}

	public Calendar getDayCalendar() {
		return dayCalendar;
	}

	public IntradayCalendar setDayCalendar(Calendar dayCalendar) {
		this.dayCalendar = dayCalendar;
		this.holidayCalendarCode = dayCalendar.getCode();
		return this;
	}
	
	public IntradayCalendar withoutHours(int... hours) {
		// The array is stored without copying, so later changes by the caller change the
		// exclusions.
		this.withoutHours = hours;
		return this;
	}
	
	public int[] getWithoutHours() {
		return this.withoutHours;
	}

	@Override
	public Duration getBasis() {
		return Duration.ofMillis(period);
	}

	/**
	 * Rebuilds the transient zone from the stored timezoneCode.
	 */
	@Override
	public void validate() {
		setTimezone(this.timezoneCode);
	}

	@Override
	public boolean isIntraday() {
		return true;
	}

	public boolean isUseHolidays() {
		return useHolidays;
	}

	public IntradayCalendar setUseHolidays(boolean useHolidays) {
		this.useHolidays = useHolidays;
		return this;
	}
	
	/**
	 * Compares period and excluded hours only; if either side has none the hours are ignored, and
	 * timezone and day calendar are never compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IntradayCalendar) {
			IntradayCalendar other = (IntradayCalendar)obj;
			if (other.period == this.period) {
				if (other.getWithoutHours() != null && this.withoutHours != null) {
					return Arrays.equals(other.getWithoutHours(), this.getWithoutHours());
				} else {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(period);
	}
}
