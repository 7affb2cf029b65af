/*
 * Pairs an editor template with an optional script for a declared type; the builder always sets
 * the template and sets the script only when one is written.
 */
package com.velralor.odsl.var.type;

public class DeclaredEditor
{
	private String script;
	private String template;

	public String getScript()
	{
		return script;
	}

	public DeclaredEditor setScript(String script)
	{
		this.script = script;
		return this;
	}

	public String getTemplate()
	{
		return template;
	}

	public DeclaredEditor setTemplate(String template)
	{
		this.template = template;
		return this;
	}
}
