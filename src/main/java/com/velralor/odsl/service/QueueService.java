/*
 * Remote single-source queue service that saves only dynamic objects and reads a queue record into
 * a Queue bean wrapped in a VarObjectWrapper.
 */
package com.velralor.odsl.service;

import com.google.gson.JsonObject;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.bean.Queue;

public class QueueService extends SingleSourceRemoteODSLService {
    @Override
    public String getName() {
        return "queue";
    }
    @Override
    protected boolean canSave(Var var) {
        return  var instanceof VarDynamicObject;
    }

    @Override
    public Var get(ServiceGetRequest request) {
        // An empty id is replaced with "default" on the request itself before the inherited get
        // runs, so the caller sees the changed id afterwards.
        if (request.getId().equals("")) {
            request.setId("default");
        }
        return super.get(request);
    }

    @Override
    protected Var parseContent(JsonObject root) {
        VarObjectWrapper v = new VarObjectWrapper();
        String name = get(root, "queue");
        Queue q = new Queue(name);
        q.setDescription(get(root, "description"));
        q.setHandler(get(root, "handler"));
        q.setRetention(get(root, "retention"));
        q.setTimeout(get(root, "timeout"));
        q.setConnection(get(root, "connection"));
        // The four counts are read straight from the JSON, so each must be present and numeric or
        // the conversion fails.
        q.setMessageCount(root.get("messageCount").getAsInt());
        q.setActiveMessageCount(root.get("activeMessageCount").getAsInt());
        q.setDeadLetterMessageCount(root.get("deadLetterMessageCount").getAsInt());
        q.setScheduledMessageCount(root.get("scheduledMessageCount").getAsInt());
        v.setPresent(q);
        return v;
    }
}
