// Stand-in for msal4j's MsalException: a failed sign-in at the local sign-in (LocalSignIn).
package com.microsoft.aad.msal4j;

public class MsalException extends RuntimeException {

    private final String errorCode;

    public MsalException(String message, String errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public String errorCode() {
        return errorCode;
    }
}
