/*
 * A task record built on the dynamic object var: fixed fields for the assigned user, category,
 * description, assigner, completion state and time, and a notify flag, alongside the inherited
 * dynamic properties and links. The creation time is final. The public constructor stamps the
 * current local time, the copy constructor reuses the source's value, and the UTCDate constructor
 * lets deserialization restore a stored value. finish marks the task done and saves it through the
 * context's visitor only when executing.
 */
package com.velralor.odsl.var.task;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.util.ObjectId;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.link.VarLinks;

import java.time.LocalDateTime;

public class VarTask extends VarDynamicObject {
    @ODSLProperty(description = "The assigned user for this task")
    private String user;
    @ODSLProperty(description = "The creation timestamp - READ ONLY")
    private final UTCDate created;
    @ODSLProperty(description = "The category for this task")
    private String category;
    @ODSLProperty(description = "Description of this task")
    private String description;
    @ODSLProperty(description = "The user or system that assigned this task")
    private String assignedBy;
    @ODSLProperty(description = "The completion state of this task")
    private boolean complete;
    @ODSLProperty(description = "The timestamp when this task was completed")
    private UTCDate completed;
    @ODSLProperty(description = "Flag to indicate that we want to notify the user of a new or changed task - defaults to true")
    private boolean notify = true;

    public VarTask(){
        super();
        this.created = new UTCDate(LocalDateTime.now());
    }

    /**
     * Copies only the final creation time and the id; _clone fills in the remaining fields
     * afterwards.
     */
    protected VarTask(VarTask clonedfrom){
        super();
        this.created = clonedfrom.created;
        this._id = clonedfrom._id;
    }

    protected VarTask(UTCDate created){
        super();
        this.created = created;
    }

    @Override
    public String getTypeName() {
        return "Task";
    }

    /**
     * Ids that ObjectId.isValid rejects are ignored, leaving the previous id in place. The method
     * still returns this, so chained calls go on.
     */
    @Override
    public Var set_Id(String id) {
        if(ObjectId.isValid(id)){
            super.set_Id(id);
        }
        return this;
    }

    @Override
    public VarType getType() {
        return VarType.Task;
    }

    /**
     * Dynamic properties and links are copied through their own _clone calls rather than shared.
     * The created and completed dates are shared by reference.
     */
    @Override
    public Var _clone() {
        VarTask vt = new VarTask(this);
        vt.properties = this.properties._clone();
        vt.user = this.user;
        vt.category = this.category;
        vt.description = this.description;
        vt.assignedBy = this.assignedBy;
        vt.complete = this.complete;
        vt.completed = this.completed;
        vt.notify = this.notify;
        vt._links = (VarLinks) this._links._clone();
        return vt;
    }

    public String getCategory() {
        return category;
    }

    public VarTask setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public VarTask setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getAssignedBy() {
        return assignedBy;
    }

    public VarTask setAssignedBy(String assignedBy) {
        this.assignedBy = assignedBy;
        return this;
    }

    public boolean isComplete() {
        return complete;
    }

    public VarTask setComplete(boolean complete) {
        this.complete = complete;
        return this;
    }

    public UTCDate getCompleted() {
        return completed;
    }

    public VarTask setCompleted(UTCDate completed) {
        this.completed = completed;
        return this;
    }

    public String getUser() {
        return user;
    }

    public VarTask setUser(String user) {
        this.user = user;
        return this;
    }

    public UTCDate getCreated() {
        return created;
    }

    public boolean isNotify() {
        return notify;
    }

    public VarTask setNotify(boolean notify) {
        this.notify = notify;
        return this;
    }

    @ODSLMethod(
            description = "Marks this task as complete",
            params = {}
    )
    public void finish(OpenDSLContext context){
        this.complete = true;
        this.completed = new UTCDate(LocalDateTime.now());
        if(context.isExecutionVisitor()) {
            context.getVisitor().save(this);
        }
    }
}
