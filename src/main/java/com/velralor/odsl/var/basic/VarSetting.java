/*
 * A scalar setting that also carries version information in a VersionInfo, which starts empty and
 * can be replaced; the copy constructor takes only the id, value and description.
 */
package com.velralor.odsl.var.basic;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.VersionInfo;

public class VarSetting extends VarScalar {
  private VersionInfo _version = new VersionInfo();

  public VarSetting() { }

  public VarSetting(VarScalar scalar) {
    super(scalar.getId(), scalar.getValue(), scalar.getDescription());
  }

  @ODSLProperty(description = "The version information")
  public VersionInfo getVersion() {
    return _version;
  }

  public VarSetting setVersion(VersionInfo version) {
    _version = version;
    return this;
  }
}
