/*
 * Expands an absolute quarter, season or year into its run of consecutive months, beginning with
 * the month of the period's start. Any other type yields only that first month. When the period is
 * a wrapper whose identity is "GAS", the first month is wrapped in a GasPeriod before the rest are
 * derived from it with next().
 */
package com.velralor.calendar.period;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.type.GasPeriod;
import com.velralor.calendar.period.type.Month;

import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;

public class PeriodCodeConversion {

    public static List<AbsolutePeriodCode> toMonths(AbsolutePeriodCode abspc) {
        List<AbsolutePeriodCode> codes = new ArrayList<>();
        UTCDate start = abspc.getStart();
        AbsolutePeriodCode m = new Month().ABSOLUTE.setPeriod(start.get(ChronoField.YEAR), start.get(ChronoField.MONTH_OF_YEAR) );
        if(abspc instanceof AbsolutePeriodCodeWrapper && ((AbsolutePeriodCodeWrapper) abspc).getIdentity().equals("GAS")) {
            m =  new GasPeriod().ABSOLUTE.setUnderlying(m);
        }
        codes.add(m);
        int cnt = 0;
        // The counts are the months after the first, so a quarter gives 3, a season 6 and a year
        // 12.
        switch (abspc.getType()) {
            case Quarter:
                cnt = 2; break;
            case Season:
                cnt = 5; break;
            case Year:
                cnt = 11; break;
        }
        for (int i = 0; i < cnt; i++) {
            m = m.next();
            codes.add(m);
        }
        return codes;
    }

}
