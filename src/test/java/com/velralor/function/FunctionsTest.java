/*
 * Runs short scripts through Scripts.run and reads the resulting variables from the returned
 * context. Values are read either as text through value or by casting to series, matrix, curve or
 * contract types. The CURVE, GAP and SERIES snippets are placed before the lines that need a curve
 * or a daily series, so each script builds all of its own state. Failures are checked by the code
 * and message of the OpenDSLRuntimeException that the run throws.
 */
package com.velralor.function;

import static com.velralor.odsl.Scripts.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.Scripts;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * One script per function holder: built-in calls go through the function registry and return the
 * values the script reads back.
 */
class FunctionsTest {

    /**
     * The lines are joined with newlines, and a final newline follows the last line.
     */
    private static OpenDSLContext run(String... lines) {
        return Scripts.run(String.join("\n", lines) + "\n");
    }

    /**
     * Parsing the text as a double lets "4" and "4.0" compare alike.
     */
    private static double number(OpenDSLContext c, String name) {
        return Double.parseDouble(value(c, name));
    }

    /**
     * Gives the series values as array text, such as "[1.0, 2.0]".
     */
    private static String doubles(OpenDSLContext c, String name) {
        return Arrays.toString(((VarTimeSeries) c.getVariable(name)).getValuesAsDoubles());
    }

    /**
     * Gives each contract as tenor=value, separated by spaces, in the curve's own contract order.
     */
    private static String tenors(OpenDSLContext c, String name) {
        return ((VarCurve) c.getVariable(name)).getContracts().contracts().stream()
                .map(k -> k.getTenor() + "=" + k.getDoubleValue()).collect(Collectors.joining(" "));
    }

    /** A curve dated 15 January 2024 with M01 = 10 (expiry: the business day before the month). */
    private static final String CURVE = String.join("\n", "ec = ExpiryCalendar(BusinessCalendar())",
            "ec.addRule(\"go back 1 day using calendar\")", "cd = CurveDate(Date(\"2024-01-15\"), ec)", "c = Curve(cd)",
            "c.add(Contract(cd, \"M01\", 10))");

    /** A daily series from 1 January 2024: 1 and, with a day missing, 3 on the third. */
    private static final String GAP = "ts = TimeSeries(\"2024-01-01\", \"DAILY\", 1)\nts.add(Date(\"2024-01-03\"), 3)";

    /**
     * A daily series from 1 January with values 1, 3 and 6.
     */
    private static final String SERIES = "ts = TimeSeries(\"2024-01-01\", \"DAILY\", 1)\nts.add(Date(\"2024-01-02\"), 3)\n"
            + "ts.add(Date(\"2024-01-03\"), 6)";

    @Test
    void beanConstructors() {
        OpenDSLContext c = run("q = Queue(\"orders\")", "n = q.queue", "b = typeOf(BuildGroup())");
        assertEquals("orders", value(c, "n"));
        assertEquals("BuildGroup", value(c, "b"));
    }

    @Test
    void constructors() {
        // Matrix(2, 3, 1.5) is two rows of three cells, all 1.5. The business day before Thursday
        // 1 February is Wednesday 31 January, which is the M01 expiry.
        OpenDSLContext c = run(CURVE, "ts = TimeSeries(\"2024-01-01\", \"DAILY\", 1)",
                "ts.add(Date(\"2024-01-02\"), 2)", "m = Matrix(2, 3, 1.5)", "k = Contract(cd, \"M01\", 10)", "c.add(Contract(cd, \"Q02\", 30))");
        assertEquals("[1.0, 2.0]", doubles(c, "ts"));
        assertEquals("2024-01-01", ((VarTimeSeries) c.getVariable("ts")).getStartString());
        assertEquals("[[1.5, 1.5, 1.5], [1.5, 1.5, 1.5]]", Arrays.deepToString(((VarMatrix) c.getVariable("m")).getDoubleData()));
        assertEquals("M01=10.0 Q02=30.0", tenors(c, "c"));
        assertEquals("2024-01-31", ((VarContract) c.getVariable("k")).getProperties().get("expiry").toString());
    }

    @Test
    void conversionFunctions() {
        // toInt cuts 42.7 down to 42 rather than rounding it.
        assertEquals("42", value(run("i = toInt(\"42.7\")"), "i"));
    }

    @Test
    void curveFunctions() {
        // Normalising divides each value by the total: 10 and 30 make 40, giving 0.25 and 0.75.
        // With M01 as February on a curve dated 15 January, Q01 is April to June, so asMonths
        // gives M03 to M05.
        OpenDSLContext c = run(CURVE, "c.add(Contract(cd, \"Q02\", 30))", "n = normaliseCurve(c)",
                "ms = asMonths(Contract(cd, \"Q01\", 30))", "t = \"\"", "for each m in ms", "   t = t + m.tenor + \" \"", "next");
        assertEquals("M01=0.25 Q02=0.75", tenors(c, "n"));
        assertEquals("M03 M04 M05 ", value(c, "t"));
    }

    @Test
    void bootstrapKeepsGivenMonthsAndFillsTheMissingOnes() {
        // Q01 = 30 covers M03, M04 and M05. M04 is given as 60, so the missing months get 15 each,
        // and (15 + 60 + 15) / 3 = 30.
        OpenDSLContext c = run(CURVE, "c.add(Contract(cd, \"M04\", 60))", "c.add(Contract(cd, \"Q01\", 30))", "b = bootstrapCurve(c)");
        assertEquals("M01=10.0 M03=15.0 M04=60.0 M05=15.0", tenors(c, "b"));
    }

    @Test
    void dateFunctions() {
        // The London clocks go forward on 31 March 2024 and back on 27 October; the function gives
        // -1 and 1 for those days.
        OpenDSLContext c = run("d = parse(\"15/01/2024\", \"dd/MM/yyyy\")", "s = format(d, \"yyyy.MM.dd\")",
                "on = daylightSavings(Date(\"2024-03-31\"), \"Europe/London\")",
                "off = daylightSavings(Date(\"2024-10-27\"), \"Europe/London\")");
        assertEquals("2024.01.15", value(c, "s"));
        assertEquals(-1, number(c, "on"));
        assertEquals(1, number(c, "off"));
    }

    @Test
    void generalFunctions() {
        // element counts from zero, so index 1 is 5. evaluate runs its string as an expression.
        OpenDSLContext c = run("l = [4, 5, 6]", "f = firstElement(l)", "e = element(l, 1)", "z = lastElement(l)",
                "v = evaluate('upper(\"ab\")')");
        assertEquals("4 5 6", value(c, "f") + " " + value(c, "e") + " " + value(c, "z"));
        assertEquals("AB", value(c, "v"));
    }

    @Test
    void contentOfAListWithoutObjectsIsTheList() {
        // A list of plain strings comes back from content as itself, a List.
        assertEquals("List", value(run("k = typeOf(content([\"a\", \"b\"]))"), "k"));
    }

    @Test
    void geoConstructors() {
        // Integer coordinates come back as doubles. Whitespace is stripped before comparing the
        // GeoJSON text.
        OpenDSLContext c = run("p = Point([1.5, 2])", "l = LineString([[0, 0], [1, 1]])");
        assertEquals("{\"type\":\"Point\",\"coordinates\":[1.5,2.0]}", c.getVariable("p").toString().replaceAll("\\s", ""));
        assertEquals("{\"type\":\"LineString\",\"coordinates\":[[0.0,0.0],[1.0,1.0]]}", c.getVariable("l").toString().replaceAll("\\s", ""));
    }

    @Test
    void geometryAreasOnThePlaneAndOnTheEarth() {
        // On the plane, the 4 by 3 ring has area 12, and a 1 by 1 hole takes it to 11 whichever
        // way the hole runs. A clockwise exterior ring makes the result -11. On the earth, a
        // one-degree square at the equator is about 1.236e10 square metres.
        OpenDSLContext c = run("set crs planar", "g = LineString([[0, 0], [4, 0], [4, 3], [0, 3], [0, 0]])", "r = g.geometry.area",
                "p = Polygon([[0, 0], [4, 0], [4, 3], [0, 3]])", "p.add(MultiPoint([[1, 1], [2, 1], [2, 2], [1, 2]]))", "h = p.geometry.area",
                "p = Polygon([[0, 0], [4, 0], [4, 3], [0, 3]])", "p.add(MultiPoint([[1, 1], [1, 2], [2, 2], [2, 1]]))", "hc = p.geometry.area",
                "p = Polygon([[0, 0], [0, 3], [4, 3], [4, 0]])", "p.add(MultiPoint([[1, 1], [2, 1], [2, 2], [1, 2]]))", "hx = p.geometry.area",
                "set crs earth", "g = LineString([[0, 0], [1, 0], [1, 1], [0, 1], [0, 0]])", "er = g.geometry.area",
                "p = Polygon([[0, 50], [2, 50], [2, 51], [0, 51]])", "ep = p.geometry.area",
                "g = LineString([[0, 0], [0, 1], [1, 1], [1, 0], [0, 0]])", "cw = g.geometry.area");
        assertEquals(12, number(c, "r"));
        assertEquals(11, number(c, "h"), "the inner ring is taken off");
        assertEquals(11, number(c, "hc"), "a clockwise inner ring is taken off too");
        assertEquals(-11, number(c, "hx"), "the exterior ring's sign is kept");
        assertEquals(12363718145.0, number(c, "er"), 1);
        assertEquals(15729182587.0, number(c, "ep"), 1);
        assertEquals(-12363718145.0, number(c, "cw"), 1, "clockwise is negative");
    }

    @Test
    void introspectionFunctions() {
        // variables() lists the defined variables as text with a "name" entry for each.
        OpenDSLContext c = run("x = 5", "t = typeOf(Date(\"2024-01-01\"))", "v = variable(\"x\")", "vs = variables()");
        assertEquals("Date", value(c, "t"));
        assertEquals("5", value(c, "v"));
        assertTrue(c.getVariable("vs").toString().contains("\"name\": \"x\""), c.getVariable("vs").toString());
    }

    @Test
    void loaderFunctions() {
        // removeEmpty drops the empty string, and reversing gives b then a. toPropertySet reads
        // comma-separated key=value pairs.
        OpenDSLContext c = run("r = reverseList(removeEmpty([\"a\", \"\", \"b\"]))", "s = r[0] + r[1]",
                "p = toPropertySet(\"a=1,b=2\")", "b = p.b");
        assertEquals("ba", value(c, "s"));
        assertEquals("2", value(c, "b"));
    }

    @Test
    void matrixFunctions() {
        // x = 1, 2, 3 and y = 2, 4, 6.5: r = 4.5 / sqrt(2 * 10.1667) = 0.99795
        double[][] r = ((VarMatrix) run("m = correlation([1, 2; 2, 4; 3, 6.5])").getVariable("m")).getDoubleData();
        // The diagonal of a correlation matrix is each column with itself, which is exactly 1.
        assertEquals(1.0, r[0][0], 1e-9);
        assertEquals(0.99795, r[0][1], 1e-5);
    }

    @Test
    void matrixForwardFillWorksRowByRow() {
        // New matrix cells are NaN. forwardFill carries each value rightward along its own row and
        // never down a column, so the cells left of the first value stay NaN.
        double[][] d = ((VarMatrix) run("m = Matrix(2, 3)", "m.setValue(0, 1, 2)", "m.setValue(1, 2, 5)", "m.forwardFill()").getVariable("m")).getDoubleData();
        assertEquals("[[NaN, 2.0, 2.0], [NaN, NaN, 5.0]]", Arrays.deepToString(d));
    }

    @Test
    void numericFunctions() {
        // atan2(1, 1) is the angle of the diagonal, π/4.
        OpenDSLContext c = run("a = abs(-2.5)", "s = sqrt(16)", "p = pow(2, 10)", "t = atan2(1, 1)");
        assertEquals(2.5, number(c, "a"));
        assertEquals(4, number(c, "s"));
        assertEquals(1024, number(c, "p"));
        assertEquals(Math.PI / 4, number(c, "t"), 1e-6);
    }

    @Test
    void stringFunctions() {
        // substring(1, 3) excludes its end, giving "el". replace changes both l's. indexOf gives
        // the first match, at 2.
        OpenDSLContext c = run("l = split(\"x,y,z\", \",\")", "n = l.size()", "u = upper(substring(\"hello\", 1, 3))",
                "r = replace(\"hello\", \"l\", \"L\")", "i = indexOf(\"hello\", \"l\")");
        assertEquals(3, number(c, "n"));
        assertEquals("EL", value(c, "u"));
        assertEquals("heLLo", value(c, "r"));
        assertEquals(2, number(c, "i"));
    }

    @Test
    void testFunctions() {
        // Passing assertions produce nothing. A failing assertEquals throws with code 5100, and
        // its message carries the given text.
        run("assertEquals(2, 1 + 1)", "assertTrue(1 < 2)", "assertType(\"x\", \"Scalar\")");
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class, () -> run("x = 1", "assertEquals(2, 3, \"two is not three\")"));
        assertEquals(5100, e.getCode());
        assertTrue(e.getMessage().contains("two is not three"), e.getMessage());
    }

    @Test
    void assertEqualsMatchesAMissingListEntryWithNull() {
        // A missing field of an object yields a null entry, and assertEquals accepts [null]
        // against it without throwing.
        run("o = Object()", "o.x = 1", "assertEquals([null], elementValues([o], \"y\"), \"entries differ\")");
    }

    @Test
    void timeSeriesFunctions() {
        // diff gives 3-1 and 6-3. csum gives running totals 1, 4 and 10. pct gives 3/1-1 = 2 and
        // 6/3-1 = 1.
        OpenDSLContext c = run(SERIES, "d = diff(ts)", "s = csum(ts)", "p = pct(ts)");
        assertEquals("[2.0, 3.0]", doubles(c, "d"));
        assertEquals("[1.0, 4.0, 10.0]", doubles(c, "s"));
        assertEquals("[2.0, 1.0]", doubles(c, "p"));
    }

    @Test
    void aSparseSeriesTakesADateBetweenItsCalendarDatesOnce() {
        // The one-day range holds 1 January only, and adding 2 January between calendar dates
        // gives exactly two values.
        OpenDSLContext c = run("a = TimeSeries(Date(\"2024-01-01\"), ${calendar:\"SPARSE\"}, 1)", "a.add(Date(\"2024-01-03\"), 3)",
                "r = a.range(Date(\"2024-01-01\"), Date(\"2024-01-01\"))", "r.add(Date(\"2024-01-02\"), 2)");
        assertEquals("[1.0, 2.0]", doubles(c, "r"));
    }

    @Test
    void cumulativeSumKeepsAMonthWithoutValues() {
        // Summed by month: January is 1, February has no values and keeps 1, and March adds 2 + 4
        // to reach 7.
        OpenDSLContext c = run("ts = TimeSeries(\"SPARSE\")", "ts.add(Date(\"2024-01-15\"), 1)", "ts.add(Date(\"2024-03-15\"), 2)",
                "ts.add(Date(\"2024-03-20\"), 4)", "s = csum(ts, ${calendar:\"MONTHLY\"})");
        assertEquals("[1.0, 1.0, 7.0]", doubles(c, "s"));
    }

    @Test
    void timeSeriesScaling() {
        // Two days become 48 hours. With summing, each hour holds a 24th of its day: 24/24 = 1 and
        // 48/24 = 2.
        VarTimeSeries h = (VarTimeSeries) run("ts = TimeSeries(\"2024-01-01\", \"DAILY\", 24)", "ts.add(Date(\"2024-01-02\"), 48)",
                "h = scale(ts, \"HOURLY\", \"summed\")").getVariable("h");
        double[] v = h.getValuesAsDoubles();
        assertEquals(48, v.length);
        assertEquals(1.0, v[0]);
        assertEquals(2.0, v[47]);
    }

    @Test
    void timeSeriesToMatrixByWeekAndYear() {
        // 30 December 2024 to 1 January 2025 is one ISO week. The year matrix puts January and
        // February in its first two columns.
        OpenDSLContext c = run("w = TimeSeries(\"2024-12-30\", \"DAILY\", 1)", "w.add(Date(\"2025-01-01\"), 3)", "wm = w.toMatrix(\"week\", false)",
                "y = TimeSeries(\"2024-01-01\", \"DAILY\", 1)", "y.add(Date(\"2024-02-01\"), 3)", "ym = y.toMatrix(\"year\", false)");
        assertEquals(1, ((VarMatrix) c.getVariable("wm")).getySize(), "a week across the new year is one row");
        assertEquals("[1.0, 3.0]", Arrays.toString(Arrays.copyOf(((VarMatrix) c.getVariable("ym")).getDoubleData()[0], 2)));
        assertEquals(12, ((VarMatrix) c.getVariable("ym")).getxSize(), "one column per month");
    }

    @Test
    void curveInterpolation() {
        // forwardFillCurve gives the missing M02 the value of M01, 10.
        OpenDSLContext c = run(CURVE, "c.add(Contract(cd, \"M03\", 30))", "f = forwardFillCurve(c)", "x = extendCurve(c, 1)");
        assertEquals("M01=10.0 M02=10.0 M03=30.0", tenors(c, "f"));
        // extended to December of the next year, M23 for a curve dated January 2024
        assertTrue(tenors(c, "x").endsWith("M22=30.0 M23=30.0"), tenors(c, "x"));
    }

    @Test
    void timeseriesInterpolation() {
        // Linear filling puts 2 on 2 January, midway between 1 and 3.
        OpenDSLContext c = run(GAP, "f = fill(ts, \"linear\")");
        assertEquals("[1.0, 2.0, 3.0]", doubles(c, "f"));
    }

    @Test
    void dataGeneration() {
        // random lies in [0, 1), and randomInteger(10) gives a single digit.
        OpenDSLContext c = run("r = random()", "i = randomInteger(10)");
        assertTrue(number(c, "r") >= 0 && number(c, "r") < 1);
        assertTrue(value(c, "i").matches("[0-9]"), value(c, "i"));
    }

    @Test
    void statisticsFunctions() {
        // The list sums to 20, so the mean is 4. The squared deviations total 50, and dividing by
        // n - 1 = 4 gives the variance 12.5. The series sums to 1 + 3 + 6 = 10. The two-day
        // averages are 2 and 4.5.
        OpenDSLContext c = run(SERIES, "l = [1, 2, 3, 4, 10]", "a = mean(l)", "m = median(l)", "s = stdev(l)",
                "p = percentile(l, 50)", "t = sum(ts)", "v = sma(ts, 2)");
        assertEquals(4, number(c, "a"));
        assertEquals(3, number(c, "m"));
        assertEquals(Math.sqrt(12.5), number(c, "s"), 1e-6);
        assertEquals(3, number(c, "p"));
        assertEquals(10, number(c, "t"));
        assertEquals("[2.0, 4.5]", doubles(c, "v"));
    }

    @Test
    void movingAverageSkipsAMissingDayKeepingTheDates() {
        // The first average pairs 1 January with 3 January, giving (1 + 3) / 2 = 2. It is dated on
        // the later day.
        VarTimeSeries v = (VarTimeSeries) run(GAP, "v = sma(ts, 2)").getVariable("v");
        assertEquals("2024-01-03=2", v.getTimeValues().get(0).getTime() + "=" + v.getTimeValues().get(0).getValue());
    }

    @Test
    void validation() {
        // missing marks the absent 2 January as FAILED between the two valid days.
        VarTimeSeries m = (VarTimeSeries) run(GAP, "m = missing(ts)").getVariable("m");
        assertEquals("VALID FAILED VALID", m.getTimeValues().stream()
                .map(tv -> tv.getStatus().getQuality().name())
                .collect(Collectors.joining(" ")));
    }

    @Test
    void optionsFunctions() {
        OpenDSLContext c = run("c = blackScholesCall(100, 100, 0.2, 1)", "p = blackScholesPut(100, 100, 0.2, 1)",
                "c2 = blackScholesCall(100, 90, 0.25, 0.5)", "p2 = blackScholesPut(100, 90, 0.25, 0.5)");
        // At the money: d1 = 0.1, d2 = -0.1, so C = 100 * (N(0.1) - N(-0.1)) = 100 * (2 * 0.5398278 - 1)
        assertEquals(7.965567, number(c, "c"), 1e-5);
        // At the money, with no discounting, the call and the put are equal.
        assertEquals(number(c, "c"), number(c, "p"), 1e-9);
        // Put-call parity on a futures price, undiscounted: C - P = F - K
        assertEquals(10, number(c, "c2") - number(c, "p2"), 1e-5);
        // Parity fixes only the difference, so the put is checked to be positive on its own.
        assertTrue(number(c, "p2") > 0);
    }

    @Test
    void userFunctionsTakeListsByReferenceOrByValue() {
        // With byref, push adds abs(-5) to the caller's list, while assigning v inside leaves b at
        // -5. keep takes its list by value, so it counts 3 on its copy while a stays at 2.
        OpenDSLContext c = run("function push(byref l, v)", "   l.add(abs(v))", "   v = 0", "end",
                "function keep(l)", "   l.add(9)", "   keep = l.size()", "end",
                "a = [1]", "b = -5", "push(a, b)", "k = keep(a)", "n = a.size()", "s = a[1]");
        assertEquals(5, number(c, "s"));
        assertEquals("-5", value(c, "b"));
        assertEquals("3", value(c, "k"));
        assertEquals("2", value(c, "n"));
    }

    @Test
    void userFunctionsTakeMatricesByValue() {
        // A matrix argument is copied, so filling it inside the function leaves the caller's NaN
        // in place.
        OpenDSLContext c = run("function ffill(m)", "   m.forwardFill()", "   ffill = 1", "end", "m = Matrix(1, 2)", "m.setValue(0, 0, 2)", "k = ffill(m)");
        assertEquals("[[2.0, NaN]]", Arrays.deepToString(((VarMatrix) c.getVariable("m")).getDoubleData()), "the caller's matrix is not filled");
    }

    @Test
    void userFunctionsTakeASmartCurveWithoutABaseCurve() {
        // A SmartCurve without a base curve can still be passed in and have its expression read.
        OpenDSLContext c = run("function expr(s)", "   expr = s.expression", "end", "sc = SmartCurve()", "sc.expression = \"BASE * 2\"", "e = expr(sc)");
        assertEquals("BASE * 2", value(c, "e"));
    }

    @Test
    void userFunctionsTakeASmartTimeSeriesWithItsPrecision() {
        // The precision scale set on the series is still 2 inside the function.
        OpenDSLContext c = run("function places(s)", "   places = s.precision.scale", "end",
                "s = SmartTimeSeries(\"BASE\", \"BASE * 2\")", "s.precision.scale = 2", "k = places(s)");
        assertEquals("2", value(c, "k"));
    }

    @Test
    void aSmartCurveBuildTakesTheListPropertiesOfItsDefinition() {
        // The hubs set on the SmartCurve win over those of the curve named in it.
        OpenDSLContext c = run(CURVE, "c.hubs = [\"NBP\", \"TTF\"]", "sc = SmartCurve(\"FWD\", \"c\")", "sc.hubs = [\"PEG\", \"ZEE\"]",
                "built = sc.build(Date(\"2024-01-15\"))", "h = built.hubs[0] + \" \" + built.hubs[1]");
        assertEquals("PEG ZEE", value(c, "h"));
    }

    @Test
    void aDocumentedUserFunctionTakesAListByReference() {
        // A doc comment before the function does not stop byref from taking effect.
        OpenDSLContext c = run("/** Adds to a list @param l the list */", "function push(byref l)", "   l.add(1)", "end",
                "a = [1]", "push(a)", "n = a.size()");
        assertEquals("2", value(c, "n"));
    }

    @Test
    void unknownFunctionNameFails() {
        // An unknown function name is reported as a missing variable, code 6004, and the message
        // gives its place as 2:4.
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class, () -> run("x = 1", "y = nosuch(x)"));
        assertEquals(6004, e.getCode());
        assertTrue(e.getMessage().contains("2:4 A variable named nosuch does not exist"), e.getMessage());
        // a user function's name with the wrong number of arguments
        e = assertThrows(OpenDSLRuntimeException.class, () -> run("function f(x)", "   f = x", "end", "y = f(1, 2)"));
        // Calling a user function with the wrong number of arguments gives code 6006 instead.
        assertEquals(6006, e.getCode());
    }
}
