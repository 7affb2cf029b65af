/*
 * Stand-in for the SignalR hub of the OpenDSL API (sdk.RTD connects to it at the "api" URL): the
 * negotiate call, the long-polling transport and the JSON hub protocol handshake, served by
 * ApiServer on its own port, plus the subscriptions "PUT/DELETE /rt/subscribe/{connectionId}/{service}/{id}".
 * When a subscribed object is saved or changed in the store, each connection subscribed to it gets
 * an invocation of the client method "update" (METHOD) with the stored object as its one argument.
 *
 *   POST   /negotiate?negotiateVersion=1   -> connectionId, connectionToken, transport LongPolling
 *   GET    /?id={connectionToken}          poll: the first answers at once, later ones wait for messages
 *                                           (a ping after POLL_WAIT), 204 once the connection is closed
 *   POST   /?id={connectionToken}          messages from the client (handshake, pings, close)
 *   DELETE /?id={connectionToken}          closes the connection and its subscriptions
 */
package stubs.api;

import org.bson.Document;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class Hub {

    /** The client method every subscription message invokes. */
    static final String METHOD = "update";

    /** The record separator that ends each message of the JSON hub protocol. */
    static final char RS = '\u001e';

    /** How long a poll waits for a message before it answers with a ping. */
    static final long POLL_WAIT = 10_000;

    private static final String PING = "{\"type\":6}" + RS;

    private static class Connection {
        final String id = UUID.randomUUID().toString();
        final String token = UUID.randomUUID().toString();
        final String tenant;
        final BlockingQueue<String> outbox = new LinkedBlockingQueue<>();
        final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
        volatile boolean started;
        volatile boolean handshaken;
        volatile boolean closed;

        Connection(String tenant) {
            this.tenant = tenant;
        }
    }

    private final Map<String, Connection> byToken = new ConcurrentHashMap<>();
    private final Map<String, Connection> byId = new ConcurrentHashMap<>();

    /** True for the paths the hub serves rather than the REST routes. */
    static boolean serves(List<String> segments) {
        return segments.isEmpty() || segments.equals(List.of("negotiate"))
                || (segments.size() > 4 && segments.get(0).equals("rt") && segments.get(1).equals("subscribe"));
    }

    ApiServer.Reply route(DocumentStore.Scope scope, String method, List<String> segments, Map<String, String> query, String body) {
        if (segments.equals(List.of("negotiate"))) {
            if (!method.equals("POST")) return ApiServer.Reply.error(405, method + " is not served for negotiate");
            return negotiate(scope);
        }
        if (segments.isEmpty()) {
            Connection c = query.get("id") == null ? null : byToken.get(query.get("id"));
            if (c == null) return ApiServer.Reply.error(404, "No connection with this id");
            switch (method) {
                case "GET":
                    return poll(c);
                case "POST":
                    return receive(c, body);
                case "DELETE":
                    close(c);
                    return new ApiServer.Reply(202, null, new LinkedHashMap<>());
                default:
                    return ApiServer.Reply.error(405, method + " is not served for a connection");
            }
        }
        Connection c = byId.get(segments.get(2));
        if (c == null || !c.tenant.equals(scope.tenant())) return ApiServer.Reply.error(404, "No connection " + segments.get(2));
        String key = key(segments.get(3), String.join("/", segments.subList(4, segments.size())));
        switch (method) {
            case "PUT":
                c.subscriptions.add(key);
                return ApiServer.Reply.json(200, new Document());
            case "DELETE":
                c.subscriptions.remove(key);
                return ApiServer.Reply.json(200, new Document());
            default:
                return ApiServer.Reply.error(405, method + " is not served for a subscription");
        }
    }

    private static String key(String service, String id) {
        return service + "/" + id;
    }

    private ApiServer.Reply negotiate(DocumentStore.Scope scope) {
        Connection c = new Connection(scope.tenant());
        byToken.put(c.token, c);
        byId.put(c.id, c);
        Document transport = new Document("transport", "LongPolling").append("transferFormats", List.of("Text"));
        return ApiServer.Reply.json(200, new Document("negotiateVersion", 1).append("connectionId", c.id)
                .append("connectionToken", c.token).append("availableTransports", List.of(transport)));
    }

    private ApiServer.Reply poll(Connection c) {
        if (!c.started) {
            c.started = true;
            return new ApiServer.Reply(200, null, new LinkedHashMap<>());
        }
        StringBuilder sb = new StringBuilder();
        try {
            while (sb.length() == 0 && !c.closed) {
                String first = c.outbox.poll(POLL_WAIT, TimeUnit.MILLISECONDS);
                if (first != null) {
                    List<String> more = new ArrayList<>();
                    c.outbox.drainTo(more);
                    sb.append(first);
                    more.forEach(sb::append);
                } else if (c.handshaken) {
                    sb.append(PING);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new ApiServer.Reply(204, null, new LinkedHashMap<>());
        }
        if (c.closed) return new ApiServer.Reply(204, null, new LinkedHashMap<>());
        return new ApiServer.Reply(200, sb.toString(), new LinkedHashMap<>());
    }

    /** Handles the messages of a send: the handshake first, then pings (ignored) and close. */
    private ApiServer.Reply receive(Connection c, String body) {
        for (String message : body.split(String.valueOf(RS))) {
            if (message.isBlank()) continue;
            Document d = Document.parse(message);
            if (!c.handshaken) {
                if (!"json".equals(d.getString("protocol"))) {
                    c.outbox.add(DocumentStore.toJson(new Document("error", "The protocol '" + d.getString("protocol") + "' is not supported.")) + RS);
                } else {
                    c.handshaken = true;
                    c.outbox.add("{}" + RS);
                }
            } else if (Integer.valueOf(7).equals(d.getInteger("type"))) {
                close(c);
            }
        }
        return new ApiServer.Reply(200, null, new LinkedHashMap<>());
    }

    private void close(Connection c) {
        c.closed = true;
        byToken.remove(c.token);
        byId.remove(c.id);
        c.outbox.add("");
    }

    /** Sends the stored object to every connection of the tenant subscribed to it. */
    void changed(DocumentStore.Scope scope, String service, Document stored) {
        if (stored == null) return;
        String key = key(service, String.valueOf(stored.get("_id")));
        String message = DocumentStore.toJson(new Document("type", 1).append("target", METHOD)
                .append("arguments", List.of(stored))) + RS;
        for (Connection c : byId.values()) {
            if (c.tenant.equals(scope.tenant()) && c.subscriptions.contains(key)) c.outbox.add(message);
        }
    }
}
