/*
 * Wraps a single Coordinate as a point geometry whose JSON form is one [longitude, latitude]
 * array. addGeometry with another point replaces the coordinate rather than adding to it.
 */
package com.velralor.odsl.var.geo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;

public class GeoPoint implements Geometry {

    /**
     * This is null after the no-argument constructor; toJson and toString read it, so it has to be
     * set first.
     */
    private Coordinate coordinate;

    public GeoPoint() {

    }

    public GeoPoint(Coordinate coordinate) {
        setCoordinate(coordinate);
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public GeoPoint setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
        return this;
    }

    @Override
    public GeometryType getType() {
        return GeometryType.Point;
    }

    @Override
    public JsonElement toJson() {
        JsonArray ja = new JsonArray();
        ja.add(coordinate.getLongitude());
        ja.add(coordinate.getLatitude());
        return ja;
    }

    @Override
    public Geometry fromJson(JsonElement e) {
        JsonArray ja = e.getAsJsonArray();
        // The Coordinate constructor applies the range check for the current CRS. Elements after
        // index 1 are ignored.
        coordinate = new Coordinate(ja.get(0).getAsDouble(), ja.get(1).getAsDouble());
        return this;
    }

    @Override
    public void addGeometry(Geometry geometry, OpenDSLContext context) {
        if (geometry instanceof GeoPoint) {
            // The other point's Coordinate object is shared, not copied.
            setCoordinate(((GeoPoint)geometry).getCoordinate());
            return;
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, context.getCurrentLinePosition(), geometry.getName(), "Can only add a single coordinate to a Point");
    }

    @Override
    public String getName() {
        return "Point";
    }

    @Override
    public String toString() {
        return coordinate.toString();
    }
}
