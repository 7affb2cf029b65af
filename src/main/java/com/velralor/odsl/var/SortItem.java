/*
 * Holds one sort key, a field name and its direction, with chaining setters so Sorting can build
 * an item in a single expression.
 */
package com.velralor.odsl.var;

public class SortItem {
    private String field;
    /**
     * Defaults to false, so an item counts as descending until setAscending(true) is called.
     */
    private boolean ascending;


    public String getField() {
        return field;
    }

    public SortItem setField(String field) {
        this.field = field;
        return this;
    }

    public boolean isAscending() {
        return ascending;
    }

    public SortItem setAscending(boolean ascending) {
        this.ascending = ascending;
        return this;
    }
}
