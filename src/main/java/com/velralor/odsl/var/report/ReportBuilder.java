/*
 * Contract for producing a VarReport from a configuration over a date range.
 */
package com.velralor.odsl.var.report;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;

public interface ReportBuilder {

  public VarReport createReport(VarReportConfiguration report, OpenDSLContext context, UTCDate date, UTCDate start, UTCDate end);

}
