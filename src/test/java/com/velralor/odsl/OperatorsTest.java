/*
 * Runs small scripts and checks the values they leave, covering arithmetic precedence,
 * element-wise matrix operators, logic, list append, if/elseif/else, for loops and indexed time
 * series assignment.
 */
package com.velralor.odsl;

import static com.velralor.odsl.Scripts.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import org.junit.jupiter.api.Test;

/**
 * The walkers pick operators and branches by the parser's token numbers.
 */
class OperatorsTest {

    /**
     * Reads a list variable as its elements' double values, printed like [25.0, 20.0].
     */
    private static String doubles(OpenDSLContext c, String list) {
        return c.getVariable(list).LIST().getElements().stream().map(v -> v.SCALAR().getDoubleValue()).toList().toString();
    }

    @Test
    void operatorsAndBranchesGiveTheRightValues() {
        OpenDSLContext c = Scripts.run(String.join("\n",
                "a = 10 - 2 + 3 * 2 ^ 2",
                "b = 12 / 3 * 2",
                "l = [1, 2; 3, 4] .* [1, 2; 3, 4]",
                "m = [4, 6; 2, 9] ./ [2, 3; 1, 3]",
                "c = 3 >= 3 and 2 > 3 or 1 < 2",
                "d = 2 <= 1 or 2 != 2",
                "e = 1 == 1",
                "n = [1]",
                "n[] = 2",
                "f = false",
                "g = \"\"",
                "if 2 in [1, 2]",
                "   f = true",
                "end",
                "for i = 1 to 3",
                "   if i == 1",
                "      g = g + \"one \"",
                "   elseif i == 2",
                "      g = g + \"two \"",
                "   else",
                "      g = g + \"other\"",
                "   end",
                "next",
                "h = 100 / [4, 5]",
                "k = 10 - [1, 2]",
                "ts = TimeSeries(\"DAILY\")",
                "ts.add(Date(\"2025-01-01\"), 1)",
                "ts[\"2025-01-01\"] = 2",
                "ts[\"2025-01-02\"] = 3",
                ""));
        // In 10 - 2 + 3 * 2 ^ 2 the power binds first (4), then the product (12), then 10 - 2 + 12
        // = 20.
        assertEquals("20", value(c, "a"));
        // Division and multiplication go left to right: 12 / 3 = 4, times 2 = 8; grouping from the
        // right would give 2.
        assertEquals(8.0, Double.parseDouble(value(c, "b")));
        assertEquals("[[1.0, 4.0], [9.0, 16.0]]", java.util.Arrays.deepToString(((VarMatrix) c.getVariable("l")).getDoubleData()));
        assertEquals("[[2.0, 2.0], [2.0, 3.0]]", java.util.Arrays.deepToString(((VarMatrix) c.getVariable("m")).getDoubleData()));
        // and binds before or: (true and false) or true is true.
        assertEquals("true", value(c, "c"));
        assertEquals("false", value(c, "d"));
        assertEquals("true", value(c, "e"));
        assertEquals(2, c.getVariable("n").LIST().size(), "empty brackets append");
        assertEquals("true", value(c, "f"));
        assertEquals("one two other", value(c, "g"));
        // 100 / [4, 5] divides 100 by each entry; swapping the sides would give [0.04, 0.05].
        assertEquals("[25.0, 20.0]", doubles(c, "h"), "a scalar on the left stays on the left");
        assertEquals("[9.0, 8.0]", doubles(c, "k"));
        // The add sets 1 on 2025-01-01, the indexed assignment then replaces it with 2, and the
        // new date 2025-01-02 gets 3.
        assertEquals("[2.0, 3.0]", java.util.Arrays.toString(((VarTimeSeries) c.getVariable("ts")).getValuesAsDoubles()), "points set by date");
    }

    @Test
    void aNegativeStepCountsDown() {
        OpenDSLContext c = Scripts.run(String.join("\n",
                "s = 0",
                "for i = 3 to 1 step -1",
                "   s = s * 10 + i",
                "next",
                ""));
        // With step -1 the loop visits 3, 2, 1, so s goes 3, 32, 321.
        assertEquals(321, Double.parseDouble(value(c, "s")));
    }
}
