/*
 * Provides the single conversion function toInt. It cuts a scalar's text at its first decimal
 * point and reparses the rest as an int. Any non-scalar variable is rejected with a script
 * conversion error.
 */
package com.velralor.function;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.ArrayList;
import java.util.List;

public class ConversionFunctions extends AbstractFunctionHolder implements FunctionHolder {
    @Override
    public String getCategory() {
        return "Conversion: Convert between variable types";
    }

    @Override
    public List<Function> getFunctions() {
        List<Function> functions = new ArrayList<>();
        functions.add(new Function().setName("toInt").setHolder(this));
        return functions;
    }

    @ODSLMethod(description = "Converts any input number to an integer", returns = "Scalar",
            params = {@ODSLParameter(name = "var", type = "Any Number", description = "The value to convert to an integer")})
    public VarScalar toInt(OpenDSLContext context, Var input) {
        if (input.getType() == VarType.Scalar) {
            String val = input.SCALAR().getValue();
            // Cutting at the first '.' truncates toward zero: "12.7" becomes "12" and "-3.9"
            // becomes "-3".
            if (val.contains(".")) {
                val = val.substring(0, val.indexOf("."));
            }
            // Text that Integer.parseInt cannot read, such as a value beyond int range, raises
            // NumberFormatException here rather than the script error.
            return new VarScalar("" + Integer.parseInt(val));
        } else {
            // The error reports the current line, the variable's id and type name, and Integer as
            // the target type.
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, context.getCurrentLinePosition(), input.getId(), input.getTypeName(), "Integer");
        }
    }
}
