/*
 * Chooses the curve endpoint section for each list or save call and then hands the request to the
 * versioned base service. The section field is shared state: getList sets it from the request
 * type, and save sets it from the group class or the first option. The URL methods then format it
 * into paths such as POST /curve/v1/group/quality. run is a get on build/<id> with the option
 * _run=true.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarSimpleObject;
import com.velralor.odsl.var.curve.VarApprovalGroup;
import com.velralor.odsl.var.curve.VarBuildGroup;
import com.velralor.odsl.var.curve.VarExportGroup;
import com.velralor.odsl.var.curve.VarQualityGroup;
import com.velralor.odsl.var.type.VarDeclaredType;

import java.text.MessageFormat;
import java.util.List;

public class CurveService extends PrivateVersionedService {

	private VariableParser parser = new VariableParser();

	/**
	 * Set by getList and save before they delegate. Both URL methods read it, so it holds the
	 * value from the latest such call.
	 */
	private String section;

	@Override
	protected String getListUrl() {
		return MessageFormat.format("GET /curve/v1/{0}", section);
	}

	@Override
	protected String getSaveUrl() {
		return MessageFormat.format("POST /curve/v1/{0}", section);
	}

	@Override
	public Var get() {
		return new VarDeclaredType();
	}

	@Override
	public String getName() {
		return "curve";
	}

	@Override
	protected boolean canSave(Var var) {
		return var instanceof VarDynamicObject || var instanceof VarSimpleObject;
	}

    @Override
    public List<Var> getList(ServiceGetListRequest request) {
        section = request.getType();
        return super.getList(request);
    }

    @Override
	public void save(ServiceSaveRequest request) {
		// Cleared first so a section from an earlier call never carries over. A null section
		// formats as the text null in the URL.
		section = null;
		if (request.getVar() instanceof VarQualityGroup) {
			section = "group/quality";
		}
		else if (request.getVar() instanceof VarBuildGroup) {
			section = "group/build";
		}
		else if (request.getVar() instanceof VarApprovalGroup) {
			section = "group/approval";
		}
		else if (request.getVar() instanceof VarExportGroup) {
			section = "group/export";
		}
		// A first option overrides the section chosen from the group type. With neither, section
		// is null.
		if (request.getOptions().size() > 0) {
			section = request.getOptions().get(0);
		}
		super.save(request);
	}

	@Override
	public Var run(ServiceRunRequest request) {
		// For id daily this gets build/daily with the single option _run=true.
		ServiceGetRequest gr = new ServiceGetRequest().setContext(request.getContext()).setId("build/" + request.getId()).setOptions(new String[]{"_run=true"});
		return get(gr);
	}
}
