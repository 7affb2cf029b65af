// Stand-in for the Azure Service Bus ServiceBusMessage (azure-messaging-servicebus): a message to send to a local
// queue of the stand-in (see LocalQueue).
package com.azure.messaging.servicebus;

import com.azure.core.util.BinaryData;

import java.util.HashMap;
import java.util.Map;

public class ServiceBusMessage {

    final BinaryData body;
    final Map<String, Object> applicationProperties = new HashMap<>();
    String contentType;
    String correlationId;

    public ServiceBusMessage(String body) {
        this.body = BinaryData.fromString(body);
    }

    public Map<String, Object> getApplicationProperties() {
        return applicationProperties;
    }

    public ServiceBusMessage setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ServiceBusMessage setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
        return this;
    }
}
