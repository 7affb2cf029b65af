/*
 * Reports a fixed version string through one static accessor.
 */
package com.microsoft.signalr;

class Version {

    public static String getDetailedVersion() {
        return "5.0.10";
    }

}
