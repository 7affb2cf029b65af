/*
 * Stores a group's name and description as scalars under the "name" and "description" keys of its
 * properties, for export and quality groups to build on.
 */
package com.velralor.odsl.var.curve;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarSimpleObject;

public class VarCurveGroup extends VarSimpleObject {
	@ODSLProperty(description = "Sets the name of this group which must be unique for this type of group")
	public void name(VarScalar name) {
		getProperties().add("name", name);
	}

	@ODSLProperty(description = "Sets the description for this group")
	public void description(VarScalar desc) {
		getProperties().add("description", desc);
	}
}
