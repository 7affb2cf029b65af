/*
 * Tracks one workflow phase parsed from the script: its unquoted name, its retry budget, the delay
 * between retries and the node where the phase starts. start and end forward phase events to the
 * context's listeners. fail decides what runs after an exception: the start node for another try,
 * the reschedule block, or a rethrow.
 */
package com.velralor.odsl.var.workflow;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.grammar.OpenDSLParser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkflowPhase {

	private OpenDSLParser.PhaseContext ctx;
	private OpenDSLContext context;
	private int retries = 0;
	private int currentRetries = 0;
	/**
	 * The delay is kept in milliseconds; the default is 30 seconds.
	 */
	private long delay = 30000;
	private String name;
	private Logger logger = LoggerFactory.getLogger(WorkflowPhase.class);
	private ParserRuleContext start;

	public WorkflowPhase(OpenDSLContext context, ParserRuleContext node, OpenDSLParser.PhaseContext ctx) {
		this.context = context;
		this.start = node;
		setContext(ctx);
	}

	public OpenDSLParser.PhaseContext getContext() {
		return ctx;
	}

	public WorkflowPhase setContext(OpenDSLParser.PhaseContext ctx) {
		this.ctx = ctx;
		this.name = ctx.string().getText().replaceAll("^\"|\"$", "");
		if (ctx.retries != null) {
			retries = Integer.parseInt(ctx.retries.getText());
		}
		if (retries < 0)
			retries = 0;

		// Setting a context also resets the remaining retries to the full count.
		currentRetries = retries;
		if (ctx.delay != null) {
			delay = calculateDelay(ctx.delay, ctx.TIMEUNIT());
		}
		return this;
	}

	public void start() {
		context.getListeners().forEach(l -> l.startPhase(name));
	}

	public void end(String status, String message) {
		context.getListeners().forEach(l -> l.endPhase(name, status, message));
	}

	public void waitForRetry(String waittime) {
		context.getListeners().forEach(l -> l.waitForRetry(name, waittime, currentRetries));
	}

	public void retry() {
		context.getListeners().forEach(l -> l.retry(name, currentRetries));
	}

	public ParserRuleContext fail(RuntimeException re) {
		if (currentRetries == 0) {
			if (ctx.reschedule() != null)
				return ctx.reschedule();
			else
				throw re;
		}
		// With retries set to 3, the first failure leaves 2 remaining and logs retries=3, the
		// count before this decrement.
		currentRetries--;

		try {
			String delayText = ctx.delay != null ? ctx.delay.getText() : String.valueOf(delay / 1000);
			String unitText = ctx.delay != null ? ctx.TIMEUNIT().getText() : "seconds";
			logger.warn("Hit Exception: " + re.getMessage() + " retries=" + (currentRetries + 1) + " delay=" + delayText + " " + unitText);
			context.logMessage("warn", "Hit Exception: " + re.getMessage() + " retries=" + (currentRetries + 1) + " delay=" + delayText + " " + unitText);
			waitForRetry(delayText);
			// If the sleep is interrupted, the interrupt flag is restored, the retry event is
			// skipped, and the start node is still returned.
			Thread.sleep(delay);
			retry();
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		return start;
	}

	public int getRetries() {
		return retries;
	}

	public long getDelay() {
		return delay;
	}

	public String getName() {
		return name;
	}

	public ParserRuleContext getStart() {
		return start;
	}

	private long calculateDelay(OpenDSLParser.IntegerContext time, TerminalNode timeunit) {
		// The multiplication is done in long, so 2 minutes gives 2 * 1000 * 60 = 120000 ms; units
		// not starting with minute or hour count as seconds.
		long delay = Integer.parseInt(time.getText()) * 1000L;
		if (timeunit.getText().startsWith("minute"))
			delay *= 60;
		if (timeunit.getText().startsWith("hour"))
			delay *= 3600;
		return delay;
	}

}
