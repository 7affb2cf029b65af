/*
 * Describes one object a subscription watches: its id, the service holding it, an optional key
 * that renames it in the target, and the action that triggers delivery. Subscription.addItem
 * builds items through chained setters, and only setAction checks its input.
 */
package com.velralor.odsl.var.bean.subscription;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;

import java.util.Arrays;

public class Item {

    @ODSLProperty(description = "The id of the item to add")
    private String id;

    @ODSLProperty(description = "An id that this item will be named as in the target")
    private String key;

    @ODSLProperty(description = "The name of the service the item is in - defaults to data")
    private String service = "data";

    @ODSLProperty(description = "The action that will trigger this subscription, one of [all, create, update, delete], defaults to all")
    private String action="all";

    public Item setId(String id) {
        this.id = id;
        return this;
    }

    public Item setKey(String key) {
        this.key = key;
        return this;
    }

    public Item setService(String service) {
        this.service = service;
        return this;
    }

    public Item setAction(String action) {
        // Accepts exactly all, create, update, delete or tag. Null or any other value, including a
        // different case such as ALL, fails the contains check and throws, leaving the field
        // unchanged.
        if (Arrays.asList(new String[]{"all", "create", "update", "delete", "tag"}).contains(action)) {
            this.action = action;
            return this;
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, "", "Subscription item action can only be one of [all, create, update, delete, tag]");
    }
}
