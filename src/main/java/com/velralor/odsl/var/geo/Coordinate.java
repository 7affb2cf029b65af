/*
 * Holds one longitude/latitude pair as BigDecimal values and checks their ranges against the
 * global coordinate reference system each time a value is set. Under Earth, the setters reject a
 * longitude outside -180..180 or a latitude outside -90..90, while under Planar any value is
 * accepted. The double overloads and both constructors go through the BigDecimal setters, so every
 * way of setting a value applies the same check.
 */
package com.velralor.odsl.var.geo;

import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;

import java.math.BigDecimal;
import java.util.Objects;

public class Coordinate implements Cloneable {

    /**
     * Both fields stay null after the no-argument constructor, and toString, equals, clone and
     * toList read them, so both need to be set before those are called.
     */
    private BigDecimal longitude;
    private BigDecimal latitude;

    public Coordinate() {

    }

    public Coordinate(double longitude, double latitude) {
        setLongitude(longitude);
        setLatitude(latitude);
    }


    public BigDecimal getLongitude() {
        return longitude;
    }

    public Coordinate setLongitude(BigDecimal longitude) {
        if (GlobalOptions.getCoordinateReferenceSystem() == CRS.Earth) {
            // The bounds are compared as float values, so a value such as 180.0000001 rounds to
            // 180.0f and is accepted.
            if (longitude.floatValue() < -180 || longitude.floatValue() > 180) {
                throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, "", longitude.floatValue(), "Longitude must be between -180 and 180 using Earth Coordinates");
            }
        }
        this.longitude = longitude;
        return this;
    }

    public Coordinate setLongitude(double longitude) {
        // BigDecimal.valueOf uses the double's shortest decimal string, so 0.1 is stored as
        // exactly 0.1 and not as its binary expansion.
        setLongitude(BigDecimal.valueOf(longitude));
        return this;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public Coordinate setLatitude(BigDecimal latitude) {
        if (GlobalOptions.getCoordinateReferenceSystem() == CRS.Earth) {
            if (latitude.floatValue() < -90 || latitude.floatValue() > 90) {
                throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, "", latitude.floatValue(), "Latitude must be between -90 and 90 using Earth Coordinates");
            }
        }
        this.latitude = latitude;
        return this;
    }

    public Coordinate setLatitude(double latitude) {
        setLatitude(BigDecimal.valueOf(latitude));
        return this;
    }

    @Override
    public String toString() {
        return "["+getLongitude()+","+getLatitude()+"]";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Coordinate) {
            Coordinate other = (Coordinate)obj;
            // BigDecimal.equals also compares scale, so 1.0 and 1.00 count as different; hashCode
            // agrees with this because it hashes the same BigDecimal objects.
            if (other.getLongitude().equals(this.longitude) && other.getLatitude().equals(this.latitude)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(longitude, latitude);
    }

    @Override
    public Coordinate clone() {
        // The copy is rebuilt through the double constructor, so the values pass through double
        // and the range check runs again against the CRS that is current at the time of the call.
        return new Coordinate(this.longitude.doubleValue(), this.latitude.doubleValue());
    }

    /**
     * The order is longitude then latitude, the same order toString and the JSON arrays use.
     */
    public VarList toList() {
        VarList vl = new VarList();
        vl.add(new VarScalar(longitude.doubleValue()));
        vl.add(new VarScalar(latitude.doubleValue()));
        return vl;
    }
}
