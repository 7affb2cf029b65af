package sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.azure.messaging.servicebus.ServiceBusReceivedMessage;
import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.BlobServiceClientBuilder;
import com.velralor.odsl.Scripts;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.process.VarBatch;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * sdk.Messaging reads the queues named by stored queue definitions; a message too large for Service
 * Bus reaches it through Blob storage (azurite, started here when it is installed).
 */
class MessagingTest {

    static final String TENANT = "t = ${json:'{\"name\":\"Acme\"}'}\nsave ${tenant:t}\n";

    @TempDir
    static Path queues;
    static Messaging messaging;
    static Process azurite;

    @BeforeAll
    static void queues() throws IOException {
        System.setProperty("ODSL_SB_DIR", queues.toString());
        StringBuilder script = new StringBuilder(TENANT);
        for (String q : new String[] {"inbox", "outbox", "large", "progress"}) {
            String path = q.equals("progress") ? "prod/process-execution" : "prod/local/" + q;
            Files.createDirectories(queues.resolve(path));
            script.append(q).append(" = ${json:'{\"queue\":\"").append(q).append("\",\"connection\":\"Endpoint=sb://localhost/;")
                    .append("SharedAccessKeyName=local;SharedAccessKey=local;EntityPath=").append(path).append("\",")
                    .append("\"messageCount\":0,\"activeMessageCount\":0,\"deadLetterMessageCount\":0,\"scheduledMessageCount\":0}'}\n")
                    .append("save ${queue:").append(q).append("}\n");
        }
        Scripts.run(script.toString());
        ODSL odsl = new ODSL();
        odsl.login();
        messaging = odsl.messaging();
    }

    @AfterAll
    static void stopAzurite() throws InterruptedException {
        if (azurite != null) azurite.destroyForcibly().waitFor();
    }

    static long waiting(String queue) throws IOException {
        try (Stream<Path> files = Files.list(queues.resolve("prod/local/" + queue))) {
            return files.count();
        }
    }

    @Test
    void peeksLocksAndDeletesMessages() throws Exception {
        Scripts.run(TENANT + "b = ${batch:\"b\"}\nb.add(\"one\")\nb.add(\"two\")\nsend b to \"inbox\", 1\nsend b to \"outbox\", 2\n");
        assertTrue(messaging.peekMessage("inbox").getBody().toString().contains("one"));
        assertEquals(2, waiting("inbox"));
        assertTrue(messaging.waitForMessage("inbox", 100, "PT5S").contains("one"));
        assertEquals(1, waiting("inbox"));

        BlockingQueue<String> locked = new LinkedBlockingQueue<>();
        messaging.peekLock("inbox", m -> {
            locked.add(m.getMessage().getBody().toString());
            m.complete();
        }, e -> locked.add("error " + e.getException()));
        assertTrue(locked.poll(5, TimeUnit.SECONDS).contains("two"));

        BlockingQueue<String> taken = new LinkedBlockingQueue<>();
        messaging.receiveAndDelete("outbox", m -> taken.add(m.getMessage().getBody().toString()), e -> taken.add("error " + e.getException()));
        assertTrue(taken.poll(5, TimeUnit.SECONDS).contains("two"));
        assertEquals(0, waiting("inbox") + waiting("outbox"));
    }

    @Test
    void readsTheProgressMessagesOfAProcessRunLocally() throws Exception {
        Scripts.run("s = Script()\ns._id = \"st_progress\"\ns.script = \"x = 1\"\nsave s\n"
                + "p = Process()\np.name = \"st_progress\"\np.service = \"ops\"\np.script = \"st_progress\"\nstatus = p.run()\n");
        assertTrue(messaging.waitForMessage("progress", 100, "PT5S").contains("\"status\": \"start\""));
    }

    @Test
    void aLargeMessageGoesThroughBlobStorageAndIsReadBackWhole() throws Exception {
        String storage = System.getenv("AzureOdslHubStorage");
        assumeTrue(storage != null, "AzureOdslHubStorage is not set");
        BlobServiceClient blobs = new BlobServiceClientBuilder().connectionString(storage).buildClient();
        URI endpoint = URI.create(blobs.getAccountUrl());
        try {
            azurite = new ProcessBuilder("azurite-blob", "--blobHost", endpoint.getHost(), "--blobPort", "" + endpoint.getPort(),
                    "--inMemoryPersistence", "--skipApiVersionCheck", "--silent").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            assumeTrue(false, "azurite-blob is not on the PATH (npm install azurite)");
        }
        for (int i = 0; i < 200 && azurite.isAlive(); i++) {
            try (Socket s = new Socket(endpoint.getHost(), endpoint.getPort())) {
                break;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        blobs.createBlobContainerIfNotExists("message");

        Scripts.run(TENANT + "s = \"x\"\nfor i = 1 to 19\n   s = s + s\nnext\nb = ${batch:\"b\"}\nb.add(s)\nsend b to \"large\"\n");
        ServiceBusReceivedMessage link = messaging.peekMessage("large");
        assertTrue(link.getBody().toString().contains("\"service\": \"" + blobs.getAccountUrl() + "\""), link.getBody().toString());
        assertTrue(link.getApplicationProperties().containsKey("sasToken"));
        String whole = messaging.waitForMessage("large", 100, "PT5S");
        assertEquals(1 << 19, ((VarBatch) new VariableParser().toVar(whole)).getElements().get(0).SCALAR().getValue().length());
    }
}
