// Stand-in for msal4j's authentication result: the tokens LocalSignIn minted, as kept in the stand-in token cache.
package com.microsoft.aad.msal4j;

import java.util.Date;

/**
 * Holds the tokens, account and expiry (epoch milliseconds) that LocalSignIn mints; unlike
 * msal4j's result, it offers no scopes, tenant profile or environment.
 */
final class AuthenticationResult implements IAuthenticationResult {

    final String accessToken;
    final String idToken;
    final Account account;
    final long expiresOn;

    AuthenticationResult(String accessToken, String idToken, Account account, long expiresOn) {
        this.accessToken = accessToken;
        this.idToken = idToken;
        this.account = account;
        this.expiresOn = expiresOn;
    }

    @Override
    public String accessToken() {
        return accessToken;
    }

    @Override
    public String idToken() {
        return idToken;
    }

    @Override
    public IAccount account() {
        return account;
    }

    @Override
    public Date expiresOnDate() {
        return new Date(expiresOn);
    }
}
