/*
 * The caching modes a smart report can use. Each constant's annotation gives the description shown
 * to script users.
 */
package com.velralor.odsl.var.report;

import com.velralor.odsl.annotations.ODSLProperty;

public enum SmartReportCaching {
  @ODSLProperty(description = "Never save a cached version of this smart report - always calculate on demand")
  Never,
  @ODSLProperty(description = "Cache the first time the smart report is read")
  OnDemand,
  @ODSLProperty(description = "Cache based on a cron schedule")
  OnSchedule,
  @ODSLProperty(description = "Report is built and saved by an external app")
  External
  ;
}
