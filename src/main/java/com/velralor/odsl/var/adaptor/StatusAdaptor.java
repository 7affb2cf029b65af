/*
 * Converts a Status to and from a JSON object with up to four string properties, quality, source,
 * reliability and processed. Each property holds an enum constant name, optionally followed by a
 * colon and free-text info. serialize writes a property when full serialisation is requested, when
 * the enum differs from its default (UNCHECKED, NEW, UNKNOWN, UNPROCESSED), or when info text is
 * present. deserialize starts from a new Status and applies only the properties it finds, so a
 * default status written as an empty object reads back as a default status.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.timeseries.Status;

import java.lang.reflect.Type;

/**
 * This class to be used when exporting/importing a Status
 */
public class StatusAdaptor implements JsonSerializer<Status>, JsonDeserializer<Status>{
    public StatusAdaptor() {
    }
    @Override
    public Status deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Starts from a fresh Status, so any property that is absent or carries an unrecognised
        // constant name keeps the value the Status constructor gives it.
        Status status = new Status();
        // Input that is not an object, such as a primitive or an array, yields the default Status
        // without raising an error.
        if (jsonElement.isJsonObject()) {
            JsonObject job = jsonElement.getAsJsonObject();
            if (job.has("quality")) {
                String v = job.get("quality").getAsString();
                // Only parts[0] is used from the split. The info is taken as everything after the
                // first colon, so colons inside the info survive: "X:a:b" gives constant "X" and
                // info "a:b". String.split drops trailing empty strings, so "X:" splits to ["X"]
                // and no info is set.
                String[] parts = v.split(":");
                try {
                    // valueOf throws IllegalArgumentException for an unknown name, and the empty
                    // catch swallows it. The info setter sits after it in the same try, so an
                    // unknown constant also discards its info.
                    status.set(Status.Quality.valueOf(parts[0]));
                    if (parts.length > 1) {
                        status.setQualityInfo(v.substring(v.indexOf(":")+1));
                    }
                }
                catch (IllegalArgumentException e) {
                }
            }
            // The source, reliability and processed blocks repeat the quality parsing step for
            // step, each with its own enum and info setter.
            if (job.has("source")) {
                String v = job.get("source").getAsString();
                String[] parts = v.split(":");
                try {
                    status.set(Status.Source.valueOf(parts[0]));
                    if (parts.length > 1) {
                        status.setSourceInfo(v.substring(v.indexOf(":")+1));
                    }
                }
                catch (IllegalArgumentException e) {
                }
            }
            if (job.has("reliability")) {
                String v = job.get("reliability").getAsString();
                String[] parts = v.split(":");
                try {
                    status.set(Status.Reliability.valueOf(parts[0]));
                    if (parts.length > 1) {
                        status.setReliabilityInfo(v.substring(v.indexOf(":")+1));
                    }
                }
                catch (IllegalArgumentException e) {
                }
            }
            if (job.has("processed")) {
                String v = job.get("processed").getAsString();
                String[] parts = v.split(":");
                try {
                    status.set(Status.Processed.valueOf(parts[0]));
                    if (parts.length > 1) {
                        status.setProcessedInfo(v.substring(v.indexOf(":")+1));
                    }
                }
                catch (IllegalArgumentException e) {
                }

            }
        }
        return status;
    }

    @Override
    public JsonElement serialize(Status status, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject job = new JsonObject();
        // The info getters must return non-null here and in the blocks below, since isEmpty is
        // called on them directly. Without full serialisation, a default value with empty info is
        // left out entirely.
        if (status.isFullySerialise() || status.getQuality() != Status.Quality.UNCHECKED || !status.getQualityInfo().isEmpty()) {
            String value = status.getQuality().name();
            if (!status.getQualityInfo().isEmpty()) {
                // The colon separator is the one deserialize splits on: name "X" with info "n"
                // becomes "X:n".
                value = value + ":"  +  status.getQualityInfo();
            }
            job.addProperty("quality",value);
        }
        if (status.isFullySerialise() || status.getSource() != Status.Source.NEW || !status.getSourceInfo().isEmpty()) {
            String value = status.getSource().name();
            if (!status.getSourceInfo().isEmpty()) {
                value = value + ":"  +  status.getSourceInfo();
            }
            job.addProperty("source",value);
        }
        if (status.isFullySerialise() || status.getReliability() != Status.Reliability.UNKNOWN
                || !status.getReliabilityInfo().isEmpty()) {
            String value = status.getReliability().name();
            if (!status.getReliabilityInfo().isEmpty()) {
                value = value + ":"  +  status.getReliabilityInfo();
            }
            job.addProperty("reliability",value);
        }

        if (status.isFullySerialise() || status.getProcessed() != Status.Processed.UNPROCESSED || !status.getProcessedInfo().isEmpty()) {
            String value = status.getProcessed().name();
            if (!status.getProcessedInfo().isEmpty()) {
                value = value + ":"  +  status.getProcessedInfo();
            }
            job.addProperty("processed",value);
        }

        // A default status without full serialisation produces "{}", which deserialize turns back
        // into a default Status.
        return job;
    }
}
