/*
 * Configures an export group through the inherited properties: the constructor seeds "enabled" as
 * TRUE and "offset" as 0.0, and each setter stores its scalar under its own key. cron, calendar,
 * version, script and expression have no entry until their setter runs.
 */
package com.velralor.odsl.var.curve;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.VarScalar;

public class VarExportGroup extends VarCurveGroup {
	public VarExportGroup(){
		// These two defaults are the only entries a new group has; the enabled and offset setters
		// later store under the same keys.
		this.getProperties().add("enabled",VarScalar.TRUE);
		this.getProperties().add("offset",new VarScalar(0.0));
	}
	@ODSLProperty(description = "A flag to enable or disable this export group")
	public void enabled(VarScalar enable) {
		getProperties().add("enabled", enable);
	}

	@ODSLProperty(description = "Set a cron expression to run the export")
	public void cron(VarScalar cron) {
		getProperties().add("cron", cron);
	}

	@ODSLProperty(description = "Sets the number of days back to calculate the ondate from the cut off time, defaults to 0")
	public void offset(VarScalar offset) {
		// Whatever scalar is passed is stored as given; nothing here converts or checks that it is
		// numeric.
		getProperties().add("offset", offset);
	}

	@ODSLProperty(description = "Sets the calendar used to determine the days that the curve is expected to be exported")
	public void calendar(VarScalar calendar) {
		getProperties().add("calendar", calendar);
	}

	@ODSLProperty(description = "Set the name of the curve version to export, leave null to use the latest version")
	public void version(VarScalar version) {
		getProperties().add("version", version);
	}

	@ODSLProperty(description = "Sets the script that contains the functions used for these exports")
	public void script(VarScalar script) {
		getProperties().add("script", script);
	}

	@ODSLProperty(description = "Sets the expression/function contained in the script used to build a substitute curve if the curve isn't available by the cut-off time")
	public void expression(VarScalar expression) {
		getProperties().add("expression", expression);
	}
}
