// Stand-in for azure-identity's VisualStudioCodeCredentialBuilder: builds a VisualStudioCodeCredential that signs
// the local user in at the sign-in stand-in (com.microsoft.aad.msal4j in stubs/java).
package com.azure.identity;

public class VisualStudioCodeCredentialBuilder {

    private String tenantId = "organizations";

    public VisualStudioCodeCredentialBuilder tenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public VisualStudioCodeCredential build() {
        return new VisualStudioCodeCredential(tenantId);
    }
}
