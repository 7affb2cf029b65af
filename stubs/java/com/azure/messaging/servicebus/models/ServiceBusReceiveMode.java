// Stand-in for the Azure Service Bus ServiceBusReceiveMode (azure-messaging-servicebus): how the local queues of the
// stand-in hand a message out (see LocalQueue).
package com.azure.messaging.servicebus.models;

public enum ServiceBusReceiveMode {
    /** The message is locked for the receiver, which completes (removes) or abandons (releases) it. */
    PEEK_LOCK,
    /** The message is removed from the queue as it is received. */
    RECEIVE_AND_DELETE
}
