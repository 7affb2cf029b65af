/*
 * Builds a report by putting the report dates and configuration into the script context, then
 * running the configured expression followed by a named script. The result is stored on a new
 * report, converted first when any currency, units or timezone target is set. The phase methods
 * track progress in the shared currentPhase message and act only when the context runs in the
 * server environment. There, startPhase must run before endPhase, because endPhase reads the
 * message that startPhase created. The retry and reschedule callbacks do nothing.
 */
package com.velralor.odsl.report;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.RuntimeEnvironment;
import com.velralor.odsl.conversion.Conversion;
import com.velralor.odsl.conversion.ConversionOptions;
import com.velralor.odsl.conversion.Convertible;
import com.velralor.odsl.util.ProcessHelper;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.process.ProcessListener;
import com.velralor.odsl.var.report.ReportBuilder;
import com.velralor.odsl.var.report.ReportMessage;
import com.velralor.odsl.var.report.VarReport;
import com.velralor.odsl.var.report.VarReportConfiguration;
import com.velralor.odsl.var.script.VarScript;

public class ODSLReportBuilder implements ReportBuilder, ProcessListener
{
  private VarReportConfiguration config;
  private OpenDSLContext         context;
  private UTCDate                ondate;
  protected ReportMessage        currentPhase;

  @Override
  public VarReport createReport(final VarReportConfiguration config, final OpenDSLContext context, final UTCDate ondate,
      final UTCDate start, final UTCDate end)
  {
    this.context = context;
    this.config = config;
    this.ondate = ondate;

    // These variables are set before the fixed check, so a fixed configuration still leaves the
    // dates and report in the context even though null is returned.
    context.setVariable("#START", new VarDate(start));
    context.setVariable("#END", new VarDate(end));
    context.setVariable("#ONDATE", new VarDate(ondate));
    context.setVariable("#REPORT", config);

    if (config.isFixed())
    {
      return null;
    }

    // A null or empty script name falls back to the script named #ReportScript; if no script is
    // found, an empty one is used so the expression still runs.
    String sname = config.getScript();
    if (sname == null || sname.isEmpty())
    {
      sname = "#ReportScript";
    }
    VarScript script = ProcessHelper.getODSLScript(context, sname);

    if (script == null)
    {
      script = new VarScript().setScript("");
    }

    // The expression runs first as a return statement and the script text follows after a CRLF;
    // for expression x and script s the walker receives "return x", a line break, then s.
    String curvescript = "return " + config.getExpression() + "\r\n" + script.getScript();

    VarReport report = new VarReport(config);
    report.setStart(start);
    report.setEnd(end);
    report.setOndate(new VarDate(ondate));

    try
    {
      startPhase("BUILD");
      OpenDSLWalker walker = new OpenDSLWalker(context, curvescript);
      Var result = walker.start();
      // Only results implementing Convertible go through convert; any other result is stored as
      // returned.
      if (result instanceof Convertible)
      {
        result = convert(context, (Convertible) result, config);
      }
      report.setData(result);
      endPhase("BUILD", "success", "Successfully Built");
    }
    catch (Exception e)
    {
      // A failure is not rethrown: the phase is closed as failed, the exception message is kept on
      // the report, and the report is still returned.
      endPhase("BUILD", "failed", e.getMessage());
      report.setErrorMessage(e.getMessage());
    }
    // The version is read from the script actually used, which may be the empty fallback.
    report.setScriptVersion(script.getVersion().getVersion());

    return report;
  }

  public static Convertible convert(final OpenDSLContext context, final Convertible convertible, final VarReportConfiguration output)
  {
    String currency = output.getCurrency();
    String units = output.getUnits();
    String timezone = output.getTimezone();

    // With no target set the input is returned unchanged; otherwise each unset target takes the
    // input's own value, so only the targets that were set differ from the input.
    if (currency == null && units == null && timezone == null)
    {
      return convertible;
    }

    if (currency == null)
    {
      currency = convertible.getCurrency();
    }

    if (units == null)
    {
      units = convertible.getUnits();
    }

    if (timezone == null)
    {
      timezone = convertible.getTimezone();
    }

    ConversionOptions options = new ConversionOptions().//
        setCurrencyProviderCode("currency").//
        setCurrency(currency).//
        setUnits(units).//
        setTimezone(timezone);

    options.addOptions(convertible.DYNAMIC());

    return Conversion.convert(convertible, options, context);
  }

  @Override
  public void startPhase(final String name)
  {
    if (context.getRuntimeEnvironment() != RuntimeEnvironment.Server)
    {
      return;
    }

    // Each phase gets a new message that replaces the previous one, so endPhase and logMessage act
    // on the most recently started phase.
    currentPhase = new ReportMessage(config, context, ondate.toONDATE());
    currentPhase.setStatus("running");
    currentPhase.setMessage("Initialising Phase: " + name);
    currentPhase.setPhase(name);
    context.getLogger().info(currentPhase.getMessage());
    context.getRemoteService().sendODSLMessage(currentPhase, "process-execution");

  }

  @Override
  public void endPhase(final String name, final String status, final String mess)
  {
    if (context.getRuntimeEnvironment() != RuntimeEnvironment.Server)
    {
      return;
    }

    currentPhase.now().setStatus(status);
    currentPhase.setMessage(mess);
    // A status equal to failed, ignoring case, is logged at fatal level; every other status is
    // logged at info.
    String level = status.equalsIgnoreCase("failed") ? "fatal" : "info";
    currentPhase.getLog().add(context.logMessage(level, mess));
    context.getLogger().info(currentPhase.getMessage());
    context.getRemoteService().sendODSLMessage(currentPhase, "process-execution");
  }

  @Override
  public void reschedule(final long time)
  {

  }

  @Override
  public void logMessage(final String l)
  {
    if (context.getRuntimeEnvironment() != RuntimeEnvironment.Server)
    {
      return;
    }
    // Lines logged before any phase has started go only to the logger.
    if (currentPhase != null)
    {
      currentPhase.getLog().add(l);
    }
    context.getLogger().info(l);

  }

  @Override
  public void waitForRetry(final String phase, final String message, final int remainingretries)
  {

  }

  @Override
  public void retry(final String phase, final int remainingretries)
  {

  }

}
