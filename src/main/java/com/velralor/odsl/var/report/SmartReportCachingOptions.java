/*
 * Holds a smart report's caching mode and an optional cron schedule, with the mode defaulting to
 * OnDemand. The annotations hide the setters from script users and leave only the getters exposed.
 */
package com.velralor.odsl.var.report;

import com.velralor.odsl.annotations.ODSLIgnore;
import com.velralor.odsl.annotations.ODSLProperty;

public class SmartReportCachingOptions {
  private SmartReportCaching type = SmartReportCaching.OnDemand;
  private String schedule;

  @ODSLProperty(description = "The type of caching to use - Never, OnDemand, OnDependencies (default) or OnSchedule")
  public SmartReportCaching getType() {
    return type;
  }

  @ODSLIgnore
  public SmartReportCachingOptions setType(SmartReportCaching type) {
    this.type = type;
    return this;
  }

  @ODSLIgnore
  public SmartReportCachingOptions setType(String type) {
    // Uses Enum.valueOf, so the text must match a constant name exactly, including case. An
    // unknown name throws IllegalArgumentException and null throws NullPointerException.
    this.type = SmartReportCaching.valueOf(type);
    return this;
  }

  @ODSLProperty(description = "The cron schedule used to cache this smart curve")
  public String getSchedule() {
    return schedule;
  }

  @ODSLIgnore
  public SmartReportCachingOptions setSchedule(String schedule) {
    this.schedule = schedule;
    return this;
  }
}
