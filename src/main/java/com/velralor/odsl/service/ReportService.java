/*
 * Remote "report" service. Its get() makes a blank report over a fresh configuration, its save
 * addresses the stored report by source and URL-encoded id, and run executes a report by issuing a
 * get with "_run=true" and Accept set to text/html. Because the base get returns a text/html
 * response as an unparsed scalar, run yields the rendered output as a VarScalar when the server
 * answers with that type. Unlike the base save, this save does not record the invocation id on the
 * context.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.report.VarReport;
import com.velralor.odsl.var.report.VarReportConfiguration;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class ReportService extends VersionedRemoteODSLService {

    @Override
    public String getName() {
        return "report";
    }

    @Override
    public Var get() {
        return new VarReport(new VarReportConfiguration());
    }

    @Override
    protected boolean canSave(Var var) {
        // Every Var is accepted, and the overriding save below does not consult this check at all.
        return true;
    }

    @Override
    public void save(ServiceSaveRequest request) {
        String url = getSaveUrl();
        String body = null;
        // A scalar is taken as a report id: no body is sent, and the id is URL-encoded as UTF-8.
        // Any other Var is serialized, and its id is likewise URL-encoded as UTF-8 in the URL.
        if (request.getVar().getType() == VarType.Scalar) {
            String id = request.getVar().SCALAR().getValue();
            String source = getIDSource(id);
            id = URLEncoder.encode(id, StandardCharsets.UTF_8);
            url += "/" + source + "/" + id;
        } else {
            parser.setContext(request.getContext());
            body = parser.toJson(request.getVar());
            String id = request.getVar().getId();
            String source = getIDSource(id);
            id = URLEncoder.encode(id, StandardCharsets.UTF_8);
            url += "/" + source + "/" + id;
        }

        Map<String, String> queryParams = request.getKeyOptions();
        if (request.getReason() != null) {
            queryParams.put("_reason", request.getReason());
        }
        queryParams.put("_replace", "" + request.isReplace());
        // The body stays null for a scalar id. The path map is empty because source and id are
        // already in the URL.
        ServiceResponse response = request.getContext().getRemoteService().put(getName(), url, queryParams, new TreeMap<>(), body);

        if (response.getStatuscode() != 200) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, request.getContext().getCurrentLinePosition(), response.getMessage());
        }
    }

    @Override
    public Var run(ServiceRunRequest request) {
        ServiceGetRequest gr = new ServiceGetRequest();
        gr.setContext(request.getContext());
        gr.setSource(getIDSource(request.getId()));
        gr.setId(request.getId());
        gr.setVersionOrTag(request.getVersion());
        gr.setAccept("text/html");
        if (request.getInput() != null) {
            Var input = request.getInput();
            if (input.getType() == VarType.Scalar) {
                // A scalar input becomes the range, which getGetQueryParams rewrites to
                // "between(x,x)" when it has no parenthesis; any other input type is ignored.
                gr.setRange(input.SCALAR().getValue());
            }
        }
        // "_run" and "_reason" go into the key options, which getGetQueryParams sends as query
        // parameters.
        gr.getKeyOptions().put("_run", "true");
        if (request.getReason() != null) {
            gr.getKeyOptions().put("_reason", request.getReason());
        }
        return super.get(gr);
    }

}
