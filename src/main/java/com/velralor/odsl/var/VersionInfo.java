/*
 * Plain holder for an object's version metadata (version number, tags, user, timestamp and object
 * id), with setters that return this for chaining.
 */
package com.velralor.odsl.var;

import com.velralor.odsl.var.basic.VarDate;

import java.util.ArrayList;
import java.util.List;

public class VersionInfo
{
	private int version;
	
	private List<String> tag = new ArrayList<>();
	
	private String user;
	
	/**
	 * Starts as a new VarDate rather than null.
	 */
	private VarDate timestamp = new VarDate();
	
	private String oid;

	public int getVersion() {
		return version;
	}

	public VersionInfo setVersion(int version) {
		this.version = version;
		return this;
	}

	public List<String> getTag() {
		return tag;
	}

	public VersionInfo setTag(List<String> tag) {
		this.tag = tag;
		return this;
	}

	public String getUser() {
		return user;
	}

	public VersionInfo setUser(String user) {
		this.user = user;
		return this;
	}

	public VarDate getTimestamp() {
		return timestamp;
	}

	public VersionInfo setTimestamp(VarDate timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	public String getOid() {
		return oid;
	}

	public VersionInfo setOid(String oid) {
		this.oid = oid;
		return this;
	}
	
	
}
