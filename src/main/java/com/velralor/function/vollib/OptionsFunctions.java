/*
 * Exposes two scalar functions that price an option on a futures price with the Black model and
 * wrap the number in a VarScalar. Both pass F, K, sigma and T unchanged to VolLib.black and differ
 * only in the last argument: 1.0 for a call, -1.0 for a put. Nothing here checks the inputs, so
 * any range handling happens inside VolLib.black.
 */
package com.velralor.function.vollib;

import com.velralor.function.AbstractFunctionHolder;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.ArrayList;
import java.util.List;

public class OptionsFunctions extends AbstractFunctionHolder implements FunctionHolder {

	@Override
	public String getCategory() {
		return "Options: Functions for pricing options and calculating implied volatilities";
	}
	
	@Override
	public List<Function> getFunctions() {
		// The two registered names match the two public methods below, one entry each.
		List<Function> functions = new ArrayList<>();
		functions.add(new Function().setName("blackScholesCall").setHolder(this));
		functions.add(new Function().setName("blackScholesPut").setHolder(this));
		return functions;
	}
	
	@ODSLMethod(description="Calculate the (undiscounted) Black option price for a call option", returns="Double", params={
			@ODSLParameter(name="F", type="Double", description="The underlying futures price"),
			@ODSLParameter(name="K", type="Double", description="The strike price"),
			@ODSLParameter(name="sigma", type="Double", description="The annualized standard deviation, or volatility"),
			@ODSLParameter(name="T", type="Double", description="The time-to-expiration in years")
	})
	public VarScalar blackScholesCall(double F, double K, double sigma, double T) {
		// The flag 1.0 selects the call side; the price is undiscounted, as the annotation states,
		// so callers needing a present value must discount it themselves.
		double result =  VolLib.black(F, K, sigma, T, 1.0);
		return new VarScalar(result);
	}
	
	@ODSLMethod(description="Calculate the (undiscounted) Black option price for a put option", returns="Double", params={
			@ODSLParameter(name="F", type="Double", description="The underlying futures price"),
			@ODSLParameter(name="K", type="Double", description="The strike price"),
			@ODSLParameter(name="sigma", type="Double", description="The annualized standard deviation, or volatility"),
			@ODSLParameter(name="T", type="Double", description="The time-to-expiration in years")
	})
	public VarScalar blackScholesPut(double F, double K, double sigma, double T) {
		// Same inputs as the call; only the flag -1.0 differs, selecting the put side.
		double result =  VolLib.black(F, K, sigma, T, -1.0);
		return new VarScalar(result);
	}
}
