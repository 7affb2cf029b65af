/*
 * Holds how a smart curve is cached: a caching type that defaults to OnDependencies, plus a cron
 * schedule. The getters are exposed as described properties, while the setters are marked ignored
 * and return this for chaining.
 */
package com.velralor.odsl.var.curve;

import com.velralor.odsl.annotations.ODSLIgnore;
import com.velralor.odsl.annotations.ODSLProperty;

public class SmartCurveCacheOptions {

  private SmartCurveCaching type = SmartCurveCaching.OnDependencies;
  /**
   * Has no default and stays null until set; the property description ties it to schedule-based
   * caching.
   */
  private String schedule;

  @ODSLProperty(description = "The type of caching to use - Never, OnDemand, OnDependencies (default) or OnSchedule")
  public SmartCurveCaching getType() {
    return type;
  }

  @ODSLIgnore
  public SmartCurveCacheOptions setType(SmartCurveCaching type) {
    this.type = type;
    return this;
  }

  @ODSLProperty(description = "The cron schedule used to cache this smart curve")
  public String getSchedule() {
    return schedule;
  }

  @ODSLIgnore
  public SmartCurveCacheOptions setSchedule(String schedule) {
    this.schedule = schedule;
    return this;
  }
}
