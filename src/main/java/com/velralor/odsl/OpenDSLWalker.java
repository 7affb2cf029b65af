/*
 * Runs an OpenDSL script by lexing and parsing the context's script text with the ANTLR grammar
 * and then visiting the tree, handling statements for printing, logging, saving, renaming,
 * deleting, global options, quality checks, bulk updates, indexes and reports. Every entry point
 * reparses the script and resolves its import statements first; functions from imported scripts
 * are merged into the inherited udf map so later calls can find them. The walker and the context
 * point at each other: the constructors register the walker as the context's visitor, and handlers
 * read variables, mode flags and the remote service from that context. A return statement clears
 * runScript, and shouldVisitNextChild reads that flag to stop visiting further children.
 */
package com.velralor.odsl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.UDF;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.quality.CheckBuilder;
import com.velralor.odsl.quality.QualityCheck;
import com.velralor.odsl.quality.QualityCheckFactory;
import com.velralor.odsl.quality.QualityCheckResults;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceDeleteRequest;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.service.ServiceRenameRequest;
import com.velralor.odsl.service.ServiceResponse;
import com.velralor.odsl.service.ServiceSaveRequest;
import com.velralor.odsl.service.ServiceTagRequest;
import com.velralor.odsl.util.GrammarHelper;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarIndex;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarVoid;
import com.velralor.odsl.var.geo.CRS;
import com.velralor.odsl.var.report.VarReportConfiguration;
import com.velralor.odsl.var.report.VarReportCreator;
import com.velralor.odsl.var.script.VarScript;
import com.velralor.odsl.var.timeseries.TimeSeriesDistribution;
import com.velralor.odsl.var.timeseries.TimeSeriesObserved;
import com.velralor.odsl.var.type.DeclaredAttribute;
import com.velralor.odsl.var.type.DeclaredConstraint;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.VarDeclaredType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.RuleNode;

/**
 * Statement-level visitor layered on OpenDSLLink; nearly every handler that runs for its side
 * effect returns VarVoid so the statement yields no value.
 */
public class OpenDSLWalker extends OpenDSLLink {

	/**
	 * Registers the walker with the context; the script text must be set on the context before any
	 * entry point runs, since each one parses context.getScript().
	 */
	public OpenDSLWalker(OpenDSLContext context) {
		super(context);
		context.setVisitor(this);
	}

	/**
	 * Same as the single-argument constructor, but also stores the script text to be parsed by the
	 * entry points.
	 */
	public OpenDSLWalker(OpenDSLContext context, String script) {
		super(context);
		context.setVisitor(this);
		context.setScript(script);
	}

	/**
	 * Collects function definitions from the whole tree, then follows imports so their functions
	 * join the same map; the inherited map itself is returned, and because addUDFs appends to
	 * existing lists, each call adds the found definitions once more.
	 */
	public Map<String, List<UDF>> getUDFs() {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(context.getScript()));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);

		OpenDSLParser.StartContext tree = parser.start();

		addUDFs(GrammarHelper.findAllUDFs(tree));

		injectScripts(tree.importscript());

		return udf;
	}

	/**
	 * Reparses the script and returns the first top-level statement that is a comment, or null
	 * when none is; imports are not resolved and nothing is executed.
	 */
	public OpenDSLParser.CommentContext getFirstComment() {

		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(context.getScript()));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);
		for (OpenDSLParser.StatementContext ctx : parser.start().statement()) {
			if (ctx.comment() != null) {
				return ctx.comment();
			}
		}
		return null;
	}

	/**
	 * Imports are resolved before the visit so functions defined in imported scripts are already
	 * in the udf map when a call reaches visitMethod; the returned Var is whatever the visit of
	 * the start rule produces.
	 */
	public Var start() {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(context.getScript()));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);

		OpenDSLParser.StartContext tree = parser.start();

		injectScripts(tree.importscript());

		Var result = visit(tree);
		return result;
	}

	/**
	 * Does the same preparation as start, parsing and loading imported functions, but hands back
	 * the tree unvisited so a caller can visit only part of it.
	 */
	public OpenDSLParser.StartContext prep() {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(context.getScript()));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);

		OpenDSLParser.StartContext tree = parser.start();

		injectScripts(tree.importscript());
		return tree;
	}

	/**
	 * Executes just the folding range that contains the given line, after loading imported
	 * functions and the functions of the full script so calls inside the range resolve; returns
	 * VarNull when no range contains the line.
	 */
	public Var runFoldingRange(int line) {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(context.getScript()));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);

		for (OpenDSLParser.FoldingrangeContext frc : parser.start().foldingrange()) {
			if (frc.FOLD_START().getSymbol().getLine() <= line &&
					frc.FOLD_END().getSymbol().getLine() >= line) {
				injectScripts();
				addFunctions(context.getScript());
				Var result = visit(frc);
				return result;
			}
		}

		return new VarNull();
	}

	/**
	 * Overload that reparses the context script only to reach its import statements.
	 */
	protected void injectScripts() {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(context.getScript()));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);

		OpenDSLParser.StartContext tree = parser.start();
		injectScripts(tree.importscript());
	}

	/**
	 * Each import is evaluated like an active variable; only results that are VarScript contribute
	 * functions, and any other result is skipped without error.
	 */
	protected void injectScripts(List<OpenDSLParser.ImportscriptContext> importscript) {
		for (OpenDSLParser.ImportscriptContext imp : importscript) {
			Var s = visitImportscript(imp);
			if (s instanceof VarScript) {
				addFunctions((VarScript) s);
			}
		}
	}

	/**
	 * Parses the imported script's text, merges its functions, then recurses into that script's
	 * own imports, so imports nested at any depth are loaded.
	 */
	private void addFunctions(VarScript s) {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(s.getScript()));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		OpenDSLParser.StartContext tree = parser.start();
		Map<String, List<UDF>> udfs = GrammarHelper.findAllUDFs(tree);
		addUDFs(udfs);
		injectScripts(tree.importscript());
	}

	/**
	 * Same as the VarScript overload but for raw script text, used for the current script in
	 * runFoldingRange.
	 */
	private void addFunctions(String s) {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(s));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		OpenDSLParser.StartContext tree = parser.start();
		Map<String, List<UDF>> udfs = GrammarHelper.findAllUDFs(tree);
		addUDFs(udfs);
		injectScripts(tree.importscript());
	}

	/**
	 * Merges by name: a new name takes the incoming list object itself, while an existing name has
	 * the incoming definitions appended, so several definitions under one name accumulate.
	 */
	protected void addUDFs(Map<String, List<UDF>> udfs) {
		for (String key : udfs.keySet()) {
			List<UDF> existing = udf.get(key);
			if (existing == null) {
				udf.put(key, udfs.get(key));
			} else {
				existing.addAll(udfs.get(key));
			}
		}
	}

	/**
	 * An import statement yields whatever its active variable evaluates to; injectScripts uses it
	 * only when that is a script.
	 */
	@Override
	public Var visitImportscript(OpenDSLParser.ImportscriptContext ctx) {
		return visitActivevar(ctx.activevar());
	}

	/**
	 * A null evaluation is printed as VarNull rather than skipped; the statement itself yields
	 * VarVoid.
	 */
	@Override
	public Var visitPrint(OpenDSLParser.PrintContext ctx) {
		Var v = visitChildren(ctx.expressionOrCondition());
		if (v == null) {
			v = new VarNull();
		}
		visitPrint(v);
		return new VarVoid();
	}

	/**
	 * The level text is stored with the message via the context, and when a custom logger exists
	 * it is also passed to java.util.logging Level.parse, which throws IllegalArgumentException
	 * for a text it does not recognise.
	 */
	@Override
	public Var visitLog(OpenDSLParser.LogContext ctx) {
		Var v = visitExpression(ctx.expression());
		if (v == null) {
			v = new VarNull();
		}
		String message = v.toString();
		addLogMessage(context.logMessage(ctx.level.getText(), message));
		if (context.hasCustomLogger()) {
			context.getCustomLogger().log(Level.parse(ctx.level.getText()), message);
		}
		return new VarVoid();
	}

	/**
	 * The environment lookup result is discarded; the call only checks the environment, and the
	 * user environment is changed only after it returns normally.
	 */
	@Override
	public Var visitUse(OpenDSLParser.UseContext ctx) {
		String env = ctx.environment.getText();

		OpenDSLService es = ServiceRegistry.getService("environment");

		// do a check to ensure we have this environment available
		es.get(new ServiceGetRequest().setContext(context).setId(env));
		context.setUserEnvironment(env);
		return new VarVoid();
	}

	/**
	 * Stores the target name with surrounding quotes removed.
	 */
	@Override
	public Var visitSudo(OpenDSLParser.SudoContext ctx) {
		String sudo = removeQuotes(ctx.varname().getText());
		context.setSudo(sudo);
		return new VarVoid();
	}

	/**
	 * Logout reaches the remote service only in execution mode; otherwise the statement does
	 * nothing.
	 */
	@Override
	public Var visitLogout(OpenDSLParser.LogoutContext ctx) {
		if (context.isExecutionVisitor()) {
			context.getRemoteService().logout();
		}
		return new VarVoid();
	}

	/**
	 * Arguments of the first method body are evaluated before the udf lookup; when the name is not
	 * a user-defined function that list is dropped and the superclass handles the call from the
	 * tree.
	 */
	@Override
	public Var visitMethod(OpenDSLParser.MethodContext ctx) {
		if (GrammarHelper.isFunction(ctx)) {
			String name = GrammarHelper.getMethodName(ctx);
			List<Var> params = new ArrayList<>();
			ctx.methodbody(0).expressionOrCondition().forEach(v -> {
				params.add(visitExpressionOrCondition(v));
			});
			if (udf.containsKey(name)) {
				// user defined function
				return callFunction(name, ctx, params);
			}
		}
		return super.visitMethod(ctx);
	}

	/**
	 * Takes the first present form in the order expression, single-line if, find, aggregate; with
	 * none present the result is VarNull. The value is stored as the variable "$RETURN" and
	 * runScript is cleared so the remaining statements are not visited.
	 */
	@Override
	public Var visitReturnstmt(OpenDSLParser.ReturnstmtContext ctx) {
		Var retval = new VarNull();
		if (ctx.expression() != null) {
			retval = visitExpression(ctx.expression());
		} else if (ctx.singleLineIfExpression() != null) {
			retval = visitSingleLineIfExpression(ctx.singleLineIfExpression());
		} else if (ctx.find() != null) {
			retval = visitFind(ctx.find());
		} else if (ctx.aggregate() != null) {
			retval = visitAggregate(ctx.aggregate());
		}
		retval.set_Id("$RETURN");
		context.getVariables().setVariable(retval.getId(), retval);
		runScript = false; //stop any additional execution
		return retval;
	}

	/**
	 * Once a return clears runScript, visitChildren stops after the current child at every level
	 * of the tree.
	 */
	@Override
	protected boolean shouldVisitNextChild(RuleNode node, Var currentResult) {
		return runScript;
	}

	/**
	 * The new name is used exactly as written, while the old name has its quotes removed; source
	 * and reason are null when absent.
	 */
	@Override
	public Var visitRename(OpenDSLParser.RenameContext ctx) {
		String s = ctx.activevar().service.getText();
		String name = removeQuotes(ctx.activevar().var.getText());
		String newname = ctx.newname.getText();
		OpenDSLService service = ServiceRegistry.getService(s);
		String source = ctx.activevar().source == null ? null : ctx.activevar().source.getText();
		String reason = ctx.reason == null ? null : visitString(ctx.reason).SCALAR().getValue();

		ServiceRenameRequest request = new ServiceRenameRequest()
				.setName(name)
				.setNewname(newname)
				.setService(s)
				.setReason(reason)
				.setSource(source);
		request.setContext(context);
		service.rename(request);
		context.logMessage("info", "Renamed " + name + " as " + newname);
		return new VarVoid();
	}

	/**
	 * Two forms: with an active variable the service is named in the script, the value comes from
	 * its expression, and options and source are read from it; with a bare name the variable must
	 * exist and the service is chosen by the variable's type, with no source or options.
	 */
	@Override
	public Var visitSave(OpenDSLParser.SaveContext ctx) {
		Var v = null;
		String source = null;
		OpenDSLService service = null;
		List<String> options = new ArrayList<>();
		if (ctx.activevar() != null) {
			v = visitExpression(ctx.activevar().var);
			String s = ctx.activevar().service.getText();
			service = ServiceRegistry.getService(s);
			// process any options
			for (int i = 1; i < ctx.activevar().expression().size(); i++) {
				options.add(visitExpression(ctx.activevar().expression(i)).SCALAR().getValue());
			}
			if (ctx.activevar().assign().size() > 0) {
				for (OpenDSLParser.AssignContext assign : ctx.activevar().assign()) {
					String key = removeQuotes(assign.assignee().getText());
					// Assignments become key=value strings with quotes stripped from both sides,
					// so mode = "fast" gives mode=fast.
					options.add(key + "=" + removeQuotes(assign.expression().getText()));
				}
			}

			source = ctx.activevar().source == null ? null : removeQuotes(ctx.activevar().source.getText());
		} else {
			String name = removeQuotes(ctx.varname().getText());
			v = context.getVariable(name);
			if (v == null) {
				// A name with no stored variable stops the save before any service is chosen.
				throw new OpenDSLRuntimeException(ErrorCodes.UNKNOWN_VARIABLE, context.getCurrentLineNumber(), name);
			}
			service = ServiceRegistry.getServiceForVar(v);
			if (service == null) {
				throw new OpenDSLRuntimeException(ErrorCodes.UNABLE_TO_SAVE, context.getCurrentLineNumber(), name, "No service able to handle: " + v.getTypeName());
			}
		}
		String reason = ctx.reason == null ? null : visitString(ctx.reason).SCALAR().getValue();

		boolean replace = ctx.REPLACE() != null;

		ServiceSaveRequest request = (ServiceSaveRequest) new ServiceSaveRequest()
				.setContext(context)
				.setVar(v)
				.setSource(source)
				.setReason(reason)
				.setReplace(replace)
				.setOptions(options);
		service.save(request);
		context.logMessage("info", "Saved " + v.getId() + " to service " + service.getName());
		return new VarVoid();
	}

	/**
	 * Always throws; a scalar message uses its raw value, any other value its toString text.
	 */
	@Override
	public Var visitThrowerror(OpenDSLParser.ThrowerrorContext ctx) {
		Var vm = visitExpression(ctx.message);
		String message = vm.toString();
		if (vm.getType() == VarType.Scalar) {
			message = vm.SCALAR().getValue();
		}
		throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_THROWN, message);
	}

	/**
	 * Options are built as in visitSave; the id sent to the service is the scalar value of the
	 * active variable's expression, and the version or tag is included only when one is written.
	 */
	@Override
	public Var visitDelete(OpenDSLParser.DeleteContext ctx) {
		String s = ctx.activevar().service.getText();
		OpenDSLService service = ServiceRegistry.getService(s);
		List<String> options = new ArrayList<>();
		for (int i = 1; i < ctx.activevar().expression().size(); i++) {
			options.add(visitExpression(ctx.activevar().expression(i)).SCALAR().getValue());
		}
		if (ctx.activevar().assign().size() > 0) {
			for (OpenDSLParser.AssignContext assign : ctx.activevar().assign()) {
				String key = removeQuotes(assign.assignee().getText());
				options.add(key + "=" + removeQuotes(assign.expression().getText()));
			}
		}

		String source = ctx.activevar().source == null ? null : removeQuotes(ctx.activevar().source.getText());
		Var v = visitExpression(ctx.activevar().var);

		OpenDSLParser.ActivevarContext av = ctx.activevar();
		String versionOrTag = null;
		if (av.version() != null) {
			versionOrTag = visitVersion(av.version()).SCALAR().getValue();
		}

		String reason = ctx.reason == null ? null : visitString(ctx.reason).SCALAR().getValue();

		ServiceDeleteRequest request = (ServiceDeleteRequest) new ServiceDeleteRequest()
				.setContext(context)
				.setSource(source)
				.setReason(reason)
				.setId(v.SCALAR().getValue())
				.setVersionOrTag(versionOrTag)
				.setOptions(options);

		service.delete(request);
		return new VarVoid();
	}

	/**
	 * Only the first matching option token in this chain is applied; values go through static
	 * GlobalOptions calls rather than the context.
	 */
	@Override
	public Var visitSet(OpenDSLParser.SetContext ctx) {
		if (ctx.PRECISION() != null) {
			int precision = Integer.parseInt(ctx.integer().getText());
			GlobalOptions.setPrecision(precision);
		} else if (ctx.ROUNDING() != null) {
			String method = ctx.ROUNDING_METHOD().getText();
			GlobalOptions.setRoundingMode(method);
		} else if (ctx.MISSING() != null) {
			// Three outcomes for missing values: IGNORE skips them, a number replaces them (set
			// missing 0 gives a replacement of 0.0), and neither leaves a null replacement so
			// missing values raise an error.
			if (ctx.IGNORE() != null) {
				// the missing values should be ignored
				GlobalOptions.getMissingHandler().setIgnore(true);
			} else if (ctx.number() != null) {
				// the missing values should be replaced by the given number
				GlobalOptions.getMissingHandler().setIgnore(false);
				GlobalOptions.getMissingHandler().setReplacement(GlobalOptions.getPreciseNumber(ctx.number().getText()).doubleValue());
			} else {
				// the missing values should error!
				GlobalOptions.getMissingHandler().setIgnore(false);
				GlobalOptions.getMissingHandler().setReplacement(null);
			}
		} else if (ctx.CRS() != null) {
			if (ctx.EARTH() != null) {
				GlobalOptions.setCoordinateReferenceSystem(CRS.Earth);
			} else if (ctx.PLANAR() != null) {
				GlobalOptions.setCoordinateReferenceSystem(CRS.Planar);
			}
		} else if (ctx.OBSERVED() != null) {
			// The text default is matched without regard to case; any other text must be
			// understood by TimeSeriesObserved.parse.
			if (ctx.OBSERVED_METHOD().getText().equalsIgnoreCase("default")) {
				// clear the global setting so the default applies
				GlobalOptions.setObserved(null);
			} else {
				GlobalOptions.setObserved(TimeSeriesObserved.parse(ctx.OBSERVED_METHOD().getText()));
			}
		} else if (ctx.DISTRIBUTION() != null) {
			GlobalOptions.setDistribution(TimeSeriesDistribution.parse(ctx.DISTRIBUTION_METHOD().getText()));
		} else if (ctx.MINIMAL_INTERVAL() != null) {
			long time = calculateDelay(ctx.interval, ctx.TIMEUNIT());
			GlobalOptions.setMinimumIntervalDuration(time);
		} else if (ctx.CREDENTIALS() != null && context.isExecutionVisitor()) {
			String source = visitString(ctx.source).SCALAR().getValue();
			String user = visitString(ctx.user).SCALAR().getValue();
			String pass = visitString(ctx.pass).SCALAR().getValue();
			ServiceTagRequest tag = new ServiceTagRequest().setContext(context).setId(source).setVersionOrTag(user).setTag(pass);
			ServiceRegistry.getService("user").tag(tag);
		}
		return new VarVoid();
	}

	/**
	 * In execution mode records a manual trigger by saving an object with the subscription name
	 * and date to the subscriptionrecord service under the source "private".
	 */
	@Override
	public Var visitTrigger(OpenDSLParser.TriggerContext ctx) {
		if (context.isExecutionVisitor()) {
			OpenDSLService service = ServiceRegistry.getService("subscriptionrecord");
			VarDynamicObject vdo = new VarDynamicObject();
			vdo.set("name", new VarScalar(removeQuotes(ctx.subscription.getText())));
			vdo.set("date", new VarScalar(removeQuotes(ctx.date().getText())));
			ServiceSaveRequest ssr = new ServiceSaveRequest()
					.setContext(context)
					.setSource("private")
					.setReason("Manual Trigger")
					.setVar(vdo);
			service.save(ssr);
		}
		return new VarVoid();
	}

	/**
	 * The computed delay is passed to Thread.sleep, so it is taken as milliseconds; an interrupt
	 * ends the wait early and the interrupt flag is restored for callers to see.
	 */
	@Override
	public Var visitWaitcmd(OpenDSLParser.WaitcmdContext ctx) {
		long time = calculateDelay(ctx.delay, ctx.TIMEUNIT());
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			//Was interrupted
			Thread.currentThread().interrupt();
		}
		return new VarVoid();
	}

	/**
	 * Outside execution mode an empty result set is returned without evaluating the subject. Each
	 * declared constraint on the subject's type supplies a check profile; profiles that yield no
	 * check are skipped, and the results are stored as a variable only when a result name is
	 * given.
	 */
	@Override
	public Var visitQualityCheck(OpenDSLParser.QualityCheckContext ctx) {
		if (!context.isExecutionVisitor()) {
			return new QualityCheckResults();
		}
		Var subject = visitId(ctx.id());
		if (subject instanceof VarDeclaredType) {
			VarDeclaredType vt = (VarDeclaredType) subject;
			DeclaredType t = vt.getDeclaredType();

			CheckBuilder cb = CheckBuilder.build(context, vt)
					.setSave(ctx.SAVE() != null);
			for (String att : t.getProperties().keySet()) {
				DeclaredAttribute datt = t.getProperty(att);
				if (datt instanceof DeclaredConstraint) {
					OpenDSLParser.QualityCheckProfileContext pctx = Evaluator.EvaluateQualityCheckProfile(this, ((DeclaredConstraint) datt).getQualityCheck());
					//instate a quality Check
					QualityCheck check = getQualityCheck(pctx, vt);
					if (check != null) {
						cb.addCheck(check);
					}
				}
			}
			QualityCheckResults results = cb.performChecks();
			if (ctx.result != null) {
				results.set_Id(ctx.result.getText());
				context.setVariable(results);
			}
			return results;
		} else {
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "You can only check objects");
		}
	}

	/**
	 * Same flow as visitQualityCheck, except the check profiles are written inline in the
	 * statement instead of coming from the declared type's constraints.
	 */
	@Override
	public Var visitQualityCheckWithChecks(OpenDSLParser.QualityCheckWithChecksContext ctx) {
		if (!context.isExecutionVisitor()) {
			return new QualityCheckResults();
		}
		Var subject = visitId(ctx.id());
		if (subject instanceof VarDeclaredType) {
			VarDeclaredType vt = (VarDeclaredType) subject;

			CheckBuilder cb = CheckBuilder.build(context, vt)
					.setSave(ctx.SAVE() != null);
			for (OpenDSLParser.QualityCheckProfileContext pctx : ctx.qualityCheckProfile()) {
				QualityCheck check = getQualityCheck(pctx, vt);
				if (check != null) {
					cb.addCheck(check);
				}
			}

			QualityCheckResults results = cb.performChecks();
			if (ctx.result != null) {
				results.set_Id(ctx.result.getText());
				context.setVariable(results);
			}
			return results;
		} else {
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "You can only check objects");
		}
	}

	/**
	 * Builds a filter and either an update document or a pipeline and sends one bulk request;
	 * update operators win when both are present, and with neither the body stays null and no
	 * request is made.
	 */
	@Override
	public Var visitUpdateBulk(OpenDSLParser.UpdateBulkContext ctx) {
		if (context.isExecutionVisitor()) {
			Var avservice = visitAvservice(ctx.avservice());
			ODSLBulkUpdate bu = new ODSLBulkUpdate(this);
			JsonElement filter = ctx.condition() == null ? new JsonObject() : bu.visitCondition(ctx.condition());
			JsonElement body = null;
			// Operators sharing a top-level key are merged: {"$set":{"a":1}} then {"$set":{"b":2}}
			// gives {"$set":{"a":1,"b":2}}, and a repeated inner key takes the later value.
			if (ctx.updateOperator().size() > 0) {
				body = new JsonObject();
				for (OpenDSLParser.UpdateOperatorContext uoc : ctx.updateOperator()) {
					JsonElement e = bu.visitUpdateOperator(uoc);
					JsonObject job = e.getAsJsonObject();
					for (String key : job.keySet()) {
						if (body.getAsJsonObject().has(key)) {
							JsonObject temp = body.getAsJsonObject().getAsJsonObject(key);
							JsonObject n = job.getAsJsonObject(key);
							for (String tk : n.keySet()) {
								temp.add(tk, n.get(tk));
							}
						} else {
							body.getAsJsonObject().add(key, job.get(key));
						}
					}
				}
			} else if (ctx.pipelineOperator().size() > 0) {
				body = new JsonArray();
				for (OpenDSLParser.PipelineOperatorContext ppli : ctx.pipelineOperator()) {
					body.getAsJsonArray().add(bu.visitPipelineOperator(ppli));
				}
			}

			if (body != null) {
				String service = avservice.DYNAMIC().getProperties().get("service").SCALAR().getValue();
				String source = null;
				if (avservice.DYNAMIC().getProperties().get("source") != null) {
					source = avservice.DYNAMIC().getProperties().get("source").SCALAR().getValue();
				}

				System.out.println("filter: " + filter + " body: " + body);

				// With service data and source private the path becomes POST /data/v1/private;
				// without a source it ends at /v1.
				String url = "POST /" + service + "/v1";
				System.out.println(url);
				if (source != null) {
					url += "/" + source;
				}
				Map<String, String> queryParams = new TreeMap<>();
				// A missing condition sends the filter {} as its JSON text, and _bulk is always
				// true.
				queryParams.put("_filter", filter.toString());
				queryParams.put("_bulk", "true");
				if (ctx.UPSERT() != null) {
					queryParams.put("_upsert", "true");
				}
				if (ctx.reason != null) {
					queryParams.put("_reason", removeQuotes(ctx.reason.getText()));
				}
				// Any message in the response is printed to the script output.
				ServiceResponse response = context.getRemoteService().put(service, url, queryParams, new TreeMap<>(), body.toString());
				if (response.getMessage() != null) {
					visitPrint(new VarScalar(response.getMessage()));
				}

			}
		}

		return new VarVoid();
	}

	/**
	 * Sends one bulk delete using the same filter and path scheme as visitUpdateBulk, only in
	 * execution mode.
	 */
	@Override
	public Var visitDeleteBulk(OpenDSLParser.DeleteBulkContext ctx) {
		if (context.isExecutionVisitor()) {
			Var avservice = visitAvservice(ctx.avservice());
			ODSLBulkUpdate bu = new ODSLBulkUpdate(this);
			JsonElement filter = ctx.condition() == null ? new JsonObject() : bu.visitCondition(ctx.condition());
			Map<String, String> queryParams = new TreeMap<>();


			String url = "DELETE /" + avservice.DYNAMIC().getProperties().get("service").SCALAR().getValue() + "/v1";
			if (avservice.DYNAMIC().getProperties().get("source") != null) {
				url += "/" + avservice.DYNAMIC().getProperties().get("source").SCALAR().getValue();
			}
			queryParams.put("_filter", filter.toString());
			queryParams.put("_bulk", "true");
			if (ctx.reason != null) {
				queryParams.put("_reason", removeQuotes(ctx.reason.getText()));
			}
			ServiceResponse response = context.getRemoteService().delete(avservice.DYNAMIC().getProperties().get("service").SCALAR().getValue(), url, queryParams, new TreeMap<>());
			// The response message is parsed as JSON; only an array leads to output, reporting its
			// length as the number of deleted objects, while other JSON prints nothing.
			String json = response.getMessage();

			if (json != null) {
				JsonElement ele = new JsonParser().parse(json);
				if (ele.isJsonArray()) {
					visitPrint(new VarScalar("Bulk deleted " + ele.getAsJsonArray().size() + " objects"));
				}
			}
		}
		return new VarVoid();
	}

	/**
	 * Resolves the named profile attribute, which must be a reference, and asks the factory for
	 * the named check on the resolved object; returns null when the attribute is not a reference
	 * or no check is produced.
	 */
	private QualityCheck getQualityCheck(OpenDSLParser.QualityCheckProfileContext pctx, VarDeclaredType vt) {
		String profile = pctx.profile.getText();
		String checkname = pctx.checkname.getText();
		Var vp = vt.get(profile);
		if (vp instanceof VarReference) {
			VarReference vr = (VarReference) vp;
			Var var = vr.getReferencedObject(context);
			//instate a quality Check
			QualityCheck check = QualityCheckFactory.getQualityCheck(checkname, pctx.qualityCheckProfileParams(), var);
			if (check != null) {
				// On success the reference stored on the object is replaced by the resolved object
				// itself.
				vt.set(profile, var);
				return check;
			}
		}
		return null;
	}

	/**
	 * Builds an index whose keys map each field name to its direction or type from
	 * visitIndexfield; flags are set if their token appears at least once, while only the first
	 * ttl, partial condition and collation are used. The index is stored as a variable under its
	 * name and returned.
	 */
	@Override
	public Var visitCreateIndex(OpenDSLParser.CreateIndexContext ctx) {
		VarIndex index = new VarIndex();
		index.set_Id(ctx.varname().getText());

		for (OpenDSLParser.IndexfieldContext field : ctx.indexfield()) {
			index.getKeys().set(field.varname().getText(), visitIndexfield(field));
		}
		if (ctx.indexoptions().UNIQUE().size() > 0) {
			index.setUnique(true);
		}
		if (ctx.indexoptions().SPARSE().size() > 0) {
			index.setSparse(true);
		}
		if (ctx.indexoptions().HIDDEN_().size() > 0) {
			index.setHidden(true);
		}
		if (ctx.indexoptions().indexttl().size() > 0) {
			index.setTtl(visitInteger(ctx.indexoptions().indexttl(0).integer()).SCALAR().getIntValue());
		}
		if (ctx.indexoptions().indexpartial().size() > 0) {
			index.setPartialCondition(ctx.indexoptions().indexpartial(0).condition().getText(), this);
		}

		if (ctx.indexoptions().indexcollation().size() > 0) {
			VarDynamicObject vdo = new VarDynamicObject();
			// Each collation item keeps its literal type as a string, integer or boolean; an item
			// of any other kind is left out.
			for (OpenDSLParser.IndexcollationitemContext item : ctx.indexoptions().indexcollation(0).indexcollationitem()) {
				if (item.string() != null) {
					vdo.set(item.varname().getText(), visitString(item.string()));
				} else if (item.integer() != null) {
					vdo.set(item.varname().getText(), visitInteger(item.integer()));
				} else if (item.tf() != null) {
					vdo.set(item.varname().getText(), visitTf(item.tf()));
				}
			}
			index.setCollation(vdo);
		}


		context.setVariable(index.getId(), index);
		return index;
	}

	/**
	 * ASC gives 1.0, DESC gives -1.0, TEXT gives "text", and a field with none of these gives
	 * "2dsphere".
	 */
	@Override
	public Var visitIndexfield(OpenDSLParser.IndexfieldContext ctx) {
		if (ctx.ASC() != null) {
			return new VarScalar(1.0);
		}
		if (ctx.DESC() != null) {
			return new VarScalar(-1.0);
		}
		if (ctx.TEXT() != null) {
			return new VarScalar("text");
		}
		return new VarScalar("2dsphere");
	}

	/**
	 * The creator is a variable if one exists by that name, otherwise its text is used as an id; a
	 * scalar id is fetched from the reportcreator service and cast, a report creator is used
	 * directly, and anything else is rejected.
	 */
	@Override
	public Var visitReportstmt(OpenDSLParser.ReportstmtContext ctx) {
		VarReportCreator vrc = null;
		Var creator = visitVarname(ctx.creator);
		if (creator == null) {
			creator = new VarScalar(ctx.creator.getText());
		}
		if (creator instanceof VarScalar) {
			//We need to get the report creator from the reportcreator service
			OpenDSLService service = ServiceRegistry.getService("reportcreator");
			ServiceGetRequest request = new ServiceGetRequest()
					.setContext(context)
					.setId(creator.SCALAR().getValue());
			Var v = service.get(request);
			vrc = (VarReportCreator) v;
		} else if (creator instanceof VarReportCreator) {
			vrc = (VarReportCreator) creator;
		} else {
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "The report creator needs to either be a report creator or the id of a report creator");
		}

		VarReportConfiguration report = new VarReportConfiguration(vrc);
		for (OpenDSLParser.AssignContext ass : ctx.assign()) {
			String var = ass.assignee().getText();
			// String literals are taken from their source text and other expressions are evaluated
			// to a scalar; quotes are removed from both before use.
			String value = isString(ass.expression()) ? ass.expression().getText() : visitExpression(ass.expression()).SCALAR().getValue();
			value = removeQuotes(value);
			switch (var) {
				case "name":
					report.setName(value);
					break;
				case "description":
					report.setDescription(value);
					break;
				case "category":
					report.setCategory(value);
					break;
				case "script":
					report.setScript(value);
					break;
				case "expression":
					report.setExpression(value);
					break;
				case "template":
					report.setTemplate(value);
					break;
				case "defaultRange":
					report.setDefaultRange(value);
					break;
				default:
					// Any key other than the listed fields is handed to replaceWithParam with its
					// value.
					report.replaceWithParam(var, value);
					break;
			}
		}
		// The configuration is stored as a variable only when an output name is given; it is
		// returned either way.
		if (ctx.output != null) {
			report.set_Id(ctx.output.getText());
			context.setVariable(report);
		}

		return report;
	}
}
