/*
 * Reads CSV through the s3 and azfile services from scripts, against local folders named by system
 * properties, and saves through azfile in a separate CLI process. BeforeAll writes the same CSV
 * under both roots and sets the properties before any script runs. AfterAll clears the properties
 * and removes what S3Service copies into the resources folder. The helpers run a one-variable
 * script and take the Price field of a parsed row.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.Scripts;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarRow;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The s3 and azfile services from scripts, over the stand-ins' local folders (ODSL_S3_ROOT, ODSL_AZFILE_ROOT). */
class CloudFileServicesTest {

    /**
     * Two data rows follow the header, so row 0 has Price 10 and row 1 has Price 20.
     */
    static final String CSV = "Name,Price\ngas,10\npower,20\n";
    /**
     * Its trailing part matches the feeds/daily folder written under the S3 root, so the tests
     * append a file name to reach an object.
     */
    static final String ARN = "arn:aws:s3:eu-west-1:123456789012:feeds/daily/";
    /**
     * Its path names the inbound folder under the azfile root; the tests append daily/ paths to
     * read and out/ paths to save.
     */
    static final String SHARE = "https://local.file.core.windows.net/inbound/";
    /** Where S3Service copies what it reads, relative to the working folder. */
    static final Path S3_COPIES = Paths.get("src/main/resources/s3");

    @TempDir
    static Path dir;
    /**
     * Set when the class loads, before any test runs, so clean knows whether to delete only the
     * files the tests add or the whole folder.
     */
    static boolean copiesExisted = Files.exists(S3_COPIES);

    @BeforeAll
    static void folders() throws Exception {
        Files.createDirectories(dir.resolve("s3/feeds/daily"));
        Files.writeString(dir.resolve("s3/feeds/daily/prices.csv"), CSV);
        Files.createDirectories(dir.resolve("azfile/inbound/daily"));
        Files.writeString(dir.resolve("azfile/inbound/daily/prices.csv"), CSV);
        // The services resolve objects under these folders, and the s3 requests are checked
        // against the keys set here.
        System.setProperty("ODSL_S3_ROOT", dir.resolve("s3").toString());
        System.setProperty("ODSL_S3_ACCESS_KEY", "AKLOCAL");
        System.setProperty("ODSL_S3_SECRET_KEY", "secret");
        System.setProperty("ODSL_AZFILE_ROOT", dir.resolve("azfile").toString());
    }

    @AfterAll
    static void clean() throws Exception {
        for (String name : new String[]{"ODSL_S3_ROOT", "ODSL_S3_ACCESS_KEY", "ODSL_S3_SECRET_KEY", "ODSL_AZFILE_ROOT"}) {
            System.clearProperty(name);
        }
        // When the folder existed beforehand, only the two names the tests can add are removed, so
        // earlier files stay.
        if (copiesExisted) {
            Files.deleteIfExists(S3_COPIES.resolve("prices.csv"));
            Files.deleteIfExists(S3_COPIES.resolve("null"));
        } else {
            FileUtils.deleteDirectory(S3_COPIES.toFile());
        }
    }

    static String price(Var rows, int row) {
        // The casts expect the service to return a list of rows; the Price property's scalar text
        // is returned.
        return ((VarRow) ((VarList) rows).get(row)).getProperties().get("Price").SCALAR().getValue();
    }

    static Var x(String script) {
        // Runs the whole script in a fresh context and returns its variable x.
        return Scripts.run(script).getVariable("x");
    }

    @Test
    void s3ReadsAnObjectWithTheGivenKeys() {
        assertEquals("20", price(x("x = ${s3:\"" + ARN + "prices.csv\", accesskey=\"AKLOCAL\", secretkey=\"secret\"}\n"), 1));
    }

    @Test
    void s3ReadsAnObjectAtTheTopOfABucket() throws Exception {
        // Puts the object directly under the bucket, with no folder between.
        Files.writeString(dir.resolve("s3/feeds/prices.csv"), CSV);
        assertEquals("20", price(x("x = ${s3:\"arn:aws:s3:eu-west-1:123456789012:feeds/prices.csv\", accesskey=\"AKLOCAL\", secretkey=\"secret\"}\n"), 1));
    }

    @Test
    void s3ReportsAMissingObjectOrWrongKeys() {
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class,
                () -> x("x = ${s3:\"" + ARN + "none.csv\", accesskey=\"AKLOCAL\", secretkey=\"secret\"}\n"));
        assertTrue(e.getMessage().contains("S3 service error: The specified key does not exist"), e.getMessage());
        // Without accesskey and secretkey the request is refused, which is reported as Access
        // Denied.
        e = assertThrows(OpenDSLRuntimeException.class, () -> x("x = ${s3:\"" + ARN + "prices.csv\"}\n"));
        assertTrue(e.getMessage().contains("S3 service error: Access Denied"), e.getMessage());
    }

    @Test
    void azfileReadsAFileOfAShare() {
        // The query string after the file name is not treated as part of the file path, so the
        // file is still found.
        assertEquals("10", price(x("x = ${azfile:\"" + SHARE + "daily/prices.csv?sv=2024&sig=x\"}\n"), 0));
    }

    @Test
    void azfileReportsAMissingFile() {
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class,
                () -> x("x = ${azfile:\"" + SHARE + "daily/none.csv\"}\n"));
        assertTrue(e.getMessage().contains("azurefilestorage service error: Status code 404, ResourceNotFound"), e.getMessage());
    }

    @Test
    void azfileSavesAVariableThroughTheConnectionString() throws Exception {
        // The connection string is read from the environment, so the CLI runs the script in a process of its own.
        Path script = dir.resolve("save.odsl");
        // The first save passes the url inside one quoted option string and the second as a named
        // option; each must create its own file under out/2024.
        Files.writeString(script, "x = ${azfile:\"" + SHARE + "daily/prices.csv\"}\n"
                + "save ${azfile:x, \"url=" + SHARE + "out/2024/prices.json\"}\n"
                + "save ${azfile:x, url=\"" + SHARE + "out/2024/named.json\"}\n");
        // Runs sdk.CLI with this JVM's java binary and the test class path, preferring the one
        // surefire exposes; all output goes to cli.log so a failure can show it.
        ProcessBuilder cli = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "sdk.CLI", script.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("cli.log").toFile());
        // The connection string is read from the environment, which this JVM cannot change for
        // itself; the root folder is passed too, because system properties set here do not reach
        // the child.
        cli.environment().put("AzureOdslHubStorage", "DefaultEndpointsProtocol=https;AccountName=local;AccountKey=a2V5");
        cli.environment().put("ODSL_AZFILE_ROOT", dir.resolve("azfile").toString());
        Process process = cli.start();
        // Fails only if the child has not exited within 60 seconds; its exit code is not checked,
        // only the files it wrote.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        File saved = dir.resolve("azfile/inbound/out/2024/prices.json").toFile();
        // The CLI log becomes the failure message when the file is missing.
        assertTrue(saved.isFile(), Files.readString(dir.resolve("cli.log")));
        String json = Files.readString(saved.toPath());
        assertTrue(json.contains("power") && json.contains("20"), json);
        assertTrue(dir.resolve("azfile/inbound/out/2024/named.json").toFile().isFile(), "a single named option is read");
    }
}
