/*
 * Holds a page window of limit and skip, a sort and a total size; increment advances the window,
 * hasMore and hasMorePages test it against size, and toString writes it as a query string.
 */
package com.velralor.odsl.var;

import java.net.URLEncoder;

public class Paging {
    private Sorting sort;
    private int limit;
    private int skip = 0;
    private int size;

    public static Paging DEFAULT() {
        return new Paging().setLimit(10).setSkip(0).setSort(new Sorting());
    }

    public static Paging NONE() {
        // A limit of -1 means no paging, which toString tests for.
        return new Paging().setLimit(-1).setSkip(0).setSort(new Sorting());
    }

    public int getLimit() {
        return limit;
    }

    public int getSkip() {
        return skip;
    }

    public Paging increment() {
        // Moves forward one page: with limit 10, skip goes from 0 to 10.
        skip += limit;
        return this;
    }

    public Paging reset() {
        skip = 0;
        return this;
    }

    public int size() {
        return size;
    }

    public boolean hasMore() {
        return skip < size;
    }

    public boolean hasMorePages() {
        // Checks where the next page starts: skip 20, limit 10 and size 25 give 30 < 25, which is
        // false.
        return (skip + limit < size);
    }

    public Paging setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public Paging setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public Sorting getSort() {
        return sort;
    }

    public Paging setSort(Sorting sort) {
        this.sort = sort;
        return this;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Gives null when there is no limit and the sort has no entries, so callers must accept a
        // null query.
        if(limit == -1 && sort.size() == 0) {
            return null;
        }
        return "_limit="+getLimit()+"&_skip=" + getSkip() + (sort.size() == 0 ? "" : ("&_sort=" + URLEncoder.encode(getSort().toString())));
    }
}
