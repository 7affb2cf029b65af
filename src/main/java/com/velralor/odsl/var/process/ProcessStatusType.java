/*
 * The four outcomes a run can end in; ExecuteProcess maps each to a status string.
 */
package com.velralor.odsl.var.process;

public enum ProcessStatusType {
    COMPLETE, EXTERNAL, FAILED, RESCHEDULE
}
