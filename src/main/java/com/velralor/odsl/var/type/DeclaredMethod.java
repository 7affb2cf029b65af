/*
 * A type member that holds a method's source text. Its type always reads as Method, whatever
 * setType was given, and _clone copies the name, display name, error text and source into a new
 * object.
 */
package com.velralor.odsl.var.type;

public class DeclaredMethod extends DeclaredAttribute
{
	private String method;

	@Override
	public DeclaredMethod setName(String name)
	{
		super.setName(name);
		return this;
	}

	@Override
	public String getType() {
		return "Method";
	}


	public String getMethod()
	{
		return method;
	}

	public DeclaredMethod setMethod(String method)
	{
		this.method = method;
		return this;
	}
	public DeclaredMethod _clone()
	{
		DeclaredMethod de = new DeclaredMethod().setMethod(this.method);
		de.setDisplayName(getDisplayName());
		de.setErrorText(getErrorText());
		de.setName(getName());
		de.setType(getType());
		return de;
	}

	
}
