// Stand-in for the Azure Service Bus ServiceBusReceivedMessageContext (azure-messaging-servicebus): a message handed
// to a processor's handler, which settles it on its local queue (see LocalQueue).
package com.azure.messaging.servicebus;

public final class ServiceBusReceivedMessageContext {

    private final ServiceBusReceivedMessage message;
    private final LocalQueue queue;

    ServiceBusReceivedMessageContext(ServiceBusReceivedMessage message, LocalQueue queue) {
        this.message = message;
        this.queue = queue;
    }

    public ServiceBusReceivedMessage getMessage() {
        return message;
    }

    /** Removes the locked message from the queue. */
    public void complete() {
        queue.complete(message);
    }

    /** Releases the lock, so the message can be received again. */
    public void abandon() {
        queue.abandon(message);
    }
}
