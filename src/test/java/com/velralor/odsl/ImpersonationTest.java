package com.velralor.odsl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.velralor.odsl.service.RestRemoteService;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * After impersonator(...), every request carries a token signed with the vault's impersonation
 * secret, and the impersonated tenant is the one the program and the API act for.
 */
class ImpersonationTest {

    @TempDir
    Path dir;

    @Test
    void anImpersonatorSignsLaterRequestsForItsTenant() throws Exception {
        Path secrets = Files.writeString(dir.resolve("vault-secrets.properties"), "odsl-impersonation=impersonation-signing-secret\n");
        System.setProperty("ODSL_VAULT_SECRETS", secrets.toString());
        OpenDSLContext c = Scripts.run("before = ${user:\"me\"}.tenant\n");
        RestRemoteService remote = (RestRemoteService) c.getRemoteService();
        JsonObject sudo = new JsonObject();
        sudo.addProperty("tid", "acme");
        remote.impersonator(sudo);
        assertEquals("acme", remote.getTenantId());
        new OpenDSLWalker(c, "after = ${user:\"me\"}.tenant\n").start();
        assertEquals("local", Scripts.value(c, "before"));
        assertEquals("acme", Scripts.value(c, "after"));
    }
}
