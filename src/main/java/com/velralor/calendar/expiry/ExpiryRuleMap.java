/*
 * Holds expiry rules per period code type, with each type's list in insertion order and the types
 * in the TreeMap's key order, and chooses the rule that applies to a period on a curve date.
 * Lookup takes the list for the period's type, or the ALL list when that type has none. It keeps
 * rules of the requested kind (0 expiry date, 1 delivery start, 2 delivery end) whose date limit
 * admits the period start. Ties go first to a dated rule, then to a type-specific one, then to the
 * first match.
 */
package com.velralor.calendar.expiry;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.ExpiryRule;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExpiryRuleMap {
	private final Map<PeriodCodeType, List<LimitedExpiryRule>> map = new TreeMap<PeriodCodeType, List<LimitedExpiryRule>>();

	public int size() {
		return this.map.size();
	}

	public List<PeriodCodeType> getConfiguredTypes() {
		return new ArrayList<PeriodCodeType>(map.keySet());
	}

	public List<LimitedExpiryRule> getConfiguredExpiryRule(PeriodCodeType pct) {
		return map.get(pct);
	}

	public void addRule(PeriodCodeType type, ExpiryRule rule) {
		LimitedExpiryRule ler = LimitedExpiryRule.NOLIMIT(rule);
		ler.setPeriodCodeType(type);
		List<LimitedExpiryRule> l = map.computeIfAbsent(type, k -> new ArrayList<LimitedExpiryRule>());
		l.add(ler);
	}

	public void addRule(PeriodCodeType type, UTCDate limit, boolean before, ExpiryRule rule) {
		// With before true the rule admits periods starting strictly before limit; with before
		// false, strictly after. A period starting on the limit itself matches neither.
		LimitedExpiryRule ler = new LimitedExpiryRule().setPeriodCodeType(type).setDate(limit).setBefore(before)
				.setRule(rule);
		List<LimitedExpiryRule> l = map.computeIfAbsent(type, k -> new ArrayList<LimitedExpiryRule>());
		l.add(ler);
	}

	public List<String> getRuleStrings() {
		List<String> rules = new ArrayList<String>();
		for(PeriodCodeType pct : map.keySet()) {
			map.get(pct).forEach(r -> rules.add(r.getRule().toString()));
		}
		return rules;
	}
	
	public ExpiryRule getExpiryRuleForPeriod(CurveDate cd, PeriodCode period) {
		return getRuleForPeriod(cd, period, 0);
	}

	public ExpiryRule getDeliveryStartRuleForPeriod(CurveDate cd, PeriodCode period) {
		return getRuleForPeriod(cd, period, 1);
	}

	public ExpiryRule getDeliveryEndRuleForPeriod(CurveDate cd, PeriodCode period) {
		return getRuleForPeriod(cd, period, 2);
	}

	public ExpiryRule getRuleForPeriod(CurveDate cd, PeriodCode period, int type) {
		LimitedExpiryRule ler = getLimitedRuleForPeriod(cd, period, type);
		if (ler == null)
			return null;
		else
			return ler.getRule();
	}

	public LimitedExpiryRule getLimitedRuleForPeriod(CurveDate cd, PeriodCode period, int type) {
		List<LimitedExpiryRule> l = map.get(period.getType(cd));

		if (l == null) {
			l = map.get(PeriodCodeType.ALL);
		}

		if (l != null) {
			// A lone rule of the requested kind is returned without checking its date limit.
			if (l.size() == 1) {
				if (type == 0 && l.get(0).getRule().isExpiryDateRule() || type == 1 && l.get(0).getRule().isDeliveryStartRule()
						|| type == 2 && l.get(0).getRule().isDeliveryEndRule()) {
					return l.get(0);
				}
			}

			UTCDate start = cd.getPeriodStart(period);

			List<LimitedExpiryRule> matches = new ArrayList<LimitedExpiryRule>();
			for (LimitedExpiryRule ler: l) {
				if (type == 0 && ler.getRule().isExpiryDateRule() || type == 1 && ler.getRule().isDeliveryStartRule() || type == 2 && ler.getRule().isDeliveryEndRule()) {
					if (ler.getDate() == null) {
						matches.add(ler);
					} else {
						if (ler.isBefore() && start.isBefore(ler.getDate())) {
							matches.add(ler);
						} else if (ler.isBefore() == false && start.isAfter(ler.getDate())) {
							matches.add(ler);
						}
					}
				}
			}

			// Example: if matches holds a rule with no limit and a rule limited before a date the
			// period starts before, the second is returned, since dated rules win ties.
			if (matches.size() == 1) {
				return matches.get(0);
			} else if(matches.size() > 1) {
				// prefer the first rule with a date limit
				for (LimitedExpiryRule r: matches) {
					if (r.getDate() != null) {
						return r;
					}
				}

				// return the first to apply by type (not ALL)
				for (LimitedExpiryRule r: matches) {
					if (r.getPeriodCodeType() != PeriodCodeType.ALL) {
						return r;
					}
				}

				return matches.get(0);
			}
		}

		// Null comes back when neither list exists or no rule passes the filters.
		return null;
	}
}
