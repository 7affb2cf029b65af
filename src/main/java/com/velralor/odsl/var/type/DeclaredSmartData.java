/*
 * A named smart-data member whose type the builder sets to timeseries or curve, and whose
 * expression holds the evaluated expression string.
 */
package com.velralor.odsl.var.type;

public class DeclaredSmartData extends DeclaredAttribute
{
	private String expression;

	@Override
	public DeclaredSmartData setName(String name)
	{
		super.setName(name);
		return this;
	}

	@Override
	public DeclaredSmartData setType(String type)
	{
		super.setType(type);
		return this;
	}

	public String getExpression()
	{
		return expression;
	}

	public DeclaredSmartData setExpression(String expression)
	{
		this.expression = expression;
		return this;
	}


}
