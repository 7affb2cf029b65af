/*
 * Security built from a bearer token obtained elsewhere, which it decodes but does not verify. The
 * constructor and setToken only decode the token to reject a malformed one. login decodes it again
 * and fills the tenant id, a string map of claims and the group list taken from "roles". Until
 * login runs, tenantid is null and claims and groups are empty. gettoken re-runs login whenever
 * hasExpired is true, which here it never is; a subclass can override it.
 */
package com.velralor.odsl;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.velralor.odsl.infra.Environment;
import com.velralor.odsl.service.Security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChainedSecurity implements Security {

    private String tenantid;
    private String token;
    private Map<String, String> claims = new HashMap<String, String>();

    private List<String> groups = new ArrayList<String>();

    private DecodedJWT jwt;

    private Environment environment;


    public ChainedSecurity(String token, Environment environment) {
        this.token = token;
        this.environment = environment;

        validateToken();
    }


    /**
     * A null token skips the check, so construction succeeds, but a later login would fail to
     * decode it.
     */
    protected void validateToken() {
        if (token != null) {
            // decoding fails if the token is malformed
            JWT.decode(token);
        }
    }

    public Environment getEnvironment() {
        return environment;
    }


    @Override
    public void login()  {
        jwt = JWT.decode(token);
        tenantid = jwt.getClaim("tid").asString();
        claims = new HashMap<String,String>();
        // Each claim is turned into text by trying string, int, boolean, date and double in that
        // order, and the first match wins. A numeric claim is therefore stored as its integer text
        // before the date branch is reached, and claims that match no branch, such as arrays or
        // objects, are left out.
        for(String key: jwt.getClaims().keySet()) {
            Claim c = jwt.getClaim(key);
            if (!c.isNull()) {
                if (c.asString() != null)
                    claims.put(key, c.asString());
                else if (c.asInt() != null)
                    claims.put(key, c.asInt().toString());
                else if (c.asBoolean() != null)
                    claims.put(key, c.asBoolean().toString());
                else if (c.asDate() != null)
                    claims.put(key, c.asDate().toString());
                else if (c.asDouble() != null)
                    claims.put(key, c.asDouble().toString());
            }
        }
        // Falls back to preferred_username so callers can read "email" when the token carries only
        // that claim.
        if (claims.get("email") == null && claims.get("preferred_username") != null)
            claims.put("email", claims.get("preferred_username"));

        List<String> roles = jwt.getClaim("roles").asList(String.class);
        // A token without "roles" yields an empty list rather than null, so belongsToGroup can
        // always call contains.
        groups = roles != null ? roles : new ArrayList<String>();
    }




    public String getTenantid() {
        return tenantid;
    }

    public Map<String,String> getClaims() {
        return claims;
    }

    public String gettoken() {
        if (hasExpired())
            login();
        return this.token;
    }


    protected boolean hasExpired() {
        return false;
    }


    protected void setToken(String token) {
        this.token = token;
        validateToken();
    }

    @Override
    public boolean belongsToGroup(String group) {
        // An exact, case-sensitive match against the role names.
        return groups.contains(group);
    }


    @Override
    public List<String> getGroups() {
        // Returns the live list held by this object, not a copy.
        return groups;
    }

}
