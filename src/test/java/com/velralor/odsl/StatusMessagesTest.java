/*
 * Runs one script in the Server runtime environment that runs a process twice, builds a smart
 * curve and builds a report. It then reads every file in the prod/process-execution folder and
 * compares a one-line summary of each with the expected sequence. ODSL_SB_DIR points at a fresh
 * temporary folder only for the run and is cleared afterwards, so the folder holds just this
 * script's messages.
 */
package com.velralor.odsl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A process run, a smart curve build and a report build on the server send their progress on the
 * queue "<stage>/process-execution" (the Service Bus stand-in's folder under ODSL_SB_DIR).
 */
class StatusMessagesTest {

    @Test
    void processCurveAndReportBuildsSendTheirProgress(@TempDir Path sb) throws IOException {
        Path queue = Files.createDirectories(sb.resolve("prod/process-execution"));
        System.setProperty("ODSL_SB_DIR", sb.toString());
        try {
            // The second process run follows a change to the saved script, yet both runs give the
            // same five messages: start, running, running and success of the SCRIPT phase, then
            // success.
            Scripts.run(new OpenDSLContext().setRuntimeEnvironment(RuntimeEnvironment.Server), String.join("\n",
                    "s = Script()",
                    "s._id = \"daily\"",
                    "s.script = \"x = 1",
                    "return 'success'",
                    "\"",
                    "save s",
                    "p = Process()",
                    "p.name = \"daily\"",
                    "p.service = \"ops\"",
                    "p.script = \"daily\"",
                    "status = p.run()",
                    "s.script = \"print 'ran'\"",
                    "save s",
                    "again = p.run()",
                    "ec = ExpiryCalendar(BusinessCalendar())",
                    "ec.addRule(\"go back 1 day using calendar\")",
                    "BASE = Curve(CurveDate(Date(\"2024-03-01\"), ec))",
                    "BASE.add(\"M01\", 10)",
                    "sc = SmartCurve(\"FWD\", \"BASE\")",
                    "sc._id = \"FWD_SMART\"",
                    "curve = sc.build(Date(\"2024-03-01\"))",
                    "rc = ReportCreator()",
                    "rc.expression = \"[1, 2]\"",
                    "daily = report rc with name=\"Daily\"",
                    "r = daily.build(Date(\"2024-03-01\"), Date(\"2024-01-01\"), Date(\"2024-12-31\"))",
                    ""));
        } finally {
            // Cleared in finally so that a failing script does not leave later runs writing into
            // this test's temporary folder.
            System.clearProperty("ODSL_SB_DIR");
        }
        List<String> seen;
        try (Stream<Path> files = Files.list(queue)) {
            // Each message is its own file; the comparison expects the file names to sort in the
            // order the messages were sent.
            seen = files.sorted().map(StatusMessagesTest::summary).toList();
        }
        String process = "${process:'daily'}", curve = "${data:'FWD_SMART:2024-03-01'}";
        // The smart curve adds PRE-BUILD and BUILD phases between start and success, while the
        // report build sends only running and success of its BUILD phase, with no start or overall
        // success.
        assertEquals(List.of(
                "Ristretto daily start " + process, "Ristretto daily running " + process,
                "Ristretto daily running SCRIPT " + process, "Ristretto daily success SCRIPT " + process,
                "Ristretto daily success " + process,
                "Ristretto daily start " + process, "Ristretto daily running " + process,
                "Ristretto daily running SCRIPT " + process, "Ristretto daily success SCRIPT " + process,
                "Ristretto daily success " + process,
                "SmartCurve FWD_SMART start " + curve, "SmartCurve FWD_SMART running " + curve,
                "SmartCurve FWD_SMART running PRE-BUILD " + curve, "SmartCurve FWD_SMART success PRE-BUILD " + curve,
                "SmartCurve FWD_SMART running BUILD " + curve, "SmartCurve FWD_SMART success BUILD " + curve,
                "SmartCurve FWD_SMART success " + curve,
                "Report daily running BUILD ${report:'daily:2024-03-01'}",
                "Report daily success BUILD ${report:'daily:2024-03-01'}"), seen);
    }

    private static String summary(Path file) {
        try {
            // The file holds a JSON envelope whose body field is itself a JSON string, so it is
            // parsed twice.
            JsonObject m = JsonParser.parseString(JsonParser.parseString(Files.readString(file))
                    .getAsJsonObject().get("body").getAsString()).getAsJsonObject();
            // The summary is type, name, status, the phase when present, then the reference of the
            // built object.
            return m.get("type").getAsString() + " " + m.get("name").getAsString() + " " + m.get("status").getAsString()
                    + (m.has("phase") ? " " + m.get("phase").getAsString() : "") + " " + m.get("ref").getAsString();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
