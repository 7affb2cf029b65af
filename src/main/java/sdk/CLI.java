/*
 * Runs an OpenDSL command-line shell: main reads the options into a CLI instance, then either runs
 * one script file or loops reading commands from a TextIO terminal. Both paths set the terminal,
 * build the context in createContext once the options are known, wrap it in a CLIVisitor, and send
 * each script text through runCommand, which stores it on the context and starts the walker. The
 * CLI is also the parser's error listener, printing syntax errors to the terminal, and the
 * terminal's interrupt handler, where accept saves the session, if one was given, and exits.
 */
package sdk;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.VersionInfo;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.service.MemoryService;
import com.velralor.odsl.service.RestRemoteService;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceSaveRequest;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarScalar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.BitSet;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.atn.ATNConfigSet;
import org.antlr.v4.runtime.dfa.DFA;
import org.beryx.textio.TextIO;
import org.beryx.textio.TextIoFactory;
import org.beryx.textio.TextTerminal;

/**
 * Implemented as a raw Consumer so that the terminal's interrupt handler and the exit command both
 * end in accept.
 */
public class CLI implements ANTLRErrorListener, Consumer {

	/**
	 * Set by runScript or interactive before any command runs; print writes through it, so it must
	 * be set first.
	 */
	private TextTerminal terminal;
	/**
	 * Environment name given to the context; --stage overrides this default.
	 */
	private String stage = "prod";
	/**
	 * Session id from --session; when set, it is passed to MemoryService get at start-up and to
	 * save on exit.
	 */
	private String session = null;
	private boolean debug = false;
	private OpenDSLContext context = null;
	/**
	 * The constructor attaches a CLILogHandler built with this instance to this logger.
	 */
	private Logger logger = Logger.getLogger("CLI");

	public static void main(String[] args) {

		CLI cli = new CLI();
		String script = extractOptions(cli, args);
		if (script == null) {
			cli.interactive();
		} else {
			cli.runScript(script);
		}
	}

	public CLI() {
		logger.addHandler(new CLILogHandler(this));
	}

	/**
	 * Reads --stage and --session with their values, plus --version and --debug; any other
	 * argument is taken as the script path only when it is last, and otherwise the process ends
	 * with -1. A value-taking flag in last place is ignored. Example: [--stage, test, run.odsl]
	 * sets stage to test and returns run.odsl, while [run.odsl, --debug] exits as unrecognised.
	 */
	private static String extractOptions(CLI cli, String[] args) {

		if (args == null || args.length == 0) {
			return null;
		}

		String script = null;
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			switch (arg) {

			case "--stage":
				// The value is consumed by advancing i, so it is not read again as an option.
				if (i < args.length - 1) {
					arg = args[++i];
					cli.stage = arg;
				}
				break;

			case "--session":
				if (i < args.length - 1) {
					arg = args[++i];
					cli.session = arg;
				}
				break;

			case "--version":
				System.out.println(VersionInfo.getVersionString());
				// System.exit does not return, so control never falls through into --debug.
				System.exit(0);

			case "--debug":
				cli.debug = true;
				break;

			default:
				if (i == args.length - 1) {
					script = arg;
				} else {
					System.err.println("Unrecognised option: " + arg);
					System.exit(-1);
				}
				break;
			}
		}
		return script;
	}

	/**
	 * Must run after extractOptions, since it reads debug, stage and session. Without debug, log
	 * records stop at the CLI's own handler instead of also reaching the parent handlers.
	 */
	public void createContext() {
		// --debug is known only once the options are read, after the constructor.
		logger.setUseParentHandlers(debug);
		if (debug) {
			logger.setLevel(Level.ALL);
		}
		context = new OpenDSLContext();
		context.setEnvironment(stage);
		context.setLogger(logger);
		// The service is built on the context with its application set to cli; the instance is not
		// stored here.
		new RestRemoteService(context).setApplication("cli");
		if (session != null) {
			try {
				// A failed session load is printed, and start-up continues without it.
				new MemoryService().get(new ServiceGetRequest().setId(session).setContext(context));
			} catch (OpenDSLRuntimeException e) {
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Exits with -1 when the file is missing, unreadable or fails to read; otherwise runs the
	 * whole file as one script, saves the session if one is set, and exits with 0.
	 */
	public void runScript(String arg) {
		File file = new File(arg);
		if (!file.exists()) {
			System.err.println("File does not exist: " + file.getAbsolutePath());
			System.exit(-1);
		} else if (!file.canRead()) {
			System.err.println("File cannot be read: " + file.getAbsolutePath());
			System.exit(-1);
		}
		try {
			String content = Files.readString(file.toPath());

			TextIO textIO = TextIoFactory.getTextIO();
			terminal = textIO.getTextTerminal();
			createContext();

			CLIVisitor visitor = new CLIVisitor(context, this);

			terminal.println("Welcome to VelraLor");
			terminal.println("Running script: " + file.getAbsolutePath());

			// The content goes through runCommand, so a file whose entire text is exit saves and
			// exits through accept.
			runCommand(visitor, content);
			if (session != null) {
				new MemoryService().save(new ServiceSaveRequest().setVar(new VarScalar(session)).setContext(context));
			}
			System.exit(0);

		} catch (IOException e) {
			System.err.println("Error reading file: " + file.getAbsolutePath());
			System.err.println(e.getMessage());
			System.exit(-1);
		}
	}

	/**
	 * Loops until exit or an interrupt. A line ending in / is stored without its slash and joined
	 * with CRLF to the lines after it; the first line without / sends the whole block. Example:
	 * typing a/ then b runs a\r\nb\r\n as one script.
	 */
	public void interactive() {
		TextIO textIO = TextIoFactory.getTextIO();
		terminal = textIO.getTextTerminal();
		createContext();
		// On a user interrupt the terminal calls accept, which saves the session and exits.
		terminal.registerUserInterruptHandler(this, true);

		terminal.println("Welcome to VelraLor");
		logger.info(VersionInfo.getVersionString());

		CLIVisitor visitor = new CLIVisitor(context, this);

		StringBuilder commands = new StringBuilder();
		while (true) {
			String command = textIO.newStringInputReader().withMinLength(0).read("ODSL");
			// Empty lines are accepted by the reader (minimum length 0) but skipped here.
			if (command.length() > 0) {
				if (command.endsWith("/")) {
					commands.append(command.substring(0, command.length() - 1)).append("\r\n");
					continue;
				}

				// A single line with no pending block runs exactly as typed, with no CRLF added.
				if (commands.toString().length() > 0) {
					commands.append(command).append("\r\n");
					command = commands.toString();
					commands = new StringBuilder();
				}

				try {
					if (command != null && command.length() != 0) {
						runCommand(visitor, command);
					}
				} catch (Exception e) {
					print(e.getMessage());
				}
			}

		}
	}

	public void print(String message) {
		if (message != null) {
			terminal.println(message);
		}
	}

	/**
	 * Only the exact text exit is special: it goes to accept, which exits the process, so the null
	 * return is not reached. Any other text becomes the context's script, and the result is what
	 * the walker's start returns.
	 */
	public Var runCommand(OpenDSLWalker visitor, String command) {
		if (command.equals("exit")) {
			accept(this);

		} else {
			visitor.getContext().setScript(command);
			return visitor.start();
		}
		return null;
	}

	@Override
	public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
			String msg, RecognitionException e) {

		// Only syntax errors are shown, and only with the message, not line or column; the three
		// report methods below do nothing.
		print(">> Syntax Error: " + msg);
	}

	@Override
	public void reportAmbiguity(Parser recognizer, DFA dfa, int startIndex, int stopIndex, boolean exact,
			BitSet ambigAlts, ATNConfigSet configs) {
	}

	@Override
	public void reportAttemptingFullContext(Parser recognizer, DFA dfa, int startIndex, int stopIndex,
			BitSet conflictingAlts, ATNConfigSet configs) {
	}

	@Override
	public void reportContextSensitivity(Parser recognizer, DFA dfa, int startIndex, int stopIndex, int prediction,
			ATNConfigSet configs) {
	}

	public void iaccept(Object o) {

	}

	/**
	 * The argument is ignored; the session is saved when one is set, then the process ends with
	 * code 0.
	 */
	@Override
	public void accept(Object cli) {
		if (session != null) {
			new MemoryService().save(new ServiceSaveRequest().setVar(new VarScalar(session)).setContext(context));
		}
		System.exit(0);
	}

	@Override
	public Consumer andThen(Consumer after) {
		return null;
	}

}
