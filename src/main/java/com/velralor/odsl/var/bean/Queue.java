/*
 * Holds one queue's definition and its message counts as plain fields. The constructor sets only
 * the name. Every setter returns the same instance, so the rest can be chained after the
 * constructor. Until their setters run, the strings stay null and the counts stay zero. The
 * connection is the only field with a getter; the other fields are reached by name, as in the Gson
 * form.
 */
package com.velralor.odsl.var.bean;

import com.velralor.odsl.annotations.ODSLIgnore;
import com.velralor.odsl.annotations.ODSLProperty;

/**
 * A stored queue definition, saved and read through the "queue" service. It is saved as its Gson
 * form, so the field names are the JSON keys QueueService reads back; the name is under "queue".
 */
public class Queue {

    /**
     * Scripts read the name back as a field, so Queue("orders") followed by q.queue gives
     * "orders".
     */
    @ODSLProperty(description = "The name of the queue")
    private String queue;

    @ODSLProperty(description = "A description of this queue")
    private String description;

    @ODSLProperty(description = "The handler of the messages sent to this queue")
    private String handler;

    @ODSLProperty(description = "How long messages are kept on this queue")
    private String retention;

    @ODSLProperty(description = "The lock timeout of a received message")
    private String timeout;

    /**
     * The Service Bus connection string; sdk.Messaging takes the queue name from its EntityPath.
     */
    @ODSLProperty(description = "The connection string of this queue")
    private String connection;

    /**
     * The four counts are plain ints, so a queue that was never filled in reports zero for each of
     * them rather than null.
     */
    @ODSLProperty(description = "The number of messages on this queue")
    private int messageCount;

    @ODSLProperty(description = "The number of active messages on this queue")
    private int activeMessageCount;

    @ODSLProperty(description = "The number of dead letter messages on this queue")
    private int deadLetterMessageCount;

    @ODSLProperty(description = "The number of scheduled messages on this queue")
    private int scheduledMessageCount;

    /**
     * The name can only be given here; no setter changes it afterwards.
     */
    public Queue(String queue) {
        this.queue = queue;
    }

    /**
     * Each setter assigns its field and returns this, so
     * Queue(name).setDescription(d).setHandler(h) builds the whole definition in one expression.
     */
    @ODSLIgnore
    public Queue setDescription(String description) {
        this.description = description;
        return this;
    }

    @ODSLIgnore
    public Queue setHandler(String handler) {
        this.handler = handler;
        return this;
    }

    @ODSLIgnore
    public Queue setRetention(String retention) {
        this.retention = retention;
        return this;
    }

    @ODSLIgnore
    public Queue setTimeout(String timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * This is the only getter; callers read the connection string from here and take the queue
     * name from its EntityPath.
     */
    @ODSLIgnore
    public String getConnection() {
        return connection;
    }

    @ODSLIgnore
    public Queue setConnection(String connection) {
        this.connection = connection;
        return this;
    }

    @ODSLIgnore
    public Queue setMessageCount(int messageCount) {
        this.messageCount = messageCount;
        return this;
    }

    @ODSLIgnore
    public Queue setActiveMessageCount(int activeMessageCount) {
        this.activeMessageCount = activeMessageCount;
        return this;
    }

    @ODSLIgnore
    public Queue setDeadLetterMessageCount(int deadLetterMessageCount) {
        this.deadLetterMessageCount = deadLetterMessageCount;
        return this;
    }

    @ODSLIgnore
    public Queue setScheduledMessageCount(int scheduledMessageCount) {
        this.scheduledMessageCount = scheduledMessageCount;
        return this;
    }
}
