/*
 * Names the tenant that fulfilled subscription data is published to; Subscription.addPublishTarget
 * passes its tenant argument in as the recipient.
 */
package com.velralor.odsl.var.bean.subscription;

import com.velralor.odsl.annotations.ODSLProperty;

public class PublishTarget implements SubscriptionTarget {

    /**
     * Type label returned by getName; nothing in this class changes it.
     */
    String name = "PublishTarget";

    @ODSLProperty(description = "The name of the tenant to publish to")
    String to;

    public PublishTarget(String to) {
        this.to = to;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getTo() {
        return to;
    }

    public PublishTarget setTo(String to) {
        this.to = to;
        return this;
    }

    @Override
    public String toString() {
        return "PublishTarget["+to+"]";
    }
}
