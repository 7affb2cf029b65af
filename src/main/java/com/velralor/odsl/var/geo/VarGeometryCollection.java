/*
 * Script variable holding an ordered list of VarGeometry wrappers with an id.
 */
package com.velralor.odsl.var.geo;

import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

import java.util.ArrayList;
import java.util.List;

public class VarGeometryCollection extends BaseVar {
    private String _id;
    private List<VarGeometry> geometries = new ArrayList<>();

    @Override
    public VarType getType() {
        return VarType.GeometryCollection;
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
        VarGeometryCollection vc = new VarGeometryCollection();
        for (VarGeometry geo : geometries) {
            // Each wrapper is cloned, so the new collection has a new list of new wrappers that
            // still share the underlying Geometry objects. The id is not copied.
            vc.add((VarGeometry)geo._clone());
        }
        return vc;
    }

    public List<VarGeometry> getGeometries() {
        return geometries;
    }

    public VarGeometryCollection setGeometries(List<VarGeometry> geometries) {
        // The caller's list is kept by reference.
        this.geometries = geometries;
        return this;
    }

    public VarGeometryCollection add(VarGeometry geometry) {
        this.geometries.add(geometry);
        return this;
    }

}
