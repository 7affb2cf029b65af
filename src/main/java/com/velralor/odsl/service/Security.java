package com.velralor.odsl.service;

import com.velralor.odsl.infra.Environment;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Authentication provider used by remote services to obtain tokens, claims and groups.
 */

public interface Security {
    /**
     * Names for the client tenant, id and secret settings.
     */
    String TENANT = "ODSL_CLIENT_TENANT";
    String CLIENT = "ODSL_CLIENT_ID";
    String SECRET = "ODSL_CLIENT_SECRET";

    Environment getEnvironment();

    default void login(){}

    default void logout(){}

    /**
     * Logs in using username and password credentials; does nothing by default.
     *
     * @param username The user's email address or username
     * @param password The user's password
     * @deprecated
     */
    @Deprecated
    default void login(String username, String password){}

    String getTenantid();


    Map<String, String> getClaims();

    String gettoken();

    boolean belongsToGroup(String group);

    List<String> getGroups();


    /**
     * gettoken() is called for every request, so the bearer value is whatever the implementation
     * returns at that moment.
     */
    default void addCredentialsToHeaders(HttpURLConnection con) {
        con.setRequestProperty("Authorization", "Bearer "+gettoken());
    }
}
