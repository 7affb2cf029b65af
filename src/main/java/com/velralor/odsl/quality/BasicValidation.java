package com.velralor.odsl.quality;

/**
 * Performs basic validation of an object or entity.
 */
public interface BasicValidation {

  /**
   * Implementers that need no validation inherit this empty default.
   */
  default void performBasicValidation(String id){
    // no-op
  }

}
