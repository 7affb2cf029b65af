// Stand-in for msal4j's ITokenCache: the token cache of the local sign-in, serialized as JSON (see TokenCache).
package com.microsoft.aad.msal4j;

public interface ITokenCache {

    void deserialize(String data);

    String serialize();
}
