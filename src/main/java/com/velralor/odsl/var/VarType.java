/*
 * Lists every kind of script variable; Var.getType() returns one of these, and the conversion
 * defaults in Var branch on Scalar, Date, Reference, List and Object.
 */
package com.velralor.odsl.var;

public enum VarType {
    Void,
    Null,
    Scalar,
    List,
    Object,
    Reference,
    Type,
    Index,
    Date,
    Duration,
    Calendar,
    Expiry,
    TimeOfDay,
    Script,
    Custom,
    Secret,
    Workflow,
    Action,
    Transformer,
    Extractor,
    Argument,
    TimeSeries,
    TimeValue,
    Event,
    Curve,
    Contract,
    SmartCurve,
    CurveSeries,
    Matrix,
    Cell,
    Declared,
    Executable,
    Links,
    Geometry,
    GeometryCollection,
    Task,
    ReportConfiguration,
    Report,
    SecurityPolicy;

    VarType() {
    }
}
