/*
 * Runs report scripts through Scripts.run and reads script variables back to check report
 * configurations. A configuration keeps its on-date generator after being saved and read back from
 * the store, and each report made from one creator substitutes its own KIND value. A failed build
 * yields a report carrying the error, and a built report survives being passed to a function. A
 * fixed report returns saved issues for a range instead of building anew.
 */
package com.velralor.odsl.report;

import static com.velralor.odsl.Scripts.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.Scripts;

import org.junit.jupiter.api.Test;

/**
 * Report configurations made by the report statement, kept in the store and built by the smart
 * report builder (the expression calls a function of the report's script) or, when fixed, read
 * back through the report service.
 */
class ReportBuildTest {

    @Test
    void aConfigurationWithEachOnDateGeneratorRoundTripsAndBuildsItsRows() {
        // The script saves a Script holding a rows function, points a ReportCreator at it with an
        // expression passing KIND and #ONDATE, and defines built, which saves a configuration,
        // reads it back by id and builds it for one on-date within a range.
        StringBuilder script = new StringBuilder(String.join("\n",
                "s = Script()",
                "s._id = \"rows\"",
                "s.script = \"function rows(kind, d)",
                "  rows = [kind, d]",
                "end",
                "\"",
                "save s",
                "rc = ReportCreator()",
                "rc.script = \"rows\"",
                "rc.expression = 'rows(\"KIND\", #ONDATE)'",
                "function built(cfg)",
                "  save cfg",
                "  built = ${reportconfig:cfg._id}.build(Date(\"2024-03-01\"), Date(\"2024-01-01\"), Date(\"2024-12-31\"))",
                "end",
                "seen = \"\"",
                ""));
        // Each entry holds the generator name used in the withXOnDateGenerator call, its arguments
        // as script text with KIND where the parameter goes, and the generator property read back
        // after the build.
        String[][] generators = {
                {"Filter", "\"object\", \"private\", 'kind == \"KIND\"', \"ondate\"", "filter"},
                {"Distinct", "\"object\", \"KIND\", \"ondate\"", "source"},
                {"Aggregation", "\"object\", \"private\", '[{\"$match\": {\"kind\": \"KIND\"}}]'", "aggregation"},
                {"Curve", "\"KIND\"", "id"},
                {"Matrix", "\"KIND\"", "id"},
                {"Calendar", "\"KIND\", \"2024-01-01\"", "calendar"}};
        // Each pass sets a new generator on the same creator, makes a report with KIND set to the
        // lower-cased generator name, builds it through built, and appends the type, the chosen
        // property, both data values and the dynamic flag to seen, closed by a bar.
        for (String[] g : generators) {
            script.append("rc.with").append(g[0]).append("OnDateGenerator(").append(g[1]).append(")\n")
                    .append("by").append(g[0]).append(" = report rc with name=\"By ").append(g[0])
                    .append("\", KIND=\"").append(g[0].toLowerCase()).append("\"\n")
                    .append("r = built(by").append(g[0]).append(")\n")
                    .append("seen = seen + r.odg.type + \" \" + r.odg.").append(g[2])
                    .append(" + \" \" + r.data[0] + \" \" + r.data[1] + \" \" + r.dynamic + \"|\"\n");
        }
        OpenDSLContext c = Scripts.run(script.toString());
        // In every row KIND is replaced by the lower-cased name in both the generator and the
        // expression, so data[0] equals the type, while data[1] is the on-date given to build.
        assertEquals("filter kind == \"filter\" filter 2024-03-01 true|"
                + "distinct distinct distinct 2024-03-01 true|"
                + "aggregation [{\"$match\": {\"kind\": \"aggregation\"}}] aggregation 2024-03-01 true|"
                + "curve curve curve 2024-03-01 true|"
                + "matrix matrix matrix 2024-03-01 true|"
                + "calendar calendar calendar 2024-03-01 true|", value(c, "seen"));
    }

    @Test
    void reportsMadeFromOneCreatorEachTakeTheirOwnParameter() {
        OpenDSLContext c = Scripts.run(String.join("\n",
                "rc = ReportCreator()",
                "rc.expression = \"[#ONDATE, 1]\"",
                "rc.withCurveOnDateGenerator(\"KIND\")",
                "gas = report rc with name=\"Gas\", KIND=\"gas\"",
                "power = report rc with name=\"Power\", KIND=\"power\"",
                "seen = gas.odg.id + \" \" + power.odg.id + \" \" + rc.odg.id",
                ""));
        // Each report carries its own copy of the generator with its KIND value, while the creator
        // still holds the placeholder KIND.
        assertEquals("gas power KIND", value(c, "seen"));
    }

    @Test
    void aFailedBuildGivesAReportCarryingTheError() {
        // The expression calls an undefined function; build still returns a report, and its
        // errorMessage names that function.
        OpenDSLContext c = Scripts.run(String.join("\n",
                "rc = ReportCreator()",
                "rc.expression = \"noSuchFunction(1)\"",
                "broken = report rc with name=\"Broken\"",
                "message = broken.build(Date(\"2024-03-01\"), Date(\"2024-01-01\"), Date(\"2024-12-31\")).errorMessage",
                ""));
        assertTrue(value(c, "message").contains("noSuchFunction"), value(c, "message"));
    }

    @Test
    void aReportPassedToAFunctionKeepsItsData() {
        // The report passed as an argument still holds the data built from [#ONDATE, 1], so
        // data[0] is the on-date given to build.
        OpenDSLContext c = Scripts.run(String.join("\n",
                "rc = ReportCreator()",
                "rc.expression = \"[#ONDATE, 1]\"",
                "daily = report rc with name=\"Daily\"",
                "r = daily.build(Date(\"2024-02-01\"), Date(\"2024-01-01\"), Date(\"2024-12-31\"))",
                "function first(rep)",
                "  first = rep.data[0]",
                "end",
                "issue = first(r)",
                ""));
        assertEquals("2024-02-01", value(c, "issue"));
    }

    @Test
    void aFixedReportGivesTheSavedIssueOfItsRangeThroughTheReportService() {
        // Two issues are built and saved before fixed is set. A fixed build given only a range
        // returns the saved issue inside it, with its data one level deeper under data.data. The
        // last range holds no saved issue, and errors ignore keeps the script running so the Not
        // Found message can be read from error.
        OpenDSLContext c = Scripts.run(String.join("\n",
                "rc = ReportCreator()",
                "rc.expression = \"[#ONDATE, 1]\"",
                "monthly = report rc with name=\"Monthly\"",
                "r = monthly.build(Date(\"2024-02-01\"), Date(\"2024-01-01\"), Date(\"2024-12-31\"))",
                "save r",
                "r = monthly.build(Date(\"2024-09-01\"), Date(\"2024-01-01\"), Date(\"2024-12-31\"))",
                "save r",
                "monthly.fixed = true",
                "f = monthly.build(Date(\"2024-01-01\"), Date(\"2024-06-30\"))",
                "issue = f.data.data[0]",
                "error = \"\"",
                "errors ignore",
                "g = monthly.build(Date(\"2024-10-01\"), Date(\"2024-10-31\"))",
                ""));
        assertEquals("2024-02-01", value(c, "issue"));
        assertTrue(value(c, "error").contains("Not Found: report (monthly)"), value(c, "error"));
    }
}
