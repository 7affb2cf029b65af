/*
 * Lists the caching modes a smart curve can use, each carrying a property description.
 * SmartCurveCacheOptions starts from OnDependencies unless another mode is set.
 */
package com.velralor.odsl.var.curve;

import com.velralor.odsl.annotations.ODSLProperty;

public enum  SmartCurveCaching {

  @ODSLProperty(description = "Never save a cached version of this smart curve - always calculate on demand")
  Never,
  @ODSLProperty(description = "Cache the first time the smart curve is read")
  OnDemand,
  @ODSLProperty(description = "Build and cache the curve whenever the dependencies are available")
  OnDependencies,
  @ODSLProperty(description = "Cache based on a cron schedule - usually used for realtime curves")
  OnSchedule,
  @ODSLProperty(description = "Curve is built and saved by an external app, trigger only on dependencies or manually")
  External
}
