package com.velralor.odsl;

/**
 * Splits a script into its lines, numbered as the parser numbers them (a line ends at "\n", with an
 * optional "\r" before it).
 */
public class ODSLDocumentHelper {

    public static String[] getLines(String script) {
        return script.split("\r?\n", -1);
    }
}
