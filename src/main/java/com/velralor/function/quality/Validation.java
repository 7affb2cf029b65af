/*
 * Marks each still-unchecked point of a TimeSeries as FAILED when its value is NaN and as VALID
 * otherwise, then returns the series given by _clone with those marks. It is exposed as the single
 * function missing.
 */
package com.velralor.function.quality;

import com.velralor.function.AbstractFunctionHolder;
import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.timeseries.Status;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;

public class Validation extends AbstractFunctionHolder implements FunctionHolder {

	@Override
	public String getCategory() {
		return "Data Quality Validation: Functions for validating data";
	}
	
	@Override
	public List<Function> getFunctions() {
		List<Function> functions = new ArrayList<>();
		functions.add(new Function().setName("missing").setHolder(this));
		return functions;
	}
	
	@ODSLMethod(description="Checks for unexpected missing values in a TimeSeries", returns="TimeSeries", params={
			@ODSLParameter(name="series", description="The input TimeSeries to validate", type="TimeSeries")
	})
	public VarTimeSeries missing(VarTimeSeries series) {
		VarTimeSeries vts = (VarTimeSeries) series._clone();
		for(TimeValue tv : vts.getTimeValues()) {
			// Only UNCHECKED points are graded, so a point already VALID or FAILED keeps its
			// status and quality info from any earlier validation.
			if(tv.getStatus().getQuality() == Status.Quality.UNCHECKED) {
				// For example, unchecked values 1.5, NaN and 2.0 become VALID, FAILED and VALID.
				if(GlobalOptions.isNaN(tv.getValue().getValue())) {
					tv.getStatus().set(Status.Quality.FAILED).setQualityInfo("Failed missing");
				}else{
					tv.getStatus().set(Status.Quality.VALID).setQualityInfo("Passed missing");
				}
			}
		}
		return vts;
	}
}
