// Stand-in for the Azure Service Bus ServiceBusSenderClient (azure-messaging-servicebus): sends to a local queue
// folder (see LocalQueue).
package com.azure.messaging.servicebus;

public final class ServiceBusSenderClient implements AutoCloseable {

    private final LocalQueue queue;

    ServiceBusSenderClient(LocalQueue queue) {
        this.queue = queue;
    }

    public void sendMessage(ServiceBusMessage message) {
        queue.send(message);
    }

    /** Nothing to release: each call opens the queue folder itself. */
    @Override
    public void close() {
    }
}
