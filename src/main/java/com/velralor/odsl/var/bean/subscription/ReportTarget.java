/*
 * Names a report to run for a fulfilled subscription, with an optional date range.
 * Subscription.addReportTarget sets only the report, so the range stays null until setRange is
 * called.
 */
package com.velralor.odsl.var.bean.subscription;

import com.velralor.odsl.annotations.ODSLProperty;

public class ReportTarget implements SubscriptionTarget {

    /**
     * Type label returned by getName and never reassigned here.
     */
    String name = "ReportTarget";

    @ODSLProperty(description = "The name of the report to run")
    String report;

    @ODSLProperty(description = "The date range to run the report")
    String range;

    public ReportTarget(String report) {
        this.report = report;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getReport() {
        return report;
    }

    public ReportTarget setReport(String report) {
        this.report = report;
        return this;
    }

    public String getRange() {
        return range;
    }

    public ReportTarget setRange(String range) {
        this.range = range;
        return this;
    }

    @Override
    public String toString() {
        return "ReportTarget["+report+"]";
    }
}
