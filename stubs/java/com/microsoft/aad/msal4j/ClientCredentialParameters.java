// Stand-in for msal4j's ClientCredentialParameters: the scopes of an application (client-credential) sign-in.
package com.microsoft.aad.msal4j;

import java.util.Set;

/**
 * ClientCredentialParameters in msal4j has more builder options than this stub's builder, such as
 * claims and tenant. Only scopes are kept here.
 */
public class ClientCredentialParameters {

    final Set<String> scopes;

    private ClientCredentialParameters(Set<String> scopes) {
        this.scopes = scopes;
    }

    /**
     * Null scopes are accepted here, whereas msal4j's builder rejects them with an
     * IllegalArgumentException.
     */
    public static Builder builder(Set<String> scopes) {
        return new Builder(scopes);
    }

    public static class Builder {
        private final Set<String> scopes;

        Builder(Set<String> scopes) {
            this.scopes = scopes;
        }

        public ClientCredentialParameters build() {
            return new ClientCredentialParameters(scopes);
        }
    }
}
