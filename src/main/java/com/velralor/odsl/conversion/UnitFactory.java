/*
 * Builds a static registry of dimensions and units when the class is first loaded and answers
 * lookups from it. The static block registers each dimension under its code, then reads a JSON
 * array of unit definitions from the classpath. It links each unit to its dimension and stores it,
 * expanding metric prefixes where asked, and finally derives speed units from the length units
 * already stored. getBaseUnit searches the registry by code, while getUnit hands free text to
 * UnitGrammar, which calls back into getBaseUnit and getDimension.
 */
package com.velralor.odsl.conversion;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velralor.odsl.conversion.dimension.Angle;
import com.velralor.odsl.conversion.dimension.Energy;
import com.velralor.odsl.conversion.dimension.FreeForm;
import com.velralor.odsl.conversion.dimension.Frequency;
import com.velralor.odsl.conversion.dimension.Length;
import com.velralor.odsl.conversion.dimension.Mass;
import com.velralor.odsl.conversion.dimension.Power;
import com.velralor.odsl.conversion.dimension.Speed;
import com.velralor.odsl.conversion.dimension.Temperature;
import com.velralor.odsl.conversion.dimension.Volume;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class UnitFactory {

    /**
     * Dimensions keyed by their code; the unit loading below looks dimensions up here by each
     * unit's dimension string, so every dimension must be added before units.json is read.
     */
    private static Map<String, Dimension> dimensions = new HashMap<>();

    /**
     * Units keyed by code; a later put with the same code replaces the earlier unit, and addUnit
     * and addMetricUnit can still add entries after loading.
     */
    private static Map<String, Unit> units = new HashMap<>();

    public static double MILLI = 0.001;

    public static double MICRO = MILLI * MILLI;

    public static double KILO = 1000;

    public static double MEGA = KILO * KILO;

    public static double GIGA = MEGA * KILO;

    public static double TERA = GIGA * KILO;

    public static double PETA = TERA * KILO;

    private static void addDimension(Dimension d) {
        dimensions.put(d.getCode(), d);
    }

    static {
        addDimension(new Mass());
        addDimension(new Volume());
        addDimension(new Temperature());
        addDimension(new Energy());
        addDimension(new Power());
        addDimension(new Angle());
        addDimension(new Frequency());
        addDimension(new Length());
        addDimension(new Speed());
        addDimension(new FreeForm());

        Gson gson = new Gson();
        JsonArray ja;
        try (InputStream stream = UnitFactory.class.getClassLoader().getResourceAsStream("units.json");
             InputStreamReader reader = new InputStreamReader(stream)) {
            ja =  new JsonParser().parse(reader).getAsJsonArray();
        } catch (IOException ex) {
            // An IOException escapes the static initializer this way, so the class fails to
            // initialise and none of its lookups can run.
            throw new UncheckedIOException(ex);
        }
        for (JsonElement e : ja) {
            Unit unit = gson.fromJson(e, Unit.class);
            // A unit whose dimension string matches no registered code ends up with a null
            // dimension class.
            Dimension d = dimensions.get(unit.getDimension());
            unit.setDimensionClass(d);

            // Only units flagged addMetricUnits go through addMetricUnit, and that method also
            // needs the metric flag before it adds prefixed variants.
            if (unit.isAddMetricUnits()) {
                addMetricUnit(unit);
            } else {
                addUnit(unit);
            }
        }

        // Derive speed units (per second, minute, hour) from every length unit
        Dimension d = dimensions.get("Speed");
        // This runs after the JSON loop, so it also covers the prefixed length units that
        // addMetricUnit stored; each clone keeps the length unit's dimension string, and only its
        // dimension class becomes Speed.
        List<Unit> ufd = getUnitsForDimension("Length");
        ufd.forEach((unit) -> {
            String c = unit.getCode();
            double f = unit.getFactor();
            String n = unit.getName();
            units.put(c + "/s", unit._clone().setDimensionClass(d).setCode(c + "/s").setName(n + " per second"));
            // Here /m means per minute: the factor is divided by 60, or by 3600 for per hour, so a
            // length unit with factor 1 gives about 0.016667 per minute and 0.000278 per hour,
            // while per second keeps the length factor.
            units.put(c + "/m", unit._clone().setDimensionClass(d).setCode(c + "/m").setConversionFactor(f / 60).setName(n + " per minute"));
            units.put(c + "/h", unit._clone().setDimensionClass(d).setCode(c + "/h").setConversionFactor(f / 3600).setName(n + " per hour"));
        });
    }

    public static List<Unit> getUnitsForDimension(String name) {
        // Matches on the dimension string, not the dimension class, and builds a new list on each
        // call.
        return units.values().stream().filter((u) -> u.getDimension().equals(name)).collect(Collectors.toList());
    }

    public static Dimension getDimension(String name) {
        return dimensions.get(name);
    }

    public static List<Dimension> getAll() {
        return new ArrayList<>(dimensions.values());
    }

    public static Unit getBaseUnit(String code) {
        if (code == null) return null;
        // Tries the exact code, then the upper-cased code, then a case-insensitive scan that
        // counts only when exactly one key matches; if both mg and Mg were registered, input MG
        // would return null.
        Unit u = units.get(code);
        if (u == null) {
            u = units.get(code.toUpperCase());
        }
        if (u == null) {
            List<String> matches = units.keySet().stream().filter((c) -> c.toUpperCase().equals(code.toUpperCase())).collect(Collectors.toList());
            if (matches.size() == 1) {
                u = units.get(matches.get(0));
            }
        }
        return u;
    }

    public static Unit getUnit(String code) {
        if (code == null) return null;
        // A new grammar per call keeps its parse state apart from other calls; null comes back
        // when the text yields no unit.
        UnitGrammar grammar = new UnitGrammar();
        Unit u = grammar.parse(code);
        return u;
    }

    public static void addUnit(Unit unit) {
        units.put(unit.getCode(), unit);
    }

    public static void addMetricUnit(Unit unit) {
        String c = unit.getCode();
        // f comes from getFactor, so it already includes the base unit's own multiplier and
        // prefix; each prefixed clone stores the prefix multiple of it, so a base factor of 1
        // gives 1000 for the k variant and 0.001 for the m variant.
        double f = unit.getFactor();
        String n = unit.getName();
        units.put(c, unit);
        // A unit not flagged metric is stored on its own, with no prefixed variants.
        if (unit.isMetric()) {
            units.put("m" + c, unit._clone().setCode("m" + c).setConversionFactor(MILLI * f).setName("Milli" + n));
            units.put("k" + c, unit._clone().setCode("k" + c).setConversionFactor(KILO * f).setName("Kilo" + n));
            units.put("M" + c, unit._clone().setCode("M" + c).setConversionFactor(MEGA * f).setName("Mega" + n));
            units.put("G" + c, unit._clone().setCode("G" + c).setConversionFactor(GIGA * f).setName("Giga" + n));
            units.put("T" + c, unit._clone().setCode("T" + c).setConversionFactor(TERA * f).setName("Tera" + n));
        }
    }
}
