/*
 * A typed field of a declared type, with a qualifier, default value, sort position, field group,
 * bucket text and not-null flag, plus nested child attributes keyed by name. asDeclaredType wraps
 * those children in a new DeclaredType so that a nested property can be handled like a type of its
 * own.
 */
package com.velralor.odsl.var.type;

import java.util.HashMap;
import java.util.Map;

public class DeclaredProperty extends DeclaredAttribute
{
	private String qualifier;
	private String defaultValue;
	private int sortIndex;
	private String fieldGroup;
	private String bucket;
	private boolean notnull = false;
	/**
	 * Keyed by each child's name, so adding a second child with the same name replaces the first.
	 */
	private Map<String, DeclaredAttribute> children = new HashMap<>();

	/**
	 * The new type gets no name and holds the same child objects, not copies; its attribute order
	 * follows the hash map.
	 */
	public DeclaredType asDeclaredType()
	{
		DeclaredType dt = new DeclaredType();
		for (DeclaredAttribute dp : children.values())
		{
			dt.addProperty(dp);
		}
		return dt;
	}

	@Override
	public DeclaredProperty setName(String name)
	{
		super.setName(name);
		return this;
	}

	@Override
	public DeclaredProperty setType(String type)
	{
		super.setType(type);
		return this;
	}

	public String getQualifier()
	{
		return qualifier;
	}

	public DeclaredProperty setQualifier(String qualifier)
	{
		this.qualifier = qualifier;
		return this;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public DeclaredProperty setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
		return this;
	}

	public Map<String, DeclaredAttribute> getChildren()
	{
		return children;
	}

	public DeclaredProperty addChild(DeclaredAttribute child)
	{
		children.put(child.getName(), child);
		return this;
	}

	public int getSortIndex()
	{
		return sortIndex;
	}

	public DeclaredProperty setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
		return this;
	}

	public String getFieldGroup()
	{
		return fieldGroup;
	}

	public DeclaredProperty setFieldGroup(String fieldGroup)
	{
		this.fieldGroup = fieldGroup;
		return this;
	}

	public String getBucket()
	{
		return bucket;
	}

	public DeclaredProperty setBucket(String bucket)
	{
		this.bucket = bucket;
		return this;
	}

	public boolean isNotnull()
	{
		return notnull;
	}

	public DeclaredProperty setNotnull(boolean notnull)
	{
		this.notnull = notnull;
		return this;
	}
}
