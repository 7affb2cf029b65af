/*
 * Stand-in for the Azure Key Vault SecretClient (azure-security-keyvault-secrets): answers secrets from a file on
 * this machine instead of a vault.
 *
 * Setting, read as a JVM system property first, then as an environment variable:
 *   ODSL_VAULT_SECRETS  a Java properties file of secret-name=value lines
 *                       (default ${user.home}/.odsl/vault-secrets.properties)
 * The file is read on every getSecret, for every vault URL. A name not in the file (or no file) fails as a vault
 * does, with ResourceNotFoundException.
 */
package com.azure.security.keyvault.secrets;

import com.azure.core.exception.ResourceNotFoundException;
import com.azure.security.keyvault.secrets.models.KeyVaultSecret;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class SecretClient {

    private final String vaultUrl;

    SecretClient(String vaultUrl) {
        this.vaultUrl = vaultUrl;
    }

    public KeyVaultSecret getSecret(String name) {
        String file = System.getProperty("ODSL_VAULT_SECRETS", System.getenv("ODSL_VAULT_SECRETS"));
        Path path = file != null ? Paths.get(file) : Paths.get(System.getProperty("user.home"), ".odsl", "vault-secrets.properties");
        Properties secrets = new Properties();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                secrets.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        String value = secrets.getProperty(name);
        if (value == null) {
            throw new ResourceNotFoundException("SecretNotFound: A secret with (name/id) " + name + " was not found in " + vaultUrl
                    + " (" + path + ")", null);
        }
        return new KeyVaultSecret(name, value);
    }
}
