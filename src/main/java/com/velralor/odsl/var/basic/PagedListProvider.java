/*
 * Adds a resettable forward cursor (reset, hasMore, next) and paging details to a list provider.
 */
package com.velralor.odsl.var.basic;

import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;

public interface PagedListProvider extends ListProvider {
    void reset();
    Paging paging();
    Var next();
    boolean hasMore();
}
