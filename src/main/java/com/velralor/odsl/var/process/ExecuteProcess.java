/*
 * Finds a process definition and runs it, reducing the outcome to one of four strings: "success",
 * "external", "failed" or "reschedule". The run overloads form a chain. An event is resolved
 * through the "process" service, a process is wrapped in a ProcessRunner, and the last overload
 * runs either the script the runner picks or a script passed in. Before running, it ensures the
 * context has an execution id and copies the process and its settings into context variables. A
 * process that cannot be found is reported on the "process-execution" channel and never runs.
 */
package com.velralor.odsl.var.process;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;

import java.util.UUID;
import java.util.logging.Logger;

public class ExecuteProcess {

    private Logger _logger = Logger.getLogger(getClass().getSimpleName());

    /**
     * The lookup turns off not-found errors, so a missing definition comes back as null instead of
     * throwing, and the null check below depends on that.
     */
    public String run(ProcessRunEvent event, OpenDSLContext context) {

        OpenDSLService service = ServiceRegistry.getService("process");

        _logger.info("Getting Process: " + event.getService() + "/" + event.getKey());
        // Look up the process definition
        VarProcess process = (VarProcess) service.get(new ServiceGetRequest().setThrowErrorNotFound(false)
                .setContext(context)
                .setSource(event.getService())
                .setId(event.getKey()));

        // If it doesn't exist
        if (process == null) {

            _logger.severe("Process doesn't exist: " + event.getService() + "/" + event.getKey());

            // Report the error
            ProcessMessage message = ProcessMessage.UNKNOWN_PROCESS(context, event.getService(), event.getKey());
            // Sent on the same "process-execution" channel that ProcessRunner uses for its
            // progress messages.
            context.getRemoteService().sendODSLMessage(message, "process-execution");
            return "failed";
        }

        return run(process, context);
    }

    public String run(VarProcess process, OpenDSLContext context) {

        ProcessRunner processRunner = new ProcessRunner(process, context);
        return run(processRunner);
    }

    public String run(ProcessRunner processRunner) {

       return run(processRunner, null);
    }
    /**
     * When script is null, ProcessRunner.run() picks the script from the process definition;
     * otherwise the given text is run as is. The result stays "success" unless the status switch
     * or a caught OpenDSLRuntimeException changes it.
     */
    public String run(ProcessRunner processRunner, String script) {

        VarProcess process = processRunner.process;
        OpenDSLContext context = processRunner.context;

        // Uses the context's logger when one is set, so these lines go to the same place as the
        // runner's, and falls back to this class's logger otherwise.
        Logger logger = context.getLogger() == null ? _logger : context.getLogger();

        long start = System.currentTimeMillis();
        logger.info("Running service: " + process.getService() + " process: " + process.getName() + " in environment: " + context.getEnvironment());

        String status = "success";

        // This must happen before the runner sends any ProcessMessage, because those take their id
        // from context.getExecutionId(). An id that is already present is kept.
        if (context.getExecutionId() == null) {
            context.setExecutionId(UUID.randomUUID().toString());
        }

        try {
            // Set required runtime variables
            process.set_Id("PROCESS");
            // The id is set to "PROCESS" just before the process is stored as a context variable.
            context.setVariable(process);
            if (process.getSettings() != null) {
                // Each settings property key becomes a context variable of the same name, holding
                // that setting's value.
                process.getSettings().getProperties().keys().forEach(k -> {
                    context.setVariable(k, process.getSettings().get(k));
                });
            }

            logger.info("Running Process: " + process.getService() + "/" + process.getName());

            // This is where we actually do the thing
            ProcessStatus processStatus = script == null ? processRunner.run() : processRunner.run(script);

            // Record the outcome
            switch (processStatus.getStatus()) {
                // COMPLETE leaves status at its initial "success".
                case COMPLETE:
                    logger.info("Process Complete: " + process.getService() + "/" + process.getName());
                    break;

                case EXTERNAL:
                    logger.info("Process Partly Complete: " + process.getService() + "/" + process.getName());
                    status = "external";
                    break;

                case FAILED:
                    logger.info("Process Failed: " + process.getService() + "/" + process.getName() + " status: " + processStatus.getMessage());
                    status = "failed";
                    break;

                case RESCHEDULE:
                    logger.info("Process Rescheduled: " + process.getService() + "/" + process.getName() + ", " + processStatus.getMessage());
                    status = "reschedule";
                    break;
            }


        } catch (OpenDSLRuntimeException dsle) {

            // If it failed record the failure
            logger.severe("Failed to run process: " + dsle.getMessage());
            // ProcessRunner.run(String) already turns script exceptions into FAILED or RESCHEDULE,
            // so this mostly catches errors raised before the script starts, such as the
            // SCRIPT_MISSING error from ProcessRunner.run().
            status = "failed";

        }

        long end = System.currentTimeMillis();
        long duration = (end - start);

        return status;

    }

}
