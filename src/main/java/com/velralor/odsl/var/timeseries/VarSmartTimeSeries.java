/*
 * A time series variable defined by a script, a base series reference and an expression rather
 * than by stored points. Its data is produced by the context's smart builder when build is called
 * during execution. The base series is always stored as a VarReference, so setBaseTimeSeries
 * converts each accepted input kind into one. mergeMetaData and _clone carry these three fields
 * along with the inherited metadata.
 */
package com.velralor.odsl.var.timeseries;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.curve.VarCurveDates;

public class VarSmartTimeSeries extends VarTimeSeries {

    private String script;
    private VarReference baseTimeSeries;
    private String expression;


    public VarSmartTimeSeries() {
        super();
    }

    public VarSmartTimeSeries(VarCalendar calendar) {
        super(calendar);
    }

    /**
     * Sets the expression field directly and leaves the base reference null.
     */
    public VarSmartTimeSeries(Var start, VarCalendar calendar, String expression) {
        super(start, calendar);
        this.expression = expression;
    }

    /**
     * Goes through the setters, so an unsupported base kind throws here during construction.
     */
    public VarSmartTimeSeries(Var base, String expression) {
        setBaseTimeSeries(base);
        setExpression(expression);
    }

    public String getScript() {
        return script;
    }

    public VarSmartTimeSeries setScript(String script) {
        this.script = script;
        return this;
    }

    public VarReference getBaseTimeSeries() {
        return baseTimeSeries;
    }

    /**
     * An existing VarReference is stored as the same instance. Curve dates and SmartCurve values
     * become a "data" service reference to their id. A scalar's text is used as the oid. Every
     * other kind throws INVALID_VALUE.
     */
    public VarSmartTimeSeries setBaseTimeSeries(Var base) {
        if (base instanceof VarReference) {
            this.baseTimeSeries = (VarReference) base;
        } else if ((base instanceof VarCurveDates) || (base.getType() == VarType.SmartCurve)) {
            this.baseTimeSeries = new VarReference().setService("data").setOid(base.getId());
        } else if (base.getType() == VarType.Scalar) {
            this.baseTimeSeries = new VarReference().setService("data").setOid(base.SCALAR().getValue());
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, "", "String, TimeSeries or reference", "baseTimeSeries on a SmartTimeSeries needs to be a reference, String data reference, TimeSeries or SmartTimeSeries");
        }
        return this;
    }

    public String getExpression() {
        return expression;
    }

    public VarSmartTimeSeries setExpression(String expression) {
        this.expression = expression;
        return this;
    }

    @Override
    public boolean mergeMetaData(VarTimeSeries newvar) {
        if (!(newvar instanceof VarSmartTimeSeries)) {
            return false;
        }
        VarSmartTimeSeries v = (VarSmartTimeSeries) newvar;
        boolean changed = super.mergeMetaData(newvar);
        if ((v.getScript() != null) && (!v.getScript().isEmpty())) {
            this.setScript(v.getScript());
            changed = true;
        }
        if ((v.getBaseTimeSeries() != null) && (!v.getBaseTimeSeries().isEmpty())) {
            // The reference instance from newvar is kept as-is, so both objects then share it.
            this.setBaseTimeSeries(v.getBaseTimeSeries());
            changed = true;
        }
        if ((v.getExpression() != null) && (!v.getExpression().isEmpty())) {
            this.setExpression(v.getExpression());
            changed = true;
        }
        return changed;
    }

    @Override
    public Var _clone() {
        // Built with the no-argument constructor, so only the fields copied below reach the clone.
        VarSmartTimeSeries vts = new VarSmartTimeSeries();
        vts.setScript(this.script);
        // Guarded because setBaseTimeSeries calls getType on its argument.
        if (this.baseTimeSeries != null) {
            vts.setBaseTimeSeries(this.baseTimeSeries);
        }
        vts.setExpression(this.expression);
        vts.setCurrency(this.currency);
        vts.setUnits(this.units);
        vts.setTimezone(this.timezone);
        vts.setTenor(this.tenor);
        vts.setDataType(this.dataType);
        vts.setName(this.name);
        vts.setDescription(this.description);
        vts.setSource(this.source);
        // Properties and precision get new objects; the base reference is shared with the
        // original.
        vts.setProperties(this.properties._clone());
        vts.setObserved(this.observed);
        vts.setValueType(this.valueType);
        vts.setPrecision(new Precision(this.precision));
        return vts;
    }

    /**
     * This builds the TimeSeries from this Smart TimeSeries
     *
     * @param context OpenDSL context
     * @return Built TimeSeries
     */
    @ODSLMethod(description = "Builds this Smart TimeSeries", returns = "TimeSeries", params = {})
    public VarTimeSeries build(OpenDSLContext context) {
        // Any visitor other than the execution visitor gets an empty series, and the builder is
        // never called.
        if (!context.isExecutionVisitor()) {
            return new VarTimeSeries();
        }
        // Passes this series' own _id and a null final argument to the builder.
        return context.getSmartBuilder().getTimeSeriesBuilder().createTimeSeries(this._id, this, context, null);
    }

}
