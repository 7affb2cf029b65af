/*
 * A type member whose value is expression source text with a sort position. Its type always reads
 * as Expression, and _clone copies its fields into a new, separate object.
 */
package com.velralor.odsl.var.type;

public class DeclaredExpression extends DeclaredAttribute
{
	private String expression;
	private int sortIndex;

	@Override
	public DeclaredExpression setName(String name)
	{
		super.setName(name);
		return this;
	}

	/**
	 * Any value given to setType is ignored, so the setType call inside _clone has no effect on
	 * what this returns.
	 */
	@Override
	public String getType() {
		return "Expression";
	}


	public String getExpression()
	{
		return expression;
	}

	public DeclaredExpression setExpression(String expression)
	{
		this.expression = expression;
		return this;
	}


	public int getSortIndex()
	{
		return sortIndex;
	}

	public DeclaredExpression setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
		return this;
	}

	public DeclaredExpression _clone()
	{
		DeclaredExpression de = new DeclaredExpression().setExpression(this.expression)
				.setSortIndex(sortIndex);
		de.setDisplayName(getDisplayName());
		de.setErrorText(getErrorText());
		de.setName(getName());
		de.setType(getType());
		return de;
	}


}
