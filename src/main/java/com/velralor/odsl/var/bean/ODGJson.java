package com.velralor.odsl.var.bean;

import com.google.gson.JsonObject;

/**
 * The string fields of the on-date generators in their JSON form.
 */
final class ODGJson {

    private ODGJson() {
    }

    /**
     * Absent or JSON-null keys give null.
     */
    static String getProperty(JsonObject job, String name) {
        if (job.has(name) && !job.get(name).isJsonNull()) {
            return job.get(name).getAsString();
        }
        return null;
    }

    /**
     * Null values are left out.
     */
    static void addProperty(JsonObject job, String name, String v) {
        if (v != null) {
            job.addProperty(name, v);
        }
    }
}
