/*
 * Wraps a CombinedHolidayCalendar, to which with() adds holiday calendars taken from other
 * calendar variables and rejects anything else with INVALID_PARAMETER.
 */
package com.velralor.odsl.var;

import com.velralor.calendar.CombinedHolidayCalendar;
import com.velralor.calendar.HolidayCalendar;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;

public class VarCombinedCalendar extends VarCalendar {
    public VarCombinedCalendar() {
        this.setCalendar(new CombinedHolidayCalendar());
    }

    public Var _clone() {
        return (new VarCombinedCalendar()).setCalendar(this.calendar.newInstance());
    }

    public VarCombinedCalendar with(VarCalendar cal) {
        // A wrapper with no calendar also fails this check, since null is not an instance of
        // HolidayCalendar.
        if (!(cal.getCalendar() instanceof HolidayCalendar)) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, "", "Calendar used in a Combined Holiday Calendar must be a Holiday Calendar");
        } else {
            ((CombinedHolidayCalendar)this.calendar).with((HolidayCalendar)cal.calendar);
            return this;
        }
    }
}
