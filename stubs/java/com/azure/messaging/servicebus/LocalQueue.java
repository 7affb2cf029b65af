/*
 * Stand-in for an Azure Service Bus queue: a folder on this machine, one file per message, shared by every process
 * that uses the same folder. Part of the Service Bus stand-in (azure-messaging-servicebus) in stubs/java.
 *
 * Setting, read as a JVM system property first, then as an environment variable:
 *   ODSL_SB_DIR  the folder holding one folder per queue (default ${user.home}/.odsl/servicebus). A queue (or topic)
 *                named "prod/orders" is the folder ODSL_SB_DIR/prod/orders; it must exist (create it first), else
 *                calls fail with MESSAGING_ENTITY_NOT_FOUND. Namespaces and connection-string keys are not used.
 *
 * Files in a queue folder (the sequence number is 19 digits, so names sort in sending order):
 *   <sequence>.msg                      a message waiting: JSON {body, contentType, correlationId, applicationProperties}
 *   <sequence>.lock.<until>.<token>     a message locked by a PEEK_LOCK receiver until <until> (epoch ms); deleted when
 *                                       completed, renamed back to .msg when abandoned or when the lock has expired
 * Messages are written to a hidden temporary file first, so a receiver never sees half a message.
 */
package com.azure.messaging.servicebus;

import com.azure.core.util.BinaryData;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

final class LocalQueue {

    static final long LOCK_DURATION = 60_000;
    private static final Pattern ENTRY = Pattern.compile("(\\d{19})\\.(msg|lock\\.(\\d+)\\.[0-9a-f-]+)");
    private static final AtomicLong LAST_SEQUENCE = new AtomicLong();

    private final String name;
    private final Path dir;

    LocalQueue(String name) {
        String root = System.getProperty("ODSL_SB_DIR", System.getenv("ODSL_SB_DIR"));
        this.name = name;
        this.dir = (root != null ? Paths.get(root) : Paths.get(System.getProperty("user.home"), ".odsl", "servicebus")).resolve(name);
    }

    void checkExists() {
        if (!Files.isDirectory(dir)) {
            throw new ServiceBusException("The messaging entity '" + name + "' could not be found (no folder " + dir + ").",
                    ServiceBusFailureReason.MESSAGING_ENTITY_NOT_FOUND);
        }
    }

    void send(ServiceBusMessage message) {
        checkExists();
        JsonObject json = new JsonObject();
        json.addProperty("body", message.body.toString());
        json.addProperty("contentType", message.contentType);
        json.addProperty("correlationId", message.correlationId);
        JsonObject properties = new JsonObject();
        message.applicationProperties.forEach((k, v) -> properties.add(k, v == null ? JsonNull.INSTANCE
                : v instanceof Number ? new JsonPrimitive((Number) v)
                : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString())));
        json.add("applicationProperties", properties);
        try {
            Path tmp = dir.resolve(".tmp-" + UUID.randomUUID());
            Files.writeString(tmp, json.toString(), StandardCharsets.UTF_8);
            long sequence = LAST_SEQUENCE.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
            while (true) {
                try {
                    // a new name per message: the link fails if another process took this sequence number
                    Files.createLink(dir.resolve(String.format("%019d.msg", sequence)), tmp);
                    break;
                } catch (FileAlreadyExistsException e) {
                    sequence = LAST_SEQUENCE.updateAndGet(last -> last + 1);
                }
            }
            Files.delete(tmp);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The first message (waiting or locked) after the given sequence number, without locking it; null if none. */
    ServiceBusReceivedMessage peekAfter(long sequence) {
        checkExists();
        for (Path entry : entries()) {
            long s = sequence(entry);
            if (s > sequence) {
                try {
                    return read(entry, s, null, 0);
                } catch (NoSuchFileException e) {
                    // settled meanwhile, or renamed: try the next
                }
            }
        }
        return null;
    }

    /** Locks the first waiting message for this receiver; null if none. */
    ServiceBusReceivedMessage lockNext() {
        checkExists();
        long now = System.currentTimeMillis();
        for (Path entry : entries()) {
            Matcher m = ENTRY.matcher(entry.getFileName().toString());
            m.matches();
            if (m.group(3) != null) {
                if (Long.parseLong(m.group(3)) >= now) {
                    continue;
                }
                // the lock has expired: the message is waiting again
                entry = moveOrNull(entry, dir.resolve(m.group(1) + ".msg"));
                if (entry == null) {
                    continue;
                }
            }
            long until = now + LOCK_DURATION;
            Path locked = moveOrNull(entry, dir.resolve(m.group(1) + ".lock." + until + "." + UUID.randomUUID()));
            if (locked != null) {
                try {
                    return read(locked, Long.parseLong(m.group(1)), locked, until);
                } catch (NoSuchFileException e) {
                    // cannot happen while we hold the lock
                }
            }
        }
        return null;
    }

    /** Takes the first waiting message off the queue; null if none. */
    ServiceBusReceivedMessage removeNext() {
        ServiceBusReceivedMessage message = lockNext();
        if (message != null) {
            try {
                Files.delete(message.lockedFile);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return message;
    }

    void complete(ServiceBusReceivedMessage message) {
        try {
            if (message.lockedUntil < System.currentTimeMillis() || !Files.deleteIfExists(message.lockedFile)) {
                throw lockLost();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void abandon(ServiceBusReceivedMessage message) {
        if (message.lockedUntil < System.currentTimeMillis()
                || moveOrNull(message.lockedFile, dir.resolve(String.format("%019d.msg", message.sequenceNumber))) == null) {
            throw lockLost();
        }
    }

    private ServiceBusException lockLost() {
        return new ServiceBusException("The lock on the message in '" + name + "' was lost, or the message was already settled.",
                ServiceBusFailureReason.MESSAGE_LOCK_LOST);
    }

    private List<Path> entries() {
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> ENTRY.matcher(p.getFileName().toString()).matches()).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static long sequence(Path entry) {
        return Long.parseLong(entry.getFileName().toString().substring(0, 19));
    }

    /** Renames atomically; null when the file is gone (another receiver took it). */
    private static Path moveOrNull(Path from, Path to) {
        try {
            return Files.move(from, to, StandardCopyOption.ATOMIC_MOVE);
        } catch (NoSuchFileException e) {
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ServiceBusReceivedMessage read(Path file, long sequence, Path lockedFile, long lockedUntil) throws NoSuchFileException {
        String text;
        try {
            text = Files.readString(file, StandardCharsets.UTF_8);
        } catch (NoSuchFileException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        Map<String, Object> properties = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("applicationProperties").entrySet()) {
            properties.put(e.getKey(), value(e.getValue()));
        }
        return new ServiceBusReceivedMessage(sequence, BinaryData.fromString(json.get("body").getAsString()), properties,
                string(json.get("contentType")), string(json.get("correlationId")), lockedFile, lockedUntil);
    }

    private static Object value(JsonElement e) {
        if (e.isJsonNull()) {
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && !p.getAsString().contains(".") ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }

    private static String string(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
