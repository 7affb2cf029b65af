/*
 * Collects VarContract objects in a TreeMap keyed by each contract's PeriodCode, so iteration and
 * index order follow the ordering of the keys, and adding a contract with an existing key replaces
 * the earlier one. add moves a colliding intraday contract one local hour later during daylight
 * saving time before storing it. Lookups by tenor string scan the values and compare relative,
 * G-prefixed or absolute codes. The filter methods return new collections that share the same
 * contract objects.
 */
package com.velralor.odsl.var.curve;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.DateHelper;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeFactory;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.ListProvider;
import com.velralor.odsl.var.basic.VarScalar;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class VarContracts extends BaseVar implements ListProvider {

    /**
     * Keyed by VarContract.getKey(), so a contract needs its period set before it is added; a
     * TreeMap with natural ordering rejects null keys.
     */
    Map<PeriodCode, VarContract> properties = new TreeMap<>();

    private String _id;

    @Override
    public VarType getType() {
        return VarType.Object;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        this._id = id;
        return this;
    }

    @Override
    public Var _clone() {
        // Shallow copy: the new collection holds the same contract instances.
        VarContracts vdo = new VarContracts();
        for (PeriodCode ct : properties.keySet()) {
            vdo.properties.put(ct, properties.get(ct));
        }
        return vdo;
    }

    public Map<PeriodCode, VarContract> getProperties() {
        return properties;
    }

    public void add(VarContract vc) {
        // Only an intraday contract whose key is already present, and whose curve date has a
        // timezone, is shifted; every other case simply goes into the map.
        if (vc.getPeriodCodeType() == PeriodCodeType.Intraday && properties.containsKey(vc.getKey()) && vc.getOndate().getTimezone() != null) {
            // an intraday period already present during daylight savings is shifted one hour later
            int dst = DateHelper.isDaylightSavings(vc.getStart().getDate(), vc.getOndate().getTimezone());
            // The shift happens only when isDaylightSavings returns 1 for the start date in that
            // timezone.
            if (dst == 1) {
                ZoneId zid = ZoneId.of(vc.getOndate().getTimezone());
                vc.getOndate().getCurveDate().getZonedDateTime();
                // Rebuilds the local wall-clock start in the zone and adds one hour, for example a
                // local start of 01:00 becomes 02:00.
                ZonedDateTime zdts = ZonedDateTime.of(vc.getLocalStart().getDate().getLocalDateTime(), zid);
                zdts = zdts.plus(1, ChronoUnit.HOURS);
                AbsolutePeriodCode abspc = vc.getAbsolutePeriodCode();
                // Finds the absolute period that covers the shifted time, converts it to a
                // relative code against the curve date, and sets that as both period and tenor, so
                // the contract gets a different map key.
                abspc = (AbsolutePeriodCode) abspc.getPeriodCode(zdts);
                CurveDate cd = vc.getOndate().getCurveDate();
                RelativePeriodCode relpc = abspc.getRelativePeriodCode(cd);
                PeriodCode pc = PeriodCodeFactory.getPeriodCode(relpc.getCode());
                vc.setPeriod(pc);
                vc.setTenor(relpc.getCode());

                // The stored dates are replaced here, because they describe the period before the
                // shift.
                vc.getProperties().add("absolute", new VarScalar(abspc.getCode()));
                vc.getProperties().add("start", new VarScalar(cd.getStart(pc).toString()));
                vc.getProperties().add("end", new VarScalar(cd.getEnd(pc).toString()));
                vc.getProperties().add("expiry", new VarScalar(cd.getExpiry(pc).toString()));
            }
        }
        // Replaces any contract with the same key, including when the shift above did not apply.
        properties.put(vc.getKey(), vc);
    }

    public void remove(VarContract vc) {
        properties.remove(vc.getKey());
    }

    public VarContracts filter(String type) {
        // valueOf needs the exact name of the enum constant; any other name ends in an
        // INVALID_PERIOD_CODE_TYPE exception.
        PeriodCodeType pct = parsePeriodCodeType(type);
        if (null == pct) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PERIOD_CODE_TYPE, "", type);
        }
        List<VarContract> contracts = properties.values().stream().map(obj -> obj)
                .filter(obj -> obj.getPeriodCodeType() == pct)
                .collect(Collectors.toList());
        VarContracts vc = new VarContracts();
        contracts.forEach(c -> vc.properties.put(c.getKey(), c));
        return vc;
    }

    private static PeriodCodeType parsePeriodCodeType(String type) {
        try {
            return PeriodCodeType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Keeps this collection's contracts whose keys also appear in vcs, which is an intersection of
     * the keys.
     */
    public VarContracts filter(VarContracts vcs) {
        List<VarContract> contracts = new ArrayList<>();
        for (PeriodCode tenor : vcs.properties.keySet()) {
            if (properties.get(tenor) != null) {
                contracts.add(properties.get(tenor));
            }
        }
        VarContracts vc = new VarContracts();
        contracts.forEach(c -> vc.properties.put(c.getKey(), c));
        return vc;
    }

    public void removeMissing() {
        // Drops contracts whose value is null or not a number, then rebuilds the map from the
        // rest.
        List<VarContract> contracts = properties.values().stream()
                .map(obj -> obj)
                .filter(obj -> !obj.isEmpty())
                .collect(Collectors.toList());
        properties.clear();
        contracts.forEach(c -> properties.put(c.getKey(), c));
    }

    public boolean contains(VarContract vc) {
        // Requires the contract to have a "relative" property.
        String tenor = vc.getProperties().get("relative").SCALAR().getValue();
        return contains(tenor);
    }

    public boolean contains(String tenor) {
        PeriodCode pc = PeriodCodeFactory.getPeriodCode(tenor);
        // Relative codes are compared with the key codes; other codes are compared with each
        // contract's "absolute" string. Both use exact string equality.
        if (pc.isRelative()) {
            for (PeriodCode ct : properties.keySet()) {
                if (ct.getCode().equals(tenor)) {
                    return true;
                }
            }
        } else {
            // non-relative codes are matched against each contract's absolute property
            for (VarContract c : properties.values()) {
                Var abs = c.getProperties().get("absolute");
                if (abs != null && abs.SCALAR().getValue().equals(tenor)) {
                    return true;
                }
            }
        }
        return false;
    }

    public VarContract get(String tenor) {
        return get(tenor, false);
    }

    /**
     * Linear scan that returns the first match in key order. It checks the tenor, then the tenor
     * without a leading G, then the absolute code, which is parsed again for each contract. With
     * ignoreTimezone, the bracketed suffix is removed from both sides before comparing.
     */
    public VarContract get(String tenor, boolean ignoreTimezone) {
        if (ignoreTimezone) {
            tenor = VarContract.removeTimezone(tenor);
        }
        for (VarContract ct : properties.values()) {
            String ctt = ct.getTenor();
            if (ignoreTimezone) {
                ctt = VarContract.removeTimezone(ctt);
            }
            if (ctt.equals(tenor)) {
                return ct;
            }
            // also match a tenor that carries a leading G
            if (ctt.startsWith("G") && ctt.substring(1).equals(tenor)) {
                return ct;
            }
            if (ct.getAbsolutePeriodCode() != null) {
                ctt = ct.getAbsolutePeriodCode().getCode();
                if (ignoreTimezone) {
                    ctt = VarContract.removeTimezone(ctt);
                }
                if (ctt.equals(tenor)) {
                    return ct;
                }
            }
        }
        return null;
    }

    public VarContract get(CurveTenor tenor) {
        return properties.get(tenor);
    }

    @Override
    public void clear() {
        properties.clear();
    }

    /**
     * Snapshot list in key order; changing the list does not change the map.
     */
    public List<VarContract> contracts() {
        List<VarContract> contracts = properties.values().stream()
                .map(obj -> obj)
                .collect(Collectors.toList());
        return contracts;
    }

    @Override
    public void add(Var item) {
        if (item instanceof VarContract) {
            add((VarContract) item);
        }
    }

    /**
     * The index is ignored; the position comes only from the contract's key.
     */
    @Override
    public void add(int index, Var item) {
        if (item instanceof VarContract) {
            add((VarContract) item);
        }
    }

    @Override
    public Var get(Var index) {
        // An integer scalar is treated as a position; any other scalar is treated as a tenor
        // string for the string lookup.
        if (index.SCALAR().isInteger()) {
            return get(index.SCALAR().getIntValue());
        } else {
            return get(index.SCALAR().getValue());
        }
    }

    @Override
    public Var get(int index) {
        // getElements copies all values on each call. An index out of range throws
        // IndexOutOfBoundsException.
        return getElements().get(index);
    }

    @Override
    public int size() {
        return properties.size();
    }

    @Override
    public List<Var> getElements() {
        return new ArrayList<>(properties.values());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Writes one line per contract in key order, in the form "code: number".
        properties.keySet().forEach(ct -> {
            sb.append(ct.getCode()).append(": ")
                    .append(properties.get(ct).getPreciseNumber())
                    .append("\n");
        });
        return sb.toString();
    }
}
