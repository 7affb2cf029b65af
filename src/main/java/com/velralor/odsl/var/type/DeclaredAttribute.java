/*
 * Holds the name, type, display name and error text that every kind of declared type member
 * shares, and each setter returns the object so that calls can be chained.
 */
package com.velralor.odsl.var.type;

public class DeclaredAttribute
{
	private String name;
	private String type;
	private String displayName;
	private String errorText;

	public String getName()
	{
		return name;
	}

	/**
	 * Subclasses override this and setType with a narrower return type, so a chain of calls keeps
	 * the subclass.
	 */
	public DeclaredAttribute setName(String name)
	{
		this.name = name;
		return this;
	}

	public String getType()
	{
		return type;
	}

	public DeclaredAttribute setType(String type)
	{
		this.type = type;
		return this;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public DeclaredAttribute setDisplayName(String displayName)
	{
		this.displayName = displayName;
		return this;
	}

	public String getErrorText()
	{
		return errorText;
	}

	public DeclaredAttribute setErrorText(String errorText)
	{
		this.errorText = errorText;
		return this;
	}
}
