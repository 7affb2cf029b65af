/*
 * Keeps a group's quality checks in a "checks" list that the constructor creates empty, with
 * addCheck appending one object per call holding the check's name and expression; script stores
 * the script name.
 */
package com.velralor.odsl.var.curve;

import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarSimpleObject;

public class VarQualityGroup extends VarCurveGroup {
	public VarQualityGroup(){
		this.getProperties().add("checks",new VarList());
	}
	@ODSLProperty(description = "Sets the script that contains the functions used for these quality checks")
	public void script(VarScalar script) {
		getProperties().add("script", script);
	}

	@ODSLMethod(description = "Add a quality check", params = {
			@ODSLParameter(name = "name", type = "String", description = "The name of the check as viewed in the management GUI"),
			@ODSLParameter(name = "expression", type = "String", description = "The expression/function used to run this check")
	})
	public void addCheck(VarScalar name, VarScalar expression) {
		// Each call appends a new object without looking at existing ones, so adding the same name
		// twice gives two checks.
		VarSimpleObject check = new VarSimpleObject();
		check.getProperties().add("name", name);
		check.getProperties().add("expression", expression);
		get("checks").LIST().add(check);
	}
}
