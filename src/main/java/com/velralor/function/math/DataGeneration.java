/*
 * Offers two random-number functions under a data-generation category. getFunctions names each one
 * and sets this object as its holder, and each method wraps a fresh value from Math.random() in a
 * VarScalar.
 */
package com.velralor.function.math;

import com.velralor.function.AbstractFunctionHolder;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.ArrayList;
import java.util.List;

public class DataGeneration extends AbstractFunctionHolder implements FunctionHolder {


    public DataGeneration() {
  }

  public String getCategory() {
    return "Data Generation: Functions for generating random data";
  }

  /**
   * Builds a new list on every call, each Function carrying only its name and this holder.
   */
  public List<Function> getFunctions() {
    List<Function> functions = new ArrayList<>();
    functions.add(new Function().setName("random").setHolder(this));
    functions.add(new Function().setName("randomInteger").setHolder(this));
    return functions;
  }


    @ODSLMethod(
            description = "Creates a random number between 0 and 1",
            returns = "Scalar",
            params = {}
    )
    public VarScalar random() {
        return new VarScalar(Math.random());
    }

    /**
     * Math.random() lies in [0, 1) and the cast truncates toward zero, so with max 5 the product
     * lies in [0, 5) and the result is 0 to 4.
     */
    @ODSLMethod(
            description = "Creates a random integer between 0 and the supplied number - 1",
            returns = "Scalar",
            params = {
                    @ODSLParameter(name = "var", type = "Any Number", description = "The max limit of the integer number - 1")
            }
    )
    public VarScalar randomInteger(int max) {
        return new VarScalar((int) (Math.random() * max));
    }



}
