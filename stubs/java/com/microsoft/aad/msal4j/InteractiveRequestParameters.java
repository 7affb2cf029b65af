// Stand-in for msal4j's InteractiveRequestParameters: the scopes of a user sign-in. The local sign-in needs no
// browser, so the redirect URI is only kept.
package com.microsoft.aad.msal4j;

import java.net.URI;
import java.util.Set;

public class InteractiveRequestParameters {

    final URI redirectUri;
    final Set<String> scopes;

    private InteractiveRequestParameters(URI redirectUri, Set<String> scopes) {
        this.redirectUri = redirectUri;
        this.scopes = scopes;
    }

    public static Builder builder(URI redirectUri) {
        return new Builder(redirectUri);
    }

    public static class Builder {
        private final URI redirectUri;
        private Set<String> scopes;

        Builder(URI redirectUri) {
            this.redirectUri = redirectUri;
        }

        public Builder scopes(Set<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public InteractiveRequestParameters build() {
            return new InteractiveRequestParameters(redirectUri, scopes);
        }
    }
}
