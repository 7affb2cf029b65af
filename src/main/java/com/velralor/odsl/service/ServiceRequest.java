/*
 * Base of every service request, holding the context and the options after they are parsed into
 * plain options and key=value options.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.OpenDSLContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ServiceRequest {
    private OpenDSLContext context;
    private List<String> options = new ArrayList<>();
    private Map<String, String> keyOptions = new TreeMap<>();

    public OpenDSLContext getContext() {
        return context;
    }

    public ServiceRequest setContext(OpenDSLContext context) {
        this.context = context;
        return this;
    }

    public ServiceRequest setOptions(String[] options) {
        return setOptions(Arrays.asList(options));
    }

    /**
     * Replaces both collections on every call. Each entry is split on commas outside parentheses,
     * and each piece is then split on its first '='. For ["a=1, f(x,y), b"] this gives the key
     * option a=1 and the plain options [f(x,y), b]. Null entries are skipped, and a repeated key
     * keeps its last value.
     */
    public ServiceRequest setOptions(List<String> options) {
        List<String> opts = new ArrayList<>();
        keyOptions = new TreeMap<>();
        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i) != null) {
                    // A comma is not a split point when the characters after it reach a ')' before
                    // any '('. Whitespace directly after a splitting comma is dropped.
                    String[] ltokens = options.get(i).split(",\\s*(?![^()]*\\))");
                    for (int j = 0; j < ltokens.length; j++) {
                        String[] tokens = ltokens[j].split("=", 2);
                        if (tokens != null && tokens.length > 1) {
                            addKeyOption(tokens[0], tokens[1]);
                        } else {
                            opts.add(tokens[0]);
                        }
                    }
                }
            }
        }
        this.options = opts;
        return this;
    }

    /**
     * density and timefactor are stored as "__density" and "__timefactor"; their case falls
     * through to the break under default.
     */
    private void addKeyOption(String key, String value) {
        switch (key) {
            case "density":
            case "timefactor":
                key = "__" + key;
            default:
                break;
        }
        keyOptions.put(key, value);
    }

    public List<String> getOptions() {
        return options;
    }

    public String[] getOptionsArray() {
        return options.toArray(new String[0]);
    }

    public Map<String, String> getKeyOptions() {
        return keyOptions;
    }
}
