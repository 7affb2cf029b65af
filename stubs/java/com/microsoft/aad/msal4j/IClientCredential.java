// Stand-in for msal4j's IClientCredential: the credential an application presents to the local sign-in.
package com.microsoft.aad.msal4j;

public interface IClientCredential {
}
