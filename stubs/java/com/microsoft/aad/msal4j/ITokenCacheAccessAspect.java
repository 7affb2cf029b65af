// Stand-in for msal4j's ITokenCacheAccessAspect: called before and after every use of the stand-in token cache,
// so the application can load and persist it.
package com.microsoft.aad.msal4j;

public interface ITokenCacheAccessAspect {

    void beforeCacheAccess(ITokenCacheAccessContext iTokenCacheAccessContext);

    void afterCacheAccess(ITokenCacheAccessContext iTokenCacheAccessContext);
}
