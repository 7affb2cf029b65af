/*
 * Defines the built-in DeclaredType schemas as static fields and turns holiday rules, coordinates,
 * geometries and user objects into VarDeclaredType values shaped by them. The field initializer
 * builds HolidayRuleType first, then the static block adds its property, builds User, and calls
 * the create helpers that fill the remaining fields. getDeclaredTypes hands them out as one list.
 * Each conversion method starts from VarDeclaredType.newInstance on one of these fields. Class
 * initialization runs before any static method here, so the fields are always set when a
 * conversion runs.
 */
package com.velralor.odsl.var.type;

import com.velralor.calendar.HolidayRule;
import com.velralor.calendar.holiday.Actual;
import com.velralor.calendar.holiday.HolidayRuleOptions;
import com.velralor.calendar.holiday.Last;
import com.velralor.calendar.holiday.Ordinal;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.geo.Coordinate;
import com.velralor.odsl.var.geo.GeoMultiLineString;
import com.velralor.odsl.var.geo.GeoMultiPoint;
import com.velralor.odsl.var.geo.GeoMultiPolygon;
import com.velralor.odsl.var.geo.GeoPoint;
import com.velralor.odsl.var.geo.GeoPolygon;
import com.velralor.odsl.var.geo.Geometry;

import java.util.Arrays;
import java.util.List;

public class StandardDeclaredTypes {

    /**
     * Builds a fixed-size list view over the fields' current values in this order; adding or
     * removing elements throws UnsupportedOperationException, and replacing a field later does not
     * change lists already returned.
     */
    public static List<DeclaredType> getDeclaredTypes() {
        return Arrays.asList(HolidayRuleType, User, AuditRecord, Coordinate, Geometry, RTTicker, RTOrder, RTOrderBook,
                RTTrade, RTInstrument, RTAtomicInstrument, RTSequenceInstrument, RTSequence, RTSequenceItem);
    }

    /**
     * Initialized at its declaration, which runs before the static block below, so the block can
     * add the "type" property to it without a null check.
     */
    public static DeclaredType HolidayRuleType = new DeclaredType().setName("HolidayRule").setAllowLinks(false);
    public static DeclaredType User;
    public static DeclaredType AuditRecord;
    public static DeclaredType Coordinate;
    public static DeclaredType Geometry;

    static {
        HolidayRuleType.addProperty(new DeclaredProperty().setType("String").setName("type"));

        User = new DeclaredType().setName("User").setAllowLinks(false);
        User.addProperty(new DeclaredProperty().setType("String").setName("id"));
        User.addProperty(new DeclaredProperty().setType("String").setName("email"));

        // Each helper assigns only its own fields and none reads another's, so their order only
        // matters if a helper starts reading a type built by another.
        createAuditRecord();
        createCoordinate();
        createGeometry();
        createRealTime();
    }

    /**
     * These fields come textually after the static block and have no initializers; adding one,
     * even "= null", would run after the block and overwrite what createRealTime assigned.
     */
    public static DeclaredType RTTicker;
    public static DeclaredType RTOrder;
    public static DeclaredType RTOrderBook;
    public static DeclaredType RTTrade;
    public static DeclaredType RTInstrument;
    public static DeclaredType RTAtomicInstrument;
    public static DeclaredType RTSequenceInstrument;
    public static DeclaredType RTSequence;
    public static DeclaredType RTSequenceItem;

    /**
     * Types refer to each other only by name strings, through setExtends, through setType for a
     * nested type, or through setQualifier on a List property. Renaming a type means changing
     * every string that names it.
     */
    private static void createRealTime() {

        RTTicker = new DeclaredType().setName("RTTicker").setAllowLinks(false);
        RTTicker.addProperty(new DeclaredProperty().setType("String").setName("source"));
        RTTicker.addProperty(new DeclaredProperty().setType("String").setName("name"));
        RTTicker.addProperty(new DeclaredProperty().setType("String").setName("instrument"));
        RTTicker.addProperty(new DeclaredProperty().setType("String").setName("sequence"));
        RTTicker.addProperty(new DeclaredProperty().setType("String").setName("item"));
        RTTicker.addProperty(new DeclaredProperty().setType("Number").setName("price"));
        RTTicker.addProperty(new DeclaredProperty().setType("Number").setName("volume"));
        RTTicker.addProperty(new DeclaredProperty().setType("Date").setName("timestamp"));

        // RTOrder links to RTTicker only by the name passed to setExtends, and declares just
        // orderId and action itself; RTTrade below does the same with tradeId.
        RTOrder = new DeclaredType().setName("RTOrder").setExtends("RTTicker").setAllowLinks(false);
        RTOrder.addProperty(new DeclaredProperty().setType("String").setName("orderId"));
        RTOrder.addProperty(new DeclaredProperty().setType("String").setName("action"));

        RTTrade = new DeclaredType().setName("RTTrade").setExtends("RTTicker").setAllowLinks(false);
        RTTrade.addProperty(new DeclaredProperty().setType("String").setName("tradeId"));

        RTOrderBook = new DeclaredType().setName("RTOrderBook").setAllowLinks(false);
        // A List property whose qualifier names RTOrder as the element type; RTSequence and
        // RTSequenceInstrument follow the same pattern with RTSequenceItem and RTSequence.
        RTOrderBook.addProperty(new DeclaredProperty().setType("List").setQualifier("RTOrder").setName("orders"));

        RTSequenceItem = new DeclaredType().setName("RTSequenceItem").setAllowLinks(false);
        RTSequenceItem.addProperty(new DeclaredProperty().setType("String").setName("period"));
        RTSequenceItem.addProperty(new DeclaredProperty().setType("RTOrderBook").setName("orderBook"));

        RTSequence = new DeclaredType().setName("RTSequence").setAllowLinks(false);
        RTSequence.addProperty(new DeclaredProperty().setType("String").setName("ticker"));
        RTSequence.addProperty(new DeclaredProperty().setType("String").setName("name"));
        RTSequence.addProperty(new DeclaredProperty().setType("String").setName("displayName"));
        RTSequence.addProperty(new DeclaredProperty().setType("List")
                .setQualifier("RTSequenceItem").setName("items"));

        RTInstrument = new DeclaredType().setName("RTInstrument").setAllowLinks(false);
        RTInstrument.addProperty(new DeclaredProperty().setType("String").setName("source"));
        RTInstrument.addProperty(new DeclaredProperty().setType("String").setName("name"));
        RTInstrument.addProperty(new DeclaredProperty().setType("String").setName("ticker"));
        RTInstrument.addProperty(new DeclaredProperty().setType("String").setName("currency"));
        RTInstrument.addProperty(new DeclaredProperty().setType("String").setName("units"));

        RTSequenceInstrument = new DeclaredType().setName("RTSequenceInstrument").setAllowLinks(false);
        RTSequenceInstrument.addProperty(new DeclaredProperty().setType("List")
                .setQualifier("RTSequence").setName("sequences"));

        RTAtomicInstrument = new DeclaredType().setName("RTAtomicInstrument").setAllowLinks(false);
        RTAtomicInstrument.addProperty(new DeclaredProperty().setType("RTOrderBook").setName("orderBook"));


    }


    /**
     * Geometry declares no properties, so instances start with no preset attributes, and the names
     * getGeometry sets pass through VarDeclaredType.set without an assignment check.
     */
    private static void createGeometry() {
        Geometry = new DeclaredType().setName("Geometry").setAllowLinks(false);
    }

    /**
     * A point becomes a Coordinate-typed object via getCoordinate, and a multipoint returns its
     * coordinate list as is; both skip the Geometry instance created up front. Line strings,
     * polygons and multipolygons each store their data under coordinates, rings or polygons. Any
     * other Geometry subclass yields an empty Geometry instance. The simple name Geometry in the
     * newInstance call resolves to the static field, because a variable obscures a type of the
     * same name.
     */
    public static Var getGeometry(Geometry g) {
        VarDeclaredType vdt = VarDeclaredType.newInstance(Geometry);
        if (g instanceof GeoPoint) {
            return getCoordinate(((GeoPoint) g).getCoordinate());
        } else if (g instanceof GeoMultiPoint) {
            return ((GeoMultiPoint) g).getCoordinateList();
        } else if (g instanceof GeoMultiLineString) {
            vdt.set("coordinates", ((GeoMultiLineString) g).getCoordinates());
        } else if (g instanceof GeoPolygon) {
            vdt.set("rings", ((GeoPolygon) g).getRings());
        } else if (g instanceof GeoMultiPolygon) {
            vdt.set("polygons", ((GeoMultiPolygon) g).getPolygons());
        }
        return vdt;
    }

    private static void createCoordinate() {
        Coordinate = new DeclaredType().setName("Coordinate").setAllowLinks(false);
        Coordinate.addProperty(new DeclaredProperty().setType("Number").setName("longitude"));
        Coordinate.addProperty(new DeclaredProperty().setType("Number").setName("latitude"));
    }

    /**
     * Both values go through doubleValue into numeric scalars. Because Coordinate declares
     * longitude and latitude as Number, each set runs the declared-property assignment check. A
     * null longitude or latitude throws NullPointerException at doubleValue.
     */
    public static VarDeclaredType getCoordinate(Coordinate c) {
        VarDeclaredType vdt = VarDeclaredType.newInstance(StandardDeclaredTypes.Coordinate);
        vdt.set("longitude", new VarScalar(c.getLongitude().doubleValue()));
        vdt.set("latitude", new VarScalar(c.getLatitude().doubleValue()));
        return vdt;
    }

    /**
     * The ref property is typed "Reference", so VarDeclaredType.set turns a scalar holding a
     * reference string into a VarReference. The changes property is a List with no qualifier.
     */
    private static void createAuditRecord() {
        AuditRecord = new DeclaredType().setName("AuditRecord").setAllowLinks(false);
        AuditRecord.addProperty(new DeclaredProperty().setType("String").setName("id"));
        AuditRecord.addProperty(new DeclaredProperty().setType("String").setName("action"));
        AuditRecord.addProperty(new DeclaredProperty().setType("String").setName("description"));
        AuditRecord.addProperty(new DeclaredProperty().setType("Reference").setName("ref"));
        AuditRecord.addProperty(new DeclaredProperty().setType("String").setName("service"));
        AuditRecord.addProperty(new DeclaredProperty().setType("Date").setName("timestamp"));
        AuditRecord.addProperty(new DeclaredProperty().setType("String").setName("user"));
        AuditRecord.addProperty(new DeclaredProperty().setType("Int").setName("version"));
        AuditRecord.addProperty(new DeclaredProperty().setType("List").setName("changes"));
    }

    /**
     * Copies the user's id and each of its properties that is non-null and not named with a
     * leading underscore into a new User instance, through set.
     */
    public static VarDeclaredType getUser(VarDynamicObject user) {
        return VarDeclaredType.newInstance(User, user);
    }

    /**
     * The id is the rule's name and "type" is the runtime class's simple name, so an Ordinal rule
     * gives "Ordinal". dom, ordinal, day and month are not declared on HolidayRuleType, so they
     * are stored without an assignment check. Numeric parts are turned into strings, so a day of
     * month of 25 becomes "25". A rule of any other class gets only the id and type.
     */
    public static VarDeclaredType getHolidayRule(HolidayRule rule) {
        VarDeclaredType vdt = VarDeclaredType.newInstance(HolidayRuleType);
        vdt.set_Id(rule.getName());
        vdt.set("type", new VarScalar(rule.getClass().getSimpleName()));
        if (rule instanceof Actual) {
            vdt.set("dom", new VarScalar("" + ((Actual) rule).getDayOfMonth()));
            vdt.set("month", new VarScalar(((Actual) rule).getMonth()));
            addOptions(vdt, ((Actual) rule).getOptions());
        } else if (rule instanceof Ordinal) {
            vdt.set("ordinal", new VarScalar("" + ((Ordinal) rule).getOrdinal()));
            vdt.set("day", new VarScalar(((Ordinal) rule).getDay()));
            vdt.set("month", new VarScalar(((Ordinal) rule).getMonth()));
            addOptions(vdt, ((Ordinal) rule).getOptions());
        } else if (rule instanceof Last) {
            vdt.set("day", new VarScalar(((Last) rule).getDay()));
            vdt.set("month", new VarScalar(((Last) rule).getMonth()));
            addOptions(vdt, ((Last) rule).getOptions());
        }
        return vdt;
    }

    /**
     * Writes only values that differ from their defaults: shifts and validFrom when not 0, validTo
     * when not 9999, repeats when not 1. Every value is stored as a string; for example, repeats 2
     * with start year Y gives "Every 2 years from Y". options must be non-null.
     */
    private static void addOptions(VarDeclaredType vdt, HolidayRuleOptions options) {
        if (options.getShiftOnSaturday() != 0) {
            vdt.set("shiftOnSaturday", new VarScalar("" + options.getShiftOnSaturday()));
        }
        if (options.getShiftOnSunday() != 0) {
            vdt.set("shiftOnSunday", new VarScalar("" + options.getShiftOnSunday()));
        }
        if (options.getShiftOnMonday() != 0) {
            vdt.set("shiftOnMonday", new VarScalar("" + options.getShiftOnMonday()));
        }
        if (options.getValidFromYear() != 0) {
            vdt.set("validFrom", new VarScalar("" + options.getValidFromYear()));
        }
        if (options.getValidToYear() != 9999) {
            vdt.set("validTo", new VarScalar("" + options.getValidToYear()));
        }

        if (options.getRepeats() != 1) {
            vdt.set("repeats", new VarScalar("Every " + options.getRepeats() + " years from " + options.getRepeatStartYear()));
        }
    }
}
