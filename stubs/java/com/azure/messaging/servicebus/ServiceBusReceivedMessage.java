// Stand-in for the Azure Service Bus ServiceBusReceivedMessage (azure-messaging-servicebus): a message read from a
// local queue of the stand-in, with the lock it holds there when received in PEEK_LOCK mode (see LocalQueue).
package com.azure.messaging.servicebus;

import com.azure.core.util.BinaryData;

import java.nio.file.Path;
import java.util.Map;

public final class ServiceBusReceivedMessage {

    final long sequenceNumber;
    private final BinaryData body;
    private final Map<String, Object> applicationProperties;
    private final String contentType;
    private final String correlationId;
    /** The locked message file and the end of its lock; null and 0 for a peeked message. */
    final Path lockedFile;
    final long lockedUntil;

    ServiceBusReceivedMessage(long sequenceNumber, BinaryData body, Map<String, Object> applicationProperties, String contentType,
            String correlationId, Path lockedFile, long lockedUntil) {
        this.sequenceNumber = sequenceNumber;
        this.body = body;
        this.applicationProperties = applicationProperties;
        this.contentType = contentType;
        this.correlationId = correlationId;
        this.lockedFile = lockedFile;
        this.lockedUntil = lockedUntil;
    }

    public BinaryData getBody() {
        return body;
    }

    public Map<String, Object> getApplicationProperties() {
        return applicationProperties;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCorrelationId() {
        return correlationId;
    }
}
