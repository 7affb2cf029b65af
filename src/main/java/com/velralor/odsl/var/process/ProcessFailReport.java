/*
 * Describes where a process failed: workflow, phase, action, message, and the source line with its
 * number. Setters return this for chaining. ProcessMessage carries one of these, taken from the
 * context.
 */
package com.velralor.odsl.var.process;

public class ProcessFailReport {

    private String workflow;
    private String phase;
    private String action;
    private String message;
    /**
     * An int, so it reads 0 when never set, while the string fields read null.
     */
    private int linenumber;
    private String line;

    public String getWorkflow() {
        return workflow;
    }

    public ProcessFailReport setWorkflow(String workflow) {
        this.workflow = workflow;
        return this;
    }

    public String getPhase() {
        return phase;
    }

    public ProcessFailReport setPhase(String phase) {
        this.phase = phase;
        return this;
    }

    public String getAction() {
        return action;
    }

    public ProcessFailReport setAction(String action) {
        this.action = action;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ProcessFailReport setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getLinenumber() {
        return linenumber;
    }

    public ProcessFailReport setLinenumber(int linenumber) {
        this.linenumber = linenumber;
        return this;
    }

    public String getLine() {
        return line;
    }

    public ProcessFailReport setLine(String line) {
        this.line = line;
        return this;
    }
}
