/*
 * Base class for geometries backed by an ordered list of Coordinates. Subclasses replace this list
 * or append to it. getArea picks its formula from the global CRS: a shoelace sum in plane units
 * for Planar, or a spherical edge sum scaled to square metres for Earth. In both cases the sign of
 * the result flips when the ring runs the other way.
 */
package com.velralor.odsl.var.geo;

import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.type.StandardDeclaredTypes;

import java.util.ArrayList;
import java.util.List;

public abstract class CoordinateSequence implements Geometry {
    /** Mean Earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    /**
     * getCoordinates returns this live list. GeoPolygon appends its closing point to it directly,
     * and the subclasses' setters store the caller's list here.
     */
    protected List<Coordinate> coordinates = new ArrayList<>();

    public List<Coordinate> getCoordinates() {
        return coordinates;
    }

    public VarList getCoordinateList() {
        VarList vl = new VarList();
        coordinates.forEach(c -> vl.add(StandardDeclaredTypes.getCoordinate(c)));
        return vl;
    }
    public double getArea() {
        if (GlobalOptions.getCoordinateReferenceSystem() == CRS.Planar) {
            int n = coordinates.size();
            // Fewer than three points enclose no area, so this case returns 0 before any point is
            // read.
            if (n < 3) {
                return 0;
            }
            // Shoelace formula, with latitudes shifted relative to the first point
            Coordinate prev = new Coordinate();
            Coordinate current = coordinates.get(0).clone();
            Coordinate next = coordinates.get(1).clone();
            // Shifting every latitude by the first one puts the first and closing points at y = 0,
            // so the terms for indices 0 and n-1, which the loop skips, would contribute nothing
            // for a closed ring.
            double baseLatitude = current.getLatitude().doubleValue();
            next.setLatitude(next.getLatitude().doubleValue() - baseLatitude);
            double sum = 0;
            // Adds y_i * (x_{i-1} - x_{i+1}) for each interior index. For the closed square
            // (0,0),(1,0),(1,1),(0,1),(0,0), i=1 adds 0, i=2 adds 1*(1-0), and i=3 adds 1*(1-0),
            // so the sum is 2 and the area is 1.
            for (int i = 1; i < n - 1; i++) {
                prev.setLongitude(current.getLongitude());
                current.setLatitude(next.getLatitude());
                current.setLongitude(next.getLongitude());
                next = coordinates.get(i + 1).clone();
                next.setLatitude(next.getLatitude().doubleValue() - baseLatitude);
                sum += current.getLatitude().doubleValue() * (prev.getLongitude().doubleValue() - next.getLongitude().doubleValue());
            }
            return sum / 2.0;
        } else if (GlobalOptions.getCoordinateReferenceSystem() == CRS.Earth) {
            // Area on the sphere in square metres: each edge adds its longitude span (radians)
            // times the sum of the sines of its end latitudes
            double sum = 0;
            // Only edges from point i to point i+1 are summed, with no wrap-around from the last
            // point to the first, so the ring has to repeat its first point at the end.
            for (int i = 0; i < coordinates.size() - 1; i++) {
                Coordinate from = coordinates.get(i);
                Coordinate to = coordinates.get(i + 1);
                sum += Math.toRadians(to.getLongitude().doubleValue() - from.getLongitude().doubleValue())
                        * (Math.sin(Math.toRadians(from.getLatitude().doubleValue())) + Math.sin(Math.toRadians(to.getLatitude().doubleValue())));
            }
            // Multiplying by R squared over two turns the radian sum into square metres; the
            // negation fixes the sign convention, which still depends on the ring's direction.
            return -sum * EARTH_RADIUS * EARTH_RADIUS / 2.0;
        }
        // This is reached only when the CRS is neither Planar nor Earth, for example when it is
        // null.
        return 0;
    }
}
