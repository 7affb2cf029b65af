package sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program's main classes as a user does, in their own process, and reads what they print.
 */
class CLITest {

    @TempDir
    static Path home;

    static String run(String input, String main, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home, "--add-opens", "java.base/java.time=ALL-UNNAMED", "-cp", "target/classes" + File.pathSeparator + Files.readString(Path.of("target/classpath.txt")).trim(), main));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes());
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out;
    }

    static void assertInOrder(String out, String... lines) {
        int at = 0;
        for (String line : lines) {
            int i = out.indexOf(line, at);
            assertTrue(i >= 0, "missing '" + line + "' after position " + at + " in:\n" + out);
            at = i + line.length();
        }
    }

    @Test
    void runsAScript() throws Exception {
        Path script = home.resolve("script.odsl");
        Files.writeString(script, String.join("\n",
                "x = 2 + 3 * 4",
                "if x > 10",
                "   print \"big \" + x",
                "else",
                "   print \"small\"",
                "end",
                "total = 0",
                "for i = 1 to 3",
                "   total = total + i",
                "next",
                "for each v in [\"a\", \"b\"]",
                "   print v",
                "next",
                "while total < 10",
                "   total = total * 2",
                "end",
                "print total",
                "function twice(n)",
                "   twice = n * 2",
                "end",
                "print twice(21)",
                "print ${date:\"today\"}",
                ""));
        String out = run("", "sdk.CLI", "--debug", script.toString());
        // --debug also hands the records to the console handler, which names their source.
        assertInOrder(out, "RestRemoteService <init>", "Running script", "big 14", "a", "b", "12", "42", LocalDate.now().toString());
    }

    @Test
    void interactivePromptKeepsItsSession() throws Exception {
        String session = home.resolve("session.json").toString();
        String out = run("x = 5 /\ny = x * 2\nprint y\nprint (\nprint \"after\"\nexit\n", "sdk.CLI", "--session", session);
        assertInOrder(out, "ODSL", "10", ">> Syntax Error", "after");
        out = run("print x + y\nexit\n", "sdk.CLI", "--session", session);
        assertInOrder(out, "15");
        assertEquals("Version Info", run("", "sdk.CLI", "--version").lines().findFirst().orElse(""));
    }

    @Test
    void otherMainClassesRun() throws Exception {
        assertInOrder(run("x = 6 * 7\nprint x\nexit\n", "com.velralor.odsl.Main", "user", "pass"), "OpenDSL> ", "42");
        assertInOrder(run("", "com.velralor.odsl.OpenDSL", "user", "pass"), "Service scalar does not exist", "==VARIABLES==");
        assertInOrder(run("", "com.velralor.odsl.OpenDSLDebugger", "user", "pass"), "10", "total=10");
    }
}
