// Stand-in for msal4j's ITokenCacheAccessContext: hands the cache to an ITokenCacheAccessAspect.
package com.microsoft.aad.msal4j;

public interface ITokenCacheAccessContext {

    ITokenCache tokenCache();
}
