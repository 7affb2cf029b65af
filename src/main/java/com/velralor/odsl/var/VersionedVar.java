/*
 * Gives a variable version metadata and builds references to it, by service and id, optionally
 * pinned to its version.
 */
package com.velralor.odsl.var;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.VarReference;

public abstract class VersionedVar extends BaseVar
{
	private VersionInfo _version = new VersionInfo();
	
	@ODSLProperty(description="The version information")
	public VersionInfo getVersion()
	{
		return _version;
	}
	
	public VersionedVar setVersion(VersionInfo version)
	{
		this._version = version;
		return this;
	}
	
	protected VarReference getReference(String service)
	{
		return getReference(service,false);
	}
	
	/**
	 * The version is sent as text; for example, version 3 becomes "3".
	 */
	protected VarReference getReference(String service,boolean includeVersion)
	{
		VarReference ref = new VarReference().setService(service).setOid(getId());

		if( includeVersion )
		{
			ref.setVersion(""+_version.getVersion());
		}
				
		return ref;
	}

}
