// Stand-in for the Azure Key Vault SecretClientBuilder (azure-security-keyvault-secrets): builds a SecretClient
// that answers from a secrets file on this machine (see SecretClient). The credential is required but not used.
package com.azure.security.keyvault.secrets;

import com.azure.core.credential.TokenCredential;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class SecretClientBuilder {

    private String vaultUrl;
    private TokenCredential credential;

    public SecretClientBuilder vaultUrl(String vaultUrl) {
        try {
            new URL(vaultUrl);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("The Azure Key Vault url is malformed.", e);
        }
        this.vaultUrl = vaultUrl;
        return this;
    }

    public SecretClientBuilder credential(TokenCredential credential) {
        this.credential = Objects.requireNonNull(credential, "'credential' cannot be null.");
        return this;
    }

    public SecretClient buildClient() {
        if (vaultUrl == null) {
            throw new IllegalStateException("Azure Key Vault endpoint url is required.");
        }
        if (credential == null) {
            throw new IllegalStateException("Token credentials are required.");
        }
        return new SecretClient(vaultUrl);
    }
}
