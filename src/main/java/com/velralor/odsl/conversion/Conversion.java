/*
 * Static entry point for conversions plus a process-wide registry of currency providers keyed by
 * code. convert delegates to the input's own convert method. addCurrencyProvider stores a provider
 * under its code, replacing any earlier provider with the same code, and getCurrencyProvider
 * returns null for an unregistered code.
 */
package com.velralor.odsl.conversion;

import com.velralor.odsl.OpenDSLContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Conversion {
    private static Map<String,CurrencyProvider> currencyProviders = new HashMap<>();
    private static Logger logger = LoggerFactory.getLogger(Conversion.class);

    public static Convertible convert(Convertible input, ConversionOptions options, OpenDSLContext context) {
        return input.convert(options,context);

    }

    static public void addCurrencyProvider(CurrencyProvider currencyProvider) {
        currencyProviders.put(currencyProvider.getCode(),currencyProvider);
    }

    /**
     * Returns a copy of the codes, so callers cannot change the registry through the list.
     */
    static public List<String> getCurrencyProviderCodes() {
        return new ArrayList<>(currencyProviders.keySet());
    }

    static public CurrencyProvider getCurrencyProvider(String provider) {
        return currencyProviders.get(provider);
    }
}
