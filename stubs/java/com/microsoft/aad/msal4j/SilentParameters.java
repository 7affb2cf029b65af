// Stand-in for msal4j's SilentParameters: a cached account and the scopes to get a token for without sign-in.
package com.microsoft.aad.msal4j;

import java.util.Set;

public class SilentParameters {

    final Set<String> scopes;
    final IAccount account;

    private SilentParameters(Set<String> scopes, IAccount account) {
        this.scopes = scopes;
        this.account = account;
    }

    public static Builder builder(Set<String> scopes, IAccount account) {
        return new Builder(scopes, account);
    }

    public static class Builder {
        private final Set<String> scopes;
        private final IAccount account;

        Builder(Set<String> scopes, IAccount account) {
            this.scopes = scopes;
            this.account = account;
        }

        public SilentParameters build() {
            return new SilentParameters(scopes, account);
        }
    }
}
