/*
 * Names a queue, plus a message subject, that a fulfilled subscription is sent to. Subscription
 * builds it with addQueueTarget, where the one-argument form supplies an empty subject.
 */
package com.velralor.odsl.var.bean.subscription;

import com.velralor.odsl.annotations.ODSLProperty;

public class QueueTarget implements SubscriptionTarget {

    /**
     * Fixed type label returned by getName.
     */
    private String name = "QueueTarget";

    @ODSLProperty(description = "The message subject")
    private String subject;

    @ODSLProperty(description = "The name of the queue to send the fulfilled subscription to")
    private String queue;

    public QueueTarget(String subject, String queue) {
        this.subject = subject;
        this.queue = queue;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public QueueTarget setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public String getQueue() {
        return queue;
    }

    public QueueTarget setQueue(String queue) {
        this.queue = queue;
        return this;
    }

    @Override
    public String toString() {
        // Prints only the queue, so two targets that differ only by subject look the same.
        return "QueueTarget["+queue+"]";
    }
}
