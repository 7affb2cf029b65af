// Stand-in for msal4j's IAuthenticationResult: the result of a sign-in made on this machine by LocalSignIn.
package com.microsoft.aad.msal4j;

import java.util.Date;

public interface IAuthenticationResult {

    String accessToken();

    /** The ID token of a user sign-in; null for an application (client-credential) token. */
    String idToken();

    /** The signed-in user; null for an application token. */
    IAccount account();

    Date expiresOnDate();
}
