package com.velralor.odsl.var.geo;

import com.google.gson.JsonElement;
import com.velralor.odsl.OpenDSLContext;

/**
 * Contract each geometry kind implements: JSON conversion, adding a child geometry within a script
 * context, and a display name and type tag.
 */
public interface Geometry {

    JsonElement toJson();

    Geometry fromJson(JsonElement e);

    void addGeometry(Geometry geometry, OpenDSLContext context);

    String getName();

    GeometryType getType();
}
