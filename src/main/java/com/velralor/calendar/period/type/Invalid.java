/*
 * Holds a raw period code string and returns it unchanged, while reporting the Invalid type and
 * answering false to both isRelative and isValid.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeType;

public class Invalid implements PeriodCode {

    private String code;

    public Invalid(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public PeriodCodeType getType() {
        return PeriodCodeType.Invalid;
    }

    @Override
    public boolean isRelative() {
        return false; 
    }

    @Override
    public boolean isValid() {
        return false; 
    }
}
