/*
 * Holds several lines, each a CoordinateSequence, and serialises them as a JSON array with one
 * coordinate array per line. fromJson always builds GeoLineString members. addGeometry, however,
 * accepts any CoordinateSequence, so a GeoMultiPoint can also become a member. getCoordinates
 * wraps each member for scripts through StandardDeclaredTypes.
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

public class GeoMultiLineString implements Geometry {

    /**
     * Members are stored by reference, so adding the same sequence twice stores it twice, and
     * later edits to it show up here.
     */
    private List<CoordinateSequence> coordinates = new ArrayList<>();

    @Override
    public GeometryType getType() {
        return GeometryType.MultiLineString;
    }

    public VarList getCoordinates() {
        VarList vl = new VarList();
        // A new VarList is built on every call, so adding to the returned list does not change
        // this geometry.
        coordinates.forEach(r -> vl.add(StandardDeclaredTypes.getGeometry(r)));
        return vl;
    }


    @Override
    public JsonElement toJson() {
        JsonArray result = new JsonArray();
        for (CoordinateSequence ring : coordinates) {
            // Each member serialises itself as an array of [longitude, latitude] pairs.
            result.add(ring.toJson());
        }
        return result;
    }

    @Override
    public Geometry fromJson(JsonElement e) {
        // Existing lines are discarded before reading. A malformed or out-of-range member throws
        // after the earlier members have been kept.
        coordinates = new ArrayList<>();
        JsonArray j = e.getAsJsonArray();
        for (int i = 0; i < j.size(); i++) {
            CoordinateSequence ring = new GeoLineString();
            ring.fromJson(j.get(i));
            coordinates.add(ring);
        }
        return this;
    }

    @Override
    public void addGeometry(Geometry geometry, OpenDSLContext context) {
        if (geometry instanceof CoordinateSequence) {
            // The sequence is accepted as given, with no minimum point count.
            coordinates.add((CoordinateSequence)geometry);
            return;
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, context.getCurrentLinePosition(), geometry.getName(), "Can only add a LineString or MultiPoint geometry to a MultiLineString");
    }

    @Override
    public String getName() {
        return "MultiLineString";
    }

}
