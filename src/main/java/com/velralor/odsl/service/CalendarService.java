/*
 * Provides calendars by code, first from the built-in factory calendars and otherwise from the
 * remote versioned store, then wires up calendars that reference other calendars. Intraday
 * calendars get their holiday calendar from the context's calendar cache. Combined calendars are
 * rebuilt from their member codes, each fetched through the same lookup, so nested combinations
 * resolve recursively.
 */
package com.velralor.odsl.service;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.CombinedHolidayCalendar;
import com.velralor.calendar.HolidayRule;
import com.velralor.calendar.IntradayCalendar;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarCombinedCalendar;
import com.velralor.odsl.var.VarExpiryCalendar;

public class CalendarService extends VersionedRemoteODSLService {
    @Override
    public String getName() {
        return "calendar";
    }

    /**
     * Only calendars and expiry calendars are accepted for saving.
     */
    @Override
    protected boolean canSave(Var var) {
        return var instanceof VarCalendar || var instanceof VarExpiryCalendar;
    }

    /**
     * Returns a new empty calendar without any lookup.
     */
    @Override
    public Var get() {
        return new VarCalendar();
    }

    @Override
    public Var get(ServiceGetRequest request) {
        // A factory calendar short-circuits the remote lookup and is returned without
        // embedded-calendar resolution.
        VarCalendar c = VarCalendar.getFactoryCalendar(request.getContext(), request.getId());
        if (c != null) return c;

        Var v = super.get(request);

        if (v instanceof VarCalendar) {
            VarCalendar var = (VarCalendar) v;
            addEmbeddedCalendar(request.getContext(), var);
        }

        return v;
    }

    /**
     * Performs the same lookup as get(request) but returns a typed result; a stored object that is
     * not a calendar yields null.
     */
    public VarCalendar get(OpenDSLContext context, String code) {
        VarCalendar c = VarCalendar.getFactoryCalendar(context, code);
        if (c != null) return c;

        ServiceGetRequest request = new ServiceGetRequest().setContext(context).setId(code);

        Var v = super.get(request);

        if (v instanceof VarCalendar) {
            VarCalendar var = (VarCalendar) v;
            addEmbeddedCalendar(request.getContext(), var);

            return (VarCalendar) v;
        } else
            return null;
    }

    private void addEmbeddedCalendar(OpenDSLContext context, VarCalendar var) {
        Calendar calendar = var.getCalendar();

        if (calendar instanceof IntradayCalendar) {
            String embedded = ((IntradayCalendar) calendar).getHolidayCalendarCode();
            if (embedded != null) {
                // Only the context's calendar cache is consulted, not the remote store; if the
                // holiday calendar is not cached, the intraday calendar is left unchanged.
                VarCalendar hcal = context.getCalendarCache().get(embedded);
                if (hcal != null) {
                    ((IntradayCalendar) calendar).setDayCalendar(hcal.getCalendar());
                }
            }
        } else if (calendar instanceof CombinedHolidayCalendar) {
            CombinedHolidayCalendar vc = (CombinedHolidayCalendar) calendar;
            // A fresh combined calendar replaces the loaded one before the members are added; the
            // loaded one is kept only to read its member codes and super rules.
            CombinedHolidayCalendar chc = new CombinedHolidayCalendar();
            var.setCalendar(chc);

            for (String code : vc.getCalendars()) {
                VarCalendar cal = get(context, code);
                ((VarCombinedCalendar) var).with(cal);
            }

            for (HolidayRule hr : vc.getSuperRules()) {
                chc.addRule(hr);
            }
        }
    }


}
