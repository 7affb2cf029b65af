/*
 * Signs a user in through AzureTokenGenerator and keeps the access token, tenant id, flattened
 * claims, roles and expiry for later calls. login uses an unattended client-secret grant when all
 * three ODSL_CLIENT_* system properties are set, and an interactive sign-in otherwise. It then
 * decodes the id token, or the access token when there is none, to fill the fields. The
 * authentication result is static, so all instances share one sign-in until logout or refresh
 * clears it. gettoken and getClaims call refresh once the stored expiry has passed, while
 * getGroups and getTenantid return what the last login read.
 */
package com.velralor.odsl;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.infra.Environment;
import com.velralor.odsl.infra.Environments;
import com.velralor.odsl.service.Security;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class AADSecurity implements Security {

	private String tenantid;
	private String tenant;
	private String token;
	private String refreshtoken;
	private List<String> groups = new ArrayList<>();
	private long expires;
	private Map<String,String> claims = new HashMap<>();
	private String appdir = System.getenv("LocalAppData");
	private Environment environment;
	private Logger logger = Logger.getLogger("AADSecurity");
		
	// For user authentication
	private static final String CLIENT_ID = "<client-id>";
	private static final String AUTHORITY = "https://login.microsoftonline.com/common";
	private static final Set<String> SCOPE = Collections.singleton("api://<app-id>/.default");
	/**
	 * Shared by every instance; login only requests a token while this is null.
	 */
	private static IAuthenticationResult result = null;
	private DecodedJWT jwt;
	private static PublicClientApplication pca = null;
	private static AzureTokenGenerator tokenGenerator = new AzureTokenGenerator();
	
		
	public AADSecurity(OpenDSLContext context) {
		this.environment = Environments.get(context.getEnvironment());
		this.logger = context.getLogger()==null ? logger : context.getLogger();
	}
	
	@Override
	public Environment getEnvironment() {
		return this.environment;
	}
	
	@Override
	@Deprecated
	public void login(String username, String password) {
		this.login();
	}
	
	@Override
	public void login() {
		try {
			// With a result already held, no token is requested and only the fields are re-read,
			// so a new instance reuses an earlier sign-in.
			if(result == null) {
				logger.info("Logging in");
				// These are JVM system properties, not environment variables; if any one is
				// missing, the interactive path runs.
				if(System.getProperty("ODSL_CLIENT_TENANT") != null && System.getProperty("ODSL_CLIENT_ID") != null && System.getProperty("ODSL_CLIENT_SECRET") != null) {
		            logger.info("Acquiring unattended token");
		            result = tokenGenerator.acquireTokenWithSecret(System.getProperty("ODSL_CLIENT_ID"), "https://login.microsoft.com/" + System.getProperty("ODSL_CLIENT_TENANT"), SCOPE, System.getProperty("ODSL_CLIENT_SECRET"));
		        }else{
		            logger.info("Acquiring interactive token");
		            Set<String> scopes = new HashSet<>();
		            scopes.add("email");
		            scopes.add("profile");
		            scopes.add("openid");
		            scopes.add("offline_access");
		            scopes.add("api://<app-id>/api_user");
		            result = tokenGenerator.acquireTokenInteractive(CLIENT_ID, AUTHORITY, scopes);
		            logger.fine("Access token received");
		            logger.fine("Id token received");
		            logger.info("Account username: " + result.account().username());
		        }
			}
			
			if(result.idToken() != null && !result.idToken().isEmpty()) {
				jwt = JWT.decode(result.idToken());
			}else{
				jwt = JWT.decode(result.accessToken());
			}
			this.tenantid = jwt.getClaim("tid").asString();

			this.token = result.accessToken();
			this.claims = new HashMap<>();
			// Each non-null claim is stored as a string, trying string, int, boolean, date and
			// then double in that order; a claim that is none of these, such as a list, is left
			// out.
			for(String key : jwt.getClaims().keySet()) {
				Claim c = jwt.getClaim(key);
				if(!c.isNull()) {
					if(c.asString() != null) {
						this.claims.put(key, c.asString());
					}else if(c.asInt() != null) {
						this.claims.put(key, c.asInt().toString());
					}else if(c.asBoolean() != null) {
						this.claims.put(key, c.asBoolean().toString());
					}else if(c.asDate() != null) {
						this.claims.put(key, c.asDate().toString());
					}else if(c.asDouble() != null) {
						this.claims.put(key, c.asDouble().toString());
					}
				}
			}
			
			if(this.claims.get("email") == null && this.claims.get("preferred_username") != null) {
				this.claims.put("email", this.claims.get("preferred_username"));
			}

			// When the token has no roles claim this is null, which belongsToGroup handles by
			// returning false.
			this.groups = jwt.getClaim("roles").asList(String.class);
			this.expires = result.expiresOnDate().getTime();
		} catch (Exception e) {
			// Any exception in the steps above becomes NOT_AUTHORIZED, without the original cause.
			throw new OpenDSLRuntimeException(ErrorCodes.NOT_AUTHORIZED);
		}
	}

	@Override
	public void logout() {
		// Setting expires to now makes the next gettoken or getClaims call run refresh and sign in
		// again.
		this.expires = System.currentTimeMillis();
		this.claims = new HashMap<>();
		result = null;
		AzureTokenGenerator.tokenCacheAspect.logout();
	}
	
	public void refresh() {
		result = null;
		this.login();
	}
	
	@Override
	public String getTenantid() {
		return this.tenantid;
	}
	
	@Override
	public String gettoken() {
		// expires is zero until the first login, so calling this before login also triggers a
		// sign-in.
		if(this.expires < System.currentTimeMillis()) {
			this.refresh();
		}
		return this.token; 
	}

	@Override
	public Map<String, String> getClaims() {
		if(this.expires < System.currentTimeMillis()) {
			this.refresh();
		}
		return claims;
	}
	
	@Override
	public List<String> getGroups() {
		return groups;
	}
	
	@Override
	public boolean belongsToGroup(String group) {
		if(groups==null) {
			return false;
		}
		return groups.contains(group);
	}
	
}
