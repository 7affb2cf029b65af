/*
 * Walks OpenDSL scripts for the CLI: start lexes and parses the script held by the context, hands
 * imported scripts to injectScripts, then visits the tree, while print statements go to the CLI's
 * terminal.
 */
package sdk;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.Var;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;

public class CLIVisitor extends OpenDSLWalker {

	CLI cli;

	public CLIVisitor(OpenDSLContext context, CLI cli) {
		super(context);
		this.cli = cli;
	}

	public CLIVisitor(OpenDSLContext context, String script, CLI cli) {
		super(context, script);
		this.cli = cli;
	}

	@Override
	public void visitPrint(Var v) {
		String message = v.toString();
		cli.print(message);
	}

	@Override
	public Var start() {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(context.getScript()));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		// The console listener is removed from the lexer and the parser; the parser reports
		// syntax errors to the CLI.
		lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
		parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
		parser.addErrorListener(cli);
		parser.setBuildParseTree(true);
		OpenDSLParser.StartContext tree = parser.start();
		injectScripts(tree.importscript());
		Var result = visit(tree);
		return result;
	}

}
