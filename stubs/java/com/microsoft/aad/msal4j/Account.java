// Stand-in for msal4j's account record: a user signed in by LocalSignIn, as kept in the stand-in token cache.
package com.microsoft.aad.msal4j;

final class Account implements IAccount {

    final String username;
    final String homeAccountId;
    final String tenant;

    Account(String username, String homeAccountId, String tenant) {
        this.username = username;
        this.homeAccountId = homeAccountId;
        this.tenant = tenant;
    }

    @Override
    public String username() {
        return username;
    }
}
