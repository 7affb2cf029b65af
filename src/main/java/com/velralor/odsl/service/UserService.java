/*
 * Remote service for "user" records, built on a single-source base. Before fetching it fills in a
 * default id, and it tags versions with a URL that has no source segment. canSave accepts dynamic
 * objects as well as declared-type values, and get() without a request returns a new value of the
 * standard User type.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.type.StandardDeclaredTypes;
import com.velralor.odsl.var.type.VarDeclaredType;

import java.text.MessageFormat;
import java.util.Map;
import java.util.TreeMap;

public class UserService extends SingleSourceRemoteODSLService {

    /**
     * Gives "PUT /user/v1/{key}/{version}/{tag}". The placeholders are appended after formatting,
     * because MessageFormat would reject a non-numeric argument such as {key}.
     */
    protected String getTagUrl() {
        return MessageFormat.format("PUT /{0}/v1", this.getName()) + "/{key}/{version}/{tag}";
    }

    @Override
    public String getName() {
        return "user";
    }

    @Override
    protected boolean canSave(Var value) {
        return (value instanceof VarDynamicObject || value instanceof VarDeclaredType);
    }

    @Override
    public Var get() {
        return VarDeclaredType.newInstance(StandardDeclaredTypes.User);
    }

    @Override
    public Var get(ServiceGetRequest request) {
        // A null or empty id is replaced by "me" on the request object itself, so the caller's
        // request is changed as well.
        if (request.getId() == null || request.getId().isEmpty()) {
            request.setId("me");
        }

        return super.get(request);
    }

    @Override
    public void tag(ServiceTagRequest request) {
        Map<String, String> params = getParams(request);
        params.put("version", request.getVersionOrTag());
        params.put("tag", request.getTag());

        ServiceResponse response = request.getContext().getRemoteService()
                .put(getName(), getTagUrl(), new TreeMap<String, String>(), params, "{}");

        if (response.getStatuscode() != 200) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, request.getContext().getCurrentLinePosition(), response.getMessage());
        }
    }
}
