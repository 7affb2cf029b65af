/*
 * Wraps an ExpiryCalendar as a script variable whose rules are added as text parsed by
 * ExpiryRuleGrammar. Unlike VarCalendar, the id lives only on the wrapper and is never copied to
 * or from the calendar.
 */
package com.velralor.odsl.var;

import com.velralor.calendar.expiry.ExpiryCalendar;
import com.velralor.calendar.expiry.ExpiryRuleGrammar;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.var.basic.VarReference;

public class VarExpiryCalendar extends VersionedVar implements Var {
    private String _id;
    private ExpiryCalendar calendar;

    public VarExpiryCalendar() {
    }

    @Override
    public VarType getType() {
        return VarType.Expiry;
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
    public VarReference getReference() {
        return this.getReference("calendar");
    }

    public ExpiryCalendar getCalendar() {
        return this.calendar;
    }

    /**
     * Accepts null, unlike VarCalendar.setCalendar.
     */
    public VarExpiryCalendar setCalendar(ExpiryCalendar calendar) {
        this.calendar = calendar;
        return this;
    }

    @Override
    public Var _clone() {
        // The clone shares this calendar object, so rules added through either variable show in
        // both, and the clone's id starts null.
        return (new VarExpiryCalendar()).setCalendar(this.calendar);
    }

    @Override
    public Var applyChanges(Var update) {
        // Replaces this variable with the update instead of merging.
        return update;
    }

    @ODSLMethod(
            description = "Adds an expiry rule to this expiry calendar",
            params = {@ODSLParameter(
                    name = "rule",
                    type = "Scalar(String)",
                    description = "The rule to add"
            )}
    )
    public void addRule(String rule) {
        // A calendar must be set first; the rule text is parsed into an expiry rule before it is
        // added.
        this.calendar.addRule(ExpiryRuleGrammar.getExpiry(rule));
    }
}
