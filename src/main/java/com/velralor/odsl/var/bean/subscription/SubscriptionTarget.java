/*
 * Shared type for subscription targets; getName returns the target's type label.
 */
package com.velralor.odsl.var.bean.subscription;

public interface SubscriptionTarget {

    public String getName();
}
