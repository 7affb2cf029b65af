// Stand-in for the Azure Service Bus ServiceBusClientBuilder (azure-messaging-servicebus): builds senders, receivers
// and processors on local queue folders (see LocalQueue for the setting ODSL_SB_DIR). The connection string or
// credential is not used: there is one local namespace.
package com.azure.messaging.servicebus;

import com.azure.core.credential.TokenCredential;
import com.azure.messaging.servicebus.models.ServiceBusReceiveMode;

import java.util.function.Consumer;

public class ServiceBusClientBuilder {

    /**
     * The string is ignored here, so any value, null included, is accepted; the library parses the
     * connection string and throws NullPointerException for null and IllegalArgumentException when
     * it is empty or malformed.
     */
    public ServiceBusClientBuilder connectionString(String connectionString) {
        return this;
    }

    /**
     * Both arguments are ignored here, so null or an empty namespace passes; the library throws
     * NullPointerException for a null namespace or credential and IllegalArgumentException for an
     * empty namespace.
     */
    public ServiceBusClientBuilder credential(String fullyQualifiedNamespace, TokenCredential credential) {
        return this;
    }

    public ServiceBusSenderClientBuilder sender() {
        return new ServiceBusSenderClientBuilder();
    }

    public ServiceBusReceiverClientBuilder receiver() {
        return new ServiceBusReceiverClientBuilder();
    }

    public ServiceBusProcessorClientBuilder processor() {
        return new ServiceBusProcessorClientBuilder();
    }

    private static String entity(String name) {
        if (name == null) {
            throw new IllegalStateException("queueName or topicName must be set.");
        }
        return name;
    }

    public final class ServiceBusSenderClientBuilder {
        private String name;

        public ServiceBusSenderClientBuilder queueName(String queueName) {
            this.name = queueName;
            return this;
        }

        /** A topic is a local queue folder too: its receivers read it by its name. */
        public ServiceBusSenderClientBuilder topicName(String topicName) {
            this.name = topicName;
            return this;
        }

        public ServiceBusSenderClient buildClient() {
            return new ServiceBusSenderClient(new LocalQueue(entity(name)));
        }
    }

    public final class ServiceBusReceiverClientBuilder {
        private String name;
        private ServiceBusReceiveMode receiveMode = ServiceBusReceiveMode.PEEK_LOCK;

        public ServiceBusReceiverClientBuilder queueName(String queueName) {
            this.name = queueName;
            return this;
        }

        public ServiceBusReceiverClientBuilder receiveMode(ServiceBusReceiveMode receiveMode) {
            this.receiveMode = receiveMode;
            return this;
        }

        public ServiceBusReceiverClient buildClient() {
            return new ServiceBusReceiverClient(new LocalQueue(entity(name)), receiveMode);
        }
    }

    public final class ServiceBusProcessorClientBuilder {
        private String name;
        private ServiceBusReceiveMode receiveMode = ServiceBusReceiveMode.PEEK_LOCK;
        private boolean autoComplete = true;
        private Consumer<ServiceBusReceivedMessageContext> processMessage;
        private Consumer<ServiceBusErrorContext> processError;

        public ServiceBusProcessorClientBuilder queueName(String queueName) {
            this.name = queueName;
            return this;
        }

        public ServiceBusProcessorClientBuilder receiveMode(ServiceBusReceiveMode receiveMode) {
            this.receiveMode = receiveMode;
            return this;
        }

        public ServiceBusProcessorClientBuilder disableAutoComplete() {
            this.autoComplete = false;
            return this;
        }

        public ServiceBusProcessorClientBuilder processMessage(Consumer<ServiceBusReceivedMessageContext> processMessage) {
            this.processMessage = processMessage;
            return this;
        }

        public ServiceBusProcessorClientBuilder processError(Consumer<ServiceBusErrorContext> processError) {
            this.processError = processError;
            return this;
        }

        public ServiceBusProcessorClient buildProcessorClient() {
            if (processMessage == null || processError == null) {
                throw new NullPointerException("'processMessage' and 'processError' cannot be null.");
            }
            return new ServiceBusProcessorClient(new LocalQueue(entity(name)), receiveMode, autoComplete, processMessage, processError);
        }
    }
}
