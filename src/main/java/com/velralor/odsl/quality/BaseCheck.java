/*
 * Shared base for quality checks: holds the Var being checked and the parameters that setParams
 * stores, returning this for chaining.
 */
package com.velralor.odsl.quality;

import com.velralor.odsl.var.Var;

import java.util.List;

public abstract class BaseCheck implements QualityCheck {

  protected Var var;
  protected List<String> params;

  public BaseCheck(Var var) {
    this.var = var;
  }

  @Override
  public Var getVar() {
    return var;
  }

  public QualityCheck setParams(List<String> params) {
    this.params = params;
    return this;
  }
}
