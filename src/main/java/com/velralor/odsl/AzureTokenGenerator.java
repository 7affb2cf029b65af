/*
 * Obtains MSAL tokens in two ways: a confidential-client grant with a client secret, and a
 * public-client flow that reuses a cached account silently and falls back to a browser sign-in.
 * Each flow attaches its own static TokenCacheAspect, named odsl-secret and odsl, so the two kinds
 * of token are cached apart. The interactive cache is the one AADSecurity.logout clears. Both
 * methods block on the MSAL futures with join and return the result.
 */
package com.velralor.odsl;

import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAccount;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.IClientCredential;
import com.microsoft.aad.msal4j.InteractiveRequestParameters;
import com.microsoft.aad.msal4j.MsalException;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.microsoft.aad.msal4j.SilentParameters;

import java.net.URI;
import java.util.Set;

public class AzureTokenGenerator {
	
	public static TokenCacheAspect tokenCacheAspect = new TokenCacheAspect("odsl");
	public static TokenCacheAspect secretTokenCacheAspect = new TokenCacheAspect("odsl-secret");

    public IAuthenticationResult acquireTokenWithSecret(String clientId, String authority, Set<String> scopes, String secret) throws Exception {

        IAuthenticationResult result = null;
        IClientCredential credential = ClientCredentialFactory.createFromSecret(secret);
        ConfidentialClientApplication pca = ConfidentialClientApplication.builder(clientId, credential).authority(authority).setTokenCacheAccessAspect(secretTokenCacheAspect).build();
        // Client credential tokens carry application level permissions,
        // so no account is passed when requesting them
        ClientCredentialParameters clientCredentialParam = ClientCredentialParameters.builder(scopes).build();

        // join reports a failure as an unchecked CompletionException that wraps the MSAL error.
        result = pca.acquireToken(clientCredentialParam).join();
        
        return result;
    }
    
    public IAuthenticationResult acquireTokenInteractive(String clientId, String authority, Set<String> scopes) throws Exception {

        IAuthenticationResult result = null;
        // The cache aspect is bound before getAccounts, so accounts saved by earlier sign-ins
        // through it can be found.
        PublicClientApplication pca = PublicClientApplication.builder(clientId).authority(authority).setTokenCacheAccessAspect(tokenCacheAspect).build();
        
        // Get list of accounts from the application's token cache
        // getAccounts() will be empty on this first call, as accounts are added to the cache when acquiring a token
        Set<IAccount> accountsInCache = pca.getAccounts().join();
        if (accountsInCache.size() == 0) {
            // No cached account, so sign in interactively
            InteractiveRequestParameters parameters = InteractiveRequestParameters
                    .builder(new URI("http://localhost"))
                    .scopes(scopes)
                    .build();
            result = pca.acquireToken(parameters).join();
        } else {
            // With several cached accounts, the one the set's iterator yields first is used.
            IAccount account = accountsInCache.iterator().next();
            try {
                SilentParameters silentParameters = SilentParameters
                        .builder(scopes, account)
                        .build();
                result = pca.acquireTokenSilently(silentParameters).join();
            } catch (Exception ex) {
                // join wraps the MSAL error, so the cause is inspected: an MsalException leads to
                // a browser sign-in, and any other failure is rethrown unchanged.
                if (ex.getCause() instanceof MsalException) {
                    // Let's get a new access token via browser using the acquireToken API
                    InteractiveRequestParameters parameters = InteractiveRequestParameters
                            .builder(new URI("http://localhost"))
                            .scopes(scopes)
                            .build();
                    result = pca.acquireToken(parameters).join();
                } else {
                    throw ex;
                }
            }
        }
        return result;
    }

}
