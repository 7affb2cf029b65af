/*
 * Script-level variable that wraps one Geometry and carries an id, so the DSL runtime can store
 * and pass geometries. Its add method is exposed to scripts and forwards to the wrapped geometry's
 * addGeometry. What may be added therefore depends on the wrapped kind; a Polygon, for example,
 * accepts only coordinate sequences.
 */
package com.velralor.odsl.var.geo;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

public class VarGeometry extends BaseVar {

    private String _id;

    private Geometry geometry;

    public VarGeometry() {

    }

    public VarGeometry(Geometry geometry) {
        setGeometry(geometry);
    }

    @Override
    public VarType getType() {
        return VarType.Geometry;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        _id = id;
        return this;
    }

    @Override
    public Var _clone() {
        // The clone shares the same Geometry object and does not carry over the id.
        return new VarGeometry().setGeometry(geometry);
    }

    @ODSLMethod(
            description = "Add a geometric shape to this geometry",
            params = {
                    @ODSLParameter(name = "geometry", type = "GeoSpatial", description = "The geometric shape to add to this geometry")
            }
    )
    public void add(VarGeometry geometry, OpenDSLContext context) {
        // The wrapped geometry must be set; the argument is unwrapped so that the geometry itself
        // receives the child.
        this.geometry.addGeometry(geometry.getGeometry(), context);
    }

    public GeometryType getGeotype() {
        return geometry.getType();
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public VarGeometry setGeometry(Geometry geometry) {
        this.geometry = geometry;
        return this;
    }
}
