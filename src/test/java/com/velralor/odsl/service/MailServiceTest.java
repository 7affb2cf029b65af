package com.velralor.odsl.service;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velralor.odsl.Scripts;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarRow;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipParameters;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mail service from scripts, against an IMAPS mailbox run in-process holding a message with an attachment. */
class MailServiceTest {

    static GreenMail mail;
    static SSLContext previous;

    @BeforeAll
    static void start() throws Exception {
        // The service connects over SSL; the local server's certificate is its own.
        previous = SSLContext.getDefault();
        SSLContext trustAll = SSLContext.getInstance("TLS");
        trustAll.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String type) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        SSLContext.setDefault(trustAll);
        ServerSetup[] setup = ServerSetup.dynamicPort(new ServerSetup[]{ServerSetupTest.SMTP, ServerSetupTest.IMAPS});
        mail = new GreenMail(setup);
        mail.start();
        mail.setUser("feed@localhost", "feed", "secret");
        GreenMailUtil.sendAttachmentEmail("feed@localhost", "prices@localhost", "Prices", "Today's prices",
                "Name,Price\ngas,10\npower,20\n".getBytes(StandardCharsets.UTF_8), "text/csv", "prices.csv", "prices",
                mail.getSmtp().getServerSetup());
        GreenMailUtil.sendAttachmentEmail("feed@localhost", "rates@localhost", "Rates", "Today's rates",
                "{\"gas\": 10, \"power\": 20}".getBytes(StandardCharsets.UTF_8), "application/json", "rates.json", "rates",
                mail.getSmtp().getServerSetup());
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        GzipParameters named = new GzipParameters();
        named.setFilename("prices.csv");
        try (OutputStream gz = new GzipCompressorOutputStream(packed, named)) {
            gz.write("Name,Price\ngas,10\npower,20\n".getBytes(StandardCharsets.UTF_8));
        }
        GreenMailUtil.sendAttachmentEmail("feed@localhost", "packed@localhost", "Packed", "Today's file",
                packed.toByteArray(), "application/gzip", "prices.csv.gz", "packed", mail.getSmtp().getServerSetup());
    }

    @AfterAll
    static void stop() {
        mail.stop();
        SSLContext.setDefault(previous);
    }

    static Var x(String script) {
        return Scripts.run(script).getVariable("x");
    }

    @Test
    void mailReadsTheAttachmentOfAnUnreadMessageOnce() {
        String script = "x = ${mail:\"localhost\", user=\"feed\", password=\"secret\", port=\"" + mail.getImaps().getPort()
                + "\", subject=\"Prices\", sender=\"prices@localhost\"}\n";
        VarList files = (VarList) x(script);
        Var attachment = files.get(files.size() - 1);
        assertEquals("From:prices@localhost,;Sub:Prices;File:prices.csv", attachment.getId());
        assertEquals("20", ((VarRow) ((VarList) attachment).get(1)).getProperties().get("Price").SCALAR().getValue());
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class, () -> x(script));
        assertTrue(e.getMessage().contains("No messages found for the given criteria"), e.getMessage());
    }

    @Test
    void mailParsesAJsonAttachmentFromItsOwnText() {
        VarList files = (VarList) x("x = ${mail:\"localhost\", user=\"feed\", password=\"secret\", port=\"" + mail.getImaps().getPort()
                + "\", subject=\"Rates\"}\n");
        assertEquals("20", files.get(files.size() - 1).DYNAMIC().getProperties().get("power").SCALAR().getValue());
    }

    @Test
    void mailReadsAGzippedAttachment() {
        VarList files = (VarList) x("x = ${mail:\"localhost\", user=\"feed\", password=\"secret\", port=\"" + mail.getImaps().getPort()
                + "\", subject=\"Packed\"}\n");
        assertEquals("20", ((VarRow) ((VarList) files.get(files.size() - 1)).get(1)).getProperties().get("Price").SCALAR().getValue());
    }

    @Test
    void mailUsesThePortOfEachRequest() {
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class,
                () -> x("x = ${mail:\"localhost\", user=\"feed\", password=\"secret\", port=\"1\", subject=\"None\"}\n"));
        assertTrue(e.getMessage().contains("Couldn't connect to host"), e.getMessage());
        e = assertThrows(OpenDSLRuntimeException.class, () -> x("x = ${mail:\"localhost\", user=\"feed\", password=\"secret\", port=\""
                + mail.getImaps().getPort() + "\", subject=\"None\"}\n"));
        assertTrue(e.getMessage().contains("No messages found for the given criteria"), e.getMessage());
    }

    @Test
    void mailReportsAHostThatCannotBeReached() {
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class,
                () -> x("x = ${mail:\"nohost.invalid\", user=\"feed\", password=\"secret\"}\n"));
        assertTrue(e.getMessage().contains("MAIL service error: Couldn't connect to host"), e.getMessage());
    }
}
