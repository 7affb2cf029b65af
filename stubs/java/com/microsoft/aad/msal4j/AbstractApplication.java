// Stand-in for msal4j's common client-application base: the client id, the authority and the token cache, with
// the application's ITokenCacheAccessAspect called around every cache access.
package com.microsoft.aad.msal4j;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.function.Function;

abstract class AbstractApplication {

    /** A cached access token is reused while it has more than this left (milliseconds). */
    static final long REFRESH_MARGIN = 5 * 60 * 1000;

    final String clientId;
    final String authority;
    private final ITokenCacheAccessAspect aspect;
    private final TokenCache tokenCache = new TokenCache();

    AbstractApplication(String clientId, String authority, ITokenCacheAccessAspect aspect) {
        this.clientId = clientId;
        this.authority = authority;
        this.aspect = aspect;
    }

    static String checkAuthority(String authority) throws MalformedURLException {
        new URL(authority);
        return authority;
    }

    static boolean fresh(AuthenticationResult result) {
        return result != null && result.expiresOn > System.currentTimeMillis() + REFRESH_MARGIN;
    }

    <T> T withCache(Function<TokenCache, T> work) {
        synchronized (tokenCache) {
            ITokenCacheAccessContext context = () -> tokenCache;
            if (aspect != null) {
                aspect.beforeCacheAccess(context);
            }
            try {
                return work.apply(tokenCache);
            } finally {
                if (aspect != null) {
                    aspect.afterCacheAccess(context);
                }
            }
        }
    }
}
