/*
 * Runs scripts against the API server that Scripts starts once per test run, so what one run saves
 * can be read by a later run in a new context. The tests cover versions, tags, renames and deletes
 * of objects; types, scripts, indexes and calendars; find and aggregate queries; bulk updates;
 * links, sudo and environments; process runs and triggers; smart time series; and currency
 * conversion. With errors ignore, a failing statement leaves its message in the variable error.
 * That message carries the script line of the failing statement, such as 18 for the last of
 * eighteen lines.
 */
package com.velralor.odsl;

import static com.velralor.odsl.Scripts.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velralor.odsl.var.VarIndex;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/**
 * Statements that keep objects in the store, run against the API stand-in.
 */
class StoreJobsTest {

    /**
     * Joins the lines into one script that ends in a newline.
     */
    private static OpenDSLContext run(String... lines) {
        return Scripts.run(String.join("\n", lines) + "\n");
    }

    /**
     * Reads a property of the i-th entry of a list variable, giving null when the entry lacks that
     * property.
     */
    private static Object at(OpenDSLContext c, String list, int i, String property) {
        return ((VarList) c.getVariable(list)).get(i).DYNAMIC().getProperties().get(property);
    }

    @Test
    void objectsAreSavedVersionedTaggedRenamedAndDeleted() {
        // Two saves make versions 1 and 2: :1 reads the first, no version reads the latest,
        // :golden the tagged one and :all both. After the rename, deleting version 2 leaves one
        // version, and deleting the rest makes the read on the last line fail.
        OpenDSLContext c = run("o = Object()", "o.set_Id(\"ST_VER\")", "o.name = \"first\"", "save o",
                "o.name = \"second\"", "save ${object:o}",
                "tag ${object:\"ST_VER\":1} as \"golden\"",
                "a = ${object:\"ST_VER\":1}.name", "b = ${object:\"ST_VER\"}.name",
                "g = ${object:\"ST_VER\":golden}.name", "n = ${object:\"ST_VER\":all}.size",
                "rename ${object:\"ST_VER\"} to ST_VER2", "r = ${object:\"private\"/\"ST_VER2\"}.name",
                "delete ${object:\"ST_VER2\":2}", "d = ${object:\"ST_VER2\":all}.size",
                "delete ${object:\"ST_VER2\"}", "errors ignore", "x = ${object:\"ST_VER2\"}");
        assertEquals("first", value(c, "a"));
        assertEquals("second", value(c, "b"));
        assertEquals("first", value(c, "g"));
        assertEquals("2", value(c, "n"));
        assertEquals("second", value(c, "r"));
        assertEquals("1", value(c, "d"));
        // 18 is the script line of the failing read.
        assertEquals("[5001] 18:0: Server Error: Not Found: object (ST_VER2)", value(c, "error"));
    }

    @Test
    void typesScriptsIndexesAndCalendarsAreReadBackInALaterScript() {
        // This first run only saves; the second run has a new context, so everything it uses must
        // come back from the store.
        run("type StAsset versioned", "  name string", "  capacity number", "  doubled = capacity * 2", "end", "save StAsset",
                "t = Script()", "t.setScript(\"function sq(n)\n  sq = n * n\nend\n\")", "t.set_Id(\"StSq\")", "save t",
                "s = Script()", "s.setScript(\"import ${script:'StSq'}\nfunction quad(x)\n  quad = sq(x) * 4\nend\n\")", "s.set_Id(\"StLib\")", "save s",
                "create index st_byname (name asc, capacity desc) unique", "save st_byname",
                "cal = HolidayCalendar()", "cal.set_Id(\"ST_HOLS\")", "cal.addRule(\"'Christmas Day' 25 December\")", "save cal");
        OpenDSLContext c = run("import ${script:\"StLib\"}", "q = quad(2)",
                "a = new StAsset { name = \"Plant\", capacity = 5 }", "dbl = a.doubled",
                "cal = ${calendar:\"ST_HOLS\"}", "h = cal.includes(Date(\"2024-12-25\"))", "w = cal.includes(Date(\"2024-12-24\"))",
                "ix = ${index:\"st_byname\"}");
        // quad(2) = sq(2) * 4 = 4 * 4 = 16, where sq comes from StSq, which StLib imports.
        assertEquals(16, Double.parseDouble(value(c, "q")), "a function of an import's import");
        assertEquals(10, Double.parseDouble(value(c, "dbl")));
        // includes is false on the holiday of 25 December and true on the day before.
        assertEquals("false", value(c, "h"));
        assertEquals("true", value(c, "w"));
        VarIndex ix = (VarIndex) c.getVariable("ix");
        assertTrue(ix.isUnique());
        // The descending key capacity is kept as -1.
        assertEquals("-1", ix.getKeys().get("capacity").SCALAR().getValue());
    }

    @Test
    void aDeclaredTypeKeepsTheWordsOfItsMethodsAndExpressions() {
        OpenDSLContext c = run("type StBox", "  w number", "  on boolean", "  off = not on",
                "  function area(k)", "    if k > 1 then", "      area = w * k", "    else", "      area = w + 100", "    end", "  end", "end",
                "b = new StBox { w = 3, on = true }", "big = b.area(2)", "small = b.area(1)", "off = b.off");
        // area(2) takes the then branch, 3 * 2 = 6; area(1) takes the else branch, 3 + 100 = 103;
        // off is not true, so false.
        assertEquals("6 103 false", value(c, "big") + " " + value(c, "small") + " " + value(c, "off"));
    }

    @Test
    void aLineStringAndAnEmptyListEntryAreReadBack() {
        // nothing never assigns its own name, so v gets no value, and both lists keep that entry
        // as null.
        OpenDSLContext c = run("function nothing()", "  x = 1", "end", "v = nothing()",
                "o = Object()", "o.set_Id(\"ST_GEO\")", "o.route = LineString([[0, 0], [1, 1]])", "o.items = [1, v]", "save o",
                "ts = TimeSeries(\"2024-01-01\", \"DAILY\", 1)", "ts.set_Id(\"ST_TS_ITEMS\")", "ts.items = [1, v]", "save ${data:ts}",
                "r = ${object:\"ST_GEO\"}", "route = r.route", "n = r.items",
                "m = ${data:\"ST_TS_ITEMS\"}.items");
        assertEquals("{\"type\":\"LineString\",\"coordinates\":[[0.0,0.0],[1.0,1.0]]}", c.getVariable("route").toString().replaceAll("\\s", ""));
        // The same [1, null] list comes back from an object property and from a time series
        // property.
        assertEquals("[1,{null}][1,{null}]", (c.getVariable("n").toString() + c.getVariable("m")).replaceAll("\\s", ""));
    }

    @Test
    void anObjectPropertyOfADeclaredTypeIsReadBack() {
        // address is declared as Object, and the script sets a street on it without creating it
        // first.
        OpenDSLContext c = run("type StSite", "  name string", "  address Object", "end",
                "s = new StSite { name = \"Plant\" }", "s.set_Id(\"ST_SITE\")", "s.address.street = \"Main\"", "save s",
                "r = ${object:\"ST_SITE\"}", "st = r.address.street");
        assertEquals("Main", value(c, "st"));
    }

    @Test
    void findAndAggregateQueryTheStore() {
        // Five objects A to E with sizes 10 to 50 and regions EU, US, EU, AS, US, then twelve more
        // with sizes 1 to 12.
        OpenDSLContext c = run("names = [\"A\", \"B\", \"C\", \"D\", \"E\"]", "regions = [\"EU\", \"US\", \"EU\", \"AS\", \"US\"]",
                "for i = 1 to 5", "  o = Object()", "  o.set_Id(\"ST_F\" + i)", "  o.job = \"st_find\"", "  o.name = names[i-1]",
                "  o.size = i * 10", "  o.region = regions[i-1]", "  save o", "next",
                "r = find ${object:\"private\"} where job == \"st_find\" and size > 15 and region == \"US\"",
                "t = find top 2 ${object:\"private\"} where job == \"st_find\" orderby size desc",
                "p = find name from ${object:\"private\"} where job == \"st_find\" and region == \"EU\"",
                "u = find unique region ${object:\"private\"} where job == \"st_find\"",
                "a = aggregate ${object:\"private\"}", "  match job == \"st_find\"", "  group \"$region\", total = sum(\"$size\")",
                "  sort total desc", "  limit 2", "  replaceroot doc(r = \"$_id\", t = \"$total\")", "end",
                "pl = aggregate pipeline ${object:\"private\"}", "  match size >= 10", "  count n", "end",
                "for i = 1 to 12", "  o = Object()", "  o.set_Id(\"ST_P\" + i)", "  o.job = \"st_page\"", "  o.size = i", "  save o", "next",
                "pg = find ${object:\"private\"} where job == \"st_page\" orderby size", "total = 0",
                "for each v in pg", "  total = total + v.size", "next");
        // size > 15 and region US keeps B (20) and E (50).
        assertEquals(2, ((VarList) c.getVariable("r")).size());
        assertEquals(2, ((VarList) c.getVariable("t")).size());
        // The top 2 by size descending are E (50) and D (40).
        assertEquals("E", at(c, "t", 0, "name").toString());
        // Projecting name drops size; the EU matches are A and C.
        assertEquals(null, at(c, "p", 0, "size"));
        assertEquals("A", at(c, "p", 0, "name").toString());
        assertEquals(3, ((VarList) c.getVariable("u")).size());
        assertEquals(2, ((VarList) c.getVariable("a")).size());
        // Group sums are EU 40, US 70 and AS 40; sorted descending and limited to 2, US with 70
        // comes first, renamed by replaceroot to r and t.
        assertEquals("US", at(c, "a", 0, "r").toString());
        assertEquals("70", at(c, "a", 0, "t").toString());
        // aggregate pipeline does not run the stages; it leaves their JSON in pl.
        assertEquals("[{\"$match\":{\"size\":{\"$gte\":10}}},{\"$count\":\"n\"}]", value(c, "pl"));
        assertEquals(12, ((VarList) c.getVariable("pg")).size());
        // All twelve objects come back, and their sizes add up to 1 + 2 + … + 12 = 78.
        assertEquals(78, Double.parseDouble(value(c, "total")));
    }

    @Test
    void pipelineArithmeticKeepsEachOperator() {
        OpenDSLContext c = run("o = Object()", "o.set_Id(\"ST_ARITH\")", "o.job = \"st_arith\"", "o.size = 10", "save o",
                "a = aggregate ${object:\"private\"}", "  match job == \"st_arith\"",
                "  addfields d = \"$size\" - 4 + 1, q = \"$size\" * 6 / 3", "end");
        // Left to right, 10 - 4 + 1 = 7, where 10 - (4 + 1) would give 5; and 10 * 6 / 3 = 60 / 3
        // = 20.
        assertEquals(7, Double.parseDouble(at(c, "a", 0, "d").toString()));
        assertEquals(20, Double.parseDouble(at(c, "a", 0, "q").toString()));
    }

    @Test
    void bulkUpdateAndDeleteChangeEveryMatch() {
        OpenDSLContext c = run("regions = [\"EU\", \"US\", \"US\"]",
                "for i = 1 to 3", "  o = Object()", "  o.set_Id(\"ST_B\" + i)", "  o.job = \"st_bulk\"", "  o.size = i * 10",
                "  o.region = regions[i-1]", "  save o", "next",
                "update ${object:\"private\"} where job == \"st_bulk\" and region == \"US\" set(flag = true), inc(size = 5) reason \"mark\"",
                "update ${object:\"private\"} where job == \"st_bulk\" and region == \"EU\" pipeline addfields doubled = \"$size\" * 2",
                "s = ${object:\"ST_B2\"}.size",
                "update ${object:\"private\"} where job == \"st_bulk\" and name == \"new\" set(size = 1) upsert",
                "delete ${object:\"private\"} where job == \"st_bulk\" and flag == true",
                "left = find ${object:\"private\"} where job == \"st_bulk\" orderby size");
        // The US objects B2 and B3 get flag true and size + 5, so B2 goes from 20 to 25; the EU
        // object B1 gets doubled = 10 * 2 = 20.
        assertEquals("25", value(c, "s"));
        // The upsert matches nothing, so it adds a new object with size 1; the delete removes the
        // flagged B2 and B3, leaving the new object and B1, ordered by size as 1 then 10.
        assertEquals(2, ((VarList) c.getVariable("left")).size());
        assertEquals("new", at(c, "left", 0, "name").toString());
        assertEquals("20", at(c, "left", 1, "doubled").toString());
    }

    @Test
    void linksEnvironmentsAndSudo() {
        OpenDSLContext c = run("type StNode", "  name string", "end",
                "a = new StNode { name = \"a\" }", "a.set_Id(\"ST_A\")", "save a",
                "b = new StNode { name = \"b\" }", "b.set_Id(\"ST_B\")", "save b",
                "link ${object:\"ST_A\"} to ${object:\"ST_B\"} as parent, children",
                "k = find ${object:\"private\"} where \"_links.parent._oid\" == \"ST_A\"",
                "kc = find ${object:\"private\"} where \"_links.children._oid\" == \"ST_B\"",
                "sudo \"alice@example.org\"", "o = Object()", "o.set_Id(\"ST_SUDO\")", "save o", "u = ${object:\"ST_SUDO\"}._user",
                "e = Object()", "e.set_Id(\"st_env\")", "save ${environment:e}", "use st_env",
                "o.set_Id(\"ST_ENVOBJ\")", "save o", "y = ${object:\"ST_ENVOBJ\"}._user",
                "errors ignore", "use nowhere");
        // Each query on one side of the link finds one object.
        assertEquals(1, ((VarList) c.getVariable("k")).size());
        assertEquals(1, ((VarList) c.getVariable("kc")).size());
        assertEquals("alice@example.org", value(c, "u"));
        // The sudo user still owns the object saved after switching to st_env.
        assertEquals("alice@example.org", value(c, "y"));
        // 26 is the line of use nowhere.
        assertEquals("[5001] 26:0: Server Error: Not Found: environment (nowhere)", value(c, "error"));
        c = run("errors ignore", "x = ${object:\"ST_ENVOBJ\"}");
        assertEquals("[5001] 2:0: Server Error: Not Found: object (ST_ENVOBJ)", value(c, "error"));
    }

    @Test
    void processRunsTriggersAndCredentials() {
        // run records an execution with its reason and input, trigger records a subscription
        // record with the date, and running a process that was never saved fails.
        OpenDSLContext c = run("p = Process()", "p.set_Id(\"StNightly\")", "save p",
                "inp = Object()", "inp.day = \"2024-01-02\"", "run StNightly with inp reason \"test\"",
                "ex = find ${exec:\"private\"} where process == \"StNightly\"",
                "trigger \"StDaily\" \"2024-01-02\"", "tr = find ${subscriptionrecord:\"private\"} where name == \"StDaily\"",
                "set credentials \"ftp\" \"bob\" \"secret\"",
                "errors ignore", "run StMissing");
        assertEquals("test", at(c, "ex", 0, "reason").toString());
        assertEquals("2024-01-02", ((VarList) c.getVariable("ex")).get(0).DYNAMIC().getProperties().get("input").DYNAMIC()
                .getProperties().get("day").toString());
        assertEquals("2024-01-02", at(c, "tr", 0, "date").toString());
        assertEquals("[7000] No process named: StMissing", value(c, "error"));
    }

    @Test
    void anEventKeptInAnObjectIsReadBack() {
        OpenDSLContext c = run("e = Event(Date(\"2024-01-02\"))", "e.event = \"outage\"", "o = Object()", "o.set_Id(\"ST_EV\")",
                "o.ev = e", "save o", "n = ${object:\"ST_EV\"}.ev.event");
        assertEquals("outage", value(c, "n"));
    }

    @Test
    void aSmartTimeSeriesWithAMissingBaseFailsInsteadOfUsingTheLastBase() {
        OpenDSLContext c = run("ts = TimeSeries(\"2024-01-01\", \"DAILY\", 1)", "ts.set_Id(\"ST_SMART_BASE\")", "save ${data:ts}",
                "s = SmartTimeSeries(\"ST_SMART_BASE\", \"BASE * 2\")", "a = s.build()",
                "m = SmartTimeSeries(\"ST_SMART_NONE\", \"BASE * 2\")", "errors ignore", "b = m.build()");
        // The build of m fails, so b is never assigned.
        assertEquals(null, c.getVariable("b"), "a series built from the previous BASE");
        assertEquals("[6025] 8 Invalid configuration: Unable to load BASE TimeSeries ST_SMART_NONE: No Data for key: BASE", value(c, "error"));
    }

    @Test
    void currencyConversionReadsRatesFromTheStore() {
        // This first run only builds the EUR to GBP rate series, which is turned into JSON with
        // this context and stored through the remote service under the id ST_EUR_GBP.
        OpenDSLContext c = run("r = TimeSeries(\"DAILY\")", "r.add(Date(\"2024-01-02\"), 0.85)", "r.add(Date(\"2024-01-03\"), 0.9)");
        String rate = new com.velralor.odsl.var.VariableParser().setContext(c).toJson(c.getVariable("r"));
        c.getRemoteService().put("currency", "POST /currency/v1/public", new TreeMap<>(), new TreeMap<>(),
                "{\"_id\":\"ST_EUR_GBP\",\"dataset\":\"ECB_FX\",\"base\":\"EUR\",\"currency\":\"GBP\",\"SPOT\":" + rate + "}");
        c = run("ts = TimeSeries(\"DAILY\")", "ts.add(Date(\"2024-01-02\"), 100)", "ts.add(Date(\"2024-01-03\"), 200)",
                "ts.currency = \"EUR\"", "g = ts.convert(\"GBP\", \"\")", "v = g[\"2024-01-03\"]", "e = g.convert(\"EUR\", \"\")", "back = e[\"2024-01-02\"]",
                "errors ignore", "z = ts.convert(\"USD\", \"\")");
        // On 2024-01-03, 200 EUR at 0.9 gives 180 GBP.
        assertEquals(180, Double.parseDouble(value(c, "v")), 1e-9);
        // Converting back to EUR on 2024-01-02: 100 * 0.85 = 85 GBP, and 85 divided by 0.85 gives
        // 100 again.
        assertEquals(100, Double.parseDouble(value(c, "back")), 1e-9);
        assertEquals("GBP", ((VarTimeSeries) c.getVariable("g")).getCurrency());
        assertEquals("[404] 10:0 Not Found: Currency for conversion between EUR and USD", value(c, "error"));
    }
}
