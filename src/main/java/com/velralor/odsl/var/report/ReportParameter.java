/*
 * Plain description of one report parameter: its type, name, description and an example value.
 * Each setter returns the same instance so that a parameter can be built in one chained
 * expression.
 */
package com.velralor.odsl.var.report;

public class ReportParameter {

  private String type;
  private String name;
  private String description;
  private String example;

  public String getType() {
    return type;
  }

  public ReportParameter setType(String type) {
    this.type = type;
    return this;
  }

  public String getName() {
    return name;
  }

  public ReportParameter setName(String name) {
    this.name = name;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public ReportParameter setDescription(String description) {
    this.description = description;
    return this;
  }

  public String getExample() {
    return example;
  }

  public ReportParameter setExample(String example) {
    this.example = example;
    return this;
  }

}
