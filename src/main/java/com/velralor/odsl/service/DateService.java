/*
 * Turns a date id into a VarDate. An optional calendar code before a slash picks a cached
 * calendar, and a keyword is resolved against the clock. Any other id is parsed by VarDate.parse.
 */
package com.velralor.odsl.service;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.basic.VarDate;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;

public class DateService implements OpenDSLService {

	@Override
	public String getName() {
		return "date";
	}

	@Override
	public Var get() {
		return new VarDate();
	}

	@Override
	public Var get(ServiceGetRequest request) {
		String id = request.getId();
		Calendar cal = new DailyCalendar();
		// Only the first two slash parts are used, and an unknown calendar code keeps the daily
		// calendar. For BUSINESS/yesterday, the BUSINESS calendar, when cached, steps back one
		// interval from now.
		if (id.contains("/")) {
			String[] split = id.split("/");
			VarCalendar vc = request.getContext().getCalendarCache().get(split[0]);
			if (vc != null) {
				cal = vc.getCalendar();
			}
			id = split[1];
		}
		// Taken from the system clock in the default time zone.
		LocalDate today = LocalDate.now();
		// Keywords are case-insensitive. Only today, yesterday and tomorrow use the calendar; now
		// reads the UTC clock, and the other keywords use the system's local date. A weekday name
		// gives the next or same day, so "wednesday" on a Wednesday gives today.
		switch (id.toLowerCase()) {
			case "now":
				return new VarDate(new UTCDate(LocalDateTime.now(ZoneOffset.UTC)));
			case "today":
				return new VarDate(cal.alignBackwards(new UTCDate()));
			case "yesterday":
				return new VarDate(cal.prevInterval(new UTCDate()));
			case "tomorrow":
				return new VarDate(cal.nextInterval(new UTCDate()));
			case "startofweek":
				// Weeks run Monday to Sunday: on Wednesday the 10th, startofweek gives Monday the
				// 8th and endofweek gives Sunday the 14th.
				return new VarDate(today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
			case "endofweek":
				return new VarDate(today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)));
			case "startofmonth":
				return new VarDate(today.with(TemporalAdjusters.firstDayOfMonth()));
			case "endofmonth":
				return new VarDate(today.with(TemporalAdjusters.lastDayOfMonth()));
			case "startofyear":
				return new VarDate(today.with(TemporalAdjusters.firstDayOfYear()));
			case "endofyear":
				return new VarDate(today.with(TemporalAdjusters.lastDayOfYear()));
			case "sunday":
			case "monday":
			case "tuesday":
			case "wednesday":
			case "thursday":
			case "friday":
			case "saturday":
				return new VarDate(today.with(TemporalAdjusters.nextOrSame(DayOfWeek.valueOf(id.toUpperCase()))));
		}
		// Parses the full original id, prefix included, not the stripped keyword.
		return VarDate.parse(request.getId());
	}
}
