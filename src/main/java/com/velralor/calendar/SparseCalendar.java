/*
 * Keeps an ordered list of individual dates as a calendar whose only intervals are those dates,
 * with no fixed spacing. ensureIndex adds dates so the list stays ascending, and every lookup
 * method scans that list from the front, so each one assumes the ascending order holds. Lookups
 * return null or an empty list when nothing qualifies, and any null argument gives the same
 * result.
 */
package com.velralor.calendar;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SparseCalendar implements Calendar {
    /**
     * Code and name start with fixed defaults and can be replaced through setCode and setName.
     */
    protected String _id = "SPARSE";
    protected String _name = "Sparse Calendar";
    protected String _type;

    /**
     * Ascending list of the calendar's dates; getIndexes returns this list itself, and setIndexes
     * stores the caller's list as given, so it must already be ascending.
     */
    private List<UTCDate> indexes = new ArrayList<UTCDate>();

    public SparseCalendar() {
        // Takes the runtime class name, so a subclass reports its own name rather than this
        // class's.
        this._type = this.getClass().getSimpleName();
    }

    @Override
    public long getIntervalSize() {
        // One day in milliseconds: 24 × 3600 × 1000.
        return 86400000L;
    }

    @Override
    public String getCode() {
        return _id;
    }

    @Override
    public void setCode(String code) {
        _id = code;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public String getType() {
        return _type;
    }

    @Override
    public void setName(String _name) {
        this._name = _name;
    }

    public List<UTCDate> getIndexes() {
        return indexes;
    }

    public SparseCalendar setIndexes(List<UTCDate> indexes) {
        this.indexes = indexes;
        return this;
    }

    @Override
    public boolean isSparse() {
        return true;
    }

    @Override
    public int ensureIndex(UTCDate date) {
        // Returns 0 when the date is added at either end, already present, or is the first date,
        // and 1 only when it goes between existing dates and forces a re-sort.
        if (indexes.size() == 0) {
            indexes.add(date);
            return 0;
        }
        else if (indexes.contains(date)) {
            return 0;
        }
        else if (date.isBefore(indexes.get(0))) {
            indexes.add(0, date);
            return 0;
        }
        else if (date.isAfter(indexes.get(indexes.size()-1))) {
            indexes.add(date);
            return 0;
        }
        indexes.add(date);
        indexes.sort(new UTCDateComparator());
        return 1;
    }

    @Override
    public List<UTCDate> getIntervals(UTCDate from, UTCDate to) {
        if (from == null || to == null) return new ArrayList<UTCDate>();
        // Both bounds are inclusive, and the results keep the list's ascending order.
        List<UTCDate> results = indexes.stream().filter(d ->
                (d.equals(from) || d.isAfter(from)) && (d.equals(to) || d.isBefore(to))
        ).collect(Collectors.toList());
        return results;
    }

    @Override
    public List<UTCDate> getIntervals(UTCDate from, int number) {
        if (from == null) return new ArrayList<UTCDate>();
        List<UTCDate> results = new ArrayList<UTCDate>();
        // The start is the first index on or after from, or the list size when every entry is
        // earlier.
        int start = indexes.size();
        for(int i=0; i<indexes.size();i++) {
            UTCDate test = indexes.get(i);
            if (test.equals(from) || test.isAfter(from)) {
                start = i;
                break;
            }
        }

        if (number > 0) {
            if (start < indexes.size()) {
                // Takes up to number + 1 entries starting at start; with entries d0 to d9, from
                // equal to d2 and number 3, cnt is 6 and the result is d2 to d5.
                int cnt = start + number + 1;
                for(int i=start; i<Math.min(cnt, indexes.size()); i++) {
                    results.add(indexes.get(i));
                }
            }
        }
        else {
            // Takes the entries before start, from index start + number - 1; with start 5 and
            // number -2 the result is d2, d3 and d4, and number 0 gives only d4. When start is 0
            // the range is empty.
            if (start >= 0) {
                int cnt = start;
                start = start + number - 1;
                if (start < 0) start = 0;
                for(int i=start; i<Math.min(cnt, indexes.size()); i++) {
                    results.add(indexes.get(i));
                }
            }
        }
        return results;
    }

    @Override
    public UTCDate nextInterval(UTCDate from) {
        if (from == null) return null;

        // Returns the first entry strictly after from, so a from equal to an entry
        // gives the following one. Returns null when nothing follows.
        int start = indexes.size();
        for(int i=0; i<indexes.size();i++) {
            UTCDate test = indexes.get(i);
            if (test.equals(from) || test.isAfter(from)) {
                start = test.equals(from) ? i + 1 : i;
                break;
            }
        }

        if (start < indexes.size()) return indexes.get(start);

        return null;
    }

    @Override
    public UTCDate prevInterval(UTCDate from) {
        if (from == null) return null;

        // The default start is the last entry, so a from after every entry returns that entry, and
        // an empty list gives -1 and returns null.
        int start = indexes.size() - 1;
        for(int i=0; i<indexes.size();i++) {
            UTCDate test = indexes.get(i);
            if (test.equals(from) || test.isAfter(from)) {
                // Points one entry before the first one on or after from, so the result is
                // strictly earlier than from and is null when from is on or before the first
                // entry.
                start = i - 1;
                break;
            }
        }

        if (start >= 0) return indexes.get(start);

        return null;
    }

    @Override
    public UTCDate alignBackwards(UTCDate date) {
        if (date == null) return null;

        // Dates after the last index align back to the last index
        int start = indexes.size() - 1;
        for(int i=0; i<indexes.size();i++) {
            UTCDate test = indexes.get(i);
            if (test.equals(date)) {
                start = i;
                break;
            }
            else if (test.isAfter(date)) {
                // An exact match returns that entry itself; a date before the first entry leaves
                // start at -1 and returns null.
                start = i - 1;
                break;
            }
        }

        if (start >= 0) return indexes.get(start);

        return null;
    }

    @Override
    public UTCDate alignForwards(UTCDate date) {
        if (date == null) return null;

        // Returns the first entry on or after the date, or null when the date is after the last
        // entry.
        int start = indexes.size();
        for(int i=0; i<indexes.size();i++) {
            UTCDate test = indexes.get(i);
            if (test.equals(date)) {
                start = i;
                break;
            }
            else if (test.isAfter(date)) {
                start = i;
                break;
            }
        }

        if (start < indexes.size()) return indexes.get(start);

        return null;
    }

    @Override
    public boolean includes(UTCDate date) {
        if (date == null) return false;
        for(UTCDate d : indexes) {
            // Compares only the date part, so any time of day on a listed day matches.
            if (d.getLocalDate().equals(date.getLocalDate())) return true;
        }
        return false;
    }

    @Override
    public Calendar newInstance() {
        return new SparseCalendar();
    }

    @Override
    public UTCDate endOfPeriod(Calendar from, UTCDate start) {
        // Gives one millisecond before the next day, so a midnight start ends at 23:59:59.999 on
        // the same day. The calendar argument is not used.
        return start.plus(1, ChronoUnit.DAYS).minus(1, ChronoUnit.MILLIS);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two SparseCalendar instances are equal whatever their dates, and hashCode matches by
        // using only the class.
        return obj instanceof SparseCalendar;
    }

    @Override
    public int hashCode() {
        return SparseCalendar.class.hashCode();
    }
}
