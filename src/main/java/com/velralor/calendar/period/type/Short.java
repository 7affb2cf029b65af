/*
 * Defines five stateless short-dated codes that resolve only against a curve date. SPOT, WD and
 * PROMPT start and end on the curve date itself and expire one day before it. SAT and SUN move to
 * the coming Saturday or Sunday, or keep a curve date that already falls on that day, and expire
 * the day before. All five report themselves relative, only SAT and SUN also report relative-only,
 * and each returns its own fixed getHashCode value. Apart from the weekday, the classes differ
 * only in code text, hash value and that relative-only flag.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.FixedPeriodCode;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeType;

import java.time.DayOfWeek;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

public class Short {

    public static class SPOT implements FixedPeriodCode, PeriodCode {

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            return new UTCDate(curveDate);
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return new UTCDate(curveDate);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            // Expiry is one day before the curve date, so a curve date on day 5 gives day 4.
            return new UTCDate(curveDate).minus(1, ChronoUnit.DAYS);
        }

        @Override
        public String getCode() {
            return "SPOT";
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Short;
        }

        @Override
        public boolean isRelative() {
            return true;
        }

        @Override
        public int getHashCode() {
            // The values 100, 101, 102, 300 and 301 differ from one another and from QuarterHour's
            // 40.
            return 101;
        }

    };

    /**
     * Resolves exactly as SPOT does; only the code text and hash value differ.
     */
    public static class WD implements FixedPeriodCode, PeriodCode {

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            return new UTCDate(curveDate);
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return new UTCDate(curveDate);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return new UTCDate(curveDate).minus(1, ChronoUnit.DAYS);
        }

        @Override
        public String getCode() {
            return "WD";
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Short;
        }

        @Override
        public boolean isRelative() {
            return true;
        }

        @Override
        public int getHashCode() {
            return 100;
        }

    };

    /**
     * Also resolves exactly as SPOT does, told apart only by code text and hash value.
     */
    public static class PROMPT implements FixedPeriodCode, PeriodCode {

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            return new UTCDate(curveDate);
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return new UTCDate(curveDate);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return new UTCDate(curveDate).minus(1, ChronoUnit.DAYS);
        }

        @Override
        public String getCode() {
            return "PROMPT";
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Short;
        }

        @Override
        public boolean isRelative() {
            return true;
        }

        @Override
        public int getHashCode() {
            return 102;
        }

    };

    public static class SAT implements FixedPeriodCode, PeriodCode {

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            // nextOrSame keeps a Saturday curve date and otherwise moves forward, so a Thursday
            // gives the Saturday two days later.
            return curveDate.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return curveDate.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            // Expiry is the Friday before the resolved Saturday, even when the curve date is that
            // Saturday.
            return getStart(curveDate).minus(1, ChronoUnit.DAYS);
        }

        @Override
        public String getCode() {
            return "SAT";
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Short;
        }

        @Override
        public boolean isRelative() {
            return true;
        }

        /**
         * Only SAT and SUN declare themselves relative-only.
         */
        @Override
        public boolean isRelativeOnly() {
            return true;
        }

        @Override
        public int getHashCode() {
            return 300;
        }

    };

    public static class SUN implements FixedPeriodCode, PeriodCode {

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            return curveDate.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return curveDate.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            // Expiry is the Saturday before the resolved Sunday.
            return getStart(curveDate).minus(1, ChronoUnit.DAYS);
        }

        @Override
        public String getCode() {
            return "SUN";
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Short;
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
            return 301;
        }

    };

}
