// Stand-in for msal4j's ConfidentialClientApplication: application sign-in with a client secret
// (client-credential grant) at LocalSignIn on this machine, with the tokens kept in the stand-in token cache.
package com.microsoft.aad.msal4j;

import java.net.MalformedURLException;
import java.util.concurrent.CompletableFuture;

public class ConfidentialClientApplication extends AbstractApplication {

    private final IClientCredential credential;

    private ConfidentialClientApplication(Builder builder) {
        super(builder.clientId, builder.authority, builder.aspect);
        this.credential = builder.credential;
    }

    public static Builder builder(String clientId, IClientCredential credential) {
        return new Builder(clientId, credential);
    }

    /** The application's cached token while it is fresh, else a new one from LocalSignIn. */
    public CompletableFuture<IAuthenticationResult> acquireToken(ClientCredentialParameters parameters) {
        return CompletableFuture.supplyAsync(() -> {
            // This stub signs in before it looks in the cache, so a rejected client secret fails
            // even while a fresh token is cached. msal4j answers from its cache first and contacts
            // the sign-in only when no fresh token is found.
            AuthenticationResult result = LocalSignIn.signInApp(clientId, authority, parameters.scopes, credential);
            String key = TokenCache.key(clientId, "app@" + LocalSignIn.authorityTenant(authority), parameters.scopes);
            return withCache(cache -> {
                AuthenticationResult cached = cache.token(key);
                if (fresh(cached)) {
                    return cached;
                }
                cache.put(key, result);
                return result;
            });
        });
    }

    public static class Builder {
        private final String clientId;
        private final IClientCredential credential;
        private String authority = "https://login.microsoftonline.com/common/";
        private ITokenCacheAccessAspect aspect;

        Builder(String clientId, IClientCredential credential) {
            this.clientId = clientId;
            this.credential = credential;
        }

        public Builder authority(String authority) throws MalformedURLException {
            this.authority = checkAuthority(authority);
            return this;
        }

        public Builder setTokenCacheAccessAspect(ITokenCacheAccessAspect aspect) {
            this.aspect = aspect;
            return this;
        }

        public ConfidentialClientApplication build() {
            return new ConfidentialClientApplication(this);
        }
    }
}
