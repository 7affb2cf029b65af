/*
 * Extends ODSLFactory with an in-memory map keyed by upper-cased id, so lookups ignore case.
 * Unpaged list fetches fill the map, get serves hits as clones and fetches, stores and clones
 * misses, and getLocal and getList read only the map without any remote call.
 */
package com.velralor.odsl.cache;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ODSLCache<T extends Var> extends ODSLFactory<T> {
    private final Map<String, T> cache = new HashMap<>();

    public ODSLCache(OpenDSLContext context, String service) {
        super(context, service);
    }

    @Override
    public List<T> getList(String source,String filter,Paging paging) {
        List<T> list = super.getList(source,filter,paging);
        // Only unpaged results (limit -1) are cached, so a single page never replaces the full
        // set; an entry whose upper-cased id matches an existing one overwrites it.
        if (paging.getLimit()==-1) list.forEach(t->cache.put(t.getId().toUpperCase(),t));
        return list;
    }

    @Override
    public T get(String id) {
        T val = cache.get(id.toUpperCase());
        // Hits go through _clone(); a value fetched on a miss is stored and a clone of it is returned.
        if (val != null) return (T) val._clone();
        val = super.get(id);
        add(val);
        return (T) val._clone();
    }


    /**
     * Returns the stored instance itself rather than a clone, or null when absent, so changes made
     * to it show up in every later get.
     */
    public T getLocal(String id) {
        return cache.get(id.toUpperCase());
    }

    public void add(T value) {
        cache.put(value.getId().toUpperCase(), value);
    }

    /**
     * Returns a new list of the stored values in no particular order; values are not cloned.
     */
    public List<T> getList() {
        return new ArrayList<>(cache.values());
    }
}
