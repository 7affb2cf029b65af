/*
 * A time series on a daily calendar whose entries are a plain list of TimeReference objects. merge
 * folds another instance into this one, inserting by time, replacing entries whose time is equal,
 * and taking any non-empty metadata from the other series. get finds a value by exact time match,
 * and getValues hands the entries themselves back as a list.
 */
package com.velralor.odsl.var.matrix;

import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.timeseries.TimeReference;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;

public class VarMatrixDates extends VarTimeSeries {

    private List<TimeReference> data = new ArrayList<>();

    public VarMatrixDates() {
        super(new DailyCalendar());
    }

    public VarTimeSeries addReferences(List<TimeReference> values) {
        // The caller's list is kept as is, so later merges add to that same list.
        this.data = values;
        return this;
    }

    public List<TimeReference> getReferences() {
        return data;
    }

    public VarMatrixDates merge(VarMatrixDates other) {
        for (TimeReference tr : other.data) {
            boolean added = false;
            // Scans backwards for the first entry that is not later than the new one, then inserts
            // after it or replaces it, and setting i to -1 ends the scan. For times [1,3,5] and a
            // new entry at 4, the scan passes 5, finds 3, and inserts at index 2, giving
            // [1,3,4,5].
            for (int i = data.size() - 1; i >= 0; i--) {
                TimeReference te = data.get(i);
                if (tr.getTime().isAfter(te.getTime())) {
                    data.add(i + 1, tr);
                    added = true;
                    i = -1;
                } else if (tr.getTime().equals(te.getTime())) {
                    data.set(i, tr);
                    added = true;
                    i = -1;
                }
            }
            if (!added) {
                // Reached when the list is empty or every entry is later, so the new entry goes to
                // the front.
                data.add(0, tr);
            }
        }
        // A metadata field from the other series overrides this one only when it is non-null and
        // non-empty.
        if (other.getUnits() != null && !other.getUnits().isEmpty()) {setUnits(other.getUnits());}
        if (other.getCurrency() != null && !other.getCurrency().isEmpty()) {setCurrency(other.getCurrency());}
        if (other.getDescription() != null && !other.getDescription().isEmpty()) {setDescription(other.getDescription());}
        if (other.getName() != null && !other.getName().isEmpty()) {setName(other.getName());}
        if (other.getSource() != null && !other.getSource().isEmpty()) {setSource(other.getSource());}
        if (other.getTimezone() != null && !other.getTimezone().isEmpty()) {setTimezone(other.getTimezone());}
        return this;
    }

    @Override
    public Var get(UTCDate date) {
        // Linear scan that returns the value of the first entry whose time equals the date, or
        // null when none match.
        for (TimeReference tv : data) {
            if (tv.getTime().equals(date)) {
                return tv.getValue();
            }
        }
        return null;
    }

    @Override
    public VarList getValues() {
        VarList vl = new VarList();
        // The list holds the TimeReference entries themselves, not their values.
        vl.getElements().addAll(this.data);
        return vl;
    }

}
