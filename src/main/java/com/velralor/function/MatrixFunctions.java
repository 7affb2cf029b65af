/*
 * Offers covariance and correlation matrix functions to the scripting layer, each overload a thin
 * wrapper around MatrixTransforms.transform. Every overload first checks the inherited context:
 * unless it is the execution visitor, it returns an empty 0 by 0 matrix without computing
 * anything. List-of-timeseries overloads pass the list, a null third argument and a transform
 * object, with an optional extra scalar for bias correction or shift; matrix overloads pass the
 * matrix and correlationFromMatrix instead.
 */
package com.velralor.function;

import com.velralor.function.math.MatrixTransforms;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarMatrix;

import java.util.ArrayList;
import java.util.List;

public class MatrixFunctions extends AbstractFunctionHolder  {

	@Override
	public String getCategory() {
		return "Matrix: functions that create or transform matrixes";
	}

	/**
	 * Only two names are registered; each one stands for all the overloads of that name below.
	 */
	@Override
	public List<Function> getFunctions() {
		List<Function> functions = new ArrayList<Function>();
		functions.add(new Function().setName("covariance").setHolder(this));
		functions.add(new Function().setName("correlation").setHolder(this));
		return functions;
	}

	@ODSLMethod(
		description = "Create a convariance matrix from a list of timeseries.\r\n" +
			"\r\n" +
			"Unbiased covariances are given by the formula\r\n" +
			"\r\n" +
			"```cov(X, Y) = sum [(xi - E(X))(yi - E(Y))] / (n - 1)``` where ```E(X)``` is the mean of ```X``` and ```E(Y)``` is the mean of the ```Y``` values.",
		returns = "Matrix",
		params = {
			@ODSLParameter(name = "data", type = "A List of timeseries", description = "The input data to transform")
		}
	)
	public Var covariance(VarList data) {
		// Outside execution only an empty 0 by 0 matrix comes back, so no series data is read.
		if(!context.isExecutionVisitor()) return new VarMatrix(0, 0);

		// Without a flag, the choice between n and n - 1 is left to MatrixTransforms.
		return MatrixTransforms.transform(context, data, null, new MatrixTransforms.covariance());
	}

	@ODSLMethod(
		description = "Create a convariance matrix from a list of timeseries.\r\n" +
				"\r\n" +
				"Unbiased covariances are given by the formula\r\n" +
				"\r\n" +
				"```cov(X, Y) = sum [(xi - E(X))(yi - E(Y))] / (n - 1)``` where ```E(X)``` is the mean of ```X``` and ```E(Y)``` is the mean of the ```Y``` values.\r\n" +
				" Non-bias-corrected estimates use ```n``` in place of ```n - 1```.\r\n" +
				" Whether or not covariances are bias-corrected is determined by the optional parameter, **biasCorrected**, which defaults to true.",
		returns = "Matrix",
		params = {
			@ODSLParameter(name = "data", type = "A List of timeseries", description = "The input data to transform"),
			@ODSLParameter(name = "biasCorrected", type = "Boolean - **optional**", description = "True if the covariance is bias-corrected")
		}
	)
	public Var covariance(VarList data, boolean biasCorrected) {
		if(!context.isExecutionVisitor()) return new VarMatrix(0, 0);

		// The boolean travels as the shared VarScalar.TRUE or VarScalar.FALSE constant, as
		// transform takes extra arguments as Var values.
		return MatrixTransforms.transform(context, data, null, new MatrixTransforms.covariance(), (biasCorrected ? VarScalar.TRUE : VarScalar.FALSE));
	}

	@ODSLMethod(
		description = "Create a Pearsons correlation matrix from a list of timeseries.\r\n" +
				"\r\n" +
				"PearsonsCorrelation computes correlations defined by the formula\r\n" +
				"\r\n" +
				"```cor(X, Y) = sum[(xi - E(X))(yi - E(Y))] / [(n - 1)s(X)s(Y)]```\r\n" +
				"\r\n" +
				"where ```E(X)``` and ```E(Y)``` are means of ```X``` and ```Y``` and ```s(X)```, ```s(Y)``` are standard deviations.",
		returns = "Matrix",
		params = {
			@ODSLParameter(name = "data", type = "A List of timeseries", description = "The input data to transform")
		}
	)
	public Var correlation(VarList data) {
		if(!context.isExecutionVisitor()) return new VarMatrix(0, 0);

		// The same list transform path as covariance, differing only in the transform object
		// passed.
		return MatrixTransforms.transform(context, data, null, new MatrixTransforms.correlation());
	}

	@ODSLMethod(
		description = "Create a Pearsons correlation matrix from a list of timeseries.\r\n" +
				"\r\n" +
				"PearsonsCorrelation computes correlations defined by the formula\r\n" +
				"\r\n" +
				"```cor(X, Y) = sum[(xi - E(X))(yi - E(Y))] / [(n - 1)s(X)s(Y)]```\r\n" +
				"\r\n" +
				"where ```E(X)``` and ```E(Y)``` are means of ```X``` and ```Y``` and ```s(X)```, ```s(Y)``` are standard deviations.",
		returns = "Matrix",
		params = {
			@ODSLParameter(name = "data", type = "A List of timeseries", description = "The input data to transform"),
			@ODSLParameter(name = "shift", type = "Integer", description = "The number of days to shift the y-axis")
		}
	)
	public Var correlation(VarList data, int shift) {
		if(!context.isExecutionVisitor()) return new VarMatrix(0, 0);

		// The day shift is boxed into a VarScalar so it can travel as the extra Var argument.
		return MatrixTransforms.transform(context, data, null, new MatrixTransforms.correlation(), new VarScalar(shift));
	}

	@ODSLMethod(
		description = "Create a Pearsons correlation matrix from the columns of a matrix.\r\n" +
				"\r\n" +
				"PearsonsCorrelation computes correlations defined by the formula\r\n" +
				"\r\n" +
				"```cor(X, Y) = sum[(xi - E(X))(yi - E(Y))] / [(n - 1)s(X)s(Y)]```\r\n" +
				"\r\n" +
				"where ```E(X)``` and ```E(Y)``` are means of ```X``` and ```Y``` and ```s(X)```, ```s(Y)``` are standard deviations.",
		returns = "Matrix",
		params = {
			@ODSLParameter(name = "data", type = "Matrix", description = "The input data to transform")
		}
	)
	public Var correlation(VarMatrix data) {
		if(!context.isExecutionVisitor()) return new VarMatrix(0,0);

		// A matrix input uses the two-argument transform form and a separate transform class that
		// reads columns rather than timeseries.
		return MatrixTransforms.transform(context, data, new MatrixTransforms.correlationFromMatrix());
	}

	@ODSLMethod(
		description = "Create a Pearsons correlation matrix from the columns of a matrix.\r\n" +
				"\r\n" +
				"PearsonsCorrelation computes correlations defined by the formula\r\n" +
				"\r\n" +
				"```cor(X, Y) = sum[(xi - E(X))(yi - E(Y))] / [(n - 1)s(X)s(Y)]```\r\n" +
				"\r\n" +
				"where ```E(X)``` and ```E(Y)``` are means of ```X``` and ```Y``` and ```s(X)```, ```s(Y)``` are standard deviations.",
		returns = "Matrix",
		params = {
			@ODSLParameter(name = "data", type = "Matrix", description = "The input data to transform"),
			@ODSLParameter(name = "shift", type = "Integer", description = "The number of days to shift the y-axis")
		}
	)
	public Var correlation(VarMatrix data, int shift) {
		if(!context.isExecutionVisitor()) return new VarMatrix(0,0);

		// The shift reaches correlationFromMatrix as a VarScalar, just as in the list overload.
		return MatrixTransforms.transform(context, data, new MatrixTransforms.correlationFromMatrix(), new VarScalar(shift));
	}
}
