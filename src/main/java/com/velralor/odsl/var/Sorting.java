/*
 * Collects sort keys in insertion order and renders them as a JSON-style object that maps each
 * field to 1 for ascending or -1 for descending.
 */
package com.velralor.odsl.var;

import java.util.ArrayList;
import java.util.List;

public class Sorting {

    private List<SortItem> sortitems = new ArrayList<>();

    public Sorting() {
    }

    public Sorting addSort(String field, boolean ascending) {
        this.sortitems.add(new SortItem().setField(field).setAscending(ascending));
        return this;
    }

    public int size() {
        return this.sortitems.size();
    }

    /**
     * For example, addSort("name", true) then addSort("date", false) gives {"name":1,"date":-1},
     * and an empty list gives {}.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < this.sortitems.size(); ++i) {
            if (i > 0) {
                sb.append(",");
            }

            SortItem si = this.sortitems.get(i);
            // A field added twice is written twice, so the output can repeat a key.
            sb.append("\"").append(si.getField()).append("\"").append(":");
            if (si.isAscending()) {
                sb.append("1");
            } else {
                sb.append("-1");
            }
        }

        sb.append("}");
        return sb.toString();
    }
}
