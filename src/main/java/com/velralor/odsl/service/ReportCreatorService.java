/*
 * Remote service named "reportcreator" that hands out empty VarReportCreator values and saves only
 * Vars of that type, leaving other operations to VersionedRemoteODSLService.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.report.VarReportCreator;

public class ReportCreatorService extends VersionedRemoteODSLService {
    @Override
    public String getName() {
        return "reportcreator";
    }

    @Override
    public Var get() {
        return new VarReportCreator();
    }

    @Override
    protected boolean canSave(Var var) {
        return var instanceof VarReportCreator;
    }
}
