package com.velralor.odsl.service;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.Scripts;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarRow;
import com.velralor.odsl.var.basic.VarScalar;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The ftp service from scripts, against FTP and SFTP servers run in-process over a temp folder. */
class FtpServiceTest {

    @TempDir
    static Path dir;
    static FtpServer ftp;
    static int ftpPort;
    static SshServer sftp;
    static String privateKey;

    @BeforeAll
    static void start() throws Exception {
        Files.writeString(dir.resolve("prices.csv"), "Name,Price\ngas,10\npower,20\n");

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("feed");
        user.setPassword("secret");
        user.setHomeDirectory(dir.toString());
        users.save(user);
        factory.setUserManager(users);
        ftp = factory.createServer();
        ftp.start();
        ftpPort = factory.getListener("default").getPort();

        KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
        ByteArrayOutputStream pem = new ByteArrayOutputStream();
        ByteArrayOutputStream pub = new ByteArrayOutputStream();
        pair.writePrivateKey(pem);
        pair.writePublicKey(pub, "feed");
        privateKey = pem.toString();
        PublicKey allowed = PublicKeyEntry.parsePublicKeyEntry(pub.toString().trim()).resolvePublicKey(null, null, null);
        sftp = SshServer.setUpDefaultServer();
        sftp.setHost("localhost");
        sftp.setPort(0);
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sftp.setPasswordAuthenticator((name, password, session) -> name.equals("feed") && password.equals("secret"));
        sftp.setPublickeyAuthenticator((name, key, session) -> name.equals("feed") && KeyUtils.compareKeys(allowed, key));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(dir));
        sftp.start();
    }

    @AfterAll
    static void stop() throws Exception {
        ftp.stop();
        sftp.stop();
    }

    static String price(Var rows, int row) {
        return ((VarRow) ((VarList) rows).get(row)).getProperties().get("Price").SCALAR().getValue();
    }

    static Var x(String script) {
        return Scripts.run(script).getVariable("x");
    }

    @Test
    void ftpReadsAFileWithTheUserOfTheUrl() {
        assertEquals("20", price(x("x = ${ftp:\"ftp://feed:secret@localhost:" + ftpPort + "/prices.csv\"}\n"), 1));
    }

    @Test
    void sftpReadsAFileWithAPassword() {
        assertEquals("10", price(x("x = ${ftp:\"sftp://feed:secret@localhost:" + sftp.getPort() + "/prices.csv\"}\n"), 0));
    }

    @Test
    void sftpReadsAFileWithAPrivateKey() {
        OpenDSLContext context = new OpenDSLContext();
        new RestRemoteService(context);
        context.setVariable("key", new VarScalar("privateKey=" + privateKey));
        new OpenDSLWalker(context, "x = ${ftp:\"sftp://feed:@localhost:" + sftp.getPort() + "/prices.csv\", key}\n").start();
        assertEquals("20", price(context.getVariable("x"), 1));
    }

    @Test
    void sftpReadsAFileWithAPrivateKeyForTheUserOfTheUrl() {
        OpenDSLContext context = new OpenDSLContext();
        new RestRemoteService(context);
        context.setVariable("key", new VarScalar("privateKey=" + privateKey));
        new OpenDSLWalker(context, "x = ${ftp:\"sftp://feed@localhost:" + sftp.getPort() + "/prices.csv\", key}\n").start();
        assertEquals("20", price(context.getVariable("x"), 1));
    }

    @Test
    void ftpReportsAHostThatCannotBeReached() {
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class, () -> x("x = ${ftp:\"ftp://localhost:1/prices.csv\"}\n"));
        assertTrue(e.getMessage().contains("FTP service error: Connection refused"), e.getMessage());
    }
}
