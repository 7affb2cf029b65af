/*
 * Turns parsed workflow, action, transformer, extractor, type and object declarations into runtime
 * variables, and runs workflows by walking a graph of named nodes. visitWorkflow collects the
 * nodes into a VarWorkflow. runWorkflow then starts at the start block's transition and visits one
 * node at a time. Each visited node returns a VarTransition label that getNextNode resolves to the
 * next node, until an event or reschedule node ends the walk. Phase changes and failures go
 * through the shared currentPhase and failedEvent fields. Other visitors hand run, send, publish
 * and sendmail statements to the registered or remote services held by the context.
 */
package com.velralor.odsl;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.service.ServiceResponse;
import com.velralor.odsl.service.ServiceRunRequest;
import com.velralor.odsl.util.GrammarHelper;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarVoid;
import com.velralor.odsl.var.extractor.Extractor;
import com.velralor.odsl.var.extractor.VarExtractor;
import com.velralor.odsl.var.process.ProcessFailReport;
import com.velralor.odsl.var.process.VarProcess;
import com.velralor.odsl.var.transformation.Transformer;
import com.velralor.odsl.var.transformation.VarTransformer;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.DeclaredTypeBuilder;
import com.velralor.odsl.var.type.VarDeclaredType;
import com.velralor.odsl.var.workflow.VarAction;
import com.velralor.odsl.var.workflow.VarArg;
import com.velralor.odsl.var.workflow.VarTransition;
import com.velralor.odsl.var.workflow.VarWorkflow;
import com.velralor.odsl.var.workflow.WorkflowPhase;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenDSLWorkflow extends OpenDSLFunction {
    /**
     * Name of the context variable that holds the VarProcess of the current execution;
     * visitReschedule and getProcessVariable look it up under this name.
     */
    public static final String PROCESS_VARIABLE = "PROCESS";

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Phase of the node being run. It is replaced whenever runWorkflow reaches a node inside
     * another phase block. It is not cleared when runWorkflow returns, so a later run on the same
     * instance starts with the old phase still set.
     */
    private WorkflowPhase currentPhase;
    /**
     * Event node whose quoted type is "failed", ignoring case, recorded by addWorkflowNodes. If
     * several exist, the last one seen wins. runWorkflow jumps here when failure recovery gives no
     * other node. It stays null if no such event was collected.
     */
    private OpenDSLParser.WorkflowEventContext failedEvent;


    public OpenDSLWorkflow(OpenDSLContext context) {
        super(context);
    }

    @Override
    public Var visitRun(OpenDSLParser.RunContext ctx) {
        // The process name is either a quoted literal or a variable reference. visitVarname
        // returns null when no variable has that name, and the raw text with its quotes removed is
        // then used as the name.
        Var p = visitVarname(ctx.processname);
        String processname;
        if (p == null) {
            processname = removeQuotes(ctx.processname.getText());
        } else {
            processname = p.SCALAR().getValue();
        }
        String reason = ctx.reason == null ? null : visitString(ctx.reason).SCALAR().getValue();
        Var input = null;
        if (ctx.input != null) {
            if (ctx.input.string() != null) {
                input = visitString(ctx.input.string());
            } else {
                String id = ctx.input.getText();
                // An identifier input is looked up by its name without evaluation, so an unknown
                // name leaves input null and the request is sent without input.
                input = context.getVariable(id);
            }
        }
        long delay = 0L;
        if (ctx.delay != null) {
            // Delay is in milliseconds; see calculateDelay.
            long time = calculateDelay(ctx.delay, ctx.TIMEUNIT());
            delay = time;
        }
        String version = null;
        if (ctx.version() != null) {
            version = visitVersion(ctx.version()).SCALAR().getValue();
        }

        ServiceRunRequest request = new ServiceRunRequest();
        request.setContext(context);
        request.setId(processname);
        request.setReason(reason);
        request.setInput(input);
        request.setDelay(delay);
        request.setVersion(version);

        // The "process" service is the default. A named service replaces it, and ServiceRegistry
        // decides what happens if the name is unknown.
        OpenDSLService service = ServiceRegistry.getService("process");
        if (ctx.service != null) {
            service = ServiceRegistry.getService(ctx.service.getText());
        }

        return service.run(request);
    }

    /**
     * Submits a process start to the remote "process-exec" service as a JSON body with "name" and,
     * if given, "input". Reason and a non-zero delay travel as the _reason and _delay query
     * parameters. Status 200 or 202 returns the parsed response message, 404 raises
     * PROCESS_MISSING, and any other status raises SERVICE_ERROR carrying the response message.
     */
    protected Var run(String processname, Var input, String reason, long delay) {
        JsonObject body = new JsonObject();
        body.add("name", new JsonPrimitive(processname));
        if (input != null) {
            body.add("input", variableParser.toJsonElement(input));
        }

        Map<String, String> qparams = new HashMap<>();
        if (reason != null) {
            qparams.put("_reason", reason);
        }
        if (delay != 0L) {
            // Delay is sent in milliseconds as produced by calculateDelay, for example "300000"
            // for 5 minutes.
            qparams.put("_delay", "" + delay);
        }

        String data = body.toString();
        ServiceResponse response = context.getRemoteService().put("process-exec", "POST /process-exec/v1", qparams, new HashMap<>(), data);
        if (response.getStatuscode() == 202 || response.getStatuscode() == 200) {
            return variableParser.toVar(response.getMessage());
        }
        if (response.getStatuscode() == 404) {
            throw new OpenDSLRuntimeException(ErrorCodes.PROCESS_MISSING, processname);
        }
        throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, context.getCurrentLinePosition(), response.getMessage());
    }

    @Override
    public Var visitPhase(OpenDSLParser.PhaseContext ctx) {
        // these are never directly run
        return new VarVoid();
    }

    @Override
    public Var visitFail(OpenDSLParser.FailContext ctx) {
        // The expression result is turned into text with toString and becomes the error message.
        // The thrown error ends the current node, and runWorkflow's catch handles it when inside a
        // workflow.
        String message = visitExpression(ctx.expression()).toString();
        throw new OpenDSLRuntimeException(ErrorCodes.FAILED_MESSAGE, OpenDSLCompiler.getLineNumber(ctx.start), message);
    }

    @Override
    public Var visitAbort(OpenDSLParser.AbortContext ctx) {
        String message = visitExpression(ctx.expression()).toString();
        // Unlike fail, abort clears runScript before throwing. visitWorkflowEvent sets it back to
        // true after a return statement.
        runScript = false;
        throw new OpenDSLRuntimeException(ErrorCodes.FAILED_MESSAGE, OpenDSLCompiler.getLineNumber(ctx.start), message);
    }


    @Override
    public Var visitReschedule(OpenDSLParser.RescheduleContext ctx) {
        long time = calculateDelay(ctx.delay, ctx.TIMEUNIT());
        VarProcess process = (VarProcess) context.getVariable(PROCESS_VARIABLE);
        VarScalar retval = new VarScalar("Rescheduled");
        if (process == null) {
            logger.warn("Reschedule won't happen - not a process");
            retval = new VarScalar("Reschedule won't happen - not a process");
        } else {
            context.logMessage("warn", "Rescheduling for " + ctx.delay.getText() + " " + ctx.TIMEUNIT().getText());
            // The order is: set the context flag, notify every listener through reschedule, then
            // submit the same process again with reason "Rescheduled" and the delay in
            // milliseconds. The current run is not stopped here.
            context.setRescheduled(true);
            reschedule(time);
            run(process.getName(), null, "Rescheduled", time);
        }
        return retval;
    }

    /**
     * Converts an integer count and a time unit keyword into milliseconds. Units starting with
     * "minute" multiply by 60 and units starting with "hour" multiply by 3600. Any other unit is
     * treated as seconds. Example: 5 minutes gives 5 * 1000 * 60 = 300000 and 2 hours gives
     * 7200000. The count must fit in an int, or parseInt throws.
     */
    protected long calculateDelay(OpenDSLParser.IntegerContext time, TerminalNode timeunit) {
        // Multiplying by 1000L makes the product a long, so large second counts do not overflow
        // int arithmetic.
        long delay = Integer.parseInt(time.getText()) * 1000L;
        if (timeunit.getText().startsWith("minute")) {
            delay = delay * 60;
        }
        if (timeunit.getText().startsWith("hour")) {
            delay = delay * 3600;
        }
        return delay;
    }


    @Override
    public Var visitWorkflow(OpenDSLParser.WorkflowContext ctx) {
        // Marked local like the other declarations in this file. The workflow is stored as a
        // variable under its output id and is run later through runWorkflow.
        VarWorkflow workflow = new VarWorkflow();
        workflow.setLocal(true);

        workflow.setStart(ctx.workflowStart());
        // Nodes from the workflow body and from every phase block share one map keyed by node
        // name. A duplicate name replaces the earlier node.
        addWorkflowNodes(ctx, workflow);
        for (OpenDSLParser.PhaseContext phase : ctx.phase()) {
            addWorkflowNodes(phase, workflow);
        }
        workflow.setCategory(removeQuotes(ctx.category.getText()));
        addInputs(workflow, ctx.actionInput());
        addOutputs(workflow, ctx.actionOutput());
        addExits(workflow, ctx.actionExit());
        int start = ctx.start.getLine() - 1;
        int end = ctx.stop.getLine();
        workflow.setScript(getSubScript(start, end));
        if (ctx.description != null) {
            workflow.setDescription(GrammarHelper.getCommentText(ctx.description));
        }

        String outputid = ctx.output.getText();
        workflow.set_Id(outputid);
        context.setVariable(workflow);

        return workflow;
    }

    /**
     * Scans only the direct children of ctx. A WorkflowBodyContext adds whichever one of its
     * event, gateway, action or nested workflow is present, under that node's name. A bare
     * WorkflowEventContext is added too, and it is the only kind checked for the "failed" type
     * that sets failedEvent.
     */
    private void addWorkflowNodes(ParserRuleContext ctx, VarWorkflow workflow) {
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree c = ctx.getChild(i);
            if (c instanceof OpenDSLParser.WorkflowBodyContext) {
                OpenDSLParser.WorkflowBodyContext rc = (OpenDSLParser.WorkflowBodyContext) c;
                if (rc.workflowEvent() != null) {
                    workflow.getNodes().put(rc.workflowEvent().name.getText(), rc.workflowEvent());
                } else if (rc.workflowGateway() != null) {
                    workflow.getNodes().put(rc.workflowGateway().name.getText(), rc.workflowGateway());
                } else if (rc.workflowAction() != null) {
                    workflow.getNodes().put(rc.workflowAction().name.getText(), rc.workflowAction());
                } else if (rc.workflowWorkflow() != null) {
                    workflow.getNodes().put(rc.workflowWorkflow().name.getText(), rc.workflowWorkflow());
                }
            } else if (c instanceof OpenDSLParser.WorkflowEventContext) {
                OpenDSLParser.WorkflowEventContext rc = (OpenDSLParser.WorkflowEventContext) c;
                workflow.getNodes().put(rc.name.getText(), rc);

                String type = removeQuotes(rc.type.getText());
                if (type.equalsIgnoreCase("failed")) {
                    failedEvent = rc;
                }
            }
        }
    }

    @Override
    public Var runWorkflow(VarWorkflow workflow, VarDynamicObject input, VarDynamicObject output) {
        context.setCurrentWorkflow(workflow.getId());
        context.getVariables().addVariableScope("workflow_" + workflow.getId(), true);
        context.setVariable("input", input);
        VarDynamicObject actionout = new VarDynamicObject();
        output.getProperties().add("workflow", actionout);
        context.setVariable("output", actionout);

        OpenDSLParser.WorkflowStartContext start = workflow.getStart();
        context.getLogger().fine("Reading workflow script");
        // The start block is visited before any node, so what it sets up is in scope for the first
        // transition.
        visitWorkflowStart(start);
        context.getLogger().fine("Reading workflow script completed");

        String transition = start.workflowTransition().connection.getText();

        context.getLogger().fine("workflow transition " + transition);

        // The start transition must name a collected node. Otherwise running stops at once with
        // WORKFLOW_NODE_ERROR.
        ParserRuleContext node = workflow.getNodes().get(transition);

        context.getLogger().fine("workflow node " + node);

        if (node == null) {
            throw new OpenDSLRuntimeException(ErrorCodes.WORKFLOW_NODE_ERROR, context.getCurrentLinePosition(),
                    "No node for transition " + transition);
        }
        String status = "success";
        String message = "Successfully Completed";
        // Walks node to node until it reaches an event, a reschedule node, or null. Actions,
        // gateways and nested workflows each return a VarTransition that picks the next node.
        while (node != null && !(node instanceof OpenDSLParser.WorkflowEventContext) && !(node instanceof OpenDSLParser.RescheduleContext)) {
            OpenDSLParser.PhaseContext phase = getPhaseOfNode(node);

            context.getLogger().fine("workflow starting phase " + phase);

            // A phase change ends the previous phase with "success", then creates and starts the
            // new one. Nodes outside any phase leave currentPhase as it was.
            if (phase != null && (currentPhase == null || !phase.equals(currentPhase.getContext()))) {
                if (currentPhase != null) {
                    endPhase("success", "Completed " + currentPhase.getName());
                }

                currentPhase = new WorkflowPhase(context, node, phase);

                context.getLogger().fine("workflow current phase " + currentPhase.getName());

                startPhase(currentPhase.getName());
            }
            try {
                VarTransition vt = (VarTransition) visit(node);
                node = getNextNode(workflow, vt.getId(), vt.getTransition(), vt.getTransitions());
                // A successful step resets status and message, so a failure that was recovered
                // earlier does not mark the whole run as failed.
                status = "success";
                message = "Successfully Completed";
            } catch (RuntimeException e) {
                // The failure report records the workflow id, phase name, the node last set by
                // setCurrentWorkflowNode, the error message and the current script line. It is
                // kept on the context before recovery starts.
                ProcessFailReport report = new ProcessFailReport()
                        .setWorkflow(workflow.getId())
                        .setPhase(currentPhase == null ? null : currentPhase.getName())
                        .setAction(context.currentWorkflowNode)
                        .setMessage(e.getMessage())
                        .setLinenumber(context.getCurrentLineNumber())
                        .setLine(context.getCurrentLine());
                context.setProcessFailReport(report);
                status = "failed";
                message = e.getMessage();
                try {
                    // The phase decides the recovery node. If it throws as well, or there is no
                    // phase, the fallback is the $ERROR_RETURN transition, if that variable is
                    // set, and otherwise the event whose type is "failed".
                    if (currentPhase == null) throw e;
                    node = currentPhase.fail(e);
                } catch (Exception fe) {
                    if (context.getVariable("$ERROR_RETURN") != null) {
                        String transitionName = context.getVariable("$ERROR_RETURN").SCALAR().getValue();
                        // Here node is still the node that failed, because fail threw before
                        // assigning, or because there is no phase. The $ERROR_RETURN value is
                        // looked up as a transition label among that node's transitions. Node
                        // kinds without transitions give null and fall through to failedEvent.
                        node = getNextNode(workflow, node, transitionName);
                        if (node == null) {
                            node = failedEvent;
                        }
                        message = fe.getMessage();
                    } else {
                        node = failedEvent;
                        message = fe.getMessage();
                    }
                }
            }
        }


        Var retval = null;
        // The final node is visited for its return value. An event yields its return statement's
        // value or "ok". When failedEvent was null the walk ends with node null, nothing is
        // visited, and "ok" is returned.
        if (node!=null) {
            retval = visit(node);
        }
        if (retval != null) {
            // The last status message, success or the failure text, becomes the description of the
            // returned scalar.
            retval.SCALAR().setDescription(message);
        }

        if (currentPhase != null) {
            // The last phase is ended with the final status, so a failure that reached failedEvent
            // is reported as "failed".
            endPhase(status, "Completed " + currentPhase.getName());
        }

        context.getVariables().removeVariableScope();
        context.setCurrentWorkflow(null);

        if (retval == null) {
            return new VarScalar("ok").setDescription("Successfully Completed");
        }

        return retval;
    }

    /**
     * Both phase hooks do nothing when no phase is active. The name argument of startPhase is not
     * passed on, because start works on currentPhase.
     */
    public void startPhase(String phase) {
        if (currentPhase != null) {
            currentPhase.start();
        }
    }

    public void endPhase(String status, String message) {
        if (currentPhase != null) {
            currentPhase.end(status, message);
        }
    }

    public void reschedule(long delay) {
        // Each listener on the context receives the delay in milliseconds.
        context.getListeners().forEach(l -> l.reschedule(delay));
    }

    public WorkflowPhase getCurrentPhase() {
        return currentPhase;
    }

    /**
     * Returns the PROCESS variable, creating and storing a placeholder VarProcess with service and
     * name "TEST" when none exists. Later lookups therefore find this same object.
     */
    private VarProcess getProcessVariable() {
        VarProcess process = (VarProcess) context.getVariable(PROCESS_VARIABLE);
        if (process == null) {
            process = new VarProcess()
                    .setService("TEST")
                    .setName("TEST");
            context.setVariable(PROCESS_VARIABLE, process);
        }
        return process;
    }

    /**
     * Climbs parent links from the node and returns the nearest enclosing phase block, or null
     * when the node sits directly in the workflow body.
     */
    private OpenDSLParser.PhaseContext getPhaseOfNode(RuleContext node) {
        while (node.parent != null) {
            node = node.parent;
            if (node instanceof OpenDSLParser.PhaseContext) {
                OpenDSLParser.PhaseContext ctx = (OpenDSLParser.PhaseContext) node;
                return ctx;
            }
        }
        return null;
    }

    /**
     * Resolves a transition label to a node. The label is matched against the quoted labels of the
     * node's transitions, and a match replaces it with that transition's target name. With no
     * match, the label itself is used as a node name. Example: label "error" with a transition
     * "error" to node Retry resolves to Retry, while label "ok" with no "ok" transition looks up a
     * node named "ok". A missing node raises WORKFLOW_NODE_ERROR naming the transition and the
     * source node.
     */
    protected ParserRuleContext getNextNode(VarWorkflow workflow, String nodename, String transition, List<OpenDSLParser.WorkflowTransitionContext> transitions) {

        for (OpenDSLParser.WorkflowTransitionContext conn : transitions) {
            String name = visitString(conn.string()).SCALAR().getValue();
            if (name.equals(transition)) {
                transition = conn.connection.getText();
                break;
            }
        }

        ParserRuleContext prc = workflow.getNodes().get(transition);
        if (prc == null)
            throw new OpenDSLRuntimeException(ErrorCodes.WORKFLOW_NODE_ERROR, context.getCurrentLinePosition(),
                    "No connected node for transition " + transition + " for node " + nodename);
        return prc;
    }

    /**
     * Takes the name and transitions from whichever of the three runnable node kinds it gets. Any
     * other node, such as an event, returns null instead of throwing.
     */
    protected ParserRuleContext getNextNode(VarWorkflow workflow, ParserRuleContext node, String transition) {
        if (node instanceof OpenDSLParser.WorkflowActionContext) {
            OpenDSLParser.WorkflowActionContext ctx = (OpenDSLParser.WorkflowActionContext) node;
            return getNextNode(workflow, ctx.name.getText(), transition, ctx.workflowTransition());
        } else if (node instanceof OpenDSLParser.WorkflowGatewayContext) {
            OpenDSLParser.WorkflowGatewayContext ctx = (OpenDSLParser.WorkflowGatewayContext) node;
            return getNextNode(workflow, ctx.name.getText(), transition, ctx.workflowTransition());
        } else if (node instanceof OpenDSLParser.WorkflowWorkflowContext) {
            OpenDSLParser.WorkflowWorkflowContext ctx = (OpenDSLParser.WorkflowWorkflowContext) node;
            return getNextNode(workflow, ctx.name.getText(), transition, ctx.workflowTransition());
        }
        return null;
    }

    /**
     * Shared body of actions, gateways and nested workflows. It creates an empty dynamic object
     * under the node's input id, then runs the node's assignments in order. The value of the last
     * assignment becomes the transition label. With no assignments, or a final value that is Void
     * or Null, the label is "ok". Example: assignments ending in a value "retry" give label
     * "retry".
     */
    protected Var visitNode(String name, String input, List<OpenDSLParser.AssignContext> assigns, List<OpenDSLParser.WorkflowTransitionContext> transitions) {
        Var temp = new VarDynamicObject();
        temp.set_Id(input);
        context.setVariable(temp);
        Var vtransition = null;
        for (OpenDSLParser.AssignContext assign : assigns) {
            vtransition = visitAssign(assign);
        }
        String transition = "ok";
        if (vtransition != null && vtransition.getType() != VarType.Void && vtransition.getType() != VarType.Null) {
            transition = vtransition.SCALAR().getValue();
        }
        return new VarTransition()
                .setTransition(transition)
                .setTransitions(transitions)
                .set_Id(name);
    }

    @Override
    public Var visitWorkflowAction(OpenDSLParser.WorkflowActionContext ctx) {
        // The node name is recorded before the body runs, so a failure report names this node.
        context.setCurrentWorkflowNode(ctx.name.getText());
        return visitNode(ctx.name.getText(), ctx.input.getText(), ctx.assign(), ctx.workflowTransition());
    }

    @Override
    public Var visitWorkflowGateway(OpenDSLParser.WorkflowGatewayContext ctx) {
        context.setCurrentWorkflowNode(ctx.name.getText());
        return visitNode(ctx.name.getText(), ctx.input.getText(), ctx.assign(), ctx.workflowTransition());
    }

    @Override
    public Var visitWorkflowWorkflow(OpenDSLParser.WorkflowWorkflowContext ctx) {
        context.setCurrentWorkflowNode(ctx.name.getText());
        return visitNode(ctx.name.getText(), ctx.input.getText(), ctx.assign(), ctx.workflowTransition());
    }

    @Override
    public Var visitWorkflowEvent(OpenDSLParser.WorkflowEventContext ctx) {
        context.setCurrentWorkflowNode(ctx.name.getText());
        // Only the first return statement runs. Its value ends the workflow through runWorkflow's
        // final visit.
        if (ctx.returnstmt().size() > 0) {
            Var ret = visit(ctx.returnstmt(0));
            runScript = true;
            return ret;
        }
        return new VarScalar("ok");
    }

    @Override
    public Var visitAction(OpenDSLParser.ActionContext ctx) {

        // Collects an action's statements, category, typed inputs, outputs, exit labels, source
        // text and comment into a local VarAction stored under its output id. The statements are
        // kept, not run, at this point.
        VarAction action = new VarAction().setLocal(true);
        action.setStatements(ctx.statement());
        action.setCategory(removeQuotes(ctx.category.getText()));
        addInputs(action, ctx.actionInput());
        addOutputs(action, ctx.actionOutput());
        addExits(action, ctx.actionExit());
        int start = ctx.start.getLine() - 1;
        int end = ctx.stop.getLine();
        action.setScript(getSubScript(start, end));
        if (ctx.comment() != null) {
            action.setDescription(GrammarHelper.getCommentText(ctx.comment()));
        }

        String outputid = ctx.output.getText();
        action.set_Id(outputid);
        context.setVariable(action);

        return action;
    }

    /**
     * Each input becomes a VarArg with its name, declared type text, optional flag and an unquoted
     * description when present.
     */
    protected void addInputs(VarAction action, List<OpenDSLParser.ActionInputContext> ctx) {
        for (OpenDSLParser.ActionInputContext i : ctx) {
            VarArg va = new VarArg();
            va.set_Id(i.name.getText());
            va.setArgType(i.declaredType().getText());
            if (i.OPTIONAL() != null) {
                va.setOptional(true);
            }
            if (i.desc != null) {
                va.setDescription(visitString(i.desc).SCALAR().getValue());
            }
            action.addInput(va);
        }
    }

    protected void addOutputs(VarAction action, List<OpenDSLParser.ActionOutputContext> ctx) {
        for (OpenDSLParser.ActionOutputContext i : ctx) {
            VarArg va = new VarArg();
            va.set_Id(i.name.getText());
            va.setArgType(i.declaredType().getText());
            if (i.desc != null) {
                va.setDescription(visitString(i.desc).SCALAR().getValue());
            }
            action.addOutput(va);
        }
    }

    /**
     * The exit clause is optional, so a null context adds no exits.
     */
    protected void addExits(VarAction action, OpenDSLParser.ActionExitContext ctx) {
        if (ctx != null) {
            for (OpenDSLParser.StringContext sc : ctx.string()) {
                action.addExit(visitString(sc).SCALAR().getValue());
            }
        }
    }

    /**
     * Returns lines start up to end-1 of the whole script, each followed by a newline. The indices
     * come from parser positions as explained in visitWorkflow.
     */
    private String getSubScript(int start, int end) {
        String[] lines = ODSLDocumentHelper.getLines(context.getScript());
        StringBuilder script = new StringBuilder();
        for (int i = start; i < end; i++) {
            script.append(lines[i]).append("\n");
        }
        return script.toString();
    }

    @Override
    public Var visitSend(OpenDSLParser.SendContext ctx) {
        // Sends a variable through the remote service to a destination. The destination defaults
        // to "default", or comes from a literal or a named variable.
        Var var = visitVariable(ctx.variable());

        String dest = "default";
        if (ctx.dest != null) {
            if (ctx.dest.string() != null) {
                dest = visitString(ctx.dest.string()).SCALAR().getValue();
            } else {
                dest = context.getVariable(ctx.dest.getText()).SCALAR().getValue();
            }
        }
        // A size of -1 means no size was given.
        int size = -1;
        if (ctx.size != null) {
            size = Integer.parseInt(ctx.size.getText());
        }
        // The variable's id is overwritten with the execution id before sending, and this changes
        // the variable in place.
        var.set_Id(context.getExecutionId());
        Map<String, String> options = new HashMap<>();
        if (ctx.OPT_NOEVENT() != null) {
            options.put("EVENT", "false");
        }
        // A false result from send is reported as the text "Nothing to load" instead of an error.
        if (context.getRemoteService().send(var, dest, size, options)) {
            return new VarVoid();
        } else {
            return new VarScalar("Nothing to load");
        }
    }

    @Override
    public Var visitPublish(OpenDSLParser.PublishContext ctx) {
        // Outside the execution visitor, publish and sendmail return Void without evaluating
        // anything or calling the remote service.
        if (!context.isExecutionVisitor()) {
            return new VarVoid();
        }
        Var var = visitVariable(ctx.variable());
        Map<String, String> options = new HashMap<>();
        if (ctx.dest.string() != null) {
            options.put("destination_tenant", visitString(ctx.dest.string()).SCALAR().getValue());
        } else {
            options.put("destination_tenant", context.getVariable(ctx.dest.getText()).SCALAR().getValue());
        }
        if (ctx.reason != null) {
            options.put("reason", visitString(ctx.reason).SCALAR().getValue());
        }
        // Trigger time is the current instant in UTC, formatted as ISO date-time.
        options.put("triggerTime", ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ISO_DATE_TIME));
        context.getRemoteService().publish(var, options);
        return new VarVoid();
    }


    @Override
    public Var visitSendmail(OpenDSLParser.SendmailContext ctx) {
        if (!context.isExecutionVisitor()) {
            return new VarVoid();
        }

        Var var = visitVariable(ctx.variable());
        Map<String, String> options = new HashMap<>();
        // Recipient, subject and template are each read from a quoted literal or from a variable's
        // value.
        options.put("to", visitVarname(ctx.dest).SCALAR().getValue());
        options.put("subject", visitVarname(ctx.subject).SCALAR().getValue());

        if (ctx.reason != null) {
            options.put("reason", visitString(ctx.reason).SCALAR().getValue());
        }
        options.put("triggerTime", ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ISO_DATE_TIME));
        if (ctx.template != null) {
            options.put("template", visitVarname(ctx.template).SCALAR().getValue());
        }
        context.getRemoteService().sendmail(var, options);
        return new VarVoid();
    }


    @Override
    public Var visitVarname(OpenDSLParser.VarnameContext ctx) {
        if (ctx.string()!=null) {
            return visitString(ctx.string());
        }

        return context.getVariable(ctx.getText());
    }

    @Override
    public Var visitTransformer(OpenDSLParser.TransformerContext ctx) {
        visitVariable(ctx.variable());
        String id = ctx.var.getText();
        // The output kind is the declared type name when one is given, else "rows" when ROWS is
        // present, else "object".
        String output = "object";
        if (ctx.declaredType() != null) {
            Var dt = visitDeclaredType(ctx.declaredType());
            output = dt.SCALAR().getValue();
        } else if (ctx.ROWS() != null) {
            output = "rows";
        }

        String outputid = ctx.output.getText();

        Transformer transformer = new Transformer()
                .setContext(ctx)
                .setId(id)
                .setOutputid(outputid)
                .setOutput(output);
        // Create ids and clear properties only apply inside a create option, and clear properties
        // are read only when the create option is present. Both have their quotes removed.
        if (ctx.transformOptions() != null && ctx.transformOptions().transformCreate() != null) {
            for (OpenDSLParser.VarnameContext i : ctx.transformOptions().transformCreate().varname()) {
                transformer.addCreateId(removeQuotes(i.getText()));
            }
            if (ctx.transformOptions().transformCreate().transformClear() != null) {
                for (OpenDSLParser.VarnameContext i : ctx.transformOptions().transformCreate().transformClear().varname()) {
                    transformer.addClearProperty(removeQuotes(i.getText()));
                }
            }
        }
        VarTransformer result = new VarTransformer();
        result.setTransformer(transformer);

        int start = ctx.start.getLine() - 1;
        int end = ctx.stop.getLine();
        result.setScript(getSubScript(start, end));

        if (ctx.comment() != null) {
            result.setDescription(GrammarHelper.getCommentText(ctx.comment()));
        }

        result.setLocal(true);
        result.set_Id(outputid);
        context.setVariable(result);

        return result;
    }

    @Override
    public Var visitExtractor(OpenDSLParser.ExtractorContext ctx) {
        // The input variable is fetched by the variable's text when the extractor is declared, not
        // when it later runs.
        Var input = context.getVariable(ctx.variable().getText());
        String id = ctx.var.getText();
        String output = ctx.output.getText();

        Extractor extractor = new Extractor()
                .setContext(ctx)
                .setInput(input)
                .setId(id)
                .setOutput(output);

        String outputid = ctx.output.getText();

        VarExtractor result = new VarExtractor();
        result.setExtractor(extractor);

        int start = ctx.start.getLine() - 1;
        int end = ctx.stop.getLine();
        result.setScript(getSubScript(start, end));

        result.setLocal(true);
        result.set_Id(outputid);
        context.setVariable(result);

        return result;
    }

    @Override
    public Var visitTypeDeclaration(OpenDSLParser.TypeDeclarationContext ctx) {
        // Fills in the type's name, versioned flag, optional parent type, source text and
        // description first. DeclaredTypeBuilder then builds the type definition against this
        // object, and only after that is the type stored as a variable.
        DeclaredType declaredType = new DeclaredType();
        Var name = visitDeclaredType(ctx.output);
        declaredType.setName(name.SCALAR().getValue());
        declaredType.setVersioned(ctx.VERSIONED()!=null);
        if (ctx.ex!=null) {
            Var ext = visitDeclaredType(ctx.ex);
            declaredType.setExtends(ext.SCALAR().getValue());
        }
        int start = ctx.start.getLine() - 1;
        int end = ctx.stop.getLine();
        declaredType.setScript(getSubScript(start, end));

        if (ctx.comment() != null) {
            declaredType.setDescription(GrammarHelper.getCommentText(ctx.comment()));
        }

        DeclaredTypeBuilder.build(context, declaredType, ctx.typeDefinition());

        context.setVariable(declaredType);

        return declaredType;
    }

    @Override
    public Var visitDeclaredType(OpenDSLParser.DeclaredTypeContext ctx) {
        // A declared type evaluates to its name text as a scalar.
        String ext = ctx.publicvar().getText();
        return new VarScalar(ext);
    }


    @Override
    public Var visitObjectDeclaration(OpenDSLParser.ObjectDeclarationContext ctx) {
        Var v, var = null;
        try {
            // A temporary scope keyed by the current line position keeps variables set while
            // building the object out of the surrounding scope. The finally block removes it even
            // when building throws.
            context.getVariables().addVariableScope("object:" + context.getCurrentLinePosition());
            v = visitInnerObjectDeclaration(ctx);
            var = visitAssignee(ctx.assignee(), v);
        } finally {
            context.getVariables().removeVariableScope();
        }
        // The assigned result is stored in the caller's scope after the temporary scope has been
        // removed.
        context.setVariable(var);
        return var;
    }

    public Var visitInnerObjectDeclaration(OpenDSLParser.ObjectDeclarationContext ctx) {
        String stype = ctx.declaredType().getText();
        String id = stype;
        // Types are resolved by name through the context's type cache. An unknown name raises
        // DECL_CREATE_ERROR with "Type not found".
        DeclaredType declaredType = context.getTypeCache().get(stype);
        if (declaredType == null) {
            throw new OpenDSLRuntimeException(ErrorCodes.DECL_CREATE_ERROR, context.currentLine, id, "Type not found" );
        }
        VarDeclaredType vdt = VarDeclaredType.newInstance(declaredType);
        OpenDSLParser.ObjectDefinitionContext octx = ctx.objectDefinition();
        if (octx != null) {
            populateDeclaredObject(vdt, octx);
        }
        return vdt;
    }

    /**
     * Assignments set cloned values on the object under their id, and a null result is skipped.
     * Nested declarations are built the same way. An id assignee stores a clone, and an array
     * assignee appends to a list property, creating the list on first use. Example: two nested
     * declarations assigned to items[] give a two-element list under "items". An existing property
     * of that name must already be a VarList, or the cast throws.
     */
    protected void populateDeclaredObject(VarDeclaredType vdt, OpenDSLParser.ObjectDefinitionContext octx) {
        for (OpenDSLParser.AssignContext assignContext : octx.assign()) {
            Var v = visitAssign(assignContext);
            String id = assignContext.assignee().id().getText();
            if (v != null) {
                vdt.set(id, v._clone());
            }
        }
        for (OpenDSLParser.ObjectDeclarationContext odec : octx.objectDeclaration()) {
            Var v = visitInnerObjectDeclaration(odec);
            if (odec.assignee().id() != null) {
                vdt.set(odec.assignee().id().getText(), v._clone());
            } else if (odec.assignee().array() != null) {
                String id = odec.assignee().array().property().getText();
                if (vdt.get(id) == null) {
                    VarList vl = new VarList();
                    vl.add(v);
                    vdt.set(id, vl);
                } else {
                    VarList vl = (VarList) vdt.get(id);
                    vl.add(v);
                }
            }
        }
    }


}
