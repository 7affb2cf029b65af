/*
 * A list of variables tagged with a service, name, loader and correlation id. Its split method
 * breaks it into smaller batches that keep the same tags, so each part can be handled on its own.
 */
package com.velralor.odsl.var.process;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;

import java.util.ArrayList;
import java.util.List;

public class VarBatch extends VarList implements Var {

  @ODSLProperty(description = "The name of the service for this batch")
  private String service;
  @ODSLProperty(description = "The name of this batch")
  private String name;
  @ODSLProperty(description = "The loader for this batch")
  private String loader;
  private String correlationId;

  public VarBatch() {
    _type = getClass().getSimpleName();
  }

  @Override
  public Var _clone() {
    // Deep copy: the metadata comes from cloneWithoutElements and every element is copied through
    // its own _clone.
    VarBatch c = cloneWithoutElements();
    for (Var e : elements) {
      c.add(e._clone());
    }
    return c;
  }

  /**
   * Copies id, description and the batch tags but no elements; both _clone and split start from
   * this.
   */
  private VarBatch cloneWithoutElements() {
    VarBatch c = new VarBatch();
    c._id = _id;
    c.description = description;
    c.service = service;
    c.name = name;
    c.loader = loader;
    c.correlationId = correlationId;
    return c;
  }

  /**
   * Chunks the elements in order into batches of at most size. For example, 7 elements with size 3
   * give three batches holding 3, 3 and 1 elements, each carrying this batch's tags.
   */
  public List<VarBatch> split(int size) {
    List<VarBatch> batches = new ArrayList<>();
    if (elements.size() <= size) {
      // When nothing needs splitting, the list holds this same instance rather than a copy, so
      // changes to it affect the caller's batch.
      batches.add(this);
    } else {
      for (int i = 0; i < elements.size(); i += size) {
        VarBatch b = cloneWithoutElements();
        int end = Math.min(i + size, elements.size());
        // The sublist's elements are added as they are and not passed through _clone, unlike in
        // _clone.
        b.addAll(elements.subList(i, end));
        batches.add(b);
      }
    }
    return batches;
  }

  public String getService() {
    return service;
  }

  public VarBatch setService(String service) {
    this.service = service;
    return this;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public VarBatch setName(String name) {
    this.name = name;
    return this;
  }

  public String getLoader() {
    return loader;
  }

  public VarBatch setLoader(String loader) {
    this.loader = loader;
    return this;
  }

  public String getCorrelationId() {
    return correlationId;
  }

  public VarBatch setCorrelationId(String correlationId) {
    this.correlationId = correlationId;
    return this;
  }
}
