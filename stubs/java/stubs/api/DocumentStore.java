/*
 * Stand-in for the OpenDSL API server (storage side): keeps every document the client sends in an
 * in-memory Mongo-compatible store (mongo-java-server, memory backend) and answers queries from it
 * through the Mongo driver, so filters, sorts, projections, distinct and aggregation pipelines run
 * for real. Used by ApiServer only.
 */
package stubs.api;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.result.UpdateResult;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.bson.BsonArray;
import org.bson.BsonDocument;
import org.bson.BsonValue;
import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Documents live in one database per tenant and environment ("public" data in one shared database),
 * one collection per service and source ("object:private"), with each saved version of a versioned
 * service kept in "service:source:versions".
 */
public class DocumentStore implements AutoCloseable {

    /** Services whose saves keep versions, the ones the client reaches through a versioned service class. */
    static final Set<String> VERSIONED = Set.of("action", "calendar", "data", "event", "extractor", "object",
            "reportconfig", "reportcreator", "report", "script", "transformer", "type", "workflow",
            "curve", "process", "subscription", "subscriptionitem", "task");

    /** Fields the server writes on versioned documents; a merge starts from the stored document without them. */
    static final List<String> STAMPS = List.of("_version", "_user", "_oid", "_timestamp", "_tag", "_invocationId");

    static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

    private final MongoServer server;
    private final MongoClient client;

    public DocumentStore() {
        server = new MongoServer(new MemoryBackend());
        server.bind("localhost", 0);
        client = MongoClients.create("mongodb://localhost:" + server.getLocalAddress().getPort());
    }

    @Override
    public void close() {
        client.close();
        server.shutdownNow();
    }

    /** A request's caller: tenant and environment pick the database. */
    public record Scope(String tenant, String environment, String user, String oid) {
    }

    /** Where a service/source pair lives, plus a type condition when the source named a type. */
    public record Place(MongoCollection<Document> current, MongoCollection<Document> versions, String service, Document typeFilter) {
    }

    MongoDatabase tenantDb(Scope scope) {
        return client.getDatabase(safe("t_" + scope.tenant()));
    }

    MongoDatabase dataDb(Scope scope, String source) {
        if ("public".equals(source)) {
            return client.getDatabase("public");
        }
        return client.getDatabase(safe("t_" + scope.tenant() + "_" + scope.environment()));
    }

    private static String safe(String name) {
        String s = name.replaceAll("[^A-Za-z0-9_-]", "_");
        return s.length() > 60 ? s.substring(0, 60) : s;
    }

    /** The collection a single document of service/source is kept in. */
    public Place place(Scope scope, String service, String source) {
        MongoDatabase db = dataDb(scope, source);
        String name = source == null ? service : service + ":" + source.replace("$", "_");
        return new Place(db.getCollection(name), db.getCollection(name + ":versions"), service, null);
    }

    /**
     * The collection a list query reads: "private" and "public" are sources, so is any source that
     * holds documents; any other source names a type, looked for by "_type" among private documents.
     */
    public Place listPlace(Scope scope, String service, String source) {
        Place p = place(scope, service, source);
        if (source == null || source.equals("private") || source.equals("public") || p.current().countDocuments() > 0) {
            return p;
        }
        Place priv = place(scope, service, "private");
        return new Place(priv.current(), priv.versions(), service, new Document("_type", source));
    }

    /** The source names of a service that hold documents, for this tenant and the public one. */
    public List<String> sources(Scope scope, String service) {
        Set<String> names = new TreeSet<>();
        for (MongoDatabase db : List.of(dataDb(scope, "private"), dataDb(scope, "public"))) {
            for (String c : db.listCollectionNames()) {
                if (c.startsWith(service + ":") && !c.endsWith(":versions") && db.getCollection(c).countDocuments() > 0) {
                    names.add(c.substring(service.length() + 1));
                }
            }
        }
        return new ArrayList<>(names);
    }

    // ------------------------------------------------------------------ single documents

    public Document get(Place place, String id) {
        return place.current().find(new Document("_id", id)).first();
    }

    /**
     * A stored version: a number, "latest", "*" (all of them, oldest first) or a tag name.
     */
    public List<Document> getVersion(Place place, String id, String version) {
        List<Document> out = new ArrayList<>();
        if (version.equals("latest")) {
            Document d = get(place, id);
            if (d != null) out.add(d);
            return out;
        }
        Document filter = new Document("key", id);
        if (version.matches("\\d+")) {
            filter.append("version", Integer.parseInt(version));
        } else if (!version.equals("*")) {
            filter.append("doc._tag", version);
        }
        for (Document v : place.versions().find(filter).sort(new Document("version", 1))) {
            out.add(v.get("doc", Document.class));
        }
        return out;
    }

    /**
     * Saves one document. Without replace it is merged into the stored one (objects merged key by
     * key, other values overwritten). Versioned services stamp the new version and keep a copy of it.
     */
    public Document save(Scope scope, Place place, Document doc, boolean replace, String invocationId) {
        Object rawId = doc.get("_id");
        String id;
        if (rawId instanceof Document && ((Document) rawId).get("$oid") != null) {
            id = ((Document) rawId).getString("$oid");
        } else if (rawId == null) {
            id = new ObjectId().toHexString();
        } else {
            id = rawId.toString();
        }
        doc.put("_id", id);
        Document existing = get(place, id);
        Document stored = doc;
        if (existing != null && !replace) {
            STAMPS.forEach(existing::remove);
            stored = merge(existing, doc);
        }
        if (VERSIONED.contains(place.service())) {
            Document last = place.versions().find(new Document("key", id)).sort(new Document("version", -1)).first();
            int version = last == null ? 1 : last.getInteger("version") + 1;
            stored.put("_version", version);
            stored.put("_user", scope.user());
            // The object's own id, which the client's version readers take back as the id.
            stored.put("_oid", id);
            stored.put("_timestamp", Instant.now().toString());
            stored.put("_tag", new ArrayList<String>());
            stored.put("_invocationId", invocationId);
            place.versions().insertOne(new Document("_id", id + ":" + version).append("key", id).append("version", version).append("doc", stored));
        }
        place.current().replaceOne(new Document("_id", id), stored, new com.mongodb.client.model.ReplaceOptions().upsert(true));
        return stored;
    }

    static Document merge(Document into, Document from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object old = into.get(e.getKey());
            if (old instanceof Document && e.getValue() instanceof Document) {
                merge((Document) old, (Document) e.getValue());
            } else {
                into.put(e.getKey(), e.getValue());
            }
        }
        return into;
    }

    /** Renames a document and its versions; false when the old one is missing, an error when the new one exists. */
    public boolean rename(Place place, String id, String newId) {
        Document d = get(place, id);
        if (d == null) return false;
        if (get(place, newId) != null) {
            throw new IllegalArgumentException("An item with the id " + newId + " already exists");
        }
        d.put("_id", newId);
        place.current().insertOne(d);
        place.current().deleteOne(new Document("_id", id));
        for (Document v : place.versions().find(new Document("key", id))) {
            place.versions().deleteOne(new Document("_id", v.get("_id")));
            v.get("doc", Document.class).put("_id", newId);
            v.put("_id", newId + ":" + v.getInteger("version"));
            v.put("key", newId);
            place.versions().insertOne(v);
        }
        return true;
    }

    /** Puts a tag on one version (a number, "latest" or another tag) and takes it off the others. */
    public boolean tag(Place place, String id, String version, String tag) {
        List<Document> found = getVersion(place, id, version);
        if (found.size() != 1) return false;
        int n = found.get(0).getInteger("_version", 0);
        for (Document v : place.versions().find(new Document("key", id))) {
            Document doc = v.get("doc", Document.class);
            List<String> tags = new ArrayList<>(doc.getList("_tag", String.class, new ArrayList<>()));
            tags.remove(tag);
            if (v.getInteger("version") == n) tags.add(tag);
            place.versions().updateOne(new Document("_id", v.get("_id")), new Document("$set", new Document("doc._tag", tags)));
        }
        Document current = get(place, id);
        if (current != null && current.getInteger("_version", -1) == n) {
            Document v = place.versions().find(new Document("key", id).append("version", n)).first();
            place.current().updateOne(new Document("_id", id), new Document("$set", new Document("_tag", v.get("doc", Document.class).get("_tag"))));
        }
        return true;
    }

    public boolean delete(Place place, String id) {
        boolean deleted = place.current().deleteOne(new Document("_id", id)).getDeletedCount() > 0;
        place.versions().deleteMany(new Document("key", id));
        return deleted;
    }

    /** Deletes one version; when it was the current one, the latest remaining version becomes current. */
    public boolean deleteVersion(Place place, String id, String version) {
        List<Document> found = getVersion(place, id, version);
        if (found.size() != 1) return false;
        int n = found.get(0).getInteger("_version", 0);
        place.versions().deleteOne(new Document("key", id).append("version", n));
        Document current = get(place, id);
        if (current != null && current.getInteger("_version", -1) == n) {
            Document last = place.versions().find(new Document("key", id)).sort(new Document("version", -1)).first();
            if (last == null) {
                place.current().deleteOne(new Document("_id", id));
            } else {
                place.current().replaceOne(new Document("_id", id), last.get("doc", Document.class));
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ queries

    /** What a list request asks for, from its query parameters. */
    public static class Query {
        Document filter = new Document();
        Document objectFilter;
        Document project;
        Document sort;
        int skip;
        int limit = -1;
        String distinct;
        String fieldinfo;
        String profile;
        List<Document> aggregate;
        String aggregatets;
        String[] range;

        public static Query of(Map<String, String> q) {
            Query query = new Query();
            if (q.get("_filter") != null) query.filter = Document.parse(q.get("_filter"));
            if (q.get("_objfilter") != null) query.objectFilter = Document.parse(q.get("_objfilter"));
            if (q.get("_project") != null) query.project = Document.parse(q.get("_project"));
            if (q.get("_sort") != null) query.sort = Document.parse(q.get("_sort"));
            if (q.get("_skip") != null) query.skip = Integer.parseInt(q.get("_skip"));
            if (q.get("_limit") != null) query.limit = Integer.parseInt(q.get("_limit"));
            query.distinct = q.get("_distinct");
            query.fieldinfo = q.get("_fieldinfo");
            query.profile = q.get("_profile");
            query.aggregatets = q.get("_aggregatets");
            if (q.get("_aggregate") != null) {
                query.aggregate = new ArrayList<>();
                for (BsonValue stage : BsonArray.parse(q.get("_aggregate"))) {
                    query.aggregate.add(stage(toDocument(stage.asDocument())));
                }
            }
            query.range = parseRange(q.get("_range"));
            return query;
        }
    }

    /** The answer to a list request: the items, how many matched in all, and how they are to be read. */
    public record Result(List<Object> items, long total, String action) {
    }

    public Result list(Scope scope, Place place, Query q) {
        Document filter = where(scope, place, q);
        MongoCollection<Document> c = place.current();
        if (q.aggregate != null) {
            List<Document> pipeline = new ArrayList<>();
            if (!filter.isEmpty()) pipeline.add(new Document("$match", filter));
            pipeline.addAll(q.aggregate);
            List<Object> out = new ArrayList<>();
            c.aggregate(pipeline).into(new ArrayList<>()).forEach(out::add);
            return new Result(out, out.size(), "aggregate");
        }
        if (q.distinct != null) {
            List<Object> values = new ArrayList<>();
            c.distinct(q.distinct, filter, BsonValue.class).into(new ArrayList<>()).forEach(v -> values.add(plain(v)));
            return new Result(page(values, q), values.size(), "list");
        }
        if (q.fieldinfo != null) {
            List<Object> buckets = fieldInfo(c, filter, q.fieldinfo);
            return new Result(buckets, buckets.size(), "list");
        }
        if (q.aggregatets != null) {
            List<Document> profiles = new ArrayList<>();
            for (Document d : c.find(filter)) {
                Object p = q.profile == null ? d : d.get(q.profile);
                if (p instanceof Document) profiles.add(trim((Document) p, q.range));
            }
            List<Object> out = new ArrayList<>();
            if (!profiles.isEmpty()) out.add(aggregateSeries(profiles, q.aggregatets));
            return new Result(out, out.size(), "list");
        }
        var find = c.find(filter).skip(q.skip);
        if (q.limit > 0) find = find.limit(q.limit);
        if (q.sort != null && !q.sort.isEmpty()) find = find.sort(q.sort);
        if (q.project != null && !q.project.isEmpty()) find = find.projection(q.project);
        List<Object> out = new ArrayList<>();
        for (Document d : find) {
            if (q.profile != null) {
                Object p = d.get(q.profile);
                if (p instanceof Document) out.add(trim((Document) p, q.range));
            } else {
                out.add(trim(d, q.range));
            }
        }
        return new Result(out, c.countDocuments(filter), "list");
    }

    /** The filter of a list or bulk request: the type a source named, the filter, and the object filter. */
    Document where(Scope scope, Place place, Query q) {
        List<Document> and = new ArrayList<>();
        if (place.typeFilter() != null) and.add(place.typeFilter());
        if (!q.filter.isEmpty()) and.add(q.filter);
        if (q.objectFilter != null && !q.objectFilter.isEmpty()) {
            if (place.service().equals("object")) {
                and.add(q.objectFilter);
            } else {
                // Fields of the owning object: the documents whose _objid is an object that matches.
                List<Object> ids = new ArrayList<>();
                for (String source : List.of("private", "public")) {
                    place(scope, "object", source).current().find(q.objectFilter).projection(new Document("_id", 1)).forEach(d -> ids.add(d.get("_id")));
                }
                and.add(new Document("_objid", new Document("$in", ids)));
            }
        }
        if (and.isEmpty()) return new Document();
        return and.size() == 1 ? and.get(0) : new Document("$and", and);
    }

    private static List<Object> page(List<Object> all, Query q) {
        int from = Math.min(q.skip, all.size());
        int to = q.limit > 0 ? Math.min(all.size(), from + q.limit) : all.size();
        return new ArrayList<>(all.subList(from, to));
    }

    /**
     * How a field's values spread: one bucket per value when there are ten or fewer, otherwise ten
     * ranges of about equal size; each bucket carries the filter that selects it and its count.
     */
    private List<Object> fieldInfo(MongoCollection<Document> c, Document filter, String field) {
        List<Object> values = new ArrayList<>();
        c.distinct(field, filter, BsonValue.class).into(new ArrayList<>()).forEach(v -> values.add(plain(v)));
        values.removeIf(v -> v == null || v instanceof Document || v instanceof List);
        values.sort(VALUE_ORDER);
        List<Object> out = new ArrayList<>();
        int n = values.size();
        int buckets = Math.min(10, n);
        for (int i = 0; i < buckets; i++) {
            Object low = values.get(i * n / buckets);
            Object select;
            if (n <= 10) {
                select = low;
            } else if (i == buckets - 1) {
                select = new Document("$gte", low).append("$lte", values.get(n - 1));
            } else {
                select = new Document("$gte", low).append("$lt", values.get((i + 1) * n / buckets));
            }
            Document bucket = new Document(field, select);
            Document both = filter.isEmpty() ? bucket : new Document("$and", List.of(filter, bucket));
            out.add(new Document("_id", field + ":" + i).append("field", field).append("filter", bucket).append("count", c.countDocuments(both)));
        }
        return out;
    }

    static final Comparator<Object> VALUE_ORDER = (a, b) -> {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Number) return -1;
        if (b instanceof Number) return 1;
        return a.toString().compareTo(b.toString());
    };

    /** Combines the series of several documents point by point: sum, avg/average/mean, min, max or count. */
    static Document aggregateSeries(List<Document> series, String method) {
        Map<String, List<Double>> points = new TreeMap<>();
        for (Document s : series) {
            for (Object o : s.getList("data", Object.class, new ArrayList<>())) {
                if (o instanceof Document && ((Document) o).get("value") instanceof Number) {
                    points.computeIfAbsent(String.valueOf(((Document) o).get("time")), k -> new ArrayList<>())
                            .add(((Number) ((Document) o).get("value")).doubleValue());
                }
            }
        }
        List<Document> data = new ArrayList<>();
        for (Map.Entry<String, List<Double>> e : points.entrySet()) {
            var stats = e.getValue().stream().mapToDouble(Double::doubleValue).summaryStatistics();
            double v = switch (method.toLowerCase()) {
                case "sum" -> stats.getSum();
                case "avg", "average", "mean" -> stats.getAverage();
                case "min" -> stats.getMin();
                case "max" -> stats.getMax();
                case "count" -> stats.getCount();
                default -> throw new IllegalArgumentException("Unknown aggregation method: " + method);
            };
            data.add(new Document("time", e.getKey()).append("value", v));
        }
        Document out = new Document(series.get(0));
        out.put("_id", method.toLowerCase() + "(" + series.size() + ")");
        out.put("data", data);
        return out;
    }

    /** "between(a,b)" as {a, b}; null when absent or not two plain dates. */
    static String[] parseRange(String range) {
        if (range == null) return null;
        var m = java.util.regex.Pattern.compile("between\\((\\d[^,]*),(\\d[^)]*)\\)").matcher(range.replace(" ", ""));
        return m.matches() ? new String[]{m.group(1), m.group(2)} : null;
    }

    /** Keeps the points of a series' "data" whose time lies in the range (compared as ISO text). */
    static Document trim(Document d, String[] range) {
        if (range == null || !(d.get("data") instanceof List)) return d;
        List<Object> kept = new ArrayList<>();
        for (Object o : d.getList("data", Object.class)) {
            if (o instanceof Document && ((Document) o).get("time") != null) {
                String t = ((Document) o).get("time").toString();
                String a = range[0], b = range[1];
                if (t.substring(0, Math.min(t.length(), a.length())).compareTo(a) < 0) continue;
                if (t.substring(0, Math.min(t.length(), b.length())).compareTo(b) > 0) continue;
            }
            kept.add(o);
        }
        Document copy = new Document(d);
        copy.put("data", kept);
        return copy;
    }

    // ------------------------------------------------------------------ bulk

    /** What a bulk update changed: how many documents, and the ids it matched or inserted. */
    public record Bulk(long count, List<Object> ids) {
    }

    /**
     * Applies update operators (an object) or an update pipeline (an array, run as an aggregation
     * over the matches whose results replace them) to every match.
     */
    public Bulk bulkUpdate(Scope scope, Place place, Query q, String body, boolean upsert) {
        Document filter = where(scope, place, q);
        MongoCollection<Document> c = place.current();
        List<Object> ids = new ArrayList<>();
        c.find(filter).projection(new Document("_id", 1)).forEach(d -> ids.add(d.get("_id")));
        if (body.trim().startsWith("[")) {
            List<Document> pipeline = new ArrayList<>();
            pipeline.add(new Document("$match", filter));
            for (BsonValue stage : BsonArray.parse(body)) pipeline.add(stage(toDocument(stage.asDocument())));
            long n = 0;
            for (Document d : c.aggregate(pipeline)) {
                n += c.replaceOne(new Document("_id", d.get("_id")), d).getModifiedCount();
            }
            return new Bulk(n, ids);
        }
        UpdateResult r = c.updateMany(filter, Document.parse(body), new UpdateOptions().upsert(upsert));
        long n = r.getModifiedCount();
        if (r.getUpsertedId() != null) {
            // Inserted documents get a plain string id, as saved ones have.
            Object oid = plain(r.getUpsertedId());
            Document d = c.find(new Document("_id", oid)).first();
            c.deleteOne(new Document("_id", oid));
            d.put("_id", oid instanceof ObjectId ? ((ObjectId) oid).toHexString() : oid);
            c.insertOne(d);
            ids.add(d.get("_id"));
            n++;
        }
        return new Bulk(n, ids);
    }

    /** Deletes every match with its versions; returns the deleted ids. */
    public List<Object> bulkDelete(Scope scope, Place place, Query q) {
        Document filter = where(scope, place, q);
        List<Object> ids = new ArrayList<>();
        place.current().find(filter).projection(new Document("_id", 1)).forEach(d -> ids.add(d.get("_id")));
        place.current().deleteMany(new Document("_id", new Document("$in", ids)));
        place.versions().deleteMany(new Document("key", new Document("$in", ids)));
        return ids;
    }

    // ------------------------------------------------------------------ plain records

    public MongoCollection<Document> tenantCollection(Scope scope, String name) {
        return tenantDb(scope).getCollection(name);
    }

    public MongoCollection<Document> dataCollection(Scope scope, String name) {
        return dataDb(scope, "private").getCollection(name);
    }

    /** Notes who changed what as AuditRecords, in the "audit" service's private source. */
    public void audit(Scope scope, String service, Collection<?> ids, String action, String description) {
        List<Document> records = new ArrayList<>();
        for (Object id : ids) {
            records.add(new Document("_id", UUID.randomUUID().toString()).append("id", String.valueOf(id)).append("service", service)
                    .append("action", action).append("description", description).append("user", scope.user())
                    .append("timestamp", Instant.now().toString()));
        }
        if (!records.isEmpty()) place(scope, "audit", "private").current().insertMany(records);
    }

    // ------------------------------------------------------------------ JSON

    /**
     * The stage aliases Mongo accepts that the in-memory store lacks, written as their long forms:
     * $set is $addFields, $unset a $project that drops the fields, $replaceWith a $replaceRoot.
     */
    static Document stage(Document stage) {
        if (stage.containsKey("$set")) return new Document("$addFields", stage.get("$set"));
        if (stage.containsKey("$replaceWith")) return new Document("$replaceRoot", new Document("newRoot", stage.get("$replaceWith")));
        if (stage.containsKey("$unset")) {
            Object fields = stage.get("$unset");
            Document drop = new Document();
            for (Object f : fields instanceof List ? (List<?>) fields : List.of(fields)) drop.append(f.toString(), 0);
            return new Document("$project", drop);
        }
        return stage;
    }

    static Document toDocument(BsonDocument b) {
        return Document.parse(b.toJson());
    }

    /** A BSON value as the plain Java value Document.toJson writes. */
    static Object plain(BsonValue v) {
        Document holder = Document.parse(new BsonDocument("v", v).toJson());
        return holder.get("v");
    }

    /** Parses a body: an object, or an array of objects. */
    static List<Document> parseDocuments(String body) {
        List<Document> docs = new ArrayList<>();
        String t = body.trim();
        if (t.startsWith("[")) {
            for (BsonValue v : BsonArray.parse(t)) docs.add(toDocument(v.asDocument()));
        } else {
            docs.add(Document.parse(t));
        }
        return docs;
    }

    static String toJson(Object o) {
        if (o instanceof Document) return ((Document) o).toJson(JSON);
        if (o instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object e : (List<?>) o) {
                if (sb.length() > 1) sb.append(",");
                sb.append(toJson(e));
            }
            return sb.append("]").toString();
        }
        // Scalars: wrap and cut, so strings are quoted and escaped as in documents.
        String wrapped = new Document("v", o).toJson(JSON);
        return wrapped.substring(wrapped.indexOf(':') + 1, wrapped.length() - 1).trim();
    }
}
