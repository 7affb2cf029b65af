/*
 * Turns a parsed quality-check profile into a QualityCheck: the profile names a reference on the
 * object, which is resolved and paired with a check chosen by name.
 */
package com.velralor.odsl.quality;

import com.velralor.odsl.OpenDSLVarVisitor;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.CheckedDynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarReference;

import java.util.ArrayList;
import java.util.List;

public class QualityCheckFactory {

  public static QualityCheck getQualityCheck(String checkname, OpenDSLParser.QualityCheckProfileParamsContext params, Var var) {
    List<String> p = new ArrayList<>();
    if (params != null) {
      // Parameter var names are kept as raw text.
      for (OpenDSLParser.VarnameContext v : params.varname()) {
        p.add(v.getText());
      }
    }
    switch (checkname) {
      case "missing":
        return new Missing(var).setParams(p);
    }
    // Unknown check names give null; only missing is built.
    return null;
  }

  public static QualityCheck getQualityCheck(OpenDSLVarVisitor visitor, OpenDSLParser.QualityCheckProfileContext pctx, CheckedDynamicVar vt) {
    String profile = pctx.profile.getText();
    String checkname = pctx.checkname.getText();
    Var vp = vt.get(profile);
    if (vp instanceof VarReference) {
      VarReference vr = (VarReference) vp;
      Var var = vr.getReferencedObject(visitor.getContext());
      QualityCheck check = QualityCheckFactory.getQualityCheck(checkname, pctx.qualityCheckProfileParams(), var);
      if (check != null) {
        // The reference on the object is replaced by the resolved var, only when a check was
        // built.
        vt.set(profile, var);
        return check;
      }
    }
    // Also null when the profile property is not a VarReference.
    return null;
  }
}
