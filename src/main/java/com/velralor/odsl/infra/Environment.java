/*
 * Holds a named environment's api and service strings; setters return this so calls can chain.
 */
package com.velralor.odsl.infra;

public class Environment {

  private String name;
  private String api;
  private String service;

  public String getName(){
    return name;
  }
  public Environment setName(String name){
    this.name = name;
    return this;
  }

  public String getApi(){
    return api;
  }
  public Environment setApi(String api){
    this.api = api;
    return this;
  }

  public String getService(){
    // When no service was set, a fixed default host is stored on first read and returned from then
    // on.
    if( service == null ){
      service = "sb-odsl.servicebus.windows.net";
    }
    return service;
  }
  public Environment setService(String service){
    this.service = service;
    return this;
  }

  public String toString(){
    return  name;
  }
}
