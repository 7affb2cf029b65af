/*
 * Signs the application itself in with the client-credentials grant, using the ODSL_* environment
 * variables or built-in defaults, and hands the access token to ChainedSecurity. The constructor
 * logs in at once. Later calls to login reuse the held result until it is within ten minutes of
 * expiry, and then fetch a new token.
 */
package com.velralor.odsl;

import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.velralor.odsl.infra.Environment;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationSecurity extends ChainedSecurity {

	private final Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

	public static final Set<String> SCOPE = Collections.singleton("api://<app-id>/.default");
	public static final String ODSL_TENANT = System.getenv("ODSL_TENANT")!=null ? System.getenv("ODSL_TENANT") : "<tenant-id>";
	public static final String ODSL_AUDIENCE = System.getenv("ODSL_AUDIENCE")!=null ? System.getenv("ODSL_AUDIENCE") : "<client-id>";
	/**
	 * Built once from the tenant when the class loads, so changing ODSL_TENANT afterwards has no
	 * effect.
	 */
	public static final String ODSL_AUTHORITY = "https://login.microsoft.com/" + ODSL_TENANT;
	public static final String ODSL_CLIENT_ID = System.getenv("ODSL_CLIENT_ID")!=null ? System.getenv("ODSL_CLIENT_ID") : "<application-client-id>";
	/**
	 * Unlike the other settings, this one has no default.
	 */
	public static final String ODSL_CLIENT_SECRET = System.getenv("ODSL_CLIENT_SECRET");
	
	private IAuthenticationResult result = null;
	
	public ApplicationSecurity(Environment environment) {
		// The constructor logs in right away. Failures are thrown, so an instance cannot exist
		// without a token.
		super(null, environment);
		login();
	}
	
	@Override
	public void login() {
		try {
			// Is the token null or has it expired
			if(result==null || hasExpired()) {
				logger.info("Logging in");
				result = getAccessTokenByClientCredentialGrant();
			}
			logger.info("Access token received");
			super.setToken(result.accessToken());
			super.login();
		}catch (Exception e) {
			e.printStackTrace();
			// Every failure, checked or unchecked, is rethrown as IllegalStateException with the
			// cause attached.
			throw new IllegalStateException("Login failed", e);
		}
	}
	
	@Override
	protected boolean hasExpired() {
		if(result!=null) {
			// The grace period is 600000 ms: a token with 9 minutes left counts as expired, while
			// one with 11 minutes left is still used.
			if(result.expiresOnDate().getTime() < System.currentTimeMillis() + (10 * 60 * 1000)) {
				// 10 minute grace period
				return true;
			}
			return false;
		}
		return true;
	}
	
	private IAuthenticationResult getAccessTokenByClientCredentialGrant() throws Exception {
		logger.info("Getting ClientCredentials token");
	    // A new client application is built for each request, so nothing is carried over between
	    // renewals.
	    ConfidentialClientApplication app = ConfidentialClientApplication
	            .builder(ODSL_CLIENT_ID, ClientCredentialFactory.createFromSecret(ODSL_CLIENT_SECRET))
	            .authority(ODSL_AUTHORITY)
	            .build();
	    ClientCredentialParameters clientCredentialParam = ClientCredentialParameters
	            .builder(SCOPE)
	            .build();
	    CompletableFuture<IAuthenticationResult> future = app.acquireToken(clientCredentialParam);
	    IAuthenticationResult r;
		// get blocks until the token arrives; a failed request surfaces as ExecutionException,
		// which login wraps.
		r = future.get();
	    logger.info("Got ClientCredentials token");
	    return r;
	}

}
