/*
 * Holds the state of one script run: named variables, caches of declared types, calendars and
 * expiry calendars, an in-memory log, execution identifiers, environment names, listeners, and the
 * current position in the script and workflow. The constructor fills the type and calendar caches,
 * and most setters return this so calls can be chained. Several getters store a default on first
 * read. getRemoteService throws when no service is set, and the user and tenant getters go through
 * it. clone builds a fresh context and copies only selected configuration.
 */
package com.velralor.odsl;

import com.velralor.calendar.CalendarFactory;
import com.velralor.odsl.cache.ODSLCache;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.service.RemoteService;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarExpiryCalendar;
import com.velralor.odsl.var.Variables;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.process.ProcessFailReport;
import com.velralor.odsl.var.process.ProcessListener;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.StandardDeclaredTypes;

import java.text.MessageFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

public class OpenDSLContext {

    private final ODSLCache<DeclaredType> typeCache;
    private final ODSLCache<VarCalendar> calendarCache;
    private final ODSLCache<VarExpiryCalendar> expiryCalendarCache;
    protected Variables variables = new Variables();
    protected boolean debug = false;
    protected RemoteService remoteService;
    protected String userEnvironment;
    protected String sudo;
    /**
     * If set to null, getEnvironment puts "prod" back; this default differs from userEnvironment,
     * which defaults to PRODUCTION.
     */
    protected String environment = "prod";
    /**
     * Lines are appended by logMessage and printed by show.
     */
    protected List<String> log = new ArrayList<>();
    protected String currentLine;
    protected String currentLinePosition;
    protected int currentLineNumber;
    protected String currentWorkflow;
    protected String currentWorkflowNode;
    protected String executionId;
    protected String parentExecutionId;
    protected String responseExecutionId;
    private boolean rescheduled = false;
    private boolean external = false;
    private boolean executionVisitor = true;
    private String defaultCurrencyProvider = "currency";
    private ProcessFailReport processFailReport;
    private RuntimeEnvironment runtimeEnvironment = RuntimeEnvironment.Local;
    public static final String PRODUCTION = "production";
    /**
     * The transient fields from here on are skipped by any serialization that honours the
     * modifier.
     */
    private transient String script;
    private transient Logger logger = Logger.getLogger("OpenDSLContext");
    private transient Logger customLogger = null;
    private transient OpenDSLWalker visitor;
    private transient SmartBuilder smartBuilder = new Builder();
    private transient Map<String, Object> properties = new TreeMap<>();
    protected transient List<ProcessListener> listeners = new ArrayList<ProcessListener>();

    public void addListener(ProcessListener listener) {
        // Recreates the list if it has been set to null, so registering still works in that case.
        if (listeners == null)
            listeners = new ArrayList<ProcessListener>();
        listeners.add(listener);
    }
    public void removeListener(ProcessListener listener) {
        listeners.remove(listener);
    }
    public List<ProcessListener> getListeners() {
        return listeners;
    }


    /**
     * Every new context, each clone included, rebuilds its caches here. The calendar cache gets
     * one VarCalendar per calendar from CalendarFactory and the type cache gets the standard
     * declared types. Nothing is added here to the expiry calendar cache.
     */
    public OpenDSLContext() {
        typeCache = new ODSLCache<>(this, "type");
        calendarCache = new ODSLCache<>(this, "calendar");
        expiryCalendarCache = new ODSLCache<>(this, "expiry");
        CalendarFactory.getCalendars().forEach(cal -> {
            calendarCache.add(new VarCalendar().setCalendar(cal));
        });
        StandardDeclaredTypes.getDeclaredTypes().forEach(dt -> typeCache.add(dt));
    }

    /**
     * Builds through the constructor rather than Object.clone, then copies the remote service,
     * both environments, logger, smart builder, currency provider and execution-visitor flag,
     * sharing those objects by reference. Variables, debug, sudo, execution ids, script, visitor,
     * properties, listeners and custom logger keep their defaults. The copy's log is not empty:
     * setUserEnvironment adds a "Using environment" line, with "null" if no user environment was
     * set.
     */
    @Override
    public OpenDSLContext clone() {
        OpenDSLContext c = new OpenDSLContext();
        c.setRemoteService(this.remoteService);
        c.setRuntimeEnvironment(this.runtimeEnvironment);
        c.setEnvironment(this.environment);
        c.setLogger(this.logger);
        c.setSmartBuilder(this.smartBuilder);
        c.setUserEnvironment(this.userEnvironment);
        c.setDefaultCurrencyProvider(this.defaultCurrencyProvider);
        c.setExecutionVisitor(this.executionVisitor);
        return c;
    }

    public ODSLCache<DeclaredType> getTypeCache() {
        return typeCache;
    }

    public ODSLCache<VarCalendar> getCalendarCache() {
        return calendarCache;
    }

    public ODSLCache<VarExpiryCalendar> getExpiryCalendarCache() {
        return expiryCalendarCache;
    }

    public OpenDSLWalker getVisitor() {
        return visitor;
    }

    public OpenDSLContext setVisitor(OpenDSLWalker visitor) {
        this.visitor = visitor;
        return this;
    }

    public String getScript() {
        return script;
    }

    public OpenDSLContext setScript(String script) {
        this.script = script;
        return this;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Variables getVariables() {
        return variables;
    }

    public Var getVariable(String id) {
        return variables.getVariable(id);
    }

    /**
     * Stores the variable under its own id, unlike the two-argument form, which can use a
     * different key.
     */
    public Var setVariable(Var var) {
        this.variables.setVariable(var.getId(), var);
        return var;
    }

    /**
     * A null var becomes VarNull, and a var with no id takes code as its id. A var that already
     * has an id keeps it but is still stored under code: a var with id "a" passed with code "b" is
     * found by "b" yet reports id "a".
     */
    public Var setVariable(String code, Var var) {
        if (var == null)
            var = new VarNull();
        if (var.getId() == null || var.getId().isEmpty())
            var.set_Id(code);
        this.variables.setVariable(code, var);
        return var;
    }

    public OpenDSLContext removeVariable(String id) {
        this.variables.removeVariable(id);
        return this;
    }

    /**
     * True whenever the lookup returns non-null, so a stored VarNull counts as present.
     */
    public boolean hasVariable(String id) {
        return getVariable(id) != null;
    }

    public boolean isDebug() {
        return debug;
    }

    public OpenDSLContext setDebug(boolean debug) {
        this.debug = debug;
        // Variables.setDebug is called on the class, so the flag is not limited to this context's
        // variables.
        Variables.setDebug(debug);
        return this;
    }

    /**
     * Throws SERVICE_ERROR rather than returning null, so getCurrentUserEmail, getCurrentTenantId
     * and every other caller fail when no service was set.
     */
    public RemoteService getRemoteService() {
        if (remoteService == null) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "", "An ActiveVariable service has not been created, possibly client credentials haven't been defined");
        }
        return remoteService;
    }

    public OpenDSLContext setRemoteService(RemoteService remoteService) {
        this.remoteService = remoteService;
        return this;
    }

    public String getDefaultCurrencyProvider() {
        return defaultCurrencyProvider;
    }

    public OpenDSLContext setDefaultCurrencyProvider(String defaultCurrencyProvider) {
        this.defaultCurrencyProvider = defaultCurrencyProvider;
        return this;
    }

    public String getEnvironment() {
        if (environment == null)
            environment = "prod";
        return environment;
    }

    public OpenDSLContext setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public RuntimeEnvironment getRuntimeEnvironment() {
        return runtimeEnvironment;
    }

    public OpenDSLContext setRuntimeEnvironment(RuntimeEnvironment runtimeEnvironment) {
        this.runtimeEnvironment = runtimeEnvironment;
        return this;
    }

    /**
     * Joins the current UTC time, the level and the message with spaces, appends the line to the
     * log and returns it; level "INFO" with message "start" gives "<timestamp> INFO start".
     */
    public String logMessage(String level, String message) {
        String lm = MessageFormat.format("{0} {1} {2}", ZonedDateTime.now(ZoneId.of("UTC")).toString(), level, message);
        log.add(lm);
        return lm;
    }

    /**
     * Writes to standard output, not to the logger.
     */
    public void show() {
        System.out.println("==VARIABLES==");
        variables.show();
        System.out.println("== LOG ==");
        log.forEach(m -> System.out.println(m));
    }

    public String getCurrentLine() {
        return currentLine;
    }

    public String getCurrentLinePosition() {
        return currentLinePosition;
    }

    /**
     * Unset fields print as "null": position "3:4" with no line text gives "[3:4] [null]".
     */
    public String getCurrentLineInfo() {
        return "[" + currentLinePosition + "] [" + currentLine + "]";
    }

    public int getCurrentLineNumber() {
        return currentLineNumber;
    }

    public String getCurrentUserEmail() {
        return getRemoteService().getUserEmail();
    }

    public String getCurrentTenantId() {
        return getRemoteService().getTenantId();
    }

    /**
     * A random UUID is made on the first read and kept, so later reads return the same id until
     * setExecutionId replaces it; setting null makes the next read generate a new one.
     */
    public String getExecutionId() {
        if (executionId == null) {
            executionId = UUID.randomUUID().toString();
        }
        return executionId;
    }

    public OpenDSLContext setExecutionId(String executionId) {
        this.executionId = executionId;
        return this;
    }

    public String getResponseExecutionId() {
        return responseExecutionId;
    }

    public OpenDSLContext setResponseExecutionId(String responseExecutionId) {
        this.responseExecutionId = responseExecutionId;
        return this;

    }

    public String getParentExecutionId() {
        return parentExecutionId;
    }

    public OpenDSLContext setParentExecutionId(String parentExecutionId) {
        this.parentExecutionId = parentExecutionId;
        return this;
    }

    public boolean isRescheduled() {
        return rescheduled;
    }

    public OpenDSLContext setRescheduled(boolean rescheduled) {
        this.rescheduled = rescheduled;
        return this;

    }

    public boolean isExternal() {
        return external;
    }

    public OpenDSLContext setExternal(boolean external) {
        this.external = external;
        return this;
    }

    public boolean isExecutionVisitor() {
        return executionVisitor;
    }

    public OpenDSLContext setExecutionVisitor(boolean executionVisitor) {
        this.executionVisitor = executionVisitor;
        return this;
    }

    /**
     * Defaults to PRODUCTION ("production"), unlike getEnvironment's "prod", and the default is
     * stored on the first read.
     */
    public String getUserEnvironment() {
        if (userEnvironment == null) {
            userEnvironment = OpenDSLContext.PRODUCTION;
        }
        return userEnvironment;
    }

    /**
     * Every call also appends an INFO line to the log, clone included, even when the value is
     * null.
     */
    public OpenDSLContext setUserEnvironment(String userEnvironment) {
        this.userEnvironment = userEnvironment;
        logMessage("INFO", "Using environment: " + userEnvironment);
        return this;
    }

    public String getSudo() {
        return sudo;
    }

    public OpenDSLContext setSudo(String sudo) {
        this.sudo = sudo;
        return this;
    }

    public String getCurrentWorkflow() {
        return currentWorkflow;
    }

    public OpenDSLContext setCurrentWorkflow(String currentWorkflow) {
        this.currentWorkflow = currentWorkflow;
        return this;
    }

    public String getCurrentWorkflowNode() {
        return currentWorkflowNode;
    }

    public OpenDSLContext setCurrentWorkflowNode(String currentWorkflowNode) {
        this.currentWorkflowNode = currentWorkflowNode;
        return this;
    }

    public Logger getLogger() {
        return logger;
    }

    public OpenDSLContext setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public Logger getCustomLogger() {
        return customLogger;
    }

    public OpenDSLContext setCustomLogger(Logger customLogger) {
        this.customLogger = customLogger;
        return this;
    }

    public boolean hasCustomLogger() {
        return customLogger != null;
    }

    public SmartBuilder getSmartBuilder() {
        return smartBuilder;
    }

    public OpenDSLContext setSmartBuilder(SmartBuilder smartBuilder) {
        this.smartBuilder = smartBuilder;
        return this;
    }

    public ProcessFailReport getProcessFailReport() {
        return processFailReport;
    }

    public OpenDSLContext setProcessFailReport(ProcessFailReport processFailReport) {
        this.processFailReport = processFailReport;
        return this;
    }
}
