/*
 * Exposes twenty element-wise numeric functions to the ODSL scripting layer, each accepting a
 * number, list, timeseries or curve. getFunctions publishes one Function entry per public method
 * name, with this object as its holder. Each method delegates to SingleValueTransforms.transform,
 * passing the inherited context, the input, and a freshly built operation object. atan2 and pow
 * also pass a single scalar as a trailing argument.
 */
package com.velralor.function;

import com.velralor.function.math.SingleValueTransforms;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the math functions under one category; the context field used by every method comes from
 * AbstractFunctionHolder or its ancestors, since it is not declared here.
 */
public class NumericFunctions extends AbstractFunctionHolder {
   @Override
   public String getCategory() {
      // Category text shown to script users, naming the three kinds of input these functions
      // transform; lists are accepted too, as the parameter annotations state.
      return "Numeric: functions that transform numbers, timeseries of numbers or curves";
   }

   @Override
   public List<Function> getFunctions() {
      // A new list is built on every call, so callers can add to or reorder it without affecting
      // later calls.
      List<Function> functions = new ArrayList<>();

      // Each name here matches one public method below, and the count is equal (twenty names,
      // twenty methods); adding a method without a matching entry here leaves it out of the
      // returned list.
      functions.add(new Function().setName("abs").setHolder(this));
      functions.add(new Function().setName("acos").setHolder(this));
      functions.add(new Function().setName("asin").setHolder(this));
      functions.add(new Function().setName("atan").setHolder(this));
      // atan2 is registered like the single-argument functions even though its method takes a
      // second, scalar parameter.
      functions.add(new Function().setName("atan2").setHolder(this));
      functions.add(new Function().setName("cbrt").setHolder(this));
      functions.add(new Function().setName("cos").setHolder(this));
      functions.add(new Function().setName("cosh").setHolder(this));
      functions.add(new Function().setName("exp").setHolder(this));
      functions.add(new Function().setName("log").setHolder(this));
      functions.add(new Function().setName("log10").setHolder(this));
      functions.add(new Function().setName("log1p").setHolder(this));
      // pow also carries a second, scalar parameter.
      functions.add(new Function().setName("pow").setHolder(this));
      functions.add(new Function().setName("sin").setHolder(this));
      functions.add(new Function().setName("sinh").setHolder(this));
      functions.add(new Function().setName("sqrt").setHolder(this));
      functions.add(new Function().setName("tan").setHolder(this));
      functions.add(new Function().setName("tanh").setHolder(this));
      functions.add(new Function().setName("toDegrees").setHolder(this));
      functions.add(new Function().setName("toRadians").setHolder(this));

      // Returned in the order added, which follows the alphabetical order of the names above.
      return functions;
   }

   /**
    * The annotation documents the function for script users: its tags name the four input kinds,
    * and its parameter description repeats the types the Var argument may hold.
    */
   @ODSLMethod(
         description = "Absolute value",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var abs(Var data) {
      // A new abs operation object is created per call, so no operation instance is reused between
      // invocations; the shape of the result is decided inside transform.
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.abs());
   }

   /**
    * Per the description, results stay within 0.0 to pi; for example, an input of 1.0 gives 0.0
    * and -1.0 gives about 3.1416.
    */
   @ODSLMethod(
         description = "Returns the arc cosine of a value; the returned angle is in the range 0.0 through pi",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var acos(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.acos());
   }

   /**
    * Per the description, results span -pi/2 to pi/2; an input of 1.0 gives about 1.5708.
    */
   @ODSLMethod(
         description = "Returns the arc sine of a value; the returned angle is in the range -pi/2 through pi/2",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var asin(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.asin());
   }

   @ODSLMethod(
         description = "Returns the arc tangent of a value; the returned angle is in the range -pi/2 through pi/2",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var atan(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.atan());
   }

   /**
    * The parameter order is y then x, matching the (y, x) convention of atan2; for y = 1 and x = 1
    * the angle theta is pi/4, about 0.785.
    */
   @ODSLMethod(
         description = "Returns the angle theta from the conversion of rectangular coordinates (x, y) to polar coordinates (r, theta)",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = {
               @ODSLParameter(name = "y", type = "Number, List, TimeSeries or Curve", description = "The y coordinate"),
               @ODSLParameter(name = "x", type = "Number", description = "The x coordinate")
         }
   )
   public Var atan2(Var y, VarScalar x) {
      // y is the data being transformed, while x is a single scalar forwarded to transform as an
      // extra argument, so one x is used for the whole input.
      return SingleValueTransforms.transform(context, y, new SingleValueTransforms.atan2(), x);
   }

   @ODSLMethod(
         description = "Returns the cube root of a double value",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var cbrt(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.cbrt());
   }

   @ODSLMethod(
         description = "Returns the trigonometric cosine of an angle",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var cos(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.cos());
   }

   @ODSLMethod(
         description = "Returns the hyperbolic cosine of a double value",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var cosh(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.cosh());
   }

   /**
    * exp of 0 gives 1 and exp of 1 gives about 2.718.
    */
   @ODSLMethod(
         description = "Returns Euler's number e raised to the power of a double value",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var exp(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.exp());
   }

   /**
    * Natural log: an input of 1 gives 0, and an input of about 2.718 gives 1.
    */
   @ODSLMethod(
         description = "Returns the natural logarithm (base e) of a double value",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var log(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.log());
   }

   @ODSLMethod(
         description = "Returns the base 10 logarithm of a double value",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var log10(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.log10());
   }

   /**
    * log1p(x) equals log(1 + x); for an input of 0.0 the result is 0.0, and near zero it keeps
    * precision that adding 1 first would lose.
    */
   @ODSLMethod(
         description = "Returns the natural logarithm of the sum of the argument and 1",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var log1p(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.log1p());
   }

   /**
    * The annotation lists the parameters as data and power, while the Java parameters are y and x;
    * the annotation names are what script users see documented.
    */
   @ODSLMethod(
         description = "Returns the value of the first argument raised to the power of the second argument",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = {
               @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The data to transform"),
               @ODSLParameter(name = "power", type = "Number", description = "The power to raise the input data to")
         }
   )
   public Var pow(Var y, VarScalar x) {
      // As with atan2, the scalar exponent x goes to transform as a trailing argument alongside
      // the data y; an input of 3 with a power of 2 yields 9.
      return SingleValueTransforms.transform(context, y, new SingleValueTransforms.pow(), x);
   }

   @ODSLMethod(
         description = "Returns the trigonometric sine of an angle",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var sin(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.sin());
   }

   @ODSLMethod(
         description = "Returns the hyperbolic sine of a double value",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var sinh(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.sinh());
   }

   /**
    * tags appears before returns in this annotation, which has no effect because annotation
    * elements are named, not positional.
    */
   @ODSLMethod(
         description = "Returns the correctly rounded positive square root of a double value",
         tags = {"curve","timeseries","scalar","list"},
         returns = "Number",
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var sqrt(Var data) {
      // sqrt of 9 gives 3, and per the description the result is the positive root.
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.sqrt());
   }

   @ODSLMethod(
         description = "Returns the trigonometric tangent of an angle",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var tan(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.tan());
   }

   @ODSLMethod(
         description = "Returns the hyperbolic tangent of a double value",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var tanh(Var data) {
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.tanh());
   }

   /**
    * Radians to degrees: an input of pi gives 180, within rounding, hence "approximately" in the
    * description.
    */
   @ODSLMethod(
         description = "Converts an angle measured in radians to an approximately equivalent angle measured in degrees",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var toDegrees(Var data) {
      // Uses the same delegation pattern as the other single-argument functions, with a new
      // toDegrees operation per call.
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.toDegrees());
   }

   @ODSLMethod(
         description = "Converts an angle measured in degrees to an approximately equivalent angle measured in radians",
         returns = "Number",
         tags = {"curve","timeseries","scalar","list"},
         params = { @ODSLParameter(name = "data", type = "Number, List, TimeSeries or Curve", description = "The input data to transform") }
   )
   public Var toRadians(Var data) {
      // The inverse of toDegrees: an input of 180 gives about 3.1416 (pi).
      return SingleValueTransforms.transform(context, data, new SingleValueTransforms.toRadians());
   }
}
