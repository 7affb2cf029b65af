/*
 * Describes a MongoDB-style index as a script variable: its keys, the unique, sparse and hidden
 * flags, a TTL, an optional partial filter and a collation. The partial filter is held twice, as
 * script condition text and as a JsonElement. setPartialCondition parses the text into the element
 * with ODSLQuery and the caller's visitor, while setPartial works the other way and stores the
 * element's toString. Setters return this for chaining.
 */
package com.velralor.odsl.var;

import com.google.gson.JsonElement;
import com.velralor.odsl.ODSLQuery;
import com.velralor.odsl.OpenDSLVarVisitor;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.VarDynamicObject;

public class VarIndex extends BaseVar {
    private String _id;
    /**
     * The constructor creates this as a dynamic object built with VarType.Scalar, so a new index
     * has a keys object ready to fill.
     */
    private VarDynamicObject keys;
    @ODSLProperty(description = "If set to true, it constrains all values in the keys of the index to be unique")
    private boolean unique;
    @ODSLProperty(description = "If set to true, the index only references objects with the indexed keys")
    private boolean sparse;
    @ODSLProperty(description = "Hidden indexes are not visible to the query planner and cannot be used to support a query.\n\nBy hiding an index from the planner, users can evaluate the potential impact of dropping an index without actually dropping the index. If the impact is negative, the user can unhide the index instead of having to recreate a dropped index.")
    private boolean hidden;
    @ODSLProperty(description = "TTL indexes are special single-field indexes that MongoDB can use to automatically remove documents from a collection after a certain amount of time or at a specific clock time. Data expiration is useful for certain types of information like machine generated event data, logs, and session information that only need to persist in a database for a finite amount of time.")
    private int ttl;
    @ODSLProperty(description = "Partial indexes only index the documents in a collection that meet a specified filter expression. By indexing a subset of the documents in a collection, partial indexes have lower storage requirements and reduced performance costs for index creation and maintenance.")
    private String partialCondition;
    /**
     * Transient, so Gson and Java serialisation skip it and only partialCondition survives; after
     * deserialisation it stays null until a partial setter runs again.
     */
    private transient JsonElement partial;
    /**
     * Left null by the constructor, unlike keys.
     */
    private VarDynamicObject collation;

    public VarIndex() {
        this.keys = new VarDynamicObject(VarType.Scalar);
        this.unique = false;
        this.sparse = false;
        this.hidden = false;
        this.ttl = -1;
    }

    @Override
    public VarType getType() {
        return VarType.Index;
    }

    @Override
    public String getId() {
        return this._id;
    }

    @Override
    public Var set_Id(String id) {
        this._id = id;
        return this;
    }

    @Override
    public Var _clone() {
        // Yields null rather than a copy.
        return null;
    }

    @ODSLProperty(
            description = "The list of keys and index type to use in the index"
    )
    public VarDynamicObject getKeys() {
        return this.keys;
    }

    public VarIndex setKeys(VarDynamicObject keys) {
        this.keys = keys;
        return this;
    }

    public boolean isUnique() {
        return this.unique;
    }

    public VarIndex setUnique(boolean unique) {
        this.unique = unique;
        return this;
    }

    public boolean isSparse() {
        return this.sparse;
    }

    public VarIndex setSparse(boolean sparse) {
        this.sparse = sparse;
        return this;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public VarIndex setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public int getTtl() {
        return this.ttl;
    }

    public VarIndex setTtl(int ttl) {
        this.ttl = ttl;
        return this;
    }

    public String getPartialCondition() {
        return this.partialCondition;
    }

    public VarIndex setPartialCondition(String partialCondition, OpenDSLVarVisitor visitor) {
        this.partialCondition = partialCondition;
        // With null, only the text is cleared, and partial keeps whatever it already held.
        if (partialCondition != null) {
            // The text is parsed into a query JSON element by ODSLQuery using the supplied
            // visitor.
            this.partial = (new ODSLQuery(visitor)).parse(partialCondition);
        }

        return this;
    }

    public VarDynamicObject getCollation() {
        return this.collation;
    }

    public VarIndex setPartial(JsonElement partial) {
        this.partial = partial;
        // The element must be non-null because toString is called on it; the stored text is then
        // the JSON form, not a script condition.
        this.partialCondition = partial.toString();
        return this;
    }

    public JsonElement getPartial() {
        return this.partial;
    }

    public VarIndex setCollation(VarDynamicObject collation) {
        this.collation = collation;
        return this;
    }
}
