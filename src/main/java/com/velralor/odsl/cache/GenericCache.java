/*
 * Fetches the list of object sources from the remote "object" service and keeps it in a static
 * list shared by every instance and read through getObjectSources. The request is sent from the
 * constructor, so building an instance is what refreshes the list; before the first successful
 * call the list is empty. A non-200 status or a body that is not a JSON array leaves the previous
 * list unchanged, and any exception is logged as severe instead of being thrown.
 */
package com.velralor.odsl.cache;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.service.ServiceResponse;
import com.velralor.odsl.var.Paging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

public class GenericCache {
    private Logger logger = Logger.getLogger("GenericCache");
    private static List<String> objectSources = new ArrayList<>();

    public GenericCache(OpenDSLContext context) {
        cacheObjectSources(context);
    }

    private void cacheObjectSources(OpenDSLContext context) {
        try {
            logger.info("Caching object sources");

            String url = "GET /object/v1";
            // Unpaged request with empty parameter and header maps; the status and message body
            // are read from the ServiceResponse below.
            ServiceResponse response = context.getRemoteService().get("object", url, Paging.NONE(), new HashMap<>(), new HashMap<>());

            if (response.getStatuscode() == 200) {
                JsonElement json = JsonParser.parseString(response.getMessage());
                if (json.isJsonArray()) {
                    // A new list is assigned before filling, so old entries are replaced rather
                    // than merged. Each array element is read with getAsString, so non-string
                    // elements throw and end up in the catch block.
                    objectSources = new ArrayList<>();
                    JsonArray arr = json.getAsJsonArray();
                    arr.forEach(s -> objectSources.add(s.getAsString()));
                }
            }

        } catch (Exception e) {
            logger.severe("Cannot retrieve object sources: " + e.getMessage());
        }
    }

    public static List<String> getObjectSources() {
        return objectSources;
    }
}
