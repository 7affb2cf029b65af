/*
 * Describes a subscription target that names a curve to build; Subscription.addCurveTarget creates
 * it, and getName returns the fixed type label rather than the curve name.
 */
package com.velralor.odsl.var.bean.subscription;

import com.velralor.odsl.annotations.ODSLProperty;

public class CurveTarget implements SubscriptionTarget {

    /**
     * Private type label with no setter, so every instance reports the same name.
     */
    private String name = "CurveTarget";

    @ODSLProperty(description = "The name of the curve to build")
    private String curve;

    public CurveTarget(String curve) {
        this.curve = curve;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getCurve() {
        return curve;
    }

    public CurveTarget setCurve(String curve) {
        this.curve = curve;
        return this;
    }

    @Override
    public String toString() {
        return "CurveTarget["+curve+"]";
    }
}
