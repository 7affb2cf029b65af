/*
 * Remote service named "reportconfig" that hands out empty VarReportConfiguration values and saves
 * only Vars of that type, leaving other operations to VersionedRemoteODSLService.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.report.VarReportConfiguration;

public class ReportConfigService extends VersionedRemoteODSLService {

    @Override
    public String getName() {
        return "reportconfig";
    }

    @Override
    public Var get() {
        return new VarReportConfiguration();
    }

    @Override
    protected boolean canSave(Var var) {
        return var instanceof VarReportConfiguration;
    }
}
