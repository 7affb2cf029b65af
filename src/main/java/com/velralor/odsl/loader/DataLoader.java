/*
 * Base for loaders built from JSON that load a VarBatch in a given style and report a
 * LoaderResult.
 */
package com.velralor.odsl.loader;

import com.google.gson.JsonElement;
import com.velralor.odsl.var.process.VarBatch;

public abstract class DataLoader {

  public String getType() {
    return getClass().getSimpleName();
  }

  public abstract DataLoader fromJSON(JsonElement object);

  public abstract LoaderResult load(VarBatch batch, String style);

}
