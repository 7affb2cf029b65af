/*
 * Checks the two sign-in paths of AzureTokenGenerator by decoding the tokens they return with the
 * JWT library. The client-secret path must put the authority's tenant and the ODSL_SIGNIN_ROLES
 * roles into the access token. The interactive path must write the signed-in user to a cache file
 * and hand back the same token on a later call.
 */
package com.velralor.odsl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.microsoft.aad.msal4j.IAuthenticationResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AzureTokenGeneratorTest {

	/**
	 * System properties are JVM-wide, so both are cleared after each test to keep one test's roles
	 * or user out of the next.
	 */
	@AfterEach
	void clear() {
		System.clearProperty("ODSL_SIGNIN_ROLES");
		System.clearProperty("ODSL_SIGNIN_USER");
	}

	@Test
	void unattendedTokenCarriesTenantAndRoles() throws Exception {
		System.setProperty("ODSL_SIGNIN_ROLES", "reader,writer");
		// The tenant claim is expected to be the last segment of the authority, t-1 here.
		IAuthenticationResult r = new AzureTokenGenerator().acquireTokenWithSecret("app-1", "https://login.microsoft.com/t-1", Set.of("api://app/.default"), "secret");
		DecodedJWT jwt = JWT.decode(r.accessToken());
		assertEquals("t-1", jwt.getClaim("tid").asString());
		// The comma-separated property becomes a two-entry roles list, in the order given.
		assertEquals(List.of("reader", "writer"), jwt.getClaim("roles").asList(String.class));
		assertEquals(jwt.getExpiresAt(), r.expiresOnDate());
	}

	@Test
	void interactiveLoginIsCachedOnDiskAndReused() throws Exception {
		// The cache file lies under user.home (target/test-home in the build), shared by every sign-in of the run.
		Set<String> scopes = Set.of("openid", "api://app/api_user");
		IAuthenticationResult first = new AzureTokenGenerator().acquireTokenInteractive("client", "https://login.microsoftonline.com/common", scopes);
		String user = JWT.decode(first.idToken()).getClaim("preferred_username").asString();
		assertTrue(Files.readString(Path.of(System.getProperty("user.home"), "AppData/Roaming/ODSL/.odsl")).contains(user));
		// The cached account is used silently: no new sign-in as another user.
		System.setProperty("ODSL_SIGNIN_USER", "bob@example.org");
		// With the same client and scopes, the first call's cached token must come back unchanged
		// even though another user is named.
		IAuthenticationResult second = new AzureTokenGenerator().acquireTokenInteractive("client", "https://login.microsoftonline.com/common", scopes);
		assertEquals(first.accessToken(), second.accessToken());
	}
}
