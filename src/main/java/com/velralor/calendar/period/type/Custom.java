/*
 * Wraps a free-form code string, kept as given, as a period code of type Custom that always
 * reports itself as relative.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeType;

public class Custom implements PeriodCode {

	private String code;

	public Custom( String code ) {
		this.code = code;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public PeriodCodeType getType() {
		return PeriodCodeType.Custom;
	}

	@Override
	public boolean isRelative() {
		return true;
	}
}
