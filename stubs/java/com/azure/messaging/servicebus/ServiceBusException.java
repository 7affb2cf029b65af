// Stand-in for the Azure Service Bus ServiceBusException (azure-messaging-servicebus): a failed call on a local
// queue of the stand-in, with its reason.
package com.azure.messaging.servicebus;

public class ServiceBusException extends RuntimeException {

    private final ServiceBusFailureReason reason;

    ServiceBusException(String message, ServiceBusFailureReason reason) {
        super(message);
        this.reason = reason;
    }

    public ServiceBusFailureReason getReason() {
        return reason;
    }
}
