/*
 * Writes java.util.logging records to the CLI through its print method, one "LEVEL: message"
 * string per record, and only records that pass isLoggable. Flush and close do nothing, because no
 * output is held or opened here.
 */
package sdk;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Shows the CLI's log records on its terminal.
 */
public class CLILogHandler extends Handler {

	private final CLI cli;

	public CLILogHandler(CLI cli) {
		this.cli = cli;
		setFormatter(new SimpleFormatter() {
			@Override
			public String format(LogRecord record) {
				return record.getLevel() + ": " + formatMessage(record);
			}
		});
	}

	@Override
	public void publish(LogRecord record) {
		if (isLoggable(record)) {
			cli.print(getFormatter().format(record));
		}
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
