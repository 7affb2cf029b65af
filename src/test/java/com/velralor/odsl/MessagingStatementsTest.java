/*
 * Runs scripts through Scripts.run, then drains the Service Bus queues they wrote to and checks
 * the bodies and application properties of send, publish and sendmail, and of the status messages
 * of a process run. All tests share one temporary folder, set as ODSL_SB_DIR before any script
 * runs. Its queue subfolders are created up front, since a queue without a folder makes send fail.
 * Each test removes what it reads, so one test's messages do not show up in another.
 */
package com.velralor.odsl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.azure.messaging.servicebus.ServiceBusClientBuilder;
import com.azure.messaging.servicebus.ServiceBusReceivedMessage;
import com.azure.messaging.servicebus.models.ServiceBusReceiveMode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.process.VarBatch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * send, publish and sendmail, and the progress of a locally run process, go onto Service Bus queues
 * (the local queue folders of the stand-in).
 */
class MessagingStatementsTest {

    /** Registers the caller's tenant ("local"), whose id names the queues of send. */
    static final String TENANT = "t = ${json:'{\"name\":\"Acme\"}'}\nsave ${tenant:t}\n";

    /**
     * Static so that BeforeAll can fill it once for the whole class; JUnit deletes it after the
     * last test.
     */
    @TempDir
    static Path queues;

    @BeforeAll
    static void createQueues() throws IOException {
        System.setProperty("ODSL_SB_DIR", queues.toString());
        // Queue paths are stage/tenant/name for send, with local as the tenant here, and
        // stage/name for the others; no folder is made for nowhere, which the last test relies on.
        for (String q : List.of("prod/local/orders", "prod/publish", "prod/sendmail", "prod/process-execution")) {
            Files.createDirectories(queues.resolve(q));
        }
    }

    static List<ServiceBusReceivedMessage> take(String queue) {
        List<ServiceBusReceivedMessage> messages = new ArrayList<>();
        // RECEIVE_AND_DELETE with a zero wait takes up to 100 messages already queued and removes
        // them, so a later take of the same queue sees only new ones.
        new ServiceBusClientBuilder().receiver().queueName(queue).receiveMode(ServiceBusReceiveMode.RECEIVE_AND_DELETE)
                .buildClient().receiveMessages(100, Duration.ZERO).forEach(messages::add);
        return messages;
    }

    @Test
    void sendSplitsABatchOntoTheTenantsQueue() {
        // Three elements sent in chunks of 2 give two messages: the first holds 1 and "two", the
        // second only "three".
        OpenDSLContext c = Scripts.run(TENANT + "b = ${batch:\"orders\"}\nb.add(1)\nb.add(\"two\")\nb.add(\"three\")\nsend b to \"orders\", 2\n");
        List<ServiceBusReceivedMessage> sent = take("prod/local/orders");
        assertEquals(2, sent.size());
        VariableParser parser = new VariableParser();
        assertEquals(2, ((VarBatch) parser.toVar(sent.get(0).getBody().toString())).getElements().size());
        assertEquals("three", ((VarBatch) parser.toVar(sent.get(1).getBody().toString())).getElements().get(0).SCALAR().getValue());
        ServiceBusReceivedMessage m = sent.get(1);
        // The context's execution id is both the correlation id and the invocationId, which ties
        // each message to the run that sent it.
        assertEquals(c.getExecutionId(), m.getCorrelationId());
        assertEquals("application/json", m.getContentType());
        assertEquals("local", m.getApplicationProperties().get("tenantid"));
        assertEquals("production", m.getApplicationProperties().get("environment"));
        assertEquals(c.getExecutionId(), m.getApplicationProperties().get("invocationId"));
    }

    @Test
    void publishAndSendmailGoToTheirQueuesWithTheirOptions() {
        Scripts.run("x = \"hello\"\npublish x to \"acme\" reason \"monthly\"\n"
                + "sendmail x to \"ann@example.org\" subject \"Report\" template \"plain\"\n");
        ServiceBusReceivedMessage published = take("prod/publish").get(0);
        // The body is the JSON form of the string, quotes included.
        assertEquals("\"hello\"", published.getBody().toString());
        assertEquals("acme", published.getApplicationProperties().get("destination_tenant"));
        assertEquals("monthly", published.getApplicationProperties().get("reason"));
        assertNotNull(published.getApplicationProperties().get("triggerTime"));
        ServiceBusReceivedMessage mail = take("prod/sendmail").get(0);
        assertEquals("ann@example.org", mail.getApplicationProperties().get("to"));
        assertEquals("Report", mail.getApplicationProperties().get("subject"));
        assertEquals("plain", mail.getApplicationProperties().get("template"));
    }

    @Test
    void aLocalProcessRunSendsItsProgress() throws IOException {
        Path script = Files.writeString(queues.resolve("hello.odsl"), "x = 1\nreturn \"success\"\n");
        // Saves a script read from the file, with backslashes turned to slashes so a Windows path
        // works in the reference, then saves a process naming that script and runs it locally.
        OpenDSLContext c = Scripts.run(TENANT
                + "hello = ${script:file/\"" + script.toString().replace('\\', '/') + "\"}\nsave hello\n"
                + "daily = ${json:'{\"_id\":\"daily\",\"_type\":\"VarProcess\",\"name\":\"daily\",\"service\":\"test\","
                + "\"script\":\"hello\",\"enabled\":true,\"input\":{},\"runAs\":{}}'}\nsave daily\n"
                + "proc = ${process:\"daily\"}\nr = proc.run()\n");
        assertEquals("success", Scripts.value(c, "r"));
        List<String> statuses = new ArrayList<>();
        for (ServiceBusReceivedMessage m : take("prod/process-execution")) {
            JsonObject body = JsonParser.parseString(m.getBody().toString()).getAsJsonObject();
            assertEquals("daily", body.get("name").getAsString());
            // A phase is appended after a colon, so the script phase messages read running:SCRIPT
            // and success:SCRIPT.
            statuses.add(body.get("status").getAsString() + (body.has("phase") ? ":" + body.get("phase").getAsString() : ""));
        }
        assertEquals(List.of("start", "running", "running:SCRIPT", "success:SCRIPT", "success"), statuses);
    }

    @Test
    void sendingToAQueueThatDoesNotExistFails() {
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class,
                () -> Scripts.run(TENANT + "b = ${batch:\"x\"}\nb.add(1)\nsend b to \"nowhere\"\n"));
        // The error names the full queue path built from stage, tenant and queue name.
        assertTrue(e.getMessage().contains("Queue: prod/local/nowhere does not exist"), e.getMessage());
    }
}
