/*
 * Applies a one-argument function from java.lang.Math to a DSL value of any supported shape. The
 * dispatcher clones the input and then walks its shape. A scalar is transformed directly.
 * Time-series points, curve contracts and matrix cells are updated inside the clone. List elements
 * are transformed recursively into a new list. Each nested transform class changes the VarScalar
 * it receives and returns that same object, and leaves non-numeric values untouched. pow and atan2
 * also read one numeric parameter.
 */
package com.velralor.function.math;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.SingleValueTransform;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

public class SingleValueTransforms {

  /**
   * Works on the result of _clone instead of on input. List and Matrix elements recurse back
   * through this method, so nested containers are handled at any depth.
   */
  public static Var transform(OpenDSLContext context, Var input, SingleValueTransform t, VarScalar... params) {
    Var data = input._clone();
    switch (data.getType()) {
      case Scalar:
        // The scalar returned is the cloned one, changed in place by t.
        return t.transform(data.SCALAR(), params);
      case TimeSeries:
        VarTimeSeries vts = (VarTimeSeries) data;
        for (TimeValue tv : vts.getTimeValues()) {
          // The return value is discarded, so this step depends on the transform changing the
          // scalar that getValue hands back. Every transform in this class does that.
          t.transform(tv.getValue(), params);
        }
        return vts;
      case Curve:
        VarCurve vc = (VarCurve) data;
        for (VarContract con : vc.getContracts().contracts()) {
          // A contract holds a raw value, not a VarScalar, so it is wrapped for the transform. The
          // result's raw value is then written back into the contract.
          VarScalar s = new VarScalar(con.getValue());
          con.setValue(t.transform(s, params).getValue());
        }
        return vc;
      case List:
        VarList vl = (VarList) data;
        // Lists are rebuilt, not changed in place, so each element's result may be a different
        // object from the element itself.
        VarList rvl = new VarList();
        for (Var v : vl.getElements()) {
          rvl.add(transform(context, v, t, params));
        }
        return rvl;
      case Matrix:
        VarMatrix vm = (VarMatrix) data;
        for (int y = 0; y < vm.getySize(); y++) {
          for (int x = 0; x < vm.getxSize(); x++) {
            // Each cell goes through the full dispatcher and is then narrowed with SCALAR() before
            // it is stored. The loop runs rows (y) on the outside and columns (x) on the inside.
            Var v = transform(context, vm.getValue(context, y, x), t, params);
            vm.setValue(context, y, x, v.SCALAR());
          }
        }
        return vm;
      default:
        // Any other type fails with INVALID_PARAMETER, reported at the script line currently being
        // run.
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "Function " + t.getClass().getName() + " can only work on a Scalar, List, Timeseries or Curve");
    }
  }

  /**
   * Math.cos takes radians, so cos of 0 gives 1.0 and cos of π gives -1.0.
   */
  public static class cos implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.cos(input.getDoubleValue()));
      }
      return input;
    }
  }

  public static class sin implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.sin(input.getDoubleValue()));
      }
      return input;
    }
  }

  public static class tan implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.tan(input.getDoubleValue()));
      }
      return input;
    }
  }

  /**
   * For inputs outside -1 to 1, Math.acos returns NaN rather than raising an error.
   */
  public static class acos implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.acos(input.getDoubleValue()));
      }
      return input;
    }
  }

  public static class asin implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.asin(input.getDoubleValue()));
      }
      return input;
    }
  }

  public static class atan implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.atan(input.getDoubleValue()));
      }
      return input;
    }
  }


  /**
   * Converts degrees to radians, so 180 becomes about 3.14159.
   */
  public static class toRadians implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.toRadians(input.getDoubleValue()));
      }
      return input;
    }
  }

  public static class toDegrees implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.toDegrees(input.getDoubleValue()));
      }
      return input;
    }
  }

  public static class exp implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.exp(input.getDoubleValue()));
      }
      return input;
    }
  }

  /**
   * Natural logarithm. An input of 0 gives -Infinity and a negative input gives NaN, and both are
   * stored as they are.
   */
  public static class log implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.log(input.getDoubleValue()));
      }
      return input;
    }
  }

  public static class log10 implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.log10(input.getDoubleValue()));
      }
      return input;
    }
  }


  /**
   * Computes ln(1 + x), which keeps precision for x near zero, where log(1 + x) would lose it.
   */
  public static class log1p implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.log1p(input.getDoubleValue()));
      }
      return input;
    }
  }

  public static class cosh implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.cosh(input.getDoubleValue()));
      }
      return input;
    }
  }

  public static class sinh implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.sinh(input.getDoubleValue()));
      }
      return input;
    }
  }

  public static class tanh implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.tanh(input.getDoubleValue()));
      }
      return input;
    }
  }

  /**
   * A negative input gives NaN.
   */
  public static class sqrt implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.sqrt(input.getDoubleValue()));
      }
      return input;
    }
  }

  public static class cbrt implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.cbrt(input.getDoubleValue()));
      }
      return input;
    }
  }

  /**
   * The exponent must be exactly one numeric parameter. For example, input 2 with parameter 3
   * gives 8.0. If there are no parameters, more than one, or a non-numeric one, the input is
   * returned unchanged and no error is raised.
   */
  public static class pow implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric() && params.length == 1 && params[0].isNumeric()) {
        input.setValue(Math.pow(input.getDoubleValue(), params[0].getDoubleValue()));
      }
      return input;
    }
  }

  /**
   * The input is the y coordinate and the parameter is x. For example, input 1 with parameter 1
   * gives about 0.785 (π/4). The same parameter rule as pow applies.
   */
  public static class atan2 implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric() && params.length == 1 && params[0].isNumeric()) {
        input.setValue(Math.atan2(input.getDoubleValue(), params[0].getDoubleValue()));
      }
      return input;
    }
  }

  /**
   * Works on the double value, so -3 becomes 3.0.
   */
  public static class abs implements SingleValueTransform {
    @Override
    public VarScalar transform(VarScalar input, VarScalar... params) {
      if (input.isNumeric()) {
        input.setValue(Math.abs(input.getDoubleValue()));
      }
      return input;
    }
  }


}
