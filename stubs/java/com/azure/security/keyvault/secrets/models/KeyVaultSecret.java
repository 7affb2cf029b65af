// Stand-in for the Azure Key Vault KeyVaultSecret model (azure-security-keyvault-secrets): a secret's name and value
// as answered by the stand-in SecretClient.
package com.azure.security.keyvault.secrets.models;

public class KeyVaultSecret {

    private final String name;
    private final String value;

    public KeyVaultSecret(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
