/*
 * Runs an OpenDSL script for a process and turns the outcome into a ProcessStatus. The runner
 * registers itself as a context listener for the length of the walk. A normal finish maps to
 * EXTERNAL, FAILED, RESCHEDULE or COMPLETE. A thrown exception maps to RESCHEDULE or FAILED and
 * carries the exception message.
 */
package com.velralor.odsl.var.process;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarScalar;

import java.time.ZoneId;
import java.time.ZonedDateTime;

public class StatementRunner extends ProcessRunner {

  public StatementRunner(VarProcess process, OpenDSLContext context) {
    super(process, context);
  }

  @Override
  public ProcessStatus run(String script) {
    OpenDSLWalker l =
        new OpenDSLWalker(context, script);
    // Registered before the walk starts so that events raised while the script runs reach this
    // runner; the finally block removes it again on every exit path.
    context.addListener(this);
    try {
      Var result = l.start();
      ProcessStatusType type = ProcessStatusType.COMPLETE;
      // Status precedence: COMPLETE is the base, an external context turns it into EXTERNAL, and a
      // scalar result of "failed" or "reschedule" (any case) overrides both.
      if (context.isExternal()) {
        type = ProcessStatusType.EXTERNAL;
      }
      if (result instanceof VarScalar) {
        if (result.SCALAR().getValue().equalsIgnoreCase("failed")) {
          type = ProcessStatusType.FAILED;
        }
        if (result.SCALAR().getValue().equalsIgnoreCase("reschedule")) {
          type = ProcessStatusType.RESCHEDULE;
        }
      }
      return new ProcessStatus()
          .setStatus(type)
          .setTimestamp(ZonedDateTime.now(ZoneId.of("UTC")).toString());
    } catch (Exception e) {
      // The context's rescheduled flag decides whether a thrown script still counts as a
      // reschedule rather than a failure.
      return new ProcessStatus()
          .setStatus(context.isRescheduled() ? ProcessStatusType.RESCHEDULE : ProcessStatusType.FAILED)
          .setTimestamp(ZonedDateTime.now(ZoneId.of("UTC")).toString())
          .setMessage(e.getMessage());
    } finally {
      context.removeListener(this);
    }
  }
}
