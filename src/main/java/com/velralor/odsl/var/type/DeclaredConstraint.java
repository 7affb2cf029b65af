/*
 * Describes a named constraint on a type. It holds a type string, a mark flag, and either a
 * quality-check profile or a list of condition strings, as filled in by DeclaredTypeBuilder.
 */
package com.velralor.odsl.var.type;

import java.util.ArrayList;
import java.util.List;

public class DeclaredConstraint extends DeclaredAttribute
{
	private boolean mark = false;
	/**
	 * Starts empty, so a constraint with no conditions gives an empty list rather than null.
	 */
	private List<String> conditions = new ArrayList<>();
	private String qualityCheck;

	@Override
	public DeclaredConstraint setName(String name)
	{
		super.setName(name);
		return this;
	}

	@Override
	public DeclaredConstraint setType(String type)
	{
		super.setType(type);
		return this;
	}

	public boolean isMark()
	{
		return mark;
	}

	public DeclaredConstraint setMark(boolean mark)
	{
		this.mark = mark;
		return this;
	}

	public List<String> getConditions()
	{
		return conditions;
	}

	public DeclaredConstraint addCondition(String condition)
	{
		conditions.add(condition);
		return this;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list show through
	 * getConditions.
	 */
	public DeclaredConstraint setConditions(List<String> conditions)
	{
		this.conditions = conditions;
		return this;
	}

	public String getQualityCheck()
	{
		return qualityCheck;
	}

	public DeclaredConstraint setQualityCheck(String qualityCheck)
	{
		this.qualityCheck = qualityCheck;
		return this;
	}
}
