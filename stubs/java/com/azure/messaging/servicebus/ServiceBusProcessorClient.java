// Stand-in for the Azure Service Bus ServiceBusProcessorClient (azure-messaging-servicebus): once started, a
// background (daemon) thread hands each message of a local queue folder (see LocalQueue) to the message handler,
// and failures to the error handler.
package com.azure.messaging.servicebus;

import com.azure.messaging.servicebus.models.ServiceBusReceiveMode;

import java.util.function.Consumer;

public final class ServiceBusProcessorClient {

    private final LocalQueue queue;
    private final ServiceBusReceiveMode receiveMode;
    private final boolean autoComplete;
    private final Consumer<ServiceBusReceivedMessageContext> processMessage;
    private final Consumer<ServiceBusErrorContext> processError;
    private Thread thread;

    ServiceBusProcessorClient(LocalQueue queue, ServiceBusReceiveMode receiveMode, boolean autoComplete,
            Consumer<ServiceBusReceivedMessageContext> processMessage, Consumer<ServiceBusErrorContext> processError) {
        this.queue = queue;
        this.receiveMode = receiveMode;
        this.autoComplete = autoComplete;
        this.processMessage = processMessage;
        this.processError = processError;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(this::run, "servicebus-processor");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        boolean peekLock = receiveMode == ServiceBusReceiveMode.PEEK_LOCK;
        while (true) {
            ServiceBusReceivedMessage message = null;
            try {
                message = peekLock ? queue.lockNext() : queue.removeNext();
            } catch (RuntimeException e) {
                processError.accept(new ServiceBusErrorContext(e));
            }
            if (message == null) {
                // When no message is waiting, this thread sleeps POLL_MILLIS (200 ms) and polls
                // the folder again, while the library's processor is handed messages by the
                // service.
                try {
                    Thread.sleep(ServiceBusReceiverClient.POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            try {
                processMessage.accept(new ServiceBusReceivedMessageContext(message, queue));
                if (peekLock && autoComplete) {
                    queue.complete(message);
                }
            } catch (RuntimeException e) {
                processError.accept(new ServiceBusErrorContext(e));
                if (peekLock && autoComplete) {
                    try {
                        queue.abandon(message);
                    } catch (ServiceBusException lost) {
                        // the lock has gone: the message is waiting again anyway
                    }
                }
            }
        }
    }
}
