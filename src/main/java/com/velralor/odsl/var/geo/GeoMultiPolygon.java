/*
 * Groups several polygons and serialises them as a JSON array with one polygon array per member.
 * fromJson builds each member through GeoPolygon.fromJson, which keeps rings exactly as read.
 * Polygons added through addGeometry keep whatever checks were applied when their own rings were
 * added.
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

public class GeoMultiPolygon implements Geometry {

    /**
     * Polygons are held by reference, and duplicates are allowed.
     */
    private List<GeoPolygon> polygons = new ArrayList<>();

    @Override
    public GeometryType getType() {
        return GeometryType.MultiPolygon;
    }

    public VarList getPolygons() {
        VarList vl = new VarList();
        // A fresh VarList of wrappers is built on each call; the wrappers share the underlying
        // polygons.
        polygons.forEach(r -> vl.add(StandardDeclaredTypes.getGeometry(r)));
        return vl;
    }


    @Override
    public JsonElement toJson() {
        JsonArray result = new JsonArray();
        for (GeoPolygon p : polygons) {
            // Each polygon emits its own array of rings, giving three levels of nesting under the
            // outer array.
            result.add(p.toJson());
        }
        return result;
    }

    @Override
    public Geometry fromJson(JsonElement e) {
        // Existing polygons are dropped before reading.
        polygons = new ArrayList<>();
        JsonArray j = e.getAsJsonArray();
        for (int i = 0; i < j.size(); i++) {
            GeoPolygon p = new GeoPolygon();
            p.fromJson(j.get(i));
            polygons.add(p);
        }
        return this;
    }

    @Override
    public void addGeometry(Geometry geometry, OpenDSLContext context) {
        if (geometry instanceof GeoPolygon) {
            // The polygon is stored as given, with no check on its rings.
            polygons.add((GeoPolygon)geometry);
            return;
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, context.getCurrentLinePosition(), geometry.getName(), "Can only add a Polygon geometry to a MultiPolygon");
    }

    @Override
    public String getName() {
        return "MultiPolygon";
    }

}
