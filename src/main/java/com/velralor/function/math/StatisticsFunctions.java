/*
 * Exposes statistics functions to the ODSL scripting layer and implements them, mostly by handing
 * data to Apache Commons Math. getFunctions registers each function name against this holder, and
 * each annotated public method of the same name supplies the behaviour and its help text. Simple
 * regression feeds a time series or a matrix into a SimpleRegression, then applyRegression packs
 * its statistics into one object; the OLS and GLS methods return the fitted model object itself.
 * The single-value statistics pass the shared context, the input and a statistic object to
 * SeriesToSingleValueTransforms.transform. sma builds a new series of moving averages over the
 * non-missing observations.
 */
package com.velralor.function.math;

import com.velralor.function.AbstractFunctionHolder;
import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.regression.GLSMultipleLinearRegression;
import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;
import org.apache.commons.math3.stat.regression.SimpleRegression;

/**
 * Statistics: frameworks and implementations for basic Descriptive statistics,
 * frequency distributions, bivariate regression, and t-, chi-square and ANOVA test statistics
 * 
 */
public class StatisticsFunctions extends AbstractFunctionHolder implements FunctionHolder {

	/**
	 * Returns the category text shown for every function this holder registers; it repeats the
	 * class-level description word for word.
	 */
	@Override
	public String getCategory() {
		return "Statistics: frameworks and implementations for basic Descriptive statistics, frequency distributions, bivariate regression, and t-, chi-square and ANOVA test statistics";
	}

	/**
	 * Builds a fresh list on each call with 19 entries, each tied to this holder; every name here
	 * matches a public method name declared below, for example "OLSMultipleRegression" and "sma".
	 */
	@Override
	public List<Function> getFunctions() {
		List<Function> functions = new ArrayList<>();
		functions.add(new Function().setName("simpleRegression").setHolder(this));
		functions.add(new Function().setName("OLSMultipleRegression").setHolder(this));
		functions.add(new Function().setName("GLSMultipleRegression").setHolder(this));
		functions.add(new Function().setName("min").setHolder(this));
		functions.add(new Function().setName("max").setHolder(this));
		functions.add(new Function().setName("mean").setHolder(this));
		functions.add(new Function().setName("geomean").setHolder(this));
		functions.add(new Function().setName("quadmean").setHolder(this));
		functions.add(new Function().setName("count").setHolder(this));
		functions.add(new Function().setName("sum").setHolder(this));
		functions.add(new Function().setName("sumsq").setHolder(this));
		functions.add(new Function().setName("stdev").setHolder(this));
		functions.add(new Function().setName("var").setHolder(this));
		functions.add(new Function().setName("popvar").setHolder(this));
		functions.add(new Function().setName("percentile").setHolder(this));
		functions.add(new Function().setName("skew").setHolder(this));
		functions.add(new Function().setName("kurtosis").setHolder(this));
		functions.add(new Function().setName("median").setHolder(this));
		functions.add(new Function().setName("sma").setHolder(this));
		return functions;
	}

	@ODSLMethod(
			description = "Provides ordinary least squares regression with one independent variable estimating the linear model:\n\n"
					+ "y = intercept + slope * x\n\n"
					+ "or\n\n"
					+ "y = slope * x\n\n"
					+ "Standard errors for intercept and slope are available as well as ANOVA, r-square and Pearson's r statistics.\n\n"
					+ "Observations (x,y pairs) can be added to the model one at a time or they can be provided in a 2-dimensional array. "
					+ "The observations are not stored in memory, so there is no limit to the number of observations that can be added to the model.",
			params = 
				@ODSLParameter(name="data", type = "TimeSeries", description = "The input data to perform the calculation on"),
			returns = "Object")
	public VarDynamicObject simpleRegression(VarTimeSeries data) {
		// SimpleRegression keeps running sums rather than the observations, so memory use does not
		// grow with the series length.
		SimpleRegression r = new SimpleRegression();
		VarList list = data.getValues();
		for(Var v : list.getElements()) {
			// The cast assumes every element of the series' value list is a TimeValue; any other
			// Var element would throw ClassCastException here.
			TimeValue tv = (TimeValue)v;
			// The global missing-value handler decides whether a point is usable; a null result
			// means the point is left out of the fit entirely rather than counted as zero.
			Double value = GlobalOptions.getMissingHandler().handle(tv.getValue());
			if (value != null) {
				// The x value is the observation time in epoch seconds, reading the local
				// date-time as if it were UTC, so the slope is change per second; for example
				// values 0 and 86.4 one day (86400 s) apart give a slope of 0.001.
				r.addData(tv.getTime().getLocalDateTime().toEpochSecond(ZoneOffset.UTC),value);
			}
		}
		// All observations must be added before this call, because applyRegression reads the
		// finished statistics straight from r.
		return applyRegression(r);
	}
	
	@ODSLMethod(
			description = "Provides ordinary least squares regression with one independent variable estimating the linear model:\n\n"
					+ "y = intercept + slope * x\n\n"
					+ "or\n\n"
					+ "y = slope * x\n\n"
					+ "Standard errors for intercept and slope are available as well as ANOVA, r-square and Pearson's r statistics.\n\n"
					+ "Observations (x,y pairs) can be added to the model one at a time or they can be provided in a 2-dimensional array. "
					+ "The observations are not stored in memory, so there is no limit to the number of observations that can be added to the model.",
			params = 
				@ODSLParameter(name="data", type = "Matrix", description = "The input data to perform the calculation on"),
			returns = "Object")
	public VarDynamicObject simpleRegression(VarMatrix data) {
		// The matrix overload skips the missing-value handler, so every row is used as given.
		SimpleRegression r = new SimpleRegression();
		double[][] values = data.getDoubleData();
		// Commons Math reads each row as an {x, y} pair, taking the first column as x and the
		// second as y, and rejects rows with fewer than two entries.
		r.addData(values);
		return applyRegression(r);
	}
	
	@ODSLMethod(
			description = "OLSMultipleLinearRegression provide least squares regression to fit the linear model:\n\n"
					+ "Y=X*b+u\n\n"
					+ "where Y is an n-vector regressand, X is a [n,k] matrix whose k columns are called regressors, b is k-vector of regression "
					+ "parameters and u is an n-vector of error terms or residuals.\n\n"
					+ "OLSMultipleLinearRegression provides Ordinary Least Squares Regression.\n\n"
					+ "Data for OLS models can be loaded in a single double[] array, consisting of concatenated rows of data, each containing "
					+ "the regressand (Y) value, followed by regressor values; or using a double[][] array with rows corresponding to observations.",
			params = 
					{
						@ODSLParameter(name="y", type = "Matrix", description = "An [n,1] array representing the y sample"),
						@ODSLParameter(name="x", type = "Matrix", description = "An [n,k] array representing the x sample")
					},
					returns = "Object")
	public VarDynamicObject OLSMultipleRegression(VarMatrix y,VarMatrix x) {
		// The model is built with its default settings, so an intercept column is estimated as
		// well as the k regressors.
		OLSMultipleLinearRegression r = new OLSMultipleLinearRegression();
		double[][] xd = x.getDoubleData();
		// Only the first column of y is read; any further columns in the y matrix are ignored.
		VarList ysd = y.getColumn(0);
		double[] yd = new double[ysd.size()];
		for (int i=0;i<ysd.size();i++) {
			// Each cell is converted through SCALAR(), so y must hold scalar numbers.
			yd[i] = ysd.get(i).SCALAR().getDoubleValue();
		}
		// The library checks that yd has one entry per row of xd and that there are enough rows
		// for the regressors; otherwise it throws before a model is returned.
		r.newSampleData(yd, xd);
		VarObjectWrapper results = new VarObjectWrapper();
		// No statistics are extracted here; the wrapper carries the fitted model object as its
		// present value, so scripts work with the model directly.
		results.setPresent(r);
		return results;
	}
	
	@ODSLMethod(
			description = "GLSMultipleLinearRegression provide least squares regression to fit the linear model:\n\n"
					+ "Y=X*b+u\n\n"
					+ "where Y is an n-vector regressand, X is a [n,k] matrix whose k columns are called regressors, b is k-vector of regression "
					+ "parameters and u is an n-vector of error terms or residuals.\n\n"
					+ "GLSMultipleLinearRegression implements Generalized Least Squares.\n\n"
					+ "Data for OLS models can be loaded in a single double[] array, consisting of concatenated rows of data, each containing "
					+ "the regressand (Y) value, followed by regressor values; or using a double[][] array with rows corresponding to observations. "
					+ "GLS models also require a double[][] array representing the covariance matrix of the error terms.",
			params = 
					{
						@ODSLParameter(name="y", type = "Matrix", description = "An [n,1] array representing the y sample"),
						@ODSLParameter(name="x", type = "Matrix", description = "An [n,k] array representing the x sample"),
						@ODSLParameter(name="covariance", type = "Matrix", description = "Array representing the covariance matrix")
					},
					returns = "Object")
	public VarDynamicObject GLSMultipleRegression(VarMatrix y,VarMatrix x, VarMatrix covariance) {
		// Uses the same y and x preparation as the OLS method, plus an error covariance matrix.
		GLSMultipleLinearRegression r = new GLSMultipleLinearRegression();
		double[][] xd = x.getDoubleData();
		VarList ysd = y.getColumn(0);
		double[] yd = new double[ysd.size()];
		for (int i=0;i<ysd.size();i++) {
			yd[i] = ysd.get(i).SCALAR().getDoubleValue();
		}
		// The covariance matrix is expected to be n by n, matching the number of observations in y
		// and x, when the library validates the sample.
		double[][] cov = covariance.getDoubleData();
		r.newSampleData(yd, xd, cov);
		VarObjectWrapper results = new VarObjectWrapper();
		results.setPresent(r);
		// As with OLS, the result is the model wrapped as the present value, without the named
		// statistic fields that simple regression adds.
		return results;
	}

	/**
	 * Packs 15 named scalars, each with a help text, plus the regression object itself into one
	 * wrapper, so script code can read fields such as result.slope or use the whole model.
	 */
	private VarDynamicObject applyRegression(SimpleRegression r) {
		VarObjectWrapper results = new VarObjectWrapper();
		// When the context is not an execution visitor, every field is filled with 0 and none of
		// the regression getters run, so the result keeps its field names and descriptions without
		// evaluating the model.
		boolean b = this.context.isExecutionVisitor();
		// With fewer than two observations, SimpleRegression returns NaN for the intercept, slope
		// and most derived statistics rather than throwing, so those NaNs reach the script
		// unchanged.
		results.set("intercept", new VarScalar("intercept", b?r.getIntercept():0,"The intercept (often labeled the constant) is the expected mean value of Y when all X=0. "
				+ "Start with a regression equation with one predictor, X. If X sometimes equals 0, the intercept is simply the expected mean value of Y at that value. "
				+ "If X never equals 0, then the intercept has no intrinsic meaning."));
		results.set("slope", new VarScalar("slope", b?r.getSlope():0,"Slope is calculated by finding the ratio of the \"vertical change\" to "
				+ "the \"horizontal change\" between (any) two distinct points on a line. Sometimes the ratio is expressed as a quotient (\"rise over run\"), giving the same number for every two distinct points on the same line."));
		results.set("slopeStdErr", new VarScalar("slopeStdErr", b?r.getSlopeStdErr():0,"The standard error of the regression slope, s (also called the standard error of estimate) represents the average distance "
				+ "that your observed values deviate from the regression line. The smaller the “s” value, the closer your values are to the regression line"));
		results.set("interceptStdErr", new VarScalar("interceptStdErr", b?r.getInterceptStdErr():0,"The standard error of the the intercept allows you to test whether or not the estimated intercept is statistically significant "
				+ "from a specified(hypothesized) value ... normally 0.0 . If you test against 0.0 and fail to reject then you can then re-estimate your model without the intercept term being present."));
		results.set("meanSquareError", new VarScalar("meanSquareError", b?r.getMeanSquareError():0,"In statistics, the mean squared error (MSE) or mean squared deviation (MSD) "
				+ "of an estimator (of a procedure for estimating an unobserved quantity) measures the average of the squares of the errors—that is, "
				+ "the average squared difference between the estimated values and the actual value."));
		// The 0.0 literal makes the conditional a double, so the long count from getN is widened
		// to double rather than kept as an integer.
		results.set("N", new VarScalar("N", b?r.getN():0.0,"N is the number of elements in a population"));
		// Pearson's r takes its sign from the fitted slope, so it is negative when y falls as x
		// rises.
		results.set("R", new VarScalar("R", b?r.getR():0,"In statistics, the Pearson correlation coefficient, also referred to as Pearson's r, the Pearson product-moment correlation coefficient, or the bivariate correlation, "
				+ "is a statistic that measures linear correlation between two variables X and Y. It has a value between +1 and −1"));
		results.set("regressionSumSquares", new VarScalar("regressionSumSquares", b?r.getRegressionSumSquares():0,"Regression sum of squares (also known as the sum of squares due to regression or explained sum of squares) "
				+ "The regression sum of squares describes how well a regression model represents the modeled data. A higher regression sum of squares indicates that the model does not fit the data well."));
		results.set("RSquare", new VarScalar("RSquare", b?r.getRSquare():0,"R-squared is a statistical measure that represents the proportion of the variance for a dependent variable that's explained by an independent variable or variables "
				+ "in a regression model. ... So, if the R2 of a model is 0.50, then approximately half of the observed variation can be explained by the model's inputs"));
		// getSignificance is the p-value of the t-test that the slope is zero; smaller values mean
		// stronger evidence of a linear relationship.
		results.set("significance", new VarScalar("significance", b?r.getSignificance():0,"Statistical significance is a determination that a relationship between two or more variables is caused by something other than chance. "
				+ "Statistical hypothesis testing is used to determine whether the result of a data set is statistically significant."));
		// Commons Math returns the half-width of a 95% confidence interval for the slope here, so
		// the interval is slope plus or minus this value.
		results.set("slopeConfidenceInterval", new VarScalar("slopeConfidenceInterval", b?r.getSlopeConfidenceInterval():0,"With simple linear regression, to compute a confidence interval for the slope, "
				+ "the critical value is a t score with degrees of freedom equal to n - 2. ... df = n - 2 = 101 - 2 = 99. The critical value is the t statistic having 99 degrees of freedom and a cumulative probability equal to 0.995"));
		results.set("sumOfCrossProducts", new VarScalar("sumOfCrossProducts", b?r.getSumOfCrossProducts():0,"The sum of cross products between all the elements of columns j and k is represented by Σ XrjXrk, "
				+ "summed over r. A matrix of sums of squares and sums of cross products is represented by X' X, as shown below. Thus, the diagonal elements of X' X are sums of squares, "
				+ "and the off-diagonal elements are cross products."));
		results.set("sumSquaredErrors", new VarScalar("sumSquaredErrors", b?r.getSumSquaredErrors():0,"In statistics, the residual sum of squares (RSS), "
				+ "also known as the sum of squared residuals (SSR) or the sum of squared estimate of errors (SSE), is the sum of the squares of residuals (deviations predicted from actual empirical values of data)."));
		results.set("totalSumSquares", new VarScalar("totalSumSquares", b?r.getTotalSumSquares():0,"The Total SS (TSS or SST) tells you how much variation there is in the dependent variable. Total SS = Σ(Yi – mean of Y)2. "
				+ "Note: Sigma (Σ) is a mathematical term for summation or “adding up.” It's telling you to add up all the possible results from the rest of the equation"));
		results.set("XSumSquares", new VarScalar("XSumSquares", b?r.getXSumSquares():0,"The sum of squares is a measure of deviation from the mean. In statistics, the mean is the average of a set of numbers and is the most commonly used "
				+ "measure of central tendency. The arithmetic mean is simply calculated by summing up the values in the data set and dividing by the number of values"));
		// The raw SimpleRegression is kept as the wrapper's present value next to the named
		// fields.
		results.setPresent(r);
		return results;
	}

	@ODSLMethod(
			description = "Gets the lowest value",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var min(Var data) {
		// Every single-value statistic below follows this pattern: the shared context, the raw
		// input and a new statistic object go to transform, which handles the different input
		// shapes named in the parameter annotation.
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.min());
	}
	
	
	@ODSLMethod(
			description = "Gets the highest value",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var max(Var data) {
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.max());
	}
	
	
	@ODSLMethod(
			description = "Gets the arithmetic average value",
			params = 
					@ODSLParameter(name="data", type = "Curve, Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var mean(Var data) {
		// The mean is the only statistic in this holder whose annotation also lists a Curve as an
		// accepted input.
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.mean());
	}
	
	
	@ODSLMethod(
			description = "Gets the geometric average value",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var geomean(Var data) {
		// The geometric mean multiplies values, so the result depends on how the statistic object
		// treats zero or negative entries.
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.geomean());
	}
	
	
	@ODSLMethod(
			description = "Gets the quadratic average value",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var quadmean(Var data) {
		// The quadratic mean is the root mean square, the square root of the average of the
		// squared values.
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.quadmean());
	}
	
	
	@ODSLMethod(
			description = "Gets the count of the values",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var count(Var data) {
		// The count comes from the same transform path, so it reflects whatever values that path
		// passes to the statistic object.
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.count());
	}
	
	
	@ODSLMethod(
			description = "Gets the sum of the values",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var sum(Var data) {
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.sum());
	}
	
	
	@ODSLMethod(
			description = "Gets the sum of the squares",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var sumsq(Var data) {
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.sumsq());
	}
	
	
	@ODSLMethod(
			description = "Gets the standard deviation",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var stdev(Var data) {
		// The ODSL name stdev maps to the statistic object named stddev; the two spellings differ
		// on purpose in name only.
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.stddev());
	}

	
	@ODSLMethod(
			description = "Gets the variance",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var var(Var data) {
		// var and popvar use separate statistic objects, variance and popvar, so the two can
		// return different numbers for the same data.
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.variance());
	}
	
	
	@ODSLMethod(
			description = "Gets the kurtosis",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var kurtosis(Var data) {
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.kurtosis());
	}
	
	
	@ODSLMethod(
			description = "Gets the skewness",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var skew(Var data) {
		// Skewness and kurtosis are higher moments and need several values before they become
		// meaningful.
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.skew());
	}
	
	
	@ODSLMethod(
			description = "Gets the percentile",
			params = 
					{
						@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
						@ODSLParameter(name="percentile", type = "Number", description = "The percentile to choose")
					},
			returns = "Number")
	public Var percentile(Var data, VarScalar percentile) {
		// This overload of transform also passes the requested percentile through to the statistic
		// object; median below calls it with 50.
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.percentile(),percentile);
	}
	
	
	@ODSLMethod(
			description = "Gets the median",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var median(Var data) {
		// The median is the 50th percentile.
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.percentile(),VarScalar.DOUBLE(50));
	}
	
	
	@ODSLMethod(
			description = "Gets the population variance",
			params = 
					@ODSLParameter(name="data", type = "Timeseries, List of Scalars or List of Timeseries", description = "The input data to perform the calculation on"),
			returns = "Number")
	public Var popvar(Var data) {
		// Registered under the name popvar in getFunctions.
		return SeriesToSingleValueTransforms.transform(context,data, new SeriesToSingleValueTransforms.popvar());
	}
	
	
	@ODSLMethod(
			description = "A simple moving average",
			params = 
					{
						@ODSLParameter(name="data", type = "TimeSeries", description = "The input data to perform the calculation on"),
						@ODSLParameter(name="window", type = "int", description = "The moving average window size")
					},
			returns = "TimeSeries")
	public VarTimeSeries sma(VarTimeSeries data, int window) {
		// Keeps the time stamps of only the points the missing handler accepts; the output loop
		// indexes vars with positions taken from values, so both lists are expected to drop the
		// same entries.
		List<TimeValue> vars = new ArrayList<>();
		for (TimeValue t : data.getTimeValues()) {
			if (GlobalOptions.getMissingHandler().handle(t.getValue()) != null) {
				vars.add(t);
			}
		}
		// The numeric values come from the whole observation list after missing-value handling,
		// and the size checks below are made against this filtered count, not the raw series
		// length.
		List<Double> values = GlobalOptions.getMissingHandler().handle(data.getObservations().getElements());
		// A window larger than the usable count throws; a window equal to it yields exactly one
		// average.
		if (values.size() < window) {
			throw new OpenDSLRuntimeException(ErrorCodes.FAILED_MESSAGE, this.context.getCurrentLineNumber(), "Moving Average - window size is larger than data size");
		}
		// StatUtils needs a primitive array, so the boxed Double list is unboxed here.
		double[] v = ArrayUtils.toPrimitive(values.toArray(new Double[0]));
		// elements is the last starting offset; the loop runs from 0 to elements inclusive, giving
		// size minus window plus one averages, for example 5 values with window 3 give 3 averages.
		int elements = values.size()-window;
		// The result series reuses the input series' calendar.
		VarTimeSeries results = new VarTimeSeries(data.getCalendar());
		for (int i=0;i<=elements;i++) {
			// Each average is stamped with the time of the last point in its window, so with
			// window 3 the first result sits at vars[2]; cloning keeps the input series' own
			// TimeValue from being overwritten by setValue.
			TimeValue tv = (TimeValue)vars.get(i+window-1)._clone(); 
			// StatUtils.mean(v, i, window) averages window values starting at offset i, for
			// example values 1,2,3,4,5 with window 3 give 2, 3 and 4.
			tv.setValue(StatUtils.mean(v, i, window));
			results.add(tv); 
		}
		// The returned series is new; the input series and its observations are not changed.
		return results;
	}

	
}
