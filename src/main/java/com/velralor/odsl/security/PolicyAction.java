/*
 * Lists the five actions a policy can allow or deny.
 */
package com.velralor.odsl.security;

public enum PolicyAction
{
  create, read, update, delete, run
}
