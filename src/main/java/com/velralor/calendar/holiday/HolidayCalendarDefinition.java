/*
 * Holds a named and described calendar as a list of rule text lines, with setters that return the
 * same object so calls can be chained.
 */
package com.velralor.calendar.holiday;

import java.util.ArrayList;
import java.util.List;

/**
 * A holiday calendar definition is a named collection of holiday rules described in text.
 * 
 */
public class HolidayCalendarDefinition {

    private String name;
    private String description;
    /**
     * Starts empty; setRules keeps the caller's list itself and getRules returns that same list,
     * so edits on either side change this definition.
     */
    private List<String> rules = new ArrayList<>();
    
    
    public String getName() {
        return name;
    }

    public HolidayCalendarDefinition setName(String name) {
        this.name = name;
        return this;
    }
    
    public String getDescription() {
        return description;
    }

    public HolidayCalendarDefinition setDescription(String description) {
        this.description = description;
        return this;
    }

    public List<String> getRules() {
        return rules;
    }

    public HolidayCalendarDefinition setRules(List<String> rules) {
        this.rules = rules;
        return this;
    }
}
