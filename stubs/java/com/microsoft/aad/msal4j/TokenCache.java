// Stand-in for msal4j's token cache: the accounts and tokens of one client application, serialized as JSON
//   {"Account": {<homeAccountId>: {username, homeAccountId, tenant}},
//    "AccessToken": {<clientId>|<account or app@tenant>|<scopes>: {accessToken, idToken, homeAccountId, expiresOn}}}
// An empty cache serializes to "{}".
package com.microsoft.aad.msal4j;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class TokenCache implements ITokenCache {

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, AuthenticationResult> tokens = new LinkedHashMap<>();

    static String key(String clientId, String owner, Set<String> scopes) {
        return clientId + "|" + owner + "|" + String.join(" ", new TreeSet<>(scopes));
    }

    Collection<Account> accounts() {
        return accounts.values();
    }

    Account account(String homeAccountId) {
        return accounts.get(homeAccountId);
    }

    AuthenticationResult token(String key) {
        return tokens.get(key);
    }

    void put(String key, AuthenticationResult result) {
        tokens.put(key, result);
        if (result.account != null) {
            accounts.put(result.account.homeAccountId, result.account);
        }
    }

    @Override
    public void deserialize(String data) {
        // A null or blank string leaves the cache empty here, because both maps are cleared first.
        // msal4j returns on blank data before touching the cache, so it keeps what it held.
        accounts.clear();
        tokens.clear();
        if (data == null || data.isBlank()) {
            return;
        }
        JsonObject json = JsonParser.parseString(data).getAsJsonObject();
        if (json.has("Account")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("Account").entrySet()) {
                JsonObject a = e.getValue().getAsJsonObject();
                accounts.put(e.getKey(), new Account(a.get("username").getAsString(), e.getKey(), a.get("tenant").getAsString()));
            }
        }
        if (json.has("AccessToken")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("AccessToken").entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                String idToken = t.has("idToken") ? t.get("idToken").getAsString() : null;
                Account account = t.has("homeAccountId") ? accounts.get(t.get("homeAccountId").getAsString()) : null;
                tokens.put(e.getKey(), new AuthenticationResult(t.get("accessToken").getAsString(), idToken, account, t.get("expiresOn").getAsLong()));
            }
        }
    }

    @Override
    public String serialize() {
        JsonObject json = new JsonObject();
        if (!accounts.isEmpty()) {
            JsonObject all = new JsonObject();
            for (Account a : accounts.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("username", a.username);
                o.addProperty("homeAccountId", a.homeAccountId);
                o.addProperty("tenant", a.tenant);
                all.add(a.homeAccountId, o);
            }
            json.add("Account", all);
        }
        // Only the Account and AccessToken sections are written, and each ID token is stored
        // inside its access-token entry. msal4j's cache JSON also has separate IdToken,
        // RefreshToken and AppMetadata sections.
        if (!tokens.isEmpty()) {
            JsonObject all = new JsonObject();
            for (Map.Entry<String, AuthenticationResult> e : tokens.entrySet()) {
                AuthenticationResult r = e.getValue();
                JsonObject o = new JsonObject();
                o.addProperty("accessToken", r.accessToken);
                if (r.idToken != null) {
                    o.addProperty("idToken", r.idToken);
                }
                if (r.account != null) {
                    o.addProperty("homeAccountId", r.account.homeAccountId);
                }
                o.addProperty("expiresOn", r.expiresOn);
                all.add(e.getKey(), o);
            }
            json.add("AccessToken", all);
        }
        return json.toString();
    }
}
