/*
 * Stand-in for the OpenDSL API server: the REST host RestRemoteService talks to (paths
 * "/{service}/v1/..."), run on this machine. It keeps what it is sent in DocumentStore and answers
 * from it. The bearer token is read for its claims (tenant "tid", user "email" /
 * "preferred_username" / "upn", "oid") without checking its signature; an x-odsl-sudo header
 * names the user the request acts as, x-odsl-environment the environment. An impersonation token
 * (header x-odsl-auth, HS256) is checked with the signing secret the client takes from the Key Vault
 * stand-in (secret ODSL_VAULT_KEY, default odsl-impersonation); its "tid" claim, when it has one,
 * is the tenant the request acts for. It also serves the SignalR hub of the API (see Hub):
 * negotiate, long polling and "/rt/subscribe/..." at the same URL.
 *
 *   java -cp ... stubs.api.ApiServer [port]        (default 8711, the "api" of environments.json)
 *   try (ApiServer api = ApiServer.start(0)) { api.getUrl() ... }   (in-process, from a test)
 */
package stubs.api;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.azure.security.keyvault.secrets.SecretClientBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.bson.Document;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import reactor.core.publisher.Mono;

public class ApiServer implements AutoCloseable {

    public static final int DEFAULT_PORT = 8711;

    /** Services whose paths carry no {source} segment. */
    static final Set<String> SOURCELESS = Set.of("curve", "process", "subscription", "subscriptionitem", "task",
            "batch", "environment", "metric", "policy", "queue", "tenant", "user", "process-exec", "subscriptionrecord");

    /** Services kept per tenant rather than per tenant and environment. */
    static final Set<String> TENANT_LEVEL = Set.of("environment", "user", "tenant");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final DocumentStore store = new DocumentStore();
    private final Hub hub = new Hub();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on the port (0 for any free one); close() stops it. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://localhost:" + getPort();
    }

    @Override
    public void close() {
        http.stop(0);
        executor.shutdownNow();
        store.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiServer server = start(port);
        System.out.println("OpenDSL API stand-in listening on " + server.getUrl());
    }

    // ------------------------------------------------------------------ HTTP

    /** A reply: status, body (null for none) and extra headers. */
    record Reply(int status, String body, Map<String, String> headers) {
        static Reply json(int status, Object value) {
            return new Reply(status, DocumentStore.toJson(value), new LinkedHashMap<>());
        }

        static Reply error(int status, String message) {
            Map<String, String> h = new LinkedHashMap<>();
            if (message != null) h.put("x-odsl-error", message);
            return new Reply(status, DocumentStore.toJson(new Document("message", message)), h);
        }

        Reply with(String header, String value) {
            headers.put(header, value);
            return this;
        }
    }

    static class Unauthorized extends RuntimeException {
        Unauthorized(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            DocumentStore.Scope scope = scope(ex);
            String raw = ex.getRequestURI().getRawPath();
            List<String> segments = new ArrayList<>();
            for (String s : raw.split("/")) {
                if (!s.isEmpty()) segments.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            }
            List<String> rawSegments = Arrays.stream(raw.split("/")).filter(s -> !s.isEmpty()).toList();
            if (Hub.serves(segments)) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = hub.route(scope, ex.getRequestMethod(), segments, query(ex.getRequestURI().getRawQuery()), body);
            } else if (segments.size() < 2 || !segments.get(1).equals("v1")) {
                reply = Reply.error(404, "Not Found");
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Request r = new Request(scope, ex.getRequestMethod(), segments.get(0),
                        segments.subList(2, segments.size()), rawSegments.subList(2, rawSegments.size()),
                        query(ex.getRequestURI().getRawQuery()), body);
                reply = route(r);
            }
        } catch (Unauthorized e) {
            reply = Reply.error(401, e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.error(400, e.getMessage() == null ? e.toString() : e.getMessage());
        }
        byte[] bytes = reply.body() == null ? new byte[0] : reply.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply.headers().forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    /** The caller, from the bearer token's claims and the x-odsl-environment header. */
    private DocumentStore.Scope scope(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            throw new Unauthorized("No bearer token");
        }
        DecodedJWT jwt;
        try {
            jwt = JWT.decode(auth.substring(7).trim());
        } catch (RuntimeException e) {
            throw new Unauthorized("Unreadable bearer token");
        }
        String tid = claim(jwt, "tid");
        if (tid == null) {
            throw new Unauthorized("The token has no tenant");
        }
        String user = claim(jwt, "email");
        if (user == null) user = claim(jwt, "preferred_username");
        if (user == null) user = claim(jwt, "upn");
        String oid = claim(jwt, "oid");
        if (user == null) user = oid;
        // sudo: the request acts as the user it names.
        String sudo = ex.getRequestHeaders().getFirst("x-odsl-sudo");
        if (sudo != null && !sudo.isEmpty()) user = sudo;
        String impersonation = ex.getRequestHeaders().getFirst("x-odsl-auth");
        if (impersonation != null) {
            String impersonated = claim(impersonation(impersonation), "tid");
            if (impersonated != null) tid = impersonated;
        }
        String env = ex.getRequestHeaders().getFirst("x-odsl-environment");
        return new DocumentStore.Scope(tid, env == null ? "production" : env, user, oid);
    }

    private static DecodedJWT impersonation(String token) {
        String key = System.getenv("ODSL_VAULT_KEY") != null ? System.getenv("ODSL_VAULT_KEY") : "odsl-impersonation";
        // the vault stand-in answers from its secrets file (ODSL_VAULT_SECRETS) whatever the vault's URL
        String secret = new SecretClientBuilder().vaultUrl("http://localhost").credential(request -> Mono.empty()).buildClient()
                .getSecret(key).getValue();
        try {
            return JWT.require(Algorithm.HMAC256(secret)).withIssuer("VelraLor").build().verify(token);
        } catch (JWTVerificationException e) {
            throw new Unauthorized("Invalid impersonation token: " + e.getMessage());
        }
    }

    private static String claim(DecodedJWT jwt, String name) {
        Claim c = jwt.getClaim(name);
        return c == null || c.isNull() || c.isMissing() ? null : c.asString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new TreeMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            q.put(k, v);
        }
        return q;
    }

    // ------------------------------------------------------------------ routes

    record Request(DocumentStore.Scope scope, String method, String service, List<String> path, List<String> rawPath,
                   Map<String, String> query, String body) {
        boolean bulk() {
            return "true".equals(query.get("_bulk"));
        }
    }

    private Reply route(Request r) {
        switch (r.service()) {
            case "tenant":
                return tenant(r);
            case "user":
                if (r.method().equals("GET") && (r.path().isEmpty() || r.path().equals(List.of("me")))) return me(r);
                if (r.method().equals("PUT") && r.path().size() == 3) return credentials(r);
                break;
            case "process-exec":
                if (r.method().equals("POST")) return runProcess(r);
                break;
            case "curve":
                return curve(r);
            default:
                break;
        }
        if (SOURCELESS.contains(r.service())) {
            DocumentStore.Place place = TENANT_LEVEL.contains(r.service()) ? tenantPlace(r) : store.place(r.scope(), r.service(), null);
            // A save may name a source after the service ("/subscriptionrecord/v1/private"): these services have one.
            return items(r, place, place, null, r.method().equals("POST") ? List.of() : r.path());
        }
        if (r.method().equals("GET") && r.path().isEmpty()) {
            return Reply.json(200, store.sources(r.scope(), r.service()));
        }
        String source = r.path().isEmpty() ? null : r.path().get(0);
        List<String> rest = r.path().isEmpty() ? List.of() : r.path().subList(1, r.path().size());
        DocumentStore.Place place = source == null ? null : store.place(r.scope(), r.service(), source);
        DocumentStore.Place listPlace = store.listPlace(r.scope(), r.service(), source == null ? "private" : source);
        return items(r, place, listPlace, source, rest);
    }

    private DocumentStore.Place tenantPlace(Request r) {
        var c = store.tenantCollection(r.scope(), r.service());
        return new DocumentStore.Place(c, store.tenantCollection(r.scope(), r.service() + ":versions"), r.service(), null);
    }

    /**
     * The paths under one service and source: rest is empty (list, save, bulk update/delete),
     * {key} (get, run a report, save, rename, delete), {key}/{version} (get or delete a version) or
     * {key}/{version}/{tag} (tag).
     */
    private Reply items(Request r, DocumentStore.Place place, DocumentStore.Place listPlace, String source, List<String> rest) {
        String method = r.method();
        if (rest.isEmpty()) {
            switch (method) {
                case "GET":
                    return list(r, listPlace);
                case "POST":
                    if (r.bulk()) {
                        DocumentStore.Bulk b = store.bulkUpdate(r.scope(), listPlace, DocumentStore.Query.of(r.query()), r.body(), "true".equals(r.query().get("_upsert")));
                        store.audit(r.scope(), r.service(), b.ids(), "update", r.query().get("_reason"));
                        for (Object id : b.ids()) hub.changed(r.scope(), r.service(), store.get(listPlace, id.toString()));
                        return new Reply(200, null, new LinkedHashMap<>()).with("x-total-count", "" + b.count());
                    }
                    return save(r, place, source);
                case "DELETE":
                    if (r.bulk()) {
                        List<Object> ids = store.bulkDelete(r.scope(), listPlace, DocumentStore.Query.of(r.query()));
                        store.audit(r.scope(), r.service(), ids, "delete", r.query().get("_reason"));
                        return Reply.json(200, ids);
                    }
                    break;
                default:
                    break;
            }
            return Reply.error(405, method + " needs an id");
        }
        String key = rest.get(0);
        if (method.equals("GET") && rest.size() == 1) {
            if (r.query().containsKey("_run") && r.service().equals("report")) {
                return runReport(place, key, DocumentStore.parseRange(r.query().get("_range")));
            }
            if (r.query().containsKey("_run")) {
                return Reply.error(400, "Running is not available for the " + r.service() + " service");
            }
            Document d = store.get(place, key);
            if (d == null) return Reply.error(404, "Not Found: " + key);
            return Reply.json(200, DocumentStore.trim(d, DocumentStore.parseRange(r.query().get("_range"))));
        }
        if (method.equals("GET") && rest.size() == 2) {
            List<Document> versions = store.getVersion(place, key, rest.get(1));
            if (versions.isEmpty()) return Reply.error(404, "Not Found: " + key + ":" + rest.get(1));
            return Reply.json(200, rest.get(1).equals("*") ? versions : versions.get(0));
        }
        if (method.equals("PUT") && rest.size() == 1) {
            String newId = Document.parse(r.body()).getString("_id");
            if (newId == null) return Reply.error(400, "The new id is missing");
            if (!store.rename(place, key, newId)) return Reply.error(404, "Not Found: " + key);
            store.audit(r.scope(), r.service(), List.of(key), "rename", "to " + newId + reason(r));
            return Reply.json(200, store.get(place, newId)).with("x-odsl-invocationid", UUID.randomUUID().toString());
        }
        if (method.equals("POST") && rest.size() == 1) {
            // A save naming the id in the path, as reports are saved ("/report/v1/{source}/{id}").
            return save(r, place, source);
        }
        if (method.equals("PUT") && rest.size() == 3) {
            if (!store.tag(place, key, rest.get(1), rest.get(2))) return Reply.error(404, "Not Found: " + key + ":" + rest.get(1));
            store.audit(r.scope(), r.service(), List.of(key), "tag", rest.get(2));
            return Reply.json(200, new Document());
        }
        if (method.equals("DELETE") && rest.size() == 1) {
            if (!store.delete(place, key)) return Reply.error(404, "Not Found: " + key);
            store.audit(r.scope(), r.service(), List.of(key), "delete", r.query().get("_reason"));
            return Reply.json(200, List.of(key));
        }
        if (method.equals("DELETE") && rest.size() == 2) {
            if (!store.deleteVersion(place, key, rest.get(1))) return Reply.error(404, "Not Found: " + key + ":" + rest.get(1));
            store.audit(r.scope(), r.service(), List.of(key), "delete version " + rest.get(1), r.query().get("_reason"));
            return Reply.json(200, List.of(key));
        }
        return Reply.error(404, "Not Found");
    }

    private static String reason(Request r) {
        return r.query().get("_reason") == null ? "" : " (" + r.query().get("_reason") + ")";
    }

    private Reply list(Request r, DocumentStore.Place place) {
        DocumentStore.Result result = store.list(r.scope(), place, DocumentStore.Query.of(r.query()));
        Reply reply = Reply.json(200, result.items()).with("x-total-count", "" + result.total());
        if (!result.action().equals("list")) reply.with("x-odsl-resultaction", result.action());
        return reply;
    }

    /** Saves the body's object(s); with no source in the path, an id starting with "#" goes to "public", any other to "private". */
    private Reply save(Request r, DocumentStore.Place place, String source) {
        boolean replace = "true".equals(r.query().get("_replace"));
        String invocation = UUID.randomUUID().toString();
        List<Document> saved = new ArrayList<>();
        List<Document> docs = DocumentStore.parseDocuments(r.body());
        for (Document d : docs) {
            // An index is known by its name, the id its description carries.
            if (r.service().equals("index") && d.get("_id") == null) d.put("_id", d.get("name"));
            // A queue definition is sent as its bean, keyed by its name under "queue".
            if (r.service().equals("queue") && d.get("_id") == null && d.get("queue") != null) {
                d.put("_id", d.get("queue"));
            }
            DocumentStore.Place p = place;
            if (p == null) {
                Object id = d.get("_id");
                p = store.place(r.scope(), r.service(), id != null && id.toString().startsWith("#") ? "public" : "private");
            }
            saved.add(store.save(r.scope(), p, d, replace, invocation));
            store.audit(r.scope(), r.service(), List.of(saved.get(saved.size() - 1).get("_id")), replace ? "replace" : "update", r.query().get("_reason"));
            hub.changed(r.scope(), r.service(), saved.get(saved.size() - 1));
        }
        return Reply.json(200, saved.size() == 1 ? saved.get(0) : saved).with("x-odsl-invocationid", invocation);
    }

    // ------------------------------------------------------------------ service-specific paths

    /**
     * GET /report/v1/{source}/{id}?_run=true&_range=between(a,b): the saved issue of a report with
     * the latest ondate in the range (compared as ISO text; the latest of all with no range), the
     * newest save for that ondate. Answered as JSON, whatever the Accept header asks for.
     */
    private Reply runReport(DocumentStore.Place place, String key, String[] range) {
        Document found = null;
        String foundOn = null;
        for (Document d : store.getVersion(place, key, "*")) {
            String on = d.get("ondate") == null ? "" : d.get("ondate").toString();
            if (range != null && (on.compareTo(range[0]) < 0 || on.substring(0, Math.min(on.length(), range[1].length())).compareTo(range[1]) > 0)) {
                continue;
            }
            if (foundOn == null || on.compareTo(foundOn) >= 0) {
                found = d;
                foundOn = on;
            }
        }
        if (found == null) return Reply.error(404, "Not Found: " + key);
        return Reply.json(200, found);
    }

    /** GET /tenant/v1: the caller's registered tenant (403 with x-odsl-no-tenant when none); POST registers it. */
    private Reply tenant(Request r) {
        var c = store.tenantCollection(r.scope(), "tenant");
        String tid = r.scope().tenant();
        if (r.method().equals("GET")) {
            Document d = c.find(new Document("_id", tid)).first();
            if (d == null) return Reply.error(403, "No tenant registered").with("x-odsl-no-tenant", "true");
            return Reply.json(200, d);
        }
        if (r.method().equals("POST")) {
            Document d = Document.parse(r.body());
            Document existing = c.find(new Document("_id", tid)).first();
            Document stored = existing == null ? d : DocumentStore.merge(existing, d);
            stored.put("_id", tid);
            stored.put("_tid", tid);
            c.replaceOne(new Document("_id", tid), stored, new com.mongodb.client.model.ReplaceOptions().upsert(true));
            return Reply.json(200, stored);
        }
        return Reply.error(405, r.method() + " is not served for tenant");
    }

    /** GET /user/v1/me: the caller from the token, with what was saved for that user. */
    private Reply me(Request r) {
        DocumentStore.Scope s = r.scope();
        Document saved = tenantPlace(r).current().find(new Document("_id", s.user())).first();
        Document me = saved == null ? new Document() : saved;
        me.put("_id", s.user());
        me.put("id", s.oid());
        me.put("email", s.user());
        me.put("tenant", s.tenant());
        return Reply.json(200, me);
    }

    /** PUT /user/v1/{source}/{user}/{password}: keeps the caller's credentials for a source. */
    private Reply credentials(Request r) {
        String source = r.path().get(0);
        String id = r.scope().user() + "/" + source;
        store.tenantCollection(r.scope(), "credentials").replaceOne(new Document("_id", id),
                new Document("_id", id).append("owner", r.scope().user()).append("source", source)
                        .append("user", r.path().get(1)).append("password", r.path().get(2)),
                new com.mongodb.client.model.ReplaceOptions().upsert(true));
        store.audit(r.scope(), "user", List.of(id), "credentials", null);
        return Reply.json(200, new Document());
    }

    /**
     * POST /process-exec/v1?_reason&_delay, body {"name","version"?,"input"?}: records an execution
     * of a stored process (404 when the process is not stored) and answers it with 202.
     */
    private Reply runProcess(Request r) {
        Document body = Document.parse(r.body());
        String name = body.getString("name");
        if (name == null) return Reply.error(400, "The process name is missing");
        DocumentStore.Place processes = store.place(r.scope(), "process", null);
        Object version = body.get("version");
        List<Document> found = version == null ? (store.get(processes, name) == null ? List.of() : List.of(store.get(processes, name)))
                : store.getVersion(processes, name, version.toString());
        if (found.isEmpty()) return Reply.error(404, "Process not found: " + name);
        long delay = r.query().get("_delay") == null ? 0 : Long.parseLong(r.query().get("_delay"));
        return execution(r, new Document("process", name).append("version", found.get(0).get("_version")).append("input", body.get("input")), delay, 202);
    }

    private Reply execution(Request r, Document what, long delay, int status) {
        Instant now = Instant.now();
        Document exec = new Document("_id", UUID.randomUUID().toString()).append("service", r.service());
        exec.putAll(what);
        exec.append("status", delay > 0 ? "scheduled" : "queued").append("reason", r.query().get("_reason"))
                .append("user", r.scope().user()).append("submitted", now.toString())
                .append("start", now.plusMillis(delay).toString());
        store.dataCollection(r.scope(), "process-exec").insertOne(exec);
        return Reply.json(status, exec).with("x-odsl-invocationid", exec.getString("_id"));
    }

    /**
     * Curve paths: sections such as "group/build" are plain path segments (GET lists, POST saves,
     * a trailing "private" is dropped); a single segment is a key, "section/id" when it holds a "/"
     * (and _run=true records a build run), otherwise looked for in every section.
     */
    private Reply curve(Request r) {
        List<String> raw = r.rawPath();
        if (r.method().equals("POST") || (r.method().equals("GET") && raw.size() != 1)) {
            List<String> section = new ArrayList<>(r.path());
            if (r.method().equals("POST") && !section.isEmpty() && Set.of("private", "public").contains(section.get(section.size() - 1))) {
                section.remove(section.size() - 1);
            }
            DocumentStore.Place place = store.place(r.scope(), "curve", String.join("/", section));
            return items(r, place, place, null, List.of());
        }
        if (raw.isEmpty()) return Reply.error(405, r.method() + " needs an id");
        String key = r.path().get(0);
        DocumentStore.Place place = null;
        if (key.contains("/")) {
            place = store.place(r.scope(), "curve", key.substring(0, key.lastIndexOf('/')));
            key = key.substring(key.lastIndexOf('/') + 1);
        } else {
            for (String section : store.sources(r.scope(), "curve")) {
                DocumentStore.Place p = store.place(r.scope(), "curve", section);
                if (store.get(p, key) != null) place = p;
            }
        }
        if (r.method().equals("GET") && "true".equals(r.query().get("_run"))) {
            DocumentStore.Place groups = store.place(r.scope(), "curve", "group/build");
            if ((place == null || store.get(place, key) == null) && store.get(groups, key) == null) {
                return Reply.error(404, "Not Found: " + r.path().get(0));
            }
            // Answered with 200: the client reads this as a plain get.
            return execution(r, new Document("build", key), 0, 200);
        }
        if (place == null) return Reply.error(404, "Not Found: " + key);
        List<String> rest = new ArrayList<>(r.path());
        rest.set(0, key);
        return items(r, place, place, null, rest);
    }
}
