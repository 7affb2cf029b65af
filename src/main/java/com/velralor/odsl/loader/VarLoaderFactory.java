/*
 * Finds VarLoader implementations with ServiceLoader and indexes them by destination, then by Var
 * class; getLoader builds the index on first use.
 */
package com.velralor.odsl.loader;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

public class VarLoaderFactory {

  /**
   * Volatile and assigned only after the map is complete, so readers never see a partly built
   * index.
   */
  private static volatile Map<String, Map<Class, VarLoader>> varLoaderMap = null;

  public static void readLoaders() {
    Map<String, Map<Class, VarLoader>> map = new HashMap<>();
    ServiceLoader<VarLoader> loader = ServiceLoader.load(VarLoader.class);
    loader.forEach(service -> {
      Map<Class, VarLoader> vls = map.get(service.getDestination());
      if( vls == null ){
        vls = new HashMap<>();
      }
      // A second loader with the same destination and class replaces the first.
      vls.put(service.getVarClass(), service);
      map.put(service.getDestination(), vls);
    });
    varLoaderMap = map;
  }

  public static VarLoader getLoader(String destination, Class varClass) {
    if (varLoaderMap == null) {
      readLoaders();
    }
    Map<Class, VarLoader> vls = varLoaderMap.get(destination);
    if( vls == null ){
      throw new OpenDSLRuntimeException(ErrorCodes.DESTINATION_MISSING, destination);
    }
    VarLoader loader = vls.get(varClass);
    // Falls back to a loader registered for Var itself, which serves any class lacking its own.
    if( loader == null ){
      loader = vls.get(Var.class);
    }
    if( loader == null ){
      throw new OpenDSLRuntimeException(ErrorCodes.LOADER_MISSING, destination, varClass.getSimpleName());
    }
    return loader;
  }
}
