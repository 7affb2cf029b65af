/*
 * Converts holiday rules to and from JSON text with one Gson instance reused for both directions.
 */
package com.velralor.calendar.holiday;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velralor.calendar.HolidayRule;
import com.velralor.calendar.adaptor.HolidayRuleAdaptor;

/**
 * Convert holiday rules to and from JSON.
 * 
 */
public class HolidayRuleJSONParser {
    
    /**
     * Reading asks Gson for HolidayRule.class, so the adapter registered here decides which
     * concrete rule the JSON becomes.
     */
    private Gson gson = new GsonBuilder()
                              .registerTypeAdapter(HolidayRule.class, new HolidayRuleAdaptor())
                              .create();
    
    public String toJson(HolidayRule rule) {
        return gson.toJson(rule);
    }
    
    public HolidayRule fromJson(String rule) {
        HolidayRule hr = gson.fromJson(rule, HolidayRule.class);
        return hr;
    }

}
