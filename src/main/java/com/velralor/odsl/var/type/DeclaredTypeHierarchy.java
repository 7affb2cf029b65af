/*
 * Wraps a DeclaredType and links it to a parent type, so that attribute lookups fall back up the
 * chain of parents.
 */
package com.velralor.odsl.var.type;

public class DeclaredTypeHierarchy extends DeclaredType
{
	private DeclaredTypeHierarchy superType = null;


	public DeclaredTypeHierarchy(DeclaredType type)
	{
		set_Id(type.getId());
		setName(type.getName());
		setDescription(type.getDescription());
		setAllowLinks(type.isAllowLinks());
		setEvent(type.isEvent());
		setExtends(type.getExtends());
		setSystem(type.isSystem());
		setVersioned(type.isVersioned());
		// Shares the source's map rather than copying it, so an attribute added to either object
		// appears in both; script and overrides are not carried over.
		properties = type.properties;
		setConstraints(type.hasConstraints());
		setEditor(type.getEditor());
	}

	public DeclaredTypeHierarchy getSuperType()
	{
		return superType;
	}

	public DeclaredTypeHierarchy setSuperType(DeclaredTypeHierarchy superType)
	{
		this.superType = superType;
		// superType must be non-null; the constraints flag becomes true if either this level or
		// the parent has constraints.
		setConstraints(hasConstraints() || superType.hasConstraints());
		return this;
	}

	public DeclaredAttribute getAttribute(String name)
	{
		DeclaredAttribute att = this.getProperty(name);
		if (att == null && superType != null)
		{
			return superType.getAttribute(name);
		}
		return att;
	}
}
