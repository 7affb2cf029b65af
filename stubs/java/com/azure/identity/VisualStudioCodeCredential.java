// Stand-in for azure-identity's VisualStudioCodeCredential: a token credential for the user signed in on this
// machine, whose tokens come from the local user sign-in (the msal4j stand-in in stubs/java, settings ODSL_SIGNIN_*).
package com.azure.identity;

import com.azure.core.credential.AccessToken;
import com.azure.core.credential.TokenCredential;
import com.azure.core.credential.TokenRequestContext;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.InteractiveRequestParameters;
import com.microsoft.aad.msal4j.PublicClientApplication;

import java.net.URI;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.HashSet;

import reactor.core.publisher.Mono;

public class VisualStudioCodeCredential implements TokenCredential {

    private static final String VSCODE_CLIENT_ID = "vscode";

    private final String tenantId;

    VisualStudioCodeCredential(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public Mono<AccessToken> getToken(TokenRequestContext request) {
        return Mono.fromCallable(() -> {
            IAuthenticationResult result = PublicClientApplication.builder(VSCODE_CLIENT_ID)
                    .authority("https://login.microsoftonline.com/" + tenantId).build()
                    .acquireToken(InteractiveRequestParameters.builder(new URI("http://localhost"))
                            .scopes(new HashSet<>(request.getScopes())).build()).join();
            return new AccessToken(result.accessToken(), OffsetDateTime.ofInstant(result.expiresOnDate().toInstant(), ZoneOffset.UTC));
        });
    }
}
