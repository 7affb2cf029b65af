package com.velralor.odsl.var.geo;

/**
 * Tags each geometry kind; every Geometry class returns one of these from getType.
 */
public enum GeometryType {

    Point,
    MultiPoint,
    LineString,
    MultiLineString,
    Polygon,
    MultiPolygon

}
