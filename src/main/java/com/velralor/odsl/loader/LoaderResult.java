/*
 * Carries a load's integer status and message; setters return this so a result can be built in one
 * chained expression.
 */
package com.velralor.odsl.loader;

public class LoaderResult {
  private int status;
  private String message;

  public int getStatus(){
    return status;
  }
  public LoaderResult setStatus(int status){
    this.status = status;
    return this;
  }

  public String getMessage(){
    return message;
  }
  public LoaderResult setMessage(String message){
    this.message = message;
    return this;
  }
}
