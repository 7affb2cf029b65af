/*
 * Contract for types that supply their own template string.
 */
package com.velralor.odsl.var;

public interface CustomTemplate {
    String getTemplate();
}
