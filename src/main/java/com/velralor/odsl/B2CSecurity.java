/*
 * Implements the Security interface with an environment looked up from the caller's context, but
 * keeps no user identity: the tenant, claims, token and group methods return null or false, and
 * login only writes log lines about a statically held authentication result. The constructor must
 * run first, because it sets the environment and chooses the logger that login writes to.
 */
package com.velralor.odsl;

import com.auth0.jwt.interfaces.DecodedJWT;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.velralor.odsl.infra.Environment;
import com.velralor.odsl.infra.Environments;
import com.velralor.odsl.service.Security;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class B2CSecurity  implements Security {

    private Environment environment;
    private Logger logger = Logger.getLogger("B2CSecurity");

    private final static String CLIENT_ID = "YOUR_CLIENT_ID";  
    private final static String CLIENT = "";
    private final static String AUTHORITY = "https://login.example/tfp/tenant.example/B2C_1_sisu";
    private final static Set<String> SCOPE = Collections.singleton("https://tenant.example/api/.default");
    private static IAuthenticationResult result = null;
    private DecodedJWT jwt;

    private static PublicClientApplication pca = null;
    private static AzureTokenGenerator tokenGenerator = new AzureTokenGenerator(); 

    public B2CSecurity(OpenDSLContext context) {
        environment = Environments.get(context.getEnvironment());
        // Keeps the default "B2CSecurity" logger unless the context supplies its own.
        logger = context.getLogger() == null ? logger : context.getLogger();
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void login() {
        try {
            logger.info("Logging in");
            // Logs only whether each token is present, as a boolean, so the token text never
            // reaches the log.
            logger.info("Access token received: " + (result.accessToken() != null));
            logger.info("Id token received: " + (result.idToken() != null));
        } catch (Exception e) {
            e.printStackTrace();
        }   
    }

    public String getTenantid() {
        return null;
    }

    public Map<String,String> getClaims() {
        return null;
    }

    public String gettoken() {
        return null;
    }

    @Override
    public boolean belongsToGroup(String group) {
        return false;
    }

    @Override
    public List<String> getGroups() {
        return null;
    }

}
