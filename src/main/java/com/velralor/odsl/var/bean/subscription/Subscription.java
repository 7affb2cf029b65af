/*
 * Gathers everything needed to define a subscription: the objects to watch, the targets that
 * receive results, and its name, description, enabled flag, system flag and environment. Each
 * ODSL-annotated add method builds one target or Item and appends it to an ordered list, while the
 * chained setters fill the scalar fields. Both lists start empty, keep insertion order and accept
 * duplicates. getTargets and getObjects hand back the same list instances, so changes made through
 * them show up in the subscription.
 */
package com.velralor.odsl.var.bean.subscription;

import com.velralor.odsl.annotations.ODSLIgnore;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.annotations.ODSLReadOnly;
import com.velralor.odsl.var.basic.VarReference;

import java.util.ArrayList;
import java.util.List;

public class Subscription {

    /**
     * Holds targets of any SubscriptionTarget kind in the order they were added; the same target
     * can be added twice.
     */
    private List<SubscriptionTarget> targets = new ArrayList<>();

    /**
     * Watched items; each addItem overload appends exactly one Item.
     */
    private List<Item> objects = new ArrayList<>();

    @ODSLProperty(description = "The unique name of this subscription")
    private String name;

    @ODSLProperty(description = "A description of this subscription")
    private String description;

    /**
     * Starts false, so a new subscription stays disabled until setEnabled(true) is called.
     */
    @ODSLProperty(description = "Set to true to enable this subscription to work")
    private boolean enabled;

    @ODSLProperty(description = "Indicates that this is a system created subscription - READ ONLY")
    @ODSLReadOnly
    private boolean system;

    /**
     * Defaults to production when setEnvironment is never called.
     */
    @ODSLProperty(description = "The data environment where the subscribed objects are located")
    private String environment = "production";


    @ODSLMethod(
            description = "Add a queue target to this subscription",
            returns = "void",
            params = @ODSLParameter(name = "queue", type = "String", description = "The name of the queue to send the fulfilled subscription to")
    )
    public void addQueueTarget(String queue) {
        // Supplies an empty subject so that the one-argument form yields the same QueueTarget
        // shape as the two-argument overload.
        targets.add(new QueueTarget("", queue));
    }

    @ODSLMethod(
            description = "Add a queue target to this subscription",
            returns = "void",
            params = {
                    @ODSLParameter(name = "subject", type = "String", description = "The message subject"),
                    @ODSLParameter(name = "queue", type = "String", description = "The name of the queue to send the fulfilled subscription to")
            }
    )
    public void addQueueTarget(String subject, String queue) {
        // Subject and queue are stored as given, with no check for null or empty values.
        this.targets.add(new QueueTarget(subject, queue));
    }

    @ODSLMethod(
            description = "Add a process target to this subscription",
            returns = "void",
            params = @ODSLParameter(name = "process", type = "String", description = "The name of the process to run")
    )
    public void addProcessTarget(String process) {
        targets.add(new ProcessTarget(process));
    }

    @ODSLMethod(
            description = "Add a script target to this subscription",
            returns = "void",
            params = @ODSLParameter(name = "name", type = "String", description = "The name of the script to run")
    )
    public void addScriptTarget(String name) {
        // The argument is the script to run, not the target's type label, which ScriptTarget fixes
        // itself.
        targets.add(new ScriptTarget(name));
    }

    @ODSLMethod(
            description = "Add a curve target to this subscription",
            returns = "void",
            params = @ODSLParameter(name = "curve", type = "String", description = "The name of the curve to build")
    )
    public void addCurveTarget(String curve) {
        targets.add(new CurveTarget(curve));
    }

    @ODSLMethod(
            description = "Add an email target to this subscription",
            returns = "void",
            params = {
                    @ODSLParameter(name = "to", type = "String", description = "The email address of the recipient(s) of the email, separate multiple email addresses with either ,; or space"),
                    @ODSLParameter(name = "subject", type = "String", description = "The message subject"),
                    @ODSLParameter(name = "html", type = "String", description = "Optional HTML to format the message")
            }
    )
    public void addEmailTarget(String to, String subject, String html) {
        // Leaves attachment at EmailTarget's default of false, so the data goes in the message
        // body.
        targets.add(new EmailTarget(to, subject, html));
    }

    @ODSLMethod(
            description = "Add an email target to this subscription",
            returns = "void",
            params = {
                @ODSLParameter(name = "to", type = "String", description = "The email address of the recipient(s) of the email, separate multiple email addresses with either ,; or space"),
                @ODSLParameter(name = "subject", type = "String", description = "The message subject"),
                @ODSLParameter(name = "html", type = "String", description = "Optional HTML to format the message"),
                @ODSLParameter(name = "attachment", type = "String", description = "Add the data as an attachment, false will add data in the email body")
            }
    )
    public void addEmailTarget(String to, String subject, String html, boolean attachment) {
        // Passes attachment through, so true sends the data as an attachment instead of in the
        // body.
        targets.add(new EmailTarget(to, subject, html, attachment));
    }

    @ODSLMethod(
            description = "Add a publish target to this subscription",
            returns = "void",
            params = @ODSLParameter(name = "tenant", type = "String", description = "The name of the tenant to publish to")
    )
    public void addPublishTarget(String tenant) {
        // The tenant becomes the PublishTarget's to field.
        targets.add(new PublishTarget(tenant));
    }

    @ODSLMethod(
            description = "Add a report target to this subscription",
            returns = "void",
            params = @ODSLParameter(name = "report", type = "String", description = "The name of the report to run")
    )
    public void addReportTarget(String report) {
        // Only the report is set; the target's range stays null until it is set on the
        // ReportTarget itself, for example through getTargets.
        targets.add(new ReportTarget(report));
    }

    @ODSLMethod(description = "Add an item to this subscription",
            returns = "void",
            params = {
                    @ODSLParameter(name = "id", type = "String", description = "The id of the item to add")
            }
    )
    public void addItem(String id) {
        // The item keeps the defaults of service data and action all, with a null key.
        objects.add(new Item().setId(id));
    }

    @ODSLMethod(description = "Add an item to this subscription",
            returns = "void",
            params = {
                    @ODSLParameter(name = "id", type = "String", description = "The id of the item to add"),
                    @ODSLParameter(name = "key", type = "String", description = "An id that this item will be named as in the target")
            }
    )
    public void addItem(String id, String key) {
        // Works like the one-argument form but also sets the key that the item is named as in the
        // target.
        objects.add(new Item().setId(id).setKey(key));
    }

    @ODSLMethod(description = "Add an item to this subscription",
            returns = "void",
            params = {
                    @ODSLParameter(name = "reference", type = "Reference", description = "A reference to an object")
            }
    )
    public void addItem(VarReference reference) {
        // Takes the service and id from the reference, overriding the data default. For example, a
        // reference with service X and oid Y yields an Item with service X, id Y and action all.
        objects.add(new Item().setService(reference.getService()).setId(reference.getOid()));
    }

    @ODSLMethod(description = "Add an item to this subscription",
            returns = "void",
            params = {
                    @ODSLParameter(name = "reference", type = "Reference", description = "A reference to an object"),
                    @ODSLParameter(name = "key", type = "String", description = "An id that this item will be named as in the target")
            }
    )
    public void addItem(VarReference reference, String key) {
        // Works like the reference form above, with the key set last.
        objects.add(new Item().setService(reference.getService()).setId(reference.getOid()).setKey(key));
    }

    @ODSLMethod(description = "Add an item to this subscription",
            returns = "void",
            params = {
                    @ODSLParameter(name = "reference", type = "Reference", description = "A reference to an object"),
                    @ODSLParameter(name = "key", type = "String", description = "An id that this item will be named as in the target"),
                    @ODSLParameter(name = "action", type = "String", description = "The action that will trigger this subscription, one of [all, create, update, delete]")
            }
    )
    public void addItem(VarReference reference, String key, String action) {
        // setAction runs inside the argument expression before objects.add. An action outside all,
        // create, update, delete and tag therefore throws OpenDSLRuntimeException, and the list
        // stays unchanged.
        objects.add(new Item().setService(reference.getService()).setId(reference.getOid()).setKey(key).setAction(action));
    }

    @ODSLIgnore
    public Subscription setName(String name) {
        this.name = name;
        return this;
    }

    @ODSLIgnore
    public Subscription setDescription(String description) {
        this.description = description;
        return this;
    }

    @ODSLIgnore
    public Subscription setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @ODSLIgnore
    public Subscription setSystem(boolean system) {
        this.system = system;
        return this;
    }

    @ODSLIgnore
    public Subscription setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    @ODSLIgnore
    public List<SubscriptionTarget> getTargets() {
        // Returns the live list rather than a copy, so adding or removing through it changes this
        // subscription.
        return targets;
    }

    @ODSLIgnore
    public List<Item> getObjects() {
        // Also the live list; callers see items appended by later addItem calls.
        return objects;
    }
}
