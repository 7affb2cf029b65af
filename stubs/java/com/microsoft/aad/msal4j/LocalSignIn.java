/*
 * Stand-in for the Microsoft sign-in service that msal4j talks to: signs users and applications in on this
 * machine, with no browser and no network, and mints HS256 JWTs (java-jwt) for them.
 *
 * Settings, each read as a JVM system property first, then as an environment variable, else the default:
 *   ODSL_SIGNIN_USER           the signed-in user: preferred_username and the account's username
 *                              (default <user.name>@localhost)
 *   ODSL_SIGNIN_EMAIL          the email claim (default: none)
 *   ODSL_SIGNIN_NAME           the name claim (default: the part of ODSL_SIGNIN_USER before '@')
 *   ODSL_SIGNIN_TENANT         tid of a user signed in at a multi-tenant authority (.../common, .../organizations,
 *                              .../consumers) (default "local"); otherwise tid is the tenant the authority names
 *   ODSL_SIGNIN_ROLES          comma-separated app roles, the roles claim of user and application tokens
 *                              (default: none, so no roles claim)
 *   ODSL_SIGNIN_LIFETIME       token lifetime in seconds, which sets exp (default 3600)
 *   ODSL_SIGNIN_KEY            the HS256 signing key of every token (default "odsl-local-signin")
 *   ODSL_SIGNIN_CLIENT_SECRET  when set, the only client secret an application may sign in with
 *
 * A user sign-in gives an ID token (aud = the client id) and an access token (aud = the resource of the
 * requested scopes, scp = their names); an application sign-in gives an access token only (idtyp "app").
 */
package com.microsoft.aad.msal4j;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class LocalSignIn {

    private static final Set<String> OIDC_SCOPES = Set.of("openid", "profile", "email", "offline_access");
    private static final Set<String> MULTI_TENANT = Set.of("common", "organizations", "consumers");

    private LocalSignIn() {
    }

    static String setting(String name, String defaultValue) {
        String value = System.getProperty(name);
        if (value == null) {
            value = System.getenv(name);
        }
        return value == null ? defaultValue : value;
    }

    /** The first path segment of the authority, e.g. "common" or a tenant id. */
    static String authorityTenant(String authority) {
        String[] parts = url(authority).getPath().replaceFirst("^/", "").split("/");
        return parts.length == 0 ? "" : parts[0];
    }

    private static URL url(String authority) {
        try {
            return new URL(authority);
        } catch (MalformedURLException e) {
            throw new MsalException("Invalid authority " + authority, "invalid_authority");
        }
    }

    static long expiresOn() {
        long lifetime = Long.parseLong(setting("ODSL_SIGNIN_LIFETIME", "3600"));
        return (System.currentTimeMillis() / 1000 + lifetime) * 1000;
    }

    /** Signs the user named by the settings in, as a new account. */
    static AuthenticationResult signInUser(String clientId, String authority, Set<String> scopes) {
        String username = setting("ODSL_SIGNIN_USER", System.getProperty("user.name") + "@localhost");
        String tid = authorityTenant(authority);
        if (tid.isEmpty() || MULTI_TENANT.contains(tid)) {
            tid = setting("ODSL_SIGNIN_TENANT", "local");
        }
        String oid = UUID.nameUUIDFromBytes((tid + "/" + username).getBytes(StandardCharsets.UTF_8)).toString();
        return userTokens(clientId, authority, scopes, new Account(username, oid + "." + tid, tid));
    }

    /** New tokens for an account already signed in (what a refresh token gives). */
    static AuthenticationResult userTokens(String clientId, String authority, Set<String> scopes, Account account) {
        long exp = expiresOn();
        String oid = account.homeAccountId.substring(0, account.homeAccountId.indexOf('.'));
        String name = setting("ODSL_SIGNIN_NAME", account.username.replaceFirst("@.*$", ""));
        String email = setting("ODSL_SIGNIN_EMAIL", null);

        JWTCreator.Builder id = common(authority, account.tenant, exp).withAudience(clientId);
        JWTCreator.Builder access = common(authority, account.tenant, exp)
                .withAudience(resource(scopes, clientId)).withClaim("azp", clientId);
        String scp = scopeNames(scopes);
        if (!scp.isEmpty()) {
            access.withClaim("scp", scp);
        }
        for (JWTCreator.Builder b : List.of(id, access)) {
            b.withSubject(oid).withClaim("oid", oid).withClaim("preferred_username", account.username).withClaim("name", name);
            if (email != null) {
                b.withClaim("email", email);
            }
            roles(b);
        }
        return new AuthenticationResult(sign(access), sign(id), account, exp);
    }

    /** Signs an application in with its client secret (client-credential grant). */
    static AuthenticationResult signInApp(String clientId, String authority, Set<String> scopes, IClientCredential credential) {
        String accepted = setting("ODSL_SIGNIN_CLIENT_SECRET", null);
        if (accepted != null && !accepted.equals(((ClientCredentialFactory.ClientSecret) credential).secret)) {
            throw new MsalException("Invalid client secret provided for application " + clientId, "invalid_client");
        }
        String tid = authorityTenant(authority);
        long exp = expiresOn();
        String oid = UUID.nameUUIDFromBytes((tid + "/app/" + clientId).getBytes(StandardCharsets.UTF_8)).toString();
        JWTCreator.Builder access = common(authority, tid, exp).withAudience(resource(scopes, clientId))
                .withSubject(oid).withClaim("oid", oid).withClaim("azp", clientId).withClaim("appid", clientId)
                .withClaim("idtyp", "app");
        roles(access);
        return new AuthenticationResult(sign(access), null, null, exp);
    }

    private static JWTCreator.Builder common(String authority, String tid, long exp) {
        URL url = url(authority);
        Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
        return JWT.create().withIssuer(url.getProtocol() + "://" + url.getAuthority() + "/" + tid + "/v2.0")
                .withClaim("tid", tid).withClaim("ver", "2.0")
                .withIssuedAt(now).withNotBefore(now).withExpiresAt(new Date(exp));
    }

    private static void roles(JWTCreator.Builder builder) {
        List<String> roles = new ArrayList<>();
        for (String role : setting("ODSL_SIGNIN_ROLES", "").split(",")) {
            if (!role.isBlank()) {
                roles.add(role.trim());
            }
        }
        if (!roles.isEmpty()) {
            builder.withClaim("roles", roles);
        }
    }

    /** The resource of the first non-OpenID scope, e.g. "api://app" for "api://app/api_user"; else the client. */
    private static String resource(Set<String> scopes, String clientId) {
        for (String scope : scopes) {
            if (!OIDC_SCOPES.contains(scope) && scope.lastIndexOf('/') > 0) {
                return scope.substring(0, scope.lastIndexOf('/'));
            }
        }
        return clientId;
    }

    /** The names of the non-OpenID scopes granted, space-separated; ".default" grants no named scope. */
    private static String scopeNames(Set<String> scopes) {
        List<String> names = new ArrayList<>();
        for (String scope : scopes) {
            String name = scope.substring(scope.lastIndexOf('/') + 1);
            if (!OIDC_SCOPES.contains(scope) && !name.equals(".default")) {
                names.add(name);
            }
        }
        return String.join(" ", names);
    }

    private static String sign(JWTCreator.Builder builder) {
        return builder.sign(Algorithm.HMAC256(setting("ODSL_SIGNIN_KEY", "odsl-local-signin")));
    }
}
