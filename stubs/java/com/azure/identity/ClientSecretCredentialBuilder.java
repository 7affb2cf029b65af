// Stand-in for azure-identity's ClientSecretCredentialBuilder: builds a ClientSecretCredential that signs the
// application in at the local sign-in stand-in (com.microsoft.aad.msal4j in stubs/java) instead of Microsoft Entra.
package com.azure.identity;

public class ClientSecretCredentialBuilder {

    private String tenantId;
    private String authorityHost = "https://login.microsoftonline.com";
    private String clientId;
    private String clientSecret;

    public ClientSecretCredentialBuilder tenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public ClientSecretCredentialBuilder authorityHost(String authorityHost) {
        this.authorityHost = authorityHost;
        return this;
    }

    public ClientSecretCredentialBuilder clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ClientSecretCredentialBuilder clientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    public ClientSecretCredential build() {
        if (tenantId == null || clientId == null || clientSecret == null) {
            throw new IllegalArgumentException("Must provide non-null values for tenantId, clientId and clientSecret in ClientSecretCredentialBuilder.");
        }
        return new ClientSecretCredential(authorityHost.replaceFirst("/+$", "") + "/" + tenantId, clientId, clientSecret);
    }
}
