/*
 * Holds a named set of expiry rules tied to a trading calendar and answers which expiry, delivery
 * start or delivery end rule applies for a given curve date and period. Rules come in as rule
 * strings parsed into limited rules, as plain period rules, or with an explicit limit date and
 * before flag. All of these land in one ExpiryRuleMap, and every lookup method delegates to it.
 * Setters return this so calls can be chained.
 */
package com.velralor.calendar.expiry;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.CurveDate;
import com.velralor.calendar.ExpiryRule;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeType;

import java.util.List;

public class ExpiryCalendar {
    /**
     * Records the runtime class's simple name, so a subclass instance stores its own name rather
     * than ExpiryCalendar.
     */
    private final String _type = this.getClass().getSimpleName();
    private String _id;
    private String name;
    /**
     * Transient, so serialization that honours the modifier skips the Calendar object, while
     * tradingCalendarCode keeps its code as a plain string.
     */
    protected transient Calendar tradingCalendar;
    private String tradingCalendarCode;

    /** Rebuilds the rule map by re-parsing the stored rule strings. */
    public void refresh() {
        // The strings are read before the map is replaced, because the new empty map has none;
        // each is then re-parsed and added in list order.
        List<String> rs = rules.getRuleStrings();
        rules = new ExpiryRuleMap();
        rs.forEach(this::addRule);
    }
    private ExpiryRuleMap rules = new ExpiryRuleMap();

    /**
     * tradingCalendar must not be null, because its code is read straight away to fill
     * tradingCalendarCode.
     */
    public ExpiryCalendar(String code, Calendar tradingCalendar) {
        _id = code;
        this.tradingCalendar = tradingCalendar;
        tradingCalendarCode = tradingCalendar.getCode();
    }

    public ExpiryCalendar(String code, String name, Calendar tradingCalendar) {
        _id = code;
        this.name = name;
        this.tradingCalendar = tradingCalendar;
        tradingCalendarCode = tradingCalendar.getCode();
    }

    public String getCode() {
        return _id;
    }

    public ExpiryCalendar setCode(String code) {
        _id = code;
        return this;
    }

    public ExpiryCalendar setTradingCalendarCode(String tradingCalendarCode) {
        this.tradingCalendarCode = tradingCalendarCode;
        return this;
    }

    public ExpiryCalendar addRule(String rule) {
        // Parses the rule text into a LimitedExpiryRule and adds it through the overload below.
        addRule(ExpiryRuleGrammar.getExpiry(rule));
        return this;
    }

    public ExpiryCalendar addRule(LimitedExpiryRule limitedExpiryRule) {
        // Unpacks the limited rule into period type, limit date, before flag and rule, the same
        // form the four-argument addRule takes.
        rules.addRule(limitedExpiryRule.getPeriodCodeType(), limitedExpiryRule.getDate(), limitedExpiryRule.isBefore(), limitedExpiryRule.getRule());
        return this;
    }

    public ExpiryCalendar addRule(PeriodCodeType period, ExpiryRule rule) {
        rules.addRule(period, rule);
        return this;
    }

    public ExpiryCalendar addRule(PeriodCodeType type, UTCDate limit, boolean before, ExpiryRule rule) {
        rules.addRule(type, limit, before, rule);
        return this;
    }

    public LimitedExpiryRule getLimitedExpiryRuleForPeriod(CurveDate start, PeriodCode period, int type) {
        return rules.getLimitedRuleForPeriod(start, period, type);
    }

    public ExpiryRule getExpiryRuleForPeriod(CurveDate date, PeriodCode period) {
        // An empty map is an error for expiry lookups, and the message names this calendar's code;
        // the delivery lookups below return null instead.
        if(rules.size() == 0) throw new RuntimeException("No expiry rules have been created for this calendar: " + _id);
        return rules.getExpiryRuleForPeriod(date, period);
    }

    public ExpiryRule getDeliveryStartRuleForPeriod(CurveDate date, PeriodCode period) {
        if(rules.size() == 0) return null;
        return rules.getDeliveryStartRuleForPeriod(date, period);
    }

    public ExpiryRule getDeliveryEndRuleForPeriod(CurveDate date, PeriodCode period) {
        if(rules.size() == 0) return null;
        return rules.getDeliveryEndRuleForPeriod(date, period);
    }

    public ExpiryRuleMap getRules() {
        return rules;
    }

    public ExpiryCalendar setRules(ExpiryRuleMap rules) {
        this.rules = rules;
        return this;
    }

    public String getName() {
        return name;
    }

    public ExpiryCalendar setName(String name) {
        this.name = name;
        return this;
    }

    public Calendar getTradingCalendar() {
        return tradingCalendar;
    }

    /**
     * Only the object is replaced; tradingCalendarCode keeps its old value unless
     * setTradingCalendarCode is also called.
     */
    public ExpiryCalendar setTradingCalendar(Calendar tradingCalendar) {
        this.tradingCalendar = tradingCalendar;
        return this;
    }

    public String getTradingCalendarCode() {
        return tradingCalendarCode;
    }

}
