/*
 * Runs an interactive OpenDSL console that reads lines from standard input and executes them with
 * one shared walker and context. A line that opens a for, foreach, if or while block makes the
 * console keep reading lines until the matching closing keyword. Nested blocks are gathered
 * recursively, and the combined text is then parsed as one unit. Each unit is checked with
 * OpenDSLCompiler and is only run when it has no errors. The loop ends when input runs out or the
 * user types "exit".
 */
package com.velralor.odsl;

import com.velralor.odsl.exception.ScriptError;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.grammar.OpenDSLParser.ControlContext;
import com.velralor.odsl.grammar.OpenDSLParser.StartContext;
import com.velralor.odsl.service.RestRemoteService;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;

public class Main {
	
    public static void main(String[] args) {
    	Main m = new Main();
        // Requires two command-line arguments; fewer throws ArrayIndexOutOfBoundsException before
        // the console starts.
        m.run(args[0], args[1]);
    }
    
    private OpenDSLCompiler compiler = new OpenDSLCompiler();
    // One reader for the whole session: a new Scanner per line would lose the input the last one buffered.
    private Scanner in = new Scanner(System.in);
    
    public void run(String user, String pass) {

		OpenDSLContext context = new OpenDSLContext();
		// The service is constructed only for its effect on the context; the reference is not
		// kept.
		new RestRemoteService(context);     
      	OpenDSLWalker l = new OpenDSLWalker(context) ;
      	
      	while(true) {
      		try {
      			ParseTree tree = handleStatement("OpenDSL");
      			if (tree != null) {
      				l.visit(tree);
      			}
      		} catch (NoSuchElementException e) {
      			// nextLine throws this when standard input is exhausted, which ends the session
      			// normally.
      			return;
      		} catch (Exception e) {
      			// Other failures print their message and the loop keeps reading.
      			System.out.println(e.getMessage());
      		}
      	}

    }



	private ParseTree handleStatement(String prefix) {
		System.out.print(prefix + "> "); 
		String line = in.nextLine();
		
		if (handleNonParserInput(line))
			return null;

		StartContext start = parse(line);
		// Only the first statement on the line decides whether more lines are gathered.
		if (isControlStatement(start)) {
			ControlContext control = start.statement(0).control();
 			String text = handleControlStatement(control, line, prefix);
 			start = parse(text);
 			return checkErrors(start, text);
		} else
			return checkErrors(start, line);
	}

	private ParseTree checkErrors(ParseTree tree, String text) {
		List<ScriptError> errors = compiler.compile(text);
		// A unit with any compile error is skipped without running, and the errors are not
		// printed.
		if (errors.size() > 0) {
			return null;
		} 
		return tree;
	}
	
	private String handleControlStatement(ControlContext control, String line, String prefix) {
		StringBuilder sb = new StringBuilder(line).append("\n");
		// for and foreach blocks close on "next", if and while on "end". Each level adds a suffix
		// to the prompt, such as "OpenDSL (for) (if)> ".
		if (control.forstmt() != null || control.foreach() != null) {
			prefix = prefix + " (for)";
			sb.append(iterateControlStatement(prefix, "next"));
		} else if (control.ifstmt() != null) {
			prefix = prefix + " (if)";
			sb.append(iterateControlStatement(prefix, "end"));
		} else if (control.whilestmt() != null) {
			prefix = prefix + " (while)";
			sb.append(iterateControlStatement(prefix, "end"));
		}
		return sb.toString();
	}

	private String iterateControlStatement(String prefix, String endtoken) {
	
		StringBuilder sb = new StringBuilder();
		boolean readlines = true;
		while(readlines) {
			// read the next line
			System.out.print(prefix + "> "); 
			String l = in.nextLine();
			if (handleNonParserInput(l))
				return null;
			// check if this is also a control statement
			StartContext s = parse(l);
			// A nested block gathers its own lines, including its closing keyword. In "for …", "if
			// …", "print i", "end", "next", the inner "end" closes the if and only "next" closes
			// the for.
			if (isControlStatement(s)) {
				ControlContext c = s.statement(0).control();
				sb.append(handleControlStatement(c, l, prefix));
			} else {
				// an end token closes the block
				sb.append(l).append("\n");
				// The closing keyword is matched after trimming and ignoring case, so "  END "
				// also closes the block.
				if (l.trim().equalsIgnoreCase(endtoken))
					readlines = false;
			}
		}
		return sb.toString();
	}

	
	private boolean isControlStatement(StartContext start) {
		if (start.statement() == null || start.statement().size() <= 0 || start.statement(0).control() == null)
			return false;
		return true;
	}
	
	private StartContext parse(String text) {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(text));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		// The console stays quiet on partial or invalid input; errors are judged later by the
		// compiler in checkErrors.
		parser.removeErrorListeners();
		parser.setBuildParseTree(true);
		StartContext start = parser.start();
		return start;
	}


	private boolean handleNonParserInput(String line) {
		// Typing "exit" ends the whole process at once, even inside an open block.
		if (line.equals("exit"))
			System.exit(0);
		return false;
	}
}
