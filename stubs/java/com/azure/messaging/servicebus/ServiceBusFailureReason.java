// Stand-in for the Azure Service Bus ServiceBusFailureReason (azure-messaging-servicebus): why a call on a local
// queue of the stand-in failed.
package com.azure.messaging.servicebus;

public enum ServiceBusFailureReason {
    /** No queue folder of that name (see LocalQueue). */
    MESSAGING_ENTITY_NOT_FOUND,
    UNAUTHORIZED,
    /** The message's lock expired, or it was already settled. */
    MESSAGE_LOCK_LOST
}
