/*
 * Remote service for expiry calendars, whose empty template is a VarExpiryCalendar and whose save
 * check accepts only that type. get(request) loads through the superclass, then attaches the
 * calendar's trading calendar from the context's calendar cache, looked up by its code. When the
 * code is null or not cached, the calendar is returned unchanged.
 */
package com.velralor.odsl.service;

import com.velralor.calendar.expiry.ExpiryCalendar;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarExpiryCalendar;

public class ExpiryCalendarService extends RemoteODSLService {

	@Override
	public String getName() {
		return "expiry";
	}

	@Override
	protected boolean canSave(Var var) {
		return var instanceof VarExpiryCalendar;
	}

	@Override
	public Var get() {
		return new VarExpiryCalendar();
	}

	@Override
	public Var get(ServiceGetRequest request) {
		Var v = super.get(request);
		if (v instanceof VarExpiryCalendar) {
			VarExpiryCalendar var = (VarExpiryCalendar)v;
			addEmbeddedCalendar(request.getContext(), var.getCalendar());
		}
		return v;
	}

	private void addEmbeddedCalendar(OpenDSLContext context, ExpiryCalendar calendar) {
		String embedded = calendar.getTradingCalendarCode();
		if (embedded != null) {
			VarCalendar vc = context.getCalendarCache().get(embedded);
			if (vc != null) {
				calendar.setTradingCalendar(vc.getCalendar());
			}
		}
	}
}
