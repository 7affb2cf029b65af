// Stand-in for msal4j's PublicClientApplication: user sign-in at LocalSignIn on this machine (no browser), with
// the accounts and tokens kept in the stand-in token cache.
package com.microsoft.aad.msal4j;

import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class PublicClientApplication extends AbstractApplication {

    private PublicClientApplication(Builder builder) {
        super(builder.clientId, builder.authority, builder.aspect);
    }

    public static Builder builder(String clientId) {
        return new Builder(clientId);
    }

    public CompletableFuture<Set<IAccount>> getAccounts() {
        return CompletableFuture.supplyAsync(() -> withCache(cache -> new HashSet<>(cache.accounts())));
    }

    /** Signs the user of the settings in (see LocalSignIn) and caches the account and its tokens. */
    public CompletableFuture<IAuthenticationResult> acquireToken(InteractiveRequestParameters parameters) {
        return CompletableFuture.supplyAsync(() -> {
            AuthenticationResult result = LocalSignIn.signInUser(clientId, authority, parameters.scopes);
            return withCache(cache -> {
                cache.put(TokenCache.key(clientId, result.account.homeAccountId, parameters.scopes), result);
                return result;
            });
        });
    }

    /** A cached token of the account, renewed when it is close to expiry; fails when the account is not cached. */
    public CompletableFuture<IAuthenticationResult> acquireTokenSilently(SilentParameters parameters) {
        return CompletableFuture.supplyAsync(() -> withCache(cache -> {
            Account account = null;
            for (Account a : cache.accounts()) {
                if (a.username.equals(parameters.account.username())) {
                    account = a;
                }
            }
            if (account == null) {
                throw new MsalException("No account in the token cache for " + parameters.account.username(), "no_account_found");
            }
            String key = TokenCache.key(clientId, account.homeAccountId, parameters.scopes);
            AuthenticationResult result = cache.token(key);
            if (!fresh(result)) {
                result = LocalSignIn.userTokens(clientId, authority, parameters.scopes, account);
                cache.put(key, result);
            }
            return result;
        }));
    }

    public static class Builder {
        private final String clientId;
        private String authority = "https://login.microsoftonline.com/common/";
        private ITokenCacheAccessAspect aspect;

        Builder(String clientId) {
            this.clientId = clientId;
        }

        public Builder authority(String authority) throws MalformedURLException {
            this.authority = checkAuthority(authority);
            return this;
        }

        public Builder setTokenCacheAccessAspect(ITokenCacheAccessAspect aspect) {
            this.aspect = aspect;
            return this;
        }

        public PublicClientApplication build() {
            return new PublicClientApplication(this);
        }
    }
}
