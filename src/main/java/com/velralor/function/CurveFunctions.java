/*
 * Exposes forward-curve operations to scripts, each delegating to BasicCurveFunctions. Every
 * method first asks the context whether the execution visitor is running. If it is not, the method
 * skips the computation and returns a value of the expected type without computing: the input
 * curve unchanged, or an empty VarContracts. asStrips and bootstrapCurve take the context as a
 * parameter. The others read the inherited context field, so setContext must have run before they
 * are called.
 */
package com.velralor.function;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.curve.BasicCurveFunctions;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.curve.VarContracts;
import com.velralor.odsl.var.curve.VarCurve;

import java.util.ArrayList;
import java.util.List;

public class CurveFunctions extends AbstractFunctionHolder implements FunctionHolder {
    @Override
    public String getCategory() {
        return "Curve: Forward curve functions";
    }

    @Override
    public List<Function> getFunctions() {
        // The name asHours is listed once, although two methods carry that name.
        List<Function> functions = new ArrayList<>();
        functions.add(new Function().setName("bootstrapCurve").setHolder(this));
        functions.add(new Function().setName("asStrips").setHolder(this));
        functions.add(new Function().setName("asMonths").setHolder(this));
        functions.add(new Function().setName("asDays").setHolder(this));
        functions.add(new Function().setName("asHours").setHolder(this));
        functions.add(new Function().setName("shape").setHolder(this));
        functions.add(new Function().setName("normaliseCurve").setHolder(this));
        return functions;
    }

    @ODSLMethod(description = "Creates an arbitrage free curve comprised of calendar year strips", returns = "Curve", tags = "curve",
            params = {@ODSLParameter(name = "input", type = "Curve", description = "The input curve to create the strips from")})
    public VarCurve asStrips(OpenDSLContext context, VarCurve input) {
        // Outside execution the input curve is handed back as is, so the caller still gets a Curve
        // result.
        if (!context.isExecutionVisitor())
            return input;
        return BasicCurveFunctions.asStrips(input);
    }

    @ODSLMethod(description = "Creates an arbitrage free monthly curve from the input curve", returns = "Curve", tags = "curve",
            params = {@ODSLParameter(name = "input", type = "Curve", description = "The input curve to bootstrap")})
    public VarCurve bootstrapCurve(OpenDSLContext context, VarCurve input) {
        if (!context.isExecutionVisitor())
            return input;
        // Outside execution no bootstrapping happens, so the returned curve is still the raw input
        // rather than a monthly one.
        return BasicCurveFunctions.bootstrapCurve(input);
    }

    @ODSLMethod(description = "Splits a Contract into month contracts - usually used with Quarters, Seasons or Cals", returns = "Contracts",
            params = {@ODSLParameter(name = "contract", type = "Contract", description = "The input contract to split into months")})
    public VarContracts asMonths(VarContract contract) {
        // Reads the inherited context field, which is null until setContext runs. Outside
        // execution an empty VarContracts is returned instead of the split.
        if (!context.isExecutionVisitor())
            return new VarContracts();
        return BasicCurveFunctions.asMonths(contract);
    }

    @ODSLMethod(description = "Splits a Contract into day contracts", returns = "Contracts",
            params = {@ODSLParameter(name = "contract", type = "Contract", description = "The input contract to split into days")})
    public VarContracts asDays(VarContract contract) {
        if (!context.isExecutionVisitor())
            return new VarContracts();
        // Same guard as asMonths; the day split is computed only during execution.
        return BasicCurveFunctions.asDays(contract);
    }

    @ODSLMethod(description = "Splits a Contract into hourly contracts", returns = "Contracts",
            params = {@ODSLParameter(name = "contract", type = "Contract", description = "The input contract to split into hours")})
    public VarContracts asHours(VarContract contract) {
        if (!context.isExecutionVisitor())
            return new VarContracts();
        // The timezone is taken from the contract's on-date. Use the two-argument form to choose
        // another zone.
        return BasicCurveFunctions.asHours(contract, contract.getOndate().getTimezone());
    }

    @ODSLMethod(description = "Splits a Contract into hourly contracts", returns = "Contracts",
            params = {@ODSLParameter(name = "contract", type = "Contract", description = "The input contract to split into hours"),
                    @ODSLParameter(name = "timezone", type = "Contract", description = "The timezone to use")
            })
    public VarContracts asHours(VarContract contract, String timezone) {
        if (!context.isExecutionVisitor())
            return new VarContracts();
        // The timezone string goes to BasicCurveFunctions unchanged and is not checked here.
        return BasicCurveFunctions.asHours(contract, timezone);
    }

    @ODSLMethod(description = "Simple shaping algorithm used to shape a monthly curve", returns = "Curve", tags = "curve",
            params = {@ODSLParameter(name = "input", type = "Curve", description = "The input curve to shape")})

    public VarCurve shape(VarCurve curve) {
        // Outside execution the monthly curve comes back unshaped.
        if (!context.isExecutionVisitor())
            return curve;
        return BasicCurveFunctions.shape(curve);
    }

    @ODSLMethod(description = "Normalises a curve such that all the inputs average to 1", returns = "Curve", tags = "curve",
            params = {@ODSLParameter(name = "input", type = "Curve", description = "The input curve to normalise")})
    public VarCurve normaliseCurve(VarCurve input) {
        if (!context.isExecutionVisitor())
            return input;
        // The script name normaliseCurve maps onto BasicCurveFunctions.normalise here.
        return BasicCurveFunctions.normalise(input);
    }
}
