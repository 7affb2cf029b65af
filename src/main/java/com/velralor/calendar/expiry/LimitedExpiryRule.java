/*
 * Pairs an ExpiryRule with an optional limiting date, a before flag and an optional period code
 * type, built through chained setters that each return this.
 */
package com.velralor.calendar.expiry;

import com.velralor.calendar.ExpiryRule;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.PeriodCodeType;

public class LimitedExpiryRule {

	/**
	 * Transient, so it is lost on serialization.
	 */
	private transient PeriodCodeType periodCodeType; // Can be null

	private UTCDate date;

	private boolean before;

	private ExpiryRule rule;
	
	/**
	 * Only the rule is set; date stays null and before false.
	 */
	public static LimitedExpiryRule NOLIMIT(ExpiryRule rule) {
		return new LimitedExpiryRule().setRule(rule);
	}

	public UTCDate getDate() {
		return date;
	}

	public LimitedExpiryRule setDate(UTCDate date) {
		this.date = date;
		return this;
	}

	public boolean isBefore() {
		return before;
	}

	public LimitedExpiryRule setBefore(boolean before) {
		this.before = before;
		return this;
	}

	public ExpiryRule getRule() {
		return rule;
	}

	public LimitedExpiryRule setRule(ExpiryRule rule) {
		this.rule = rule;
		return this;
	}

	public PeriodCodeType getPeriodCodeType() {
		return periodCodeType;
	}

	public LimitedExpiryRule setPeriodCodeType(PeriodCodeType periodCodeType) {
		this.periodCodeType = periodCodeType;
		return this;
	}
	
	
	/**
	 * Throws NullPointerException if no rule was set.
	 */
	@Override
	public String toString() {
		return rule.toString();
	}
	
}
