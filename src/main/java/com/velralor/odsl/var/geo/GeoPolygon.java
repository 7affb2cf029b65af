/*
 * Represents a polygon as a list of rings, where index 0 is the exterior and any later rings are
 * holes. A ring added through addGeometry must have at least three points. It is closed by
 * appending a copy of its first point, which changes the added sequence's own list. fromJson reads
 * every ring as a GeoMultiPoint without these checks. getArea combines the ring areas from
 * CoordinateSequence.getArea.
 */
package com.velralor.odsl.var.geo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.type.StandardDeclaredTypes;

import java.util.ArrayList;
import java.util.List;

public class GeoPolygon implements Geometry {

    /**
     * The order is significant: getExteriorRing and getArea treat index 0 as the exterior.
     */
    private List<CoordinateSequence> rings = new ArrayList<>();

    @Override
    public GeometryType getType() {
        return GeometryType.Polygon;
    }

    public VarList getRings() {
       VarList vl = new VarList();
       rings.forEach(r -> vl.add(StandardDeclaredTypes.getGeometry(r)));
       return vl;
    }

    @Override
    public JsonElement toJson() {
        JsonArray result = new JsonArray();
        for (CoordinateSequence ring : rings) {
            result.add(ring.toJson());
        }
        return result;
    }

    @Override
    public Geometry fromJson(JsonElement e) {
        rings = new ArrayList<>();
        JsonArray j = e.getAsJsonArray();
        for (int i = 0; i < j.size(); i++) {
            GeoMultiPoint ring = new GeoMultiPoint();
            ring.fromJson(j.get(i));
            rings.add(ring);
        }
        return this;
    }

    @Override
    public void addGeometry(Geometry geometry, OpenDSLContext context) {
        if (geometry instanceof CoordinateSequence) {
            // The ring is checked before it is stored, so a ring that is too short throws and
            // leaves rings unchanged.
            validate((CoordinateSequence) geometry, context);
            rings.add((CoordinateSequence)geometry);
            validate(context);
            return;
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, context.getCurrentLinePosition(), geometry.getName(), "Can only add a MultiPoint geometry to a Polygon");
    }

    private void validate(CoordinateSequence geometry, OpenDSLContext context) {
        List<Coordinate> coordinates = geometry.getCoordinates();
        // This rule is checked only on the addGeometry path; rings loaded by fromJson are kept as
        // read.
        if (coordinates == null || coordinates.size() < 3) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, context.getCurrentLinePosition(), geometry.getName(), "A polygon must have at least 3 points");
        }
        // Close the ring by appending the first point if the last point differs from it
        if (!coordinates.get(0).equals(coordinates.get(coordinates.size()-1))) {
            // A triangle A,B,C becomes A,B,C,A. The area formulas pair each point only with the
            // next one, so they need this closing point. The copy is made through clone and
            // therefore passes the range check again.
            coordinates.add(coordinates.get(0).clone());
        }
    }

    private void validate(OpenDSLContext context) {
    }

    public VarGeometry getExteriorRing() {
        // A new wrapper is created on each call and shares the ring itself. The method returns
        // null when the polygon has no rings.
        if (rings.size() > 0) {
            return new VarGeometry(rings.get(0));
        }
        return null;
    }

    /**
     * The exterior ring's area less the size of each inner ring, whichever way the inner ring runs; the result keeps
     * the sign of the exterior ring. Returns 0 when no ring has been added.
     */
    public double getArea() {
        if (rings.isEmpty()) {
            return 0;
        }
        double exterior = rings.get(0).getArea();
        double area = exterior;
        for (int i = 1; i < rings.size(); i++) {
            // With an exterior of 100 and a hole of -10 running the other way, copySign gives 10
            // and the area is 90. With an exterior of -100 and a hole of 10, copySign gives -10
            // and the area is -90.
            area -= Math.copySign(rings.get(i).getArea(), exterior);
        }
        return area;
    }

    @Override
    public String getName() {
        return "Polygon";
    }

}
