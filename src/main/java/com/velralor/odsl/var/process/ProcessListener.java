/*
 * Callbacks a running process reports to: phase start and end, log lines, retry waits and retries,
 * and rescheduling. ProcessRunner implements them.
 */
package com.velralor.odsl.var.process;

public interface ProcessListener {

    void startPhase(String name);
    void endPhase(String name, String status, String message);

    void logMessage(String message);

    void waitForRetry(String name, String waittime, int retries);
    void retry(String name, int retries);

    void reschedule(long time);

}
