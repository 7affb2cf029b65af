/*
 * Represents a line as an ordered list of coordinates, and converts it to and from a JSON array of
 * [longitude, latitude] pairs. addGeometry appends one point at a time from a GeoPoint. Any other
 * geometry raises an error that reports the current script position.
 */
package com.velralor.odsl.var.geo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;

import java.util.ArrayList;
import java.util.List;

public class GeoLineString extends CoordinateSequence implements Geometry {

    @Override
    public GeometryType getType() {
        return GeometryType.LineString;
    }


    /**
     * The caller's list is stored without copying, so later changes made through either reference
     * are shared.
     */
    public GeoLineString setCoordinates(List<Coordinate> coordinates) {
        this.coordinates = coordinates;
        return this;
    }


    @Override
    public JsonElement toJson() {
        JsonArray result = new JsonArray();
        for (Coordinate coordinate : coordinates) {
            JsonArray ja = new JsonArray();
            // The BigDecimal values are added as JSON numbers, keeping their decimal digits.
            ja.add(coordinate.getLongitude());
            ja.add(coordinate.getLatitude());
            result.add(ja);
        }
        return result;
    }

    @Override
    public Geometry fromJson(JsonElement e) {
        // Any existing points are discarded. Each pair passes the Coordinate range check, so an
        // out-of-range pair throws after the earlier pairs have already been added.
        coordinates = new ArrayList<>();
        JsonArray j = e.getAsJsonArray();
        for (int i = 0; i < j.size(); i++) {
            JsonArray ja = j.get(i).getAsJsonArray();
            // Elements after index 1 are ignored, and a pair with fewer than two elements makes
            // get throw.
            Coordinate coordinate = new Coordinate(ja.get(0).getAsDouble(), ja.get(1).getAsDouble());
            coordinates.add(coordinate);
        }
        return this;
    }

    @Override
    public void addGeometry(Geometry geometry, OpenDSLContext context) {
        if (geometry instanceof GeoPoint) {
            // The GeoPoint's own Coordinate object is added, so the point and this line share it.
            coordinates.add(((GeoPoint)geometry).getCoordinate());
            return;
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, context.getCurrentLinePosition(), geometry.getName(), "Can only add a single coordinate to a MultiPoint");
    }

    @Override
    public String getName() {
        return "LineString";
    }

}
