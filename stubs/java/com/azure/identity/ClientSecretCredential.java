// Stand-in for azure-identity's ClientSecretCredential: a token credential whose tokens come from the local
// client-credential sign-in (the msal4j stand-in in stubs/java, settings ODSL_SIGNIN_* described in LocalSignIn).
package com.azure.identity;

import com.azure.core.credential.AccessToken;
import com.azure.core.credential.TokenCredential;
import com.azure.core.credential.TokenRequestContext;
import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.HashSet;

import reactor.core.publisher.Mono;

public class ClientSecretCredential implements TokenCredential {

    private final String authority;
    private final String clientId;
    private final String clientSecret;

    ClientSecretCredential(String authority, String clientId, String clientSecret) {
        this.authority = authority;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    public Mono<AccessToken> getToken(TokenRequestContext request) {
        // Unlike azure-identity, which keeps one MSAL application and its token cache across
        // calls, each getToken here builds a new application, so tokens are not reused between
        // calls.
        return Mono.fromCallable(() -> {
            IAuthenticationResult result = ConfidentialClientApplication
                    .builder(clientId, ClientCredentialFactory.createFromSecret(clientSecret)).authority(authority).build()
                    .acquireToken(ClientCredentialParameters.builder(new HashSet<>(request.getScopes())).build()).join();
            return new AccessToken(result.accessToken(), OffsetDateTime.ofInstant(result.expiresOnDate().toInstant(), ZoneOffset.UTC));
        });
    }
}
