/*
 * The runtime value for a user-declared type. It carries the type's name, an optional parent type
 * name, a name-keyed map of attributes of every kind, and flags for versioning, links, system and
 * event types. It also acts as a Var: the name doubles as its id, and its reference is built from
 * the "type" category. DeclaredTypeBuilder fills it from parsed source, and DeclaredTypeHierarchy
 * wraps it to link it to a parent.
 */
package com.velralor.odsl.var.type;

import com.google.gson.JsonElement;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VersionedVar;
import com.velralor.odsl.var.basic.VarReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DeclaredType extends VersionedVar implements Var
{
	private String name;
	private String _extends = null;
	protected Map<String, DeclaredAttribute> properties = new HashMap<>();
	private String description;
	private String script;
	private DeclaredEditor editor = null;
	private boolean versioned = false;
	private boolean allowLinks = true;
	private boolean system = false;
	private boolean event = false;
	/**
	 * Because this flag is transient, Java serialization and Gson with default settings leave it
	 * out, so a restored object reads false until the flag is set again.
	 */
	private transient boolean constraints = false;
	private JsonElement _overrides;

	public DeclaredType()
	{
		this._type = "Type";
	}

	@Override
	public String getTypeName()
	{
		return "Type";
	}

	@Override
	public VarType getType()
	{
		return VarType.Type;
	}

	@Override
	public String getId()
	{
		return name;
	}

	/**
	 * Writes the same field as setName, so the id and the name never differ.
	 */
	@Override
	public Var set_Id(String id)
	{
		this.name = id;
		return this;
	}

	/**
	 * Returns the same instance, so any change made to the "clone" also changes the original.
	 */
	@Override
	public Var _clone()
	{
		return this;
	}

	@Override
	public VarReference getReference()
	{
		return getReference("type");
	}

	/**
	 * The update replaces this value as a whole; nothing is merged in from the current object.
	 */
	@Override
	public Var applyChanges(Var update)
	{
		return update;
	}



	public String getName()
	{
		return name;
	}

	public DeclaredType setName(String name)
	{
		this.name = name;
		return this;
	}

	public Map<String, DeclaredAttribute> getProperties()
	{
		return properties;
	}

	/**
	 * The list order follows the hash map's iteration order, not declaration order.
	 */
	public List<DeclaredSmartData> getSmartDataAttributes()
	{
		return properties.values().stream()
				.filter(a -> a instanceof DeclaredSmartData)
				.map(DeclaredSmartData.class::cast)
				.collect(Collectors.toList());
	}

	/**
	 * A property that shares a name with an earlier one replaces it, whatever kind either of them
	 * is.
	 */
	public DeclaredType addProperty(DeclaredAttribute property)
	{
		properties.put(property.getName(), property);
		return this;
	}
	public DeclaredAttribute getProperty(String name) {
		return properties.get(name);
	}

	public String getExtends()
	{
		return _extends;
	}

	public DeclaredType setExtends(String _extends)
	{
		this._extends = _extends;
		return this;
	}

	public String getScript()
	{
		return script;
	}

	public DeclaredType setScript(String script)
	{
		this.script = script;
		return this;
	}

	public String getDescription()
	{
		return description;
	}

	public DeclaredType setDescription(String description)
	{
		this.description = description;
		return this;
	}

	public boolean isVersioned()
	{
		return versioned;
	}

	public DeclaredType setVersioned(boolean versioned)
	{
		this.versioned = versioned;
		return this;
	}

	public boolean isAllowLinks()
	{
		return allowLinks;
	}

	public DeclaredType setAllowLinks(boolean allowLinks)
	{
		this.allowLinks = allowLinks;
		return this;
	}

	public boolean isSystem()
	{
		return system;
	}

	public DeclaredType setSystem(boolean system)
	{
		this.system = system;
		return this;
	}

	public boolean isEvent()
	{
		return event;
	}

	public DeclaredType setEvent(boolean event)
	{
		this.event = event;
		return this;
	}

	public JsonElement get_overrides()
	{
		return _overrides;
	}

	public DeclaredType set_overrides(JsonElement _overrides)
	{
		this._overrides = _overrides;
		return this;
	}

	public boolean hasConstraints()
	{
		return constraints;
	}

	public DeclaredType setConstraints(boolean constraints)
	{
		this.constraints = constraints;
		return this;
	}

	public DeclaredEditor getEditor() {
		return editor;
	}

	public DeclaredType setEditor(DeclaredEditor editor) {
		this.editor = editor;
		return this;
	}

}
