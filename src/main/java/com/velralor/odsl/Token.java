/*
 * Public-field holder for a token response: id, access and refresh tokens, lifetime and token
 * type.
 */
package com.velralor.odsl;

public class Token
{

	public String id_token;
	
	public String access_token;
	
	public String refresh_token;
	
	public int expires_in;
	
	public String token_type;
}
