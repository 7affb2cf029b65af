// Stand-in for the Azure Service Bus ServiceBusErrorContext (azure-messaging-servicebus): an error a processor of the
// stand-in hands to its error handler.
package com.azure.messaging.servicebus;

public final class ServiceBusErrorContext {

    private final Throwable exception;

    ServiceBusErrorContext(Throwable exception) {
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }
}
