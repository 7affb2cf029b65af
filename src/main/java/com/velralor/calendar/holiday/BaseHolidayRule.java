package com.velralor.calendar.holiday;

import com.velralor.calendar.HolidayRule;

/**
 * Common state of the holiday rules: the holiday name, the rule options and the text the rule
 * was parsed from.
 */
public abstract class BaseHolidayRule implements HolidayRule {

    /**
     * The simple class name of the rule, read back by HolidayRuleAdaptor to rebuild the rule
     * from JSON.
     */
    protected String rule = this.getClass().getSimpleName();
    protected String name;
    protected HolidayRuleOptions options = new HolidayRuleOptions();
    protected String code;

    @Override
    public String getName() {
        return name;
    }

    /**
     * The text of the rule, as given to HolidayRuleGrammar.
     */
    @Override
    public String getCode() {
        return code;
    }

    public BaseHolidayRule setCode(String code) {
        this.code = code;
        return this;
    }

    public HolidayRuleOptions getOptions() {
        return options;
    }

    /**
     * Set the holiday rule options for the current rule.
     */
    public BaseHolidayRule withOptions(HolidayRuleOptions options) {
        this.options = options;
        return this;
    }
}
