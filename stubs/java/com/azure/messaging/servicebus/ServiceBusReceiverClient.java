// Stand-in for the Azure Service Bus ServiceBusReceiverClient (azure-messaging-servicebus): peeks, locks or takes
// messages from a local queue folder (see LocalQueue).
package com.azure.messaging.servicebus;

import com.azure.core.util.IterableStream;
import com.azure.messaging.servicebus.models.ServiceBusReceiveMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class ServiceBusReceiverClient implements AutoCloseable {

    static final long POLL_MILLIS = 200;

    private final LocalQueue queue;
    private final ServiceBusReceiveMode receiveMode;
    private long lastPeeked = 0;

    ServiceBusReceiverClient(LocalQueue queue, ServiceBusReceiveMode receiveMode) {
        this.queue = queue;
        this.receiveMode = receiveMode;
    }

    /** The next message after the last one this receiver peeked, without locking it; null if there is none. */
    public ServiceBusReceivedMessage peekMessage() {
        ServiceBusReceivedMessage message = queue.peekAfter(lastPeeked);
        if (message != null) {
            lastPeeked = message.sequenceNumber;
        }
        return message;
    }

    /** Waits up to maxWaitTime for a first message, then returns the messages waiting, at most maxMessages. */
    public IterableStream<ServiceBusReceivedMessage> receiveMessages(int maxMessages, Duration maxWaitTime) {
        long deadline = System.currentTimeMillis() + Math.min(maxWaitTime.toMillis(), Long.MAX_VALUE / 2);
        List<ServiceBusReceivedMessage> messages = new ArrayList<>();
        while (true) {
            ServiceBusReceivedMessage message;
            while (messages.size() < maxMessages && (message = receiveOne()) != null) {
                messages.add(message);
            }
            long left = deadline - System.currentTimeMillis();
            if (!messages.isEmpty() || left <= 0) {
                return IterableStream.of(messages);
            }
            try {
                Thread.sleep(Math.min(POLL_MILLIS, left));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return IterableStream.of(messages);
            }
        }
    }

    public void complete(ServiceBusReceivedMessage message) {
        if (receiveMode == ServiceBusReceiveMode.RECEIVE_AND_DELETE) {
            throw new UnsupportedOperationException("A message received in RECEIVE_AND_DELETE mode is already settled.");
        }
        queue.complete(message);
    }

    private ServiceBusReceivedMessage receiveOne() {
        return receiveMode == ServiceBusReceiveMode.RECEIVE_AND_DELETE ? queue.removeNext() : queue.lockNext();
    }

    /** Nothing to release: each call opens the queue folder itself. */
    @Override
    public void close() {
    }
}
