// Stand-in for msal4j's IAccount: a user account kept in the stand-in token cache.
package com.microsoft.aad.msal4j;

public interface IAccount {

    String username();
}
