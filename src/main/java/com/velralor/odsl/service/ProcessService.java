/*
 * Versioned process definitions under /process/v1 that accept only VarProcess values, plus run,
 * which starts a process by posting to the process-exec endpoint. The JSON body carries the
 * process name from the id and, when given, the version and the input converted to JSON; a reason
 * and a non-zero delay go as the _reason and _delay query parameters.
 */
package com.velralor.odsl.service;

import com.google.gson.JsonObject;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.process.VarProcess;

import java.util.HashMap;
import java.util.Map;

public class ProcessService extends PrivateVersionedService {
    @Override
    public String getName() {
        return "process";
    }

    @Override
    public Var get() {
        return new VarProcess();
    }

    @Override
    protected boolean canSave(Var var) {
        return  var instanceof VarProcess;    }


    @Override
    public Var run(ServiceRunRequest request) {
        VariableParser variableParser = new VariableParser();
        JsonObject body = new JsonObject();
        body.addProperty("name", request.getId());
        if (request.getVersion() != null) {
            body.addProperty("version", request.getVersion());
        }
        if (request.getInput() != null) {
            body.add("input", variableParser.toJsonElement(request.getInput()));
        }
        Map<String, String> qparams = new HashMap<>();
        if (request.getReason() != null) {
            qparams.put("_reason", request.getReason());
        }
        if (request.getDelay() != 0) {
            qparams.put("_delay", ""+request.getDelay());
        }
        String data = body.toString();

        // The call goes through the remote service's put method but with a POST route, and no path
        // parameters are passed.
        ServiceResponse response = request.getContext().getRemoteService().put("process-exec","POST /process-exec/v1", qparams, new HashMap<>(), data);
        // Both 202 and 200 count as success and the response body is parsed into a Var; 404 means
        // the named process does not exist.
        if (response.getStatuscode() == 202 || response.getStatuscode() == 200) {
            return variableParser.toVar(response.getMessage());
        } else {
            if (response.getStatuscode() == 404) {
                throw new OpenDSLRuntimeException(ErrorCodes.PROCESS_MISSING, request.getId());
            } else {
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, request.getContext().getCurrentLinePosition(), response.getMessage());
            }
        }
    }
}
