/*
 * Mints short-lived JWTs that carry an impersonated user's claims, signed with HMAC-SHA256 using a
 * secret read from Azure Key Vault. The constructor stores the claims and builds the vault client
 * from a client-secret credential made from ApplicationSecurity's constants. getToken caches one
 * token and only makes a new one when none exists or the cached one is within five minutes of
 * expiry. The secret is fetched again on each regeneration.
 */
package com.velralor.odsl;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.azure.core.credential.TokenCredential;
import com.azure.identity.ClientSecretCredentialBuilder;
import com.azure.security.keyvault.secrets.SecretClient;
import com.azure.security.keyvault.secrets.SecretClientBuilder;
import com.azure.security.keyvault.secrets.models.KeyVaultSecret;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velralor.odsl.service.Security;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImpersonationTokenGenerator {

	private String impersonatorToken = null;
	private Date impersonatorExpiry = null;
	private JsonObject impersonator = null;

	private SecretClient secretClient;
	private final Logger logger = LoggerFactory.getLogger(ImpersonationTokenGenerator.class);
	
	/**
	 * The vault URI and the secret name come from ODSL_VAULT_URI and ODSL_VAULT_KEY when those
	 * variables are set, and otherwise from built-in defaults.
	 */
	String keyVaultUri = System.getenv("ODSL_VAULT_URI") != null ? System.getenv("ODSL_VAULT_URI") :  "https://key-vault.example";
    String impersonationKey = System.getenv("ODSL_VAULT_KEY") != null ? System.getenv("ODSL_VAULT_KEY") : "odsl-impersonation";
    
	public ImpersonationTokenGenerator(Security security, JsonObject claims) throws Exception {
		
		impersonator = claims;
		
        if (keyVaultUri == null) {
        	logger.error("No ODSL_VAULT_URI environment variable");
        	throw new Exception("No ODSL_VAULT_URI environment variable");
        }

        TokenCredential credential = new ClientSecretCredentialBuilder()
                .tenantId(ApplicationSecurity.ODSL_TENANT)
                .authorityHost(ApplicationSecurity.ODSL_AUTHORITY)
                .clientId(ApplicationSecurity.ODSL_CLIENT_ID)
                .clientSecret(ApplicationSecurity.ODSL_CLIENT_SECRET)
                .build();

        // Create a secret client object using the credential and vault URL.
        secretClient = new SecretClientBuilder()
                .vaultUrl(keyVaultUri)
                .credential(credential)
                .buildClient();		 
		
	}
	
	public String getClaim(String key) {
		if (impersonator != null) {
			// Only primitive claims are returned as text; array or object claims, and missing
			// keys, give null.
			if (impersonator.has(key) && impersonator.get(key).isJsonPrimitive())
				return impersonator.get(key).getAsString();
		}
		return null;
	}

	private boolean hasTokenExpired() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.add(Calendar.MINUTE, 5);
		// Requires impersonatorExpiry to be set. getToken only calls this once a token exists, and
		// it sets both together. A token expiring at 12:15 is renewed from just after 12:10, when
		// now plus five minutes passes its expiry.
		return cal.getTime().after(impersonatorExpiry);
	}


	public String getToken() {
		// tokens last 15 minutes and are renewed within 5 minutes of expiry
 		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
 		Date iss = cal.getTime(); 
		if (impersonatorToken == null || hasTokenExpired()) {
			try {
				cal.add(Calendar.MINUTE, 15);
				Date expiry = cal.getTime();
				KeyVaultSecret retrievedSecret = secretClient.getSecret(impersonationKey);
				Algorithm algorithm = Algorithm.HMAC256(retrievedSecret.getValue());

				/** Audience is the impersonator application ID */
				JWTCreator.Builder builder = JWT.create()
			    		.withClaim("aud", "YOUR_IMPERSONATOR_APP_ID")
			    		.withIssuedAt(iss).withExpiresAt(expiry)
			    		.withIssuer("VelraLor");
				
				// Primitives become string claims and arrays become string-list claims, while
				// objects and JSON nulls are skipped.
				for(String key : impersonator.keySet()) {
					JsonElement ele = impersonator.get(key);
					if (ele.isJsonPrimitive()) {
						builder.withClaim(key, ele.getAsString());
					} else if (ele.isJsonArray()) {
						List<String> l = new ArrayList<String>();
						JsonArray arr = ele.getAsJsonArray();
						arr.forEach(i -> l.add(i.getAsString()));
						builder.withClaim(key, l);
					}
				}
				impersonatorToken = builder.sign(algorithm);
				// Set only after signing succeeds, so a failure leaves the old token and expiry in
				// place. That call still returns null, and the next call tries again.
				impersonatorExpiry = expiry;
				logger.info("token created");
			} catch (Exception e) {
				logger.error("Couldn't create impersonation: " + e.getMessage());
				return null;
			}
		}
		return impersonatorToken;
	}


}
