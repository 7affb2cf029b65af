/*
 * Names the "subscription" service and turns its JSON into a Subscription bean wrapped in a
 * VarObjectWrapper, which is the form ServiceRegistry maps back to this service. Any failure while
 * reading falls back to the parent's generic parsing, so malformed or partial JSON still produces
 * a Var.
 */
package com.velralor.odsl.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.bean.subscription.Item;
import com.velralor.odsl.var.bean.subscription.Subscription;

public class SubscriptionService extends PrivateVersionedService {
    @Override
    public String getName() {
        return "subscription";
    }

    @Override
    protected boolean canSave(Var var) {
        return var instanceof VarDynamicObject;
    }

    @Override
    protected Var parseContent(JsonObject root) {
        try {
            VarObjectWrapper v = new VarObjectWrapper();
            Subscription s = new Subscription();
            s.setName(get(root, "name"));
            s.setDescription(get(root, "description"));
            // enabled, system and targets must all be present. If any one is missing an exception
            // is thrown, which sends the whole parse to the fallback below.
            s.setEnabled(root.get("enabled").getAsBoolean());
            s.setSystem(root.get("system").getAsBoolean());
            s.setEnvironment(get(root, "environment"));
            JsonArray targets = root.getAsJsonArray("targets");
            for (JsonElement e : targets) {
                JsonObject t = e.getAsJsonObject();
                String name = t.get("name").getAsString();
                // Target names other than these four are skipped without an error.
                switch (name){
                    case "EmailTarget":
                        s.addEmailTarget(get(t, "to"), get(t, "subject"), get(t, "html"));
                        break;
                    case "ProcessTarget":
                        s.addProcessTarget(get(t, "process"));
                        break;
                    case "QueueTarget":
                        s.addQueueTarget(get(t, "subject"), get(t, "queue"));
                        break;
                    case "CurveTarget":
                        s.addCurveTarget(get(t, "curve"));
                        break;
                }
            }
            // Unlike targets, objects is optional, and each of its entries becomes an Item added
            // to the subscription's list.
            if (root.has("objects")) {
                JsonArray objects = root.getAsJsonArray("objects");
                for (JsonElement e : objects) {
                    JsonObject o = e.getAsJsonObject();
                    Item item = new Item();
                    item.setId(get(o, "id"));
                    item.setKey(get(o, "key"));
                    item.setService(get(o, "service"));
                    item.setAction(get(o, "action"));
                    s.getObjects().add(item);
                }
            }
            v.setPresent(s);
            return v;
        } catch (Exception e) {
            return super.parseContent(root);
        }
    }

}
