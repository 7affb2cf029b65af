/*
 * Implements the remote-service contract for running without remote access. The constructor
 * registers the instance as the context's remote service, so later remote calls reach it. The data
 * calls, security and ODSL messaging throw UnsupportedOperationException, while publish and
 * sendmail do nothing and the tenant id and user email are null.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.ODSLMessage;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;

import java.util.Map;

public class NoRemoteService extends AbstractRemoteService {

	public NoRemoteService(OpenDSLContext context) {
		super(context);
		context.setRemoteService(this);		
	}
	
	@Override
	public Security getSecurity() {
		throw new UnsupportedOperationException("Remote Services are unavailable");
	}
	
	@Override
	public ServiceResponse get(String service, String url, Paging paging, Map<String, String> queryParams, Map<String, String> params) {
		throw new UnsupportedOperationException("Remote Services are unavailable");
	}	

	@Override
	public ServiceResponse put(String service, String url, Map<String, String> queryParams, Map<String, String> params, String body) {
		throw new UnsupportedOperationException("Remote Services are unavailable");
	}	

	@Override
	public ServiceResponse delete(String service, String url, Map<String, String> queryParams, Map<String, String> params) {
		throw new UnsupportedOperationException("Remote Services are unavailable");
	}	
	
	@Override
	public boolean send(Var var, String destination, int size, Map<String, String> options) {
		throw new UnsupportedOperationException("Remote Services are unavailable");
	}	

	/**
	 * Unlike the data calls, publishing is ignored instead of failing.
	 */
	@Override
	public void publish(Var var, Map<String, String> options) {
		// do nothing
	}

	@Override
	public void sendmail(Var emailConfig, Map<String, String> options) {
		// do nothing
	}

	@Override
	public String getTenantId() {
		// Callers get null rather than an exception here, so they must handle a missing tenant.
		return null;
	}
	
	@Override
	public String getUserEmail() {
		return null;
	}
	
	@Override
	public void sendODSLMessage(ODSLMessage message, String topic)
	{
		throw new UnsupportedOperationException("Remote Services are unavailable");		
	}

}
