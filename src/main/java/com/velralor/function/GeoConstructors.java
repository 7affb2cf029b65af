/*
 * Supplies the Geometry construction functions that build geometry variables from coordinates or
 * from other geometries. Each empty overload wraps a fresh geometry in a VarGeometry. Each filled
 * overload creates that geometry and then feeds parts to addGeometry in input order, passing the
 * script context along. Polygon with coordinates reuses MultiPoint to form its single ring. The
 * two Sphere overloads build plain dynamic objects with operator-style keys for geospatial queries
 * instead of geometry variables.
 */
package com.velralor.function;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.geo.Coordinate;
import com.velralor.odsl.var.geo.GeoLineString;
import com.velralor.odsl.var.geo.GeoMultiLineString;
import com.velralor.odsl.var.geo.GeoMultiPoint;
import com.velralor.odsl.var.geo.GeoMultiPolygon;
import com.velralor.odsl.var.geo.GeoPoint;
import com.velralor.odsl.var.geo.GeoPolygon;
import com.velralor.odsl.var.geo.VarGeometry;
import com.velralor.odsl.var.geo.VarGeometryCollection;

import java.util.ArrayList;
import java.util.List;

public class GeoConstructors extends AbstractFunctionHolder implements FunctionHolder{
	
	@Override
	public String getCategory() {
		return "Geometry construction: Functions that create geometric variables";
	}
	
	@Override
	public List<Function> getFunctions() {
		// Overloads share one registered name, so "Polygon" covers the empty, coordinate and
		// multi-ring forms alike.
		List<Function> functions = new ArrayList<>();
		functions.add(new Function().setName("Point").setHolder(this));
		functions.add(new Function().setName("LineString").setHolder(this));
		functions.add(new Function().setName("MultiPoint").setHolder(this));
		functions.add(new Function().setName("Polygon").setHolder(this));
		functions.add(new Function().setName("MultiLineString").setHolder(this));
		functions.add(new Function().setName("MultiPolygon").setHolder(this));
		functions.add(new Function().setName("GeometryCollection").setHolder(this));
		functions.add(new Function().setName("Sphere").setHolder(this));
		return functions;
	}

	@ODSLMethod(description = "Creates a single coordinate point"
			, returns = "GeoSpatial"
			, params = {
				@ODSLParameter( name = "longitude"
								, type = "Scalar"
								, description = "The longitude geographic coordinate "
												+ "as a decimal fraction between -180 and 180")
				, @ODSLParameter( name = "latitude"
								, type = "Scalar"
								, description = "The latitude geographic coordinate "
												+ "as a decimal fraction between -90 and 90")
				}
			)
	public VarGeometry Point(Coordinate coordinate){
		// The single coordinate is wrapped as a point geometry inside a VarGeometry.
		return new VarGeometry(new GeoPoint().setCoordinate(coordinate));
	}

	
	@ODSLMethod(description = "Creates a LineString geometry object"
			, returns = "GeoSpatial"
			, params = {})
	public VarGeometry LineString(){
		return new VarGeometry(new GeoLineString());
	}
	
	@ODSLMethod(description = "Creates a LineString geometry object with the supplied list of coordinates"
			, returns = "GeoSpatial"
			, params = {})
	public VarGeometry LineString(Coordinate[] coordinates, OpenDSLContext context){
		VarGeometry vg = new VarGeometry(new GeoLineString());
		// Each coordinate becomes its own GeoPoint, added in array order, so the line follows the
		// order of the input; an empty array yields an empty LineString.
		for (Coordinate c: coordinates){
			vg.getGeometry().addGeometry(new GeoPoint(c), context);
		}
		return vg;
	}
	
	@ODSLMethod(description = "Creates a MultiPoint geometry object"
			, returns = "GeoSpatial"
			, params = {})
	public VarGeometry MultiPoint(){
		return new VarGeometry(new GeoMultiPoint());
	}
	
	@ODSLMethod(description = "Creates a MultiPoint geometry object with the supplied list of coordinates"
			, returns = "GeoSpatial"
			, params = {})
	public VarGeometry MultiPoint(Coordinate[] coordinates, OpenDSLContext context){
		VarGeometry vg = new VarGeometry(new GeoMultiPoint());
		// Built the same way as LineString, only the container type differs, so the result's
		// behaviour depends on GeoMultiPoint's handling of added points.
		for (Coordinate c: coordinates){
			vg.getGeometry().addGeometry(new GeoPoint(c), context);
		}
		return vg;
	}
	
	@ODSLMethod(description = "Creates a empty Polygon geometry object"
			, returns = "GeoSpatial"
			, params = {})
	public VarGeometry Polygon(){
		return new VarGeometry(new GeoPolygon());
	}
	
	@ODSLMethod(description = "Creates a Polygon geometry object with a single ring containing the supplied coordinates"
			, returns = "GeoSpatial"
			, params = {})
	public VarGeometry Polygon(Coordinate[] coordinates, OpenDSLContext context){
		VarGeometry vg = new VarGeometry(new GeoPolygon());
		// The coordinates are first gathered into a MultiPoint, and that whole MultiPoint is added
		// as one part, forming the polygon's only ring.
		VarGeometry mp = MultiPoint(coordinates, context);
		vg.getGeometry().addGeometry(mp.getGeometry(), context);
		return vg;
	}
	
	@ODSLMethod(description = "Creates a Polygon geometry object with a multiple rings containing the supplied geometries"
			, returns = "GeoSpatial"
			, params = {})
	public VarGeometry Polygon(VarGeometry[] coordinates, OpenDSLContext context){
		VarGeometry vg = new VarGeometry(new GeoPolygon());
		// Each supplied geometry is added as one ring in array order, so the first entry becomes
		// the first ring.
		for (VarGeometry v: coordinates){
			vg.getGeometry().addGeometry(v.getGeometry(), context);
		}
		return vg;
	}
	
	@ODSLMethod(description = "Creates an empty MultiLineString geometry object"
			, returns = "GeoSpatial"
			, params = {})
	public VarGeometry MultiLineString(){
		return new VarGeometry(new GeoMultiLineString());
	}
	
	@ODSLMethod(description = "Creates an empty MultiLineString geometry object"
			, returns = "GeoSpatial"
			, params = {})
	public VarGeometry MultiLineString(VarGeometry[] coordinates, OpenDSLContext context){
		VarGeometry vg = new VarGeometry(new GeoMultiLineString());
		// Each supplied geometry is passed unchanged to addGeometry in order; what counts as a
		// valid line is left to GeoMultiLineString.
		for (VarGeometry v: coordinates){
			vg.getGeometry().addGeometry(v.getGeometry(), context);
		}
		return vg;
	}
	
	@ODSLMethod(description = "Creates an empty MultiPolygon geometry object"
			, returns = "GeoSpatial"
			, params = {})
	public VarGeometry MultiPolygon(){
		return new VarGeometry(new GeoMultiPolygon());
	}
	
	@ODSLMethod(description = "Creates a MultiPolygon geometry object with the supplied polygons"
			, returns = "GeoSpatial"
			, params = {})
	public VarGeometry MultiPolygon(VarGeometry[] coordinates, OpenDSLContext context){
		VarGeometry vg = new VarGeometry(new GeoMultiPolygon());
		// Each supplied geometry is added as one member polygon in array order.
		for (VarGeometry v: coordinates){
			vg.getGeometry().addGeometry(v.getGeometry(), context);
		}
		return vg;
	}
	
	@ODSLMethod(description = "Creates an empty GeometryCollection geometry object"
			, returns = "GeometryCollection"
			, params = {})
	public VarGeometryCollection GeometryCollection(){
		return new VarGeometryCollection();
	}
	
	@ODSLMethod(description = "Creates a GeometryCollection geometry object"
			, returns = "GeometryCollection"
			, params = {})
	public VarGeometryCollection GeometryCollection(VarGeometry... coordinates){
		VarGeometryCollection vg = new VarGeometryCollection();
		// Unlike the other builders, members go through the collection's add without a context,
		// and an empty argument list gives an empty collection.
		for (VarGeometry v: coordinates){
			vg.add(v);
		}
		return vg;
	}
	
	@ODSLMethod(description = "Creates a centerSphere geometry object used in geospatial queries"
			, returns = "GeoSpatial"
			, params = {})
	public VarDynamicObject Sphere(Coordinate centre, VarScalar radius){
		VarDynamicObject result = new VarDynamicObject();
		VarList vl = new VarList();
		// The value is a two-item list: the centre's coordinate list first, then the radius
		// scalar, under the "$centerSphere" key.
		vl.add(centre.toList());
		vl.add(radius);
		result.set("$centerSphere", vl);
		return result;
	}
	
	@ODSLMethod(description = "Creates a nearSphere geometry object used in geospatial queries"
			, returns = "GeoSpatial"
			, params = {})
	public VarDynamicObject Sphere(Coordinate centre, VarScalar min, VarScalar max){
		VarDynamicObject geo = new VarDynamicObject();
		// The centre is stored as a full point geometry built by Point, with the min and max
		// scalars placed beside it under "$minDistance" and "$maxDistance".
		geo.set("$geometry", this.Point(centre));
		geo.set("$minDistance", min);
		geo.set("$maxDistance", max);
		return geo;
	}
	
}
