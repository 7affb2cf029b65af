/*
 * Contract VarLoaderFactory discovers through ServiceLoader, indexed by destination and Var class.
 */
package com.velralor.odsl.loader;

import com.velralor.odsl.var.Var;

/**
 * Var <--> Datastore loader
 *
 */
public interface VarLoader {

  String getDestination();

  Class<? extends Var> getVarClass();

  void setStyle(String style);

  int update(Object o, Var var);

}
