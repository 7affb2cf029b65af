/*
 * Runs a list of quality checks against a CheckedDynamicVar and rolls their outcomes into the
 * object's own status and a QualityCheckResults. Create with build, add checks, optionally call
 * setSave, then call performChecks; with save on, the updated object is stored through the object
 * service.
 */
package com.velralor.odsl.quality;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.service.ServiceSaveRequest;
import com.velralor.odsl.var.CheckedDynamicVar;
import com.velralor.odsl.var.timeseries.Status;

import java.util.ArrayList;
import java.util.List;

public class CheckBuilder {

  private OpenDSLContext context;
  private CheckedDynamicVar object;
  private List<QualityCheck> checks = new ArrayList<>();
  private boolean save = false;

  public static CheckBuilder build(OpenDSLContext context, CheckedDynamicVar object) {
    CheckBuilder cb = new CheckBuilder();
    cb.context = context;
    cb.object = object;
    return cb;
  }

  public CheckBuilder addCheck(QualityCheck check) {
    checks.add(check);
    return this;
  }

  public QualityCheckResults performChecks() {
    // Resets status and info first so outcomes from an earlier run don't carry over.
    object.getStatus().set(Status.Quality.UNCHECKED);
    object.getStatus().setQualityInfo("");
    QualityCheckResults result = new QualityCheckResults();
    result.set_Id(object.getId());
    for (QualityCheck check : checks) {
      QualityCheckResult q = check.performCheck();
      // Once FAILED, the status stays FAILED; later passing checks cannot clear it.
      if( object.getStatus().getQuality() != Status.Quality.FAILED && q.getStatus().getQuality() == Status.Quality.FAILED){
        object.getStatus().set("FAILED");
      }
      // Info from every check is appended, passing or failing.
      object.getStatus().addQualityInfo(q.getStatus().getQualityInfo());
      result.merge(check, q);
    }
    // With no checks, or none failing, the status ends VALID.
    if( object.getStatus().getQuality() != Status.Quality.FAILED) {
      object.getStatus().set("VALID");
    }
    if( save ) {
      OpenDSLService service = ServiceRegistry.getService("object");
      ServiceSaveRequest request = new ServiceSaveRequest().setContext(context).setReason("Quality Check Performed").setVar(object);
      service.save(request);
    }
    return result;
  }

  public CheckBuilder setSave(boolean save) {
    this.save = save;
    return this;
  }
}
