/*
 * Executes one process script and reports its progress through ProcessMessages on the
 * "process-execution" channel. run() chooses the script: either a stored script fetched from the
 * "script" service, or an expression that runs a workflow. run(String) then sends the start
 * messages, registers this object as a context listener, and walks the script. It maps the result
 * to a ProcessStatus and finally unregisters. While the script runs, the listener callbacks update
 * currentPhase and resend it, so phase messages share one object and its growing log. started
 * ensures the start messages go out only once per runner.
 */
package com.velralor.odsl.var.process;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDuration;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.script.VarScript;

import java.text.MessageFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.logging.Logger;

/**
 * Implements ProcessListener so callbacks from the running script reach this runner while it is
 * registered on the context.
 */
public class ProcessRunner implements ProcessListener {

    protected VarProcess process;
    protected OpenDSLContext context;
    /**
     * Null until startPhase runs. endPhase, waitForRetry and retry use it without a null check, so
     * they need a startPhase first; logMessage skips it when null.
     */
    protected ProcessMessage currentPhase;

    protected boolean started = false;

    public ProcessRunner(VarProcess process, OpenDSLContext context) {
        this.process = process;
        this.context = context;
    }

    public VarProcess getProcess() {
        return process;
    }

    public OpenDSLContext getContext() {

        return context;
    }

    public ProcessStatus run() {


        String script;

        // A stored script takes precedence over a workflow when both are set.
        if (process.getScript() != null) {
            OpenDSLService scriptService = ServiceRegistry.getService("script");
            VarScript vs = (VarScript) scriptService.get(new ServiceGetRequest()
                    .setContext(context)
                    .setId(process.getScript()));

            // The script sees the process input as the variable "input".
            context.setVariable("input", process.getInput());
            script = vs.getScript();
        } else if (process.getWorkflow() != null) {

            // A workflow gets the input as job_input and an empty dynamic object as job_output,
            // both used by the generated expression. For example, workflow "wf1" gives
            // ${workflow:"wf1"}.run(job_input, job_output).
            context.setVariable("job_input", process.getInput());
            context.setVariable("job_output", new VarDynamicObject());

            // So we can run a workflow
            script = "${workflow:\"" + process.getWorkflow() + "\"}.run(job_input, job_output)";

        } else {
            // Raised when the process has neither a script nor a workflow; ExecuteProcess catches
            // this as a failure.
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_MISSING, process.getName());
        }


        // This is where we've come to do the actual work
        return run(script);
    }

    public ProcessStatus run(String script) {

        // startProcess and the callbacks call context.getLogger() without a null check, so a
        // logger must exist before they run.
        if (this.context.getLogger() == null) {
            this.context.setLogger(Logger.getLogger("ProcessRunner"));
        }

        startProcess();

        OpenDSLWalker l = new OpenDSLWalker(this.context, script);

        // Registered after startProcess and removed in finally, so callbacks only reach this
        // runner while its script is being walked.
        this.context.addListener(this);

        try {

            // Only stored scripts get a "SCRIPT" phase here.
            if (process.getScript() != null) {
                startPhase("SCRIPT");
            }

            Var result = l.start();

            // Later checks override earlier ones. COMPLETE becomes EXTERNAL for an external
            // context, and a result of "failed" or "Rescheduled" (case-insensitive) replaces
            // either. For example, an external context with result "failed" gives FAILED.
            ProcessStatusType type = ProcessStatusType.COMPLETE;

            // If it's external
            if (this.context.isExternal()) {
                type = ProcessStatusType.EXTERNAL;
            }

            if (result.SCALAR().getValue().equalsIgnoreCase("failed")) {
                type = ProcessStatusType.FAILED;
            }

            if (result.SCALAR().getValue().equalsIgnoreCase("Rescheduled")) {
                type = ProcessStatusType.RESCHEDULE;
            }

            if (process.getScript() != null) {
                endPhase("SCRIPT", result.SCALAR().getValue(), result.SCALAR().getDescription());
            }

            // The final process message carries the result's value as its status, normalised by
            // ProcessMessage.setStatus.
            endProcess(result.SCALAR().getValue(), result.SCALAR().getDescription());

            return new ProcessStatus()
                    .setStatus(type)
                    .setTimestamp(ZonedDateTime.now(ZoneId.of("UTC")).toString());

        } catch (Exception e) {

            // Some exceptions have no message, so the class name is used instead, giving the
            // report some text.
            String message = e.getMessage();
            if (message == null) {
                message = e.getClass().getName();
            }

            endProcess("failed", message);

            // A failure while the context is marked rescheduled is reported as RESCHEDULE rather
            // than FAILED, though the end message above still says "failed".
            return new ProcessStatus()
                    .setStatus(this.context.isRescheduled() ? ProcessStatusType.RESCHEDULE : ProcessStatusType.FAILED)
                    .setTimestamp(ZonedDateTime.now(ZoneId.of("UTC")).toString())
                    .setMessage(message);

        } finally {
            this.context.removeListener(this);
        }
    }

    /**
     * Sends a "start" message and then the same message changed to "running". Repeated calls on
     * the same runner send nothing more.
     */
    public void startProcess() {

       if (!started) {
           // Start the process
           context.getLogger().info("Initialising Process");

           ProcessMessage message = new ProcessMessage(process, context)
                   .setStatus("start")
                   .setMessage("Initialising Process")
                   ;

           context.getRemoteService().sendODSLMessage(message, "process-execution");
           message.setStatus("running");
           context.getRemoteService().sendODSLMessage(message, "process-execution");
       }
       started = true;
    }

    /**
     * Builds a fresh message from the process and context, so it carries the context's current
     * fail report and execution id.
     */
    public void endProcess(String status, String mess) {

        ProcessMessage message = new ProcessMessage(process, context);
        message.setStatus(status);
        message.setMessage(mess);

        context.getLogger().info(message.getMessage());

        context.getRemoteService().sendODSLMessage(message, "process-execution");
    }

    public void sendProcessMessage(ProcessMessage message) {
        context.getRemoteService().sendODSLMessage(message, "process-execution");
    }

    /**
     * Replaces any previous phase, so its log starts empty.
     */
    @Override
    public void startPhase(String name) {

        currentPhase = new ProcessMessage(process, context);
        currentPhase.setStatus("running");
        currentPhase.setMessage("Initialising Phase: " + name);
        currentPhase.setPhase(name);

        context.getLogger().info(currentPhase.getMessage());
        context.getRemoteService().sendODSLMessage(currentPhase, "process-execution");
    }

    @Override
    public void endPhase(String name, String status, String mess) {

        // Refreshes the timestamp on the existing phase message, so the end report keeps the phase
        // name and earlier log lines.
        currentPhase.now().setStatus(status);
        currentPhase.setMessage(mess);
        // A status of "failed" (in any case) logs at level "fatal"; every other status logs at
        // "info".
        String level = status.equalsIgnoreCase("failed") ? "fatal" : "info";
        currentPhase.getLog().add(context.logMessage(level, mess));

        context.getLogger().info(currentPhase.getMessage());
        context.getRemoteService().sendODSLMessage(currentPhase, "process-execution");

    }

    /**
     * Log lines are collected on the current phase only when one exists, but always go to the
     * context logger.
     */
    @Override
    public void logMessage(String lm) {
        if (currentPhase != null) {
            currentPhase.getLog().add(lm);
        }
        context.getLogger().info(lm);
    }

    @Override
    public void waitForRetry(String name, String waittime, int retries) {

        // For example, waittime "5m" with 3 retries gives "<UTC now> Waiting for: 5m : 3 retries
        // left". MessageFormat groups large numbers by locale, e.g. 1000 as "1,000".
        currentPhase.now().setStatus("waiting");
        String mess = MessageFormat.format("{0} Waiting for: {1} : {2} retries left", ZonedDateTime.now(ZoneId.of("UTC")).toString(), waittime, retries);
        currentPhase.setMessage(mess);
        currentPhase.getLog().add(context.logMessage("info", mess));

        context.getRemoteService().sendODSLMessage(currentPhase, "process-execution");
    }

    /**
     * Marks the current phase "retrying" and appends the message to its log, so a phase that
     * retries keeps a history of each attempt.
     */
    @Override
    public void retry(String name, int retries) {

        currentPhase.now().setStatus("retrying");
        String mess = MessageFormat.format("{0} Retrying: {1} retries left", ZonedDateTime.now(ZoneId.of("UTC")).toString(), retries);
        currentPhase.setMessage(mess);
        currentPhase.getLog().add(context.logMessage("info", mess));

        context.getRemoteService().sendODSLMessage(currentPhase, "process-execution");

    }


    /**
     * Reports on a fresh process message rather than currentPhase; the delay is converted with
     * VarDuration.from and shown in the message.
     */
    @Override
    public void reschedule(long time) {

        VarDuration duration = VarDuration.from(time);

        ProcessMessage message = new ProcessMessage(process, context);
        message.setStatus("reschedule");
        String mess = MessageFormat.format("{0} Reschedule for: {1}", ZonedDateTime.now(ZoneId.of("UTC")).toString(), duration.toString());
        message.setMessage(mess);
        message.getLog().add(context.logMessage("info", mess));

        context.getRemoteService().sendODSLMessage(message, "process-execution");

    }

}
