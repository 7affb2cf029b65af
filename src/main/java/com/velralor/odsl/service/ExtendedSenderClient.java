/*
 * Sends a JSON message to a Service Bus queue or topic for a script run. Bodies over 256 KiB go to
 * blob storage, and the message then carries a JSON link to the blob plus a read-only SAS token.
 * The public sendMessage that takes an id and a body builds the message and its properties from
 * the OpenDSLContext, calls storeBlob when the body is too large, and then passes the message to
 * the lower sendMessage. That lower method lazily creates one ServiceBusClientBuilder, which every
 * instance shares through a static field. Both storage and the bus use a connection string from an
 * environment variable when one is set, and otherwise use a token credential from
 * getTokenCredential.
 */
package com.velralor.odsl.service;

import com.azure.core.credential.TokenCredential;
import com.azure.identity.ClientSecretCredentialBuilder;
import com.azure.identity.VisualStudioCodeCredentialBuilder;
import com.azure.messaging.servicebus.ServiceBusClientBuilder;
import com.azure.messaging.servicebus.ServiceBusException;
import com.azure.messaging.servicebus.ServiceBusFailureReason;
import com.azure.messaging.servicebus.ServiceBusMessage;
import com.azure.messaging.servicebus.ServiceBusReceivedMessage;
import com.azure.messaging.servicebus.ServiceBusReceiverClient;
import com.azure.messaging.servicebus.ServiceBusSenderClient;
import com.azure.storage.blob.BlobClient;
import com.azure.storage.blob.BlobContainerClient;
import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.BlobServiceClientBuilder;
import com.azure.storage.blob.sas.BlobSasPermission;
import com.azure.storage.blob.sas.BlobServiceSasSignatureValues;
import com.velralor.odsl.ApplicationSecurity;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.VariableParser;

import java.io.ByteArrayInputStream;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Logger;

public class ExtendedSenderClient {

    /**
     * Cut-off for sending the body inline: 1024 * 256 = 262,144 bytes, so a 300,000-byte body is
     * stored as a blob instead.
     */
    private static final int MAX_MESSAGE_LENGTH_BYTES = 1024 * 256;
    /**
     * Static and only assigned while null, so whichever call sets it first (sendMessage or
     * peekMessage) fixes the connection or credential for all later sends in the JVM.
     */
    private static ServiceBusClientBuilder senderClientBuilder = null;
    private  Logger logger = Logger.getLogger(this.getClass().getSimpleName());
    private  VariableParser parser = new VariableParser();
    private String service = "messaging.example";
    /**
     * Read once per instance; when null, storeBlob switches to token credentials against
     * blobEndPoint and signs user-delegation SAS tokens.
     */
    private String blobConnectionString = System.getenv("AzureOdslHubStorage");
    private String blobEndPoint = "https://blobstore.example";
    private String blobContainer = "message";

    public void sendMessage(String id, String message, boolean topic, String queue, OpenDSLContext context, Map<String,String> options)  {
        //Send the message, storing oversized bodies in blob storage and sending a link instead
        try {
            ServiceBusMessage sbm = null;
            // getBytes uses the platform default charset, so the limit is measured on that
            // encoding of the body.
            if (message.getBytes().length > MAX_MESSAGE_LENGTH_BYTES) {
                // The id doubles as the blob name; the service set here is replaced by the account
                // URL when storeBlob uses a connection string.
                BlobStorageLink bsl = new BlobStorageLink().setService(blobEndPoint).setContainer(blobContainer).setKey(id);
                String  sasToken = storeBlob(bsl,message.getBytes(), context);
                String link = parser.toJson(bsl); //each message will set up and save a link, however we upsert so it doesn't matter.
                sbm = new ServiceBusMessage(link);
                // The receiver needs this token to read the blob; it travels as an application
                // property, not inside the JSON link.
                sbm.getApplicationProperties().put("sasToken",sasToken);
            } else {
                sbm = new ServiceBusMessage(message);
            }
            // These are set before the caller's options are copied in, so an option keyed
            // tenantid, environment or invocationId replaces them.
            sbm.getApplicationProperties().put("tenantid",context.getCurrentTenantId());
            sbm.getApplicationProperties().put("environment",context.getUserEnvironment());
            sbm.getApplicationProperties().put("invocationId",context.getExecutionId());
            // EVENT is also copied under the lowercase key event; the putAll below still adds
            // EVENT itself.
            if (options.get("EVENT") != null) {
                sbm.getApplicationProperties().put("event",options.get("EVENT"));
            }
            sbm.getApplicationProperties().putAll(options);
            //always sent as json
            sbm.setContentType("application/json");
            // The correlation id matches the blob key used above, tying a linked message to its
            // stored body.
            sbm.setCorrelationId(id);
            sendMessage(topic,queue,context, sbm);
        } catch (OpenDSLRuntimeException oe) {
            // Rethrown unchanged so the generic catch below does not wrap it a second time.
            throw oe;
        } catch (ServiceBusException sbe) {
            // Missing entity and missing rights get readable messages naming the queue; any other
            // reason is logged with its stack trace to the script logger, when present, and to the
            // class logger.
            if (sbe.getReason() == ServiceBusFailureReason.MESSAGING_ENTITY_NOT_FOUND) {
                throw new OpenDSLRuntimeException(ErrorCodes.SEND_ERROR, context.getCurrentLinePosition(), "Queue: " + queue + " does not exist - create it first");
            } else if (sbe.getReason() == ServiceBusFailureReason.UNAUTHORIZED) {
                throw new OpenDSLRuntimeException(ErrorCodes.SEND_ERROR, context.getCurrentLinePosition(), "You are not authorized to send to this queue");
            } else {
                if (context.getLogger() != null) context.getLogger().severe(Arrays.toString(sbe.getStackTrace()));
                logger.severe(Arrays.toString(sbe.getStackTrace()));
                throw new OpenDSLRuntimeException(ErrorCodes.SEND_ERROR, context.getCurrentLinePosition(), "ServiceBus Exception: " + sbe.getMessage());
            }
        } catch (Exception e) {
            if (context.getLogger() != null) context.getLogger().severe(Arrays.toString(e.getStackTrace()));
            logger.severe(Arrays.toString(e.getStackTrace()));
            throw new OpenDSLRuntimeException(ErrorCodes.SEND_ERROR, context.getCurrentLinePosition(), e.getMessage());
        }
    }

    /**
     * Uploads the body under the link's container and key with overwrite on, then returns a
     * read-only SAS token valid for one day. With a connection string, createServiceSASBlob signs
     * the token; without one, a user delegation key signs it.
     */
    private String storeBlob(BlobStorageLink bsl, byte [] message, OpenDSLContext context) {
        BlobServiceClient bsc = null;
        if (this.blobConnectionString != null) {
            bsc = new BlobServiceClientBuilder().connectionString(blobConnectionString).buildClient();
            // the link names the storage the blob is kept in
            bsl.setService(bsc.getAccountUrl());
        } else {
            //without a connection string we need to use token credentials
            TokenCredential credential = getTokenCredential(context);
            if (credential == null) {
                logger.severe("No way to authenticate the user");
                throw new OpenDSLRuntimeException(ErrorCodes.SEND_ERROR, context.getCurrentLinePosition(), "No way to authenticate in this situation");
            }
            // On the token path the link keeps blobEndPoint as its service, the same endpoint this
            // client is built on.
            bsc = new BlobServiceClientBuilder().endpoint(blobEndPoint).credential(credential).buildClient();
        }
        BlobContainerClient bcc = bsc.getBlobContainerClient(bsl.getContainer());
        BlobClient bc = bcc.getBlobClient(bsl.getKey());
        bc.upload(new ByteArrayInputStream(message),message.length,true);
        //returns a read-only SAS token with a timeout
        if (this.blobConnectionString == null) {
            // The delegation key is requested for the same now-to-expiry window as the SAS it
            // signs.
            OffsetDateTime expiryTime = OffsetDateTime.now().plusDays(1);
            BlobServiceSasSignatureValues values = new BlobServiceSasSignatureValues(expiryTime, new BlobSasPermission().setReadPermission(true))
                    .setStartTime(OffsetDateTime.now());
            return bc.generateUserDelegationSas(values, bsc.getUserDelegationKey(OffsetDateTime.now(), expiryTime));
        }
        return createServiceSASBlob(bc);
    }

    /**
     * Builds a read-only service SAS on the blob, valid from now until one day later; generateSas
     * needs a client built with a shared key, which the connection-string path provides.
     */
    public String createServiceSASBlob(BlobClient blobClient) {
        // Read-only SAS valid for one day
        OffsetDateTime expiryTime = OffsetDateTime.now().plusDays(1);
        BlobSasPermission sasPermission = new BlobSasPermission().setReadPermission(true);
        BlobServiceSasSignatureValues sasSignatureValues
                = new BlobServiceSasSignatureValues(expiryTime, sasPermission)
                .setStartTime(OffsetDateTime.now());
        String sasToken = blobClient.generateSas(sasSignatureValues);
        return sasToken;
    }

    /**
     * Tries options in order: a client-secret credential when ApplicationSecurity holds a secret,
     * then the identity library's code-editor credential for the same tenant in debug runs only,
     * otherwise null, which both callers turn into a SEND_ERROR.
     */
    private TokenCredential getTokenCredential(OpenDSLContext context) {
        if (ApplicationSecurity.ODSL_CLIENT_SECRET != null) {
            return new ClientSecretCredentialBuilder()
                    .tenantId(ApplicationSecurity.ODSL_TENANT)
                    .authorityHost(ApplicationSecurity.ODSL_AUTHORITY)
                    .clientId(ApplicationSecurity.ODSL_CLIENT_ID)
                    .clientSecret(ApplicationSecurity.ODSL_CLIENT_SECRET)
                    .build();
        } else if (context.isDebug()) {
            return new VisualStudioCodeCredentialBuilder().tenantId(ApplicationSecurity.ODSL_TENANT).build();
        } else {
            return null;
        }
    }

    /**
     *
     * @param topic is this a topic or a queue?
     * @param dest what queue or topic?
     */
    public void sendMessage(boolean topic, String dest, OpenDSLContext context,ServiceBusMessage message) {
        // The first call picks the builder: the ODSL_SB_URL connection string wins, else a
        // credential against the namespace held in service.
        if (senderClientBuilder == null) {
            String conn = System.getenv("ODSL_SB_URL");
            if (conn != null) {
                logger.info("Creating ServiceBus sender client using 'ODSL_SB_URL' env var for queue: " + dest);
                senderClientBuilder =  new ServiceBusClientBuilder().connectionString(conn);
            } else {
                TokenCredential credential = getTokenCredential(context);
                if (credential == null) {
                    logger.severe("No way to authenticate the user");
                    throw new OpenDSLRuntimeException(ErrorCodes.SEND_ERROR, context.getCurrentLinePosition(), "No way to authenticate in this situation");
                }
                senderClientBuilder =  new ServiceBusClientBuilder().credential(service,credential);
            }
        }
        // A new sender is built per message and closed in the finally, even when sending fails;
        // only the builder is reused.
        ServiceBusSenderClient client = null;
        if (topic) {
            client = senderClientBuilder.sender().topicName(dest).buildClient();
        } else {
            client = senderClientBuilder.sender().queueName(dest).buildClient();
        }
        try {
            client.sendMessage(message);
        } finally {
            client.close();
        }
    }

    /**
     * Peeks, without removing it, at the next message on the queue through a new builder made from
     * the given connection. The receiver is closed by try-with-resources, and the builder becomes
     * the shared sender builder when none is set, so later sends use that connection.
     */
    public ServiceBusReceivedMessage peekMessage(String queue,String connection) {
        ServiceBusClientBuilder builder = new ServiceBusClientBuilder().connectionString(connection);
        if (senderClientBuilder == null) {
            senderClientBuilder =  builder;
        }
        try (ServiceBusReceiverClient receiver = builder.receiver().queueName(queue).buildClient()) {
            return receiver.peekMessage();
        }
    }

}
