/*
 * Holds a security policy as a script-visible value. It records the members it applies to and the
 * actions it allows, or denies when deny is set, plus the service, source, category, condition and
 * enabled flag that describe it. Setters and add methods return the policy itself so calls can be
 * chained, and the annotated methods are exposed to scripts for adding actions and members. The
 * action and member lists are final and returned directly, so a caller changing a returned list
 * changes the policy.
 */
package com.velralor.odsl.security;

import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Policy extends BaseVar
{
  /**
   * The identifier is not an annotated property and is not copied by _clone.
   */
  private String               _id;

  @ODSLProperty(description = "Optional category used for filtering policies")
  private String               category;

  @ODSLProperty(description = "Description of this policy")
  private String               description;

  /**
   * A new policy starts with source private, allowing rather than denying, and enabled.
   */
  @ODSLProperty(description = "The source that this policy relates to, defaults to private")
  private String               source                         = "private";

  @ODSLProperty(description = "The service that this policy relates to")
  private String               service;

  @ODSLProperty(description = "The condition used to select the entities that this policy applies to")
  private String               condition;

  @ODSLProperty(description = "Determines if this policy is an explicit allow or deny policy")
  private boolean              deny                           = false;

  @ODSLProperty(description = "The actions that this policy allows/denies")
  private final List<PolicyAction> actions    = new ArrayList<PolicyAction>();

  @ODSLProperty(description = "The user ids or group names that this policy applies to")
  private final List<String>   members     = new ArrayList<String>();

  @ODSLProperty(description = "True if this policy is currently enabled")
  private boolean              enabled                        = true;

  public Policy()
  {
    // The inherited links field is cleared on every new policy.
    _links = null;
  }

  @Override
  public VarType getType()
  {
    return VarType.SecurityPolicy;
  }

  @Override
  public String getId()
  {
    return _id;
  }

  @Override
  public Policy set_Id(final String id)
  {
    this._id = id;
    return this;
  }

  @Override
  public Var _clone()
  {
    // The copy fills its own lists with the same members and actions, so later adds or removes on
    // one policy do not affect the other; the id is left unset.
    Policy p = new Policy().//
        setCondition(condition).//
        setDeny(deny).//
        setDescription(description).//
        setService(service).//
        setSource(source).//
        setCategory(category).//
        setEnabled(enabled);

    p.members.addAll(members);
    p.actions.addAll(actions);
    return p;
  }

  public String getCategory()
  {
    return category;
  }

  public Policy setCategory(final String category)
  {
    this.category = category;
    return this;
  }

  public String getDescription()
  {
    return description;
  }

  public Policy setDescription(final String description)
  {
    this.description = description;
    return this;
  }

  public String getService()
  {
    return service;
  }

  public Policy setService(final String service)
  {
    this.service = service;
    return this;
  }

  public String getSource()
  {
    return source;
  }

  public Policy setSource(final String source)
  {
    this.source = source;
    return this;
  }

  public String getCondition()
  {
    return condition;
  }

  public Policy setCondition(final String condition)
  {
    this.condition = condition;
    return this;
  }

  public boolean isDeny()
  {
    return deny;
  }

  public Policy setDeny(final boolean deny)
  {
    this.deny = deny;
    return this;
  }

  public List<PolicyAction> getActions()
  {
    return actions;
  }

  public boolean hasAction(final PolicyAction action)
  {
    // A duplicate entry left by repeated adds makes no difference to this check.
    return actions.contains(action);
  }

  @ODSLMethod(params = @ODSLParameter(name = "action", type = "PolicyAction", description = "create, read, update, delete or run"), description = "Add a policy action to this policy, can be one of create, read, update, delete or run")
  public Policy addAction(final PolicyAction action)
  {
    // Duplicates are not rejected, so adding the same action twice stores it twice.
    actions.add(action);
    return this;
  }

  @ODSLMethod(params = @ODSLParameter(name = "actions", type = "List of PolicyActions", description = "create, read, update, delete or run"), description = "Add policy actions to this policy")
  public Policy addActions(final PolicyAction... actions)
  {
    this.actions.addAll(Arrays.asList(actions));
    return this;
  }

  @ODSLMethod(params =
  {}, description = "Set this policy to have full access")
  public Policy setFullAccess()
  {
    // All five actions are added on top of any already present, so calling this on a policy
    // holding read leaves read listed twice.
    addActions(PolicyAction.create, PolicyAction.read, PolicyAction.update, PolicyAction.delete, PolicyAction.run);
    return this;
  }

  public List<String> getMembers()
  {
    return members;
  }

  @ODSLMethod(params = @ODSLParameter(name = "name", type = "String", description = "The email address or security group id to add"), description = "Add a member to this policy")
  public Policy addMember(final String name)
  {
    members.add(name);
    return this;
  }

  @ODSLMethod(params = @ODSLParameter(name = "name", type = "String", description = "The email address or security group id to remove"), description = "Remove a member from this policy")
  public Policy removeMember(final String name)
  {
    // Only the first equal entry is removed, so a member added twice is still listed once after
    // one removal.
    members.remove(name);
    return this;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public Policy setEnabled(final boolean enabled)
  {
    this.enabled = enabled;
    return this;
  }
}
