/*
 * Converts between currencies by looking up exchange-rate time series for a dataset and reading
 * the value at a given date. getValue tries a cached point value first, then a direct
 * base-to-currency series, then the reverse series inverted, and finally a cross rate through the
 * dataset's hub currency. Series and point values are held in two static maps shared by all
 * instances, keyed by JSON strings built from the lookup parameters. initialise registers the
 * service with Conversion as a currency provider, and saving is always refused.
 */
package com.velralor.odsl.service;

import com.google.gson.JsonObject;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.conversion.Conversion;
import com.velralor.odsl.conversion.CurrencyProvider;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Operations;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurrencyService extends RemoteODSLService implements CurrencyProvider {
    /**
     * Point values keyed by dataset, base, currency, profile and date; NaN is stored for dates a
     * series lacks, so that miss is not looked up again.
     */
    private static Map<String, Double> cache = new HashMap<String, Double>();
    /**
     * Series keyed like the point cache but without the date.
     */
    private static Map<String, VarTimeSeries> tscache = new HashMap<String, VarTimeSeries>();

    private Logger logger = LoggerFactory.getLogger(CurrencyService.class);

    private String getCacheKey(String dataset, String base, String currency, String profile, UTCDate index) {
        JsonObject key = new JsonObject();
        key.addProperty("dataset", dataset);
        key.addProperty("base", base);
        key.addProperty("currency", currency);
        key.addProperty("profile", profile);
        key.addProperty("index", index.toString());


        return key.toString();
    }

    private String getTSCacheKey(String dataset, String base, String currency, String profile) {
        JsonObject key = new JsonObject();
        key.addProperty("dataset", dataset);
        key.addProperty("base", base);
        key.addProperty("currency", currency);
        key.addProperty("profile", profile);


        return key.toString();
    }


    @Override
    public void initialise() {
        Conversion.addCurrencyProvider(this);
    }

    @Override
    public String getCode() {
        return "currency";
    }


    /**
     * Cross-step example: with hub USD, a USD to EUR rate of 0.9 and a USD to GBP rate of 0.8 on
     * the date, converting base EUR to GBP gives 1 / (0.9 / 0.8) = 0.889, which equals 0.8 / 0.9.
     */
    @Override
    public double getValue(OpenDSLContext context, String dataset, String base, String ccy, String profile, UTCDate index) {
        //first get all currency and index info for a time series wrt base and ccy

        String filter = "{\"dataset\":\"" + dataset + "\",\"base\":\"" + base + "\",\"currency\":\"" + ccy + "\"}";

        String key = getCacheKey(dataset, base, ccy, profile, index);

        Double value = cache.get(key);
        if (value != null) return value;

        Var tv = null;
        String tskey = getTSCacheKey(dataset, base, ccy, profile);
        VarTimeSeries ts = tscache.get(tskey);
        // Only the direct series is read from the series cache; the reverse and cross lookups
        // always query the service.
        if (ts == null)
            ts = getCCY(context, filter, tskey, profile);

        if (ts != null) {
            tv = ts.get(index);

            // A series without a value at the date yields NaN here, and the later steps are not
            // tried.
            if (tv == null) {
                cache.put(key, Double.NaN);
                return Double.NaN;
            }

            if (tv.getType() == VarType.Scalar) {
                cache.put(key, tv.SCALAR().getDoubleValue());
                return tv.SCALAR().getDoubleValue();
            }
        }


        //possibly need to reverse. For example we are looking of EUR_GBP value but GBP_EUR exists
        if (ts == null) {
            // Base and currency swap places in the filter, so a stored GBP to EUR series answers
            // an EUR to GBP request; a stored value of 1.17 becomes 1 / 1.17, about 0.855.
            filter = "{\"dataset\":\"" + dataset + "\",\"base\":\"" + ccy + "\",\"currency\":\"" + base + "\"}";
            if (ts == null)
                ts = getCCY(context, filter, key, profile);

            if (ts != null) {
                tv = ts.get(index);
                if (tv == null) {
                    cache.put(key, Double.NaN);
                    return Double.NaN;
                }

                if (tv.getType() == VarType.Scalar) {
                    cache.put(key, (1 / tv.SCALAR().getDoubleValue()));
                    return (1 / tv.SCALAR().getDoubleValue());
                }
            }
        }

        //still couldn't find it, now need to get dataset info, then calculate cross between hub and required currencies
        if (ts == null) {
            filter = "{\"dataset\":\"" + dataset + "\"}";
            VarDynamicObject ccinfo = getCCYInfo(context, filter);
            if (ccinfo != null) {
                // The base property of the dataset info object names the hub currency used for the
                // cross rate.
                String ccybase = ccinfo.getProperties().get("base").SCALAR().getValue();
                filter = "{\"dataset\":\"" + dataset + "\",\"base\":\"" + ccybase + "\",\"currency\":\"" + base + "\"}";
                VarTimeSeries ccy1 = getCCY(context, filter, key, profile);
                filter = "{\"dataset\":\"" + dataset + "\",\"base\":\"" + ccybase + "\",\"currency\":\"" + ccy + "\"}";
                VarTimeSeries ccy2 = getCCY(context, filter, key, profile);

                if (ccy1 != null && ccy2 != null) {
                    Var tv1 = ccy1.get(index);
                    Var tv2 = ccy2.get(index);
                    if (tv1 == null || tv2 == null) {
                        cache.put(key, Double.NaN);
                        return Double.NaN;
                    }

                    // tv1 / tv2, inverted below, equals the hub-to-ccy rate divided by the
                    // hub-to-base rate.
                    tv = Operations.operate(null, Operations.Operator.DIVIDE, tv1, tv2);

                    if (tv.getType() == VarType.Scalar) {
                        cache.put(key, (1 / tv.SCALAR().getDoubleValue()));
                        return (1 / tv.SCALAR().getDoubleValue());
                    }
                }
            }
        }

        // ts stays null through the cross step, so reaching this point without a value returned
        // from that step raises NOT_FOUND, even when the hub series existed.
        if (ts == null) {
            throw new OpenDSLRuntimeException(ErrorCodes.NOT_FOUND, context.getCurrentLinePosition(), "Currency for conversion between " + base + " and " + ccy);
        }

        // Reached only when a direct or reversed series gave a value that is not a scalar, so the
        // result here is NaN and it is not cached.
        if (tv == null)
            return Double.NaN;

        if (tv.getType() == VarType.Scalar)
            return tv.SCALAR().getDoubleValue();
        return Double.NaN;
    }

    /**
     * Queries the public source with paging off, the given profile and the _scaling=0 option,
     * takes the first match as the series and caches it under key; an empty result returns null
     * and caches nothing.
     */
    private VarTimeSeries getCCY(OpenDSLContext context, String filter, String key, String profile) {
        logger.info("Getting CCY key {} profile {} filter {}", key, profile, filter);
        ServiceGetListRequest r = new ServiceGetListRequest().setSource("public").setContext(context).setPaging(Paging.NONE()).setProfile(profile).setFilter(filter).setOptions(new String[]{"_scaling=0"});
        List<Var> l = getList(r);
        if (l.size() > 0) {
            logger.info("Found {} TimeSeries", l.size());
            l.forEach(t -> logger.info(t.getId()));

            VarTimeSeries ts = (VarTimeSeries) l.get(0);
            tscache.put(key, ts);
            return ts;
        }
        return null;
    }

    /**
     * Runs the same query without a profile or options; the first match is returned as the dataset
     * info and is not cached.
     */
    private VarDynamicObject getCCYInfo(OpenDSLContext context, String filter) {
        logger.info("Getting CCY Info filter {}", filter);
        ServiceGetListRequest r = new ServiceGetListRequest().setSource("public").setContext(context).setPaging(Paging.NONE()).setFilter(filter);
        List<Var> l = getList(r);
        if (l.size() > 0) {
            logger.info("Found {} TimeSeries", l.size());
            l.forEach(t -> logger.info(t.getId()));

            VarDynamicObject ts = (VarDynamicObject) l.get(0);
            return ts;
        }
        return null;
    }

    /**
     * The service is read-only.
     */
    @Override
    protected boolean canSave(Var var) {
        return false;
    }

    @Override
    public String getName() {
        return "currency";
    }


}
