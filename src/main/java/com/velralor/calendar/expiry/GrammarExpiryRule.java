/*
 * Adapts a textual rule string to ExpiryRule by passing it, with the calendar or curve date, to
 * ExpiryDateGrammar; the string's wording also decides whether it counts as a delivery-start,
 * delivery-end or intraday rule.
 */
package com.velralor.calendar.expiry;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.CurveDate;
import com.velralor.calendar.ExpiryRule;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.PeriodCode;

public class GrammarExpiryRule implements ExpiryRule {
	
	private String rule;
	private String code;
	
	public GrammarExpiryRule() {
		rule = this.getClass().getSimpleName();
	}

	/**
	 * code must be set before any query, since each one reads it and the flag checks call String
	 * methods on it.
	 */
	public GrammarExpiryRule withCode(String code) {
		this.code = code;
		return this;
	}

	
	@Override
	public String getName() {
		return "GRAMMAR";
	}


	@Override
	public ExpiryRuleOptions getOptions() {
		// Has no options: this returns null and setOptions ignores its argument.
		return null;
	}


	@Override
	public void setOptions(ExpiryRuleOptions options) {
		// Do nothing
	}


	@Override
	public UTCDate getExpiry(Calendar tradingCalendar, UTCDate start) {
		return ExpiryDateGrammar.getExpiry(tradingCalendar, start, code);
	}


	@Override
	public UTCDate getDeliveryStart(CurveDate curveDate, PeriodCode pc) {
		return ExpiryDateGrammar.getDelivery(curveDate, pc, code);
	}


	@Override
	public UTCDate getDeliveryEnd(CurveDate curveDate, PeriodCode pc) {
		return ExpiryDateGrammar.getDelivery(curveDate, pc, code);
	}


	@Override
	public boolean isDeliveryStartRule() {
		return code.startsWith("delivery starts");
	}


	@Override
	public boolean isDeliveryEndRule() {
		return code.endsWith("delivery ends");
	}


	@Override
	public boolean isIntradayRule() {
		return code.contains("hour");
	}

	@Override
	public String toString() {
		return code;
	}
	
}
