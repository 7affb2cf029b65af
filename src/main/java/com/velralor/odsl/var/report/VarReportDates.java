/*
 * A time series on a daily calendar whose entries are a plain list of TimeReference objects, kept
 * in time order by merge. Lookups by date, the start and end, and the value list all read that
 * list, so their results follow whatever addReferences, merge or remove left in it. merge also
 * copies the other series' metadata, such as name, units and category, when it is not empty.
 */
package com.velralor.odsl.var.report;

import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.DateHelper;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.timeseries.TimeReference;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;

public class VarReportDates extends VarTimeSeries {

  private String category;

  /**
   * getStart and getEnd read index 0 as the earliest entry and the last index as the latest, so
   * this list must stay sorted by time.
   */
  private List<TimeReference> data = new ArrayList<TimeReference>();


  public VarReportDates() {
    super(new DailyCalendar());
  }

  public VarTimeSeries addReferences(List<TimeReference> values) {
    // Replaces the list with the caller's own list object rather than appending to it, so later
    // merge or remove calls also change the caller's list.
    this.data = values;
    return this;
  }

  public List<TimeReference> getReferences() {
    return data;
  }

  /**
   * Merges in ascending time order, assuming both lists are already sorted. Each incoming entry
   * goes after the last earlier entry, replaces an entry with the same time, or
   * goes at the front. Example: [1,3,5] merged with [4,3,0] gives [0,1,3,4,5], with 3 taking the
   * new value.
   */
  public VarReportDates merge(VarReportDates other) {
    for (TimeReference tr : other.data) {
      boolean added = false;
      // The scan runs from the newest entry backwards, so a sorted batch of later times each lands
      // at the end after one comparison.
      for (int i = data.size() - 1; i >= 0; i--) {
        TimeReference te = data.get(i);
        if (tr.getTime().isAfter(te.getTime())) {
          data.add(i + 1, tr);
          added = true;
          // Setting i to -1 ends the scan once the entry has been placed or has replaced an
          // existing one.
          i = -1;
        } else if (tr.getTime().equals(te.getTime())) {
          data.set(i, tr);
          added = true;
          i = -1;
        }
      }
      if (!added) {
        // Reached when the list is empty or every existing time is later, so the entry becomes the
        // first.
        data.add(0, tr);
      }
    }
    // Metadata from the other series wins only when it is non-empty, so a blank field there keeps
    // this series' value.
    if (other.getUnits() != null && !other.getUnits().isEmpty()) {
      setUnits(other.getUnits());
    }
    if (other.getCurrency() != null && !other.getCurrency().isEmpty()) {
      setCurrency(other.getCurrency());
    }
    if (other.getDescription() != null && !other.getDescription().isEmpty()) {
      setDescription(other.getDescription());
    }
    if (other.getName() != null && !other.getName().isEmpty()) {
      setName(other.getName());
    }
    if (other.getSource() != null && !other.getSource().isEmpty()) {
      setSource(other.getSource());
    }
    if (other.getCategory() != null && !other.getCategory().isEmpty()) {
      setCategory(other.getCategory());
    }
    if (other.getTimezone() != null && !other.getTimezone().isEmpty()) {
      setTimezone(other.getTimezone());
    }
    return this;
  }

  @Override
  public Var get(UTCDate date) {
    // A linear scan returns the value of the first entry with exactly this time, or null when none
    // matches.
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
    // Builds a new VarList on each call holding the TimeReference entries themselves, so adding to
    // that list leaves this series unchanged.
    vl.getElements().addAll(data);
    return vl;
  }

  @Override
  public String getStartString() {
    return getStart() == null ? "" : getStart().toString();
  }

  @Override
  public UTCDate getStart() {
    // Refreshes the inherited start from the first entry; with no entries, the last stored start,
    // which may be null, is returned.
    if (data.size() > 0) {
      start = data.get(0).getTime();
    }
    return start;
  }

  @Override
  public UTCDate getEnd() {
    // With no entries the end falls back to getStart, so an empty series reports the same start
    // and end.
    if (data.size() > 0) {
      return data.get(data.size() - 1).getTime();
    }
    return getStart();
  }

  public void remove(String ondate) {
    UTCDate date = DateHelper.parseOnDate(ondate);
    for (TimeReference tv : data) {
      if (tv.getTime().equals(date)) {
        // Returning right after the removal matters, because continuing the for-each over a list
        // that has just changed can throw ConcurrentModificationException. Only the first entry
        // with that date is removed, and an unknown date changes nothing.
        data.remove(tv);
        return;
      }
    }
  }

  public String getCategory() {
    return category;
  }

  public VarReportDates setCategory(String category) {
    this.category = category;
    return this;
  }
}
