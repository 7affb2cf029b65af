// Stand-in for msal4j's ClientCredentialFactory: wraps a client secret for the local sign-in (LocalSignIn).
package com.microsoft.aad.msal4j;

public class ClientCredentialFactory {

    public static IClientCredential createFromSecret(String secret) {
        if (secret == null || secret.isBlank()) {
            throw new IllegalArgumentException("secret is null or empty");
        }
        return new ClientSecret(secret);
    }

    static final class ClientSecret implements IClientCredential {
        final String secret;

        ClientSecret(String secret) {
            this.secret = secret;
        }
    }
}
