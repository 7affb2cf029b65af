/*
 * Holds a piece of OpenDSL script text with its id, category, description, source file name and
 * output format, and runs it by lexing and parsing the text and walking the tree with a fresh
 * instance of the caller's visitor. loadFrom fills the script, filename, id and sometimes the
 * category from a file on disk. run reads getScript(), so the script text must be set first.
 * During a run the shared context's current script is swapped for this one and, unless running
 * globally, a variable scope named by the id is pushed; a finally block undoes both, so they are
 * unwound even when the walk throws.
 */
package com.velralor.odsl.var.script;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLVarVisitor;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VersionedVar;
import com.velralor.odsl.var.basic.VarReference;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;

public class VarScript extends VersionedVar implements Var {
    private String _id;
    private String category;
    private String description;
    private String script;
    private String filename;
    private String outputFormat;

    @Override
    public VarType getType() {
        return VarType.Script;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        _id = id;
        return this;
    }

    /**
     * Copies the six fields declared here into a new instance; the strings are shared, which is
     * enough because strings are immutable.
     */
    @Override
    public Var _clone() {
        VarScript s = new VarScript();
        s._id = this._id;
        s.category = this.category;
        s.description = this.description;
        s.script = this.script;
        s.filename = this.filename;
        s.outputFormat = this.outputFormat;
        return s;
    }

    /**
     * Does not merge anything into this instance: the caller gets the given update back in place
     * of the current object.
     */
    @Override
    public Var applyChanges(Var update) {
        return update;
    }

    @Override
    public VarReference getReference() {
        return getReference("script");
    }

    @ODSLProperty(description = "The script text")
    public String getScript() {
        return script;
    }

    public VarScript setScript(String script) {
        this.script = script;
        return this;
    }

    @ODSLProperty(description = "The category of this script, e.g. ETL")
    public String getCategory() {
        return category;
    }

    public VarScript setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getFilename() {
        return filename;
    }

    public VarScript setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    @ODSLProperty(description = "A description of what this script does")
    public String getDescription() {
        return description;
    }

    public VarScript setDescription(String description) {
        this.description = description;
        return this;
    }

    @ODSLProperty(description = "An optional output format, e.g. application/xml, text/html, text/csv")
    public String getOutputFormat() {
        return outputFormat;
    }

    public VarScript setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
        return this;
    }

    @ODSLMethod(
            description = "Load the script from a local file",
            params = {@ODSLParameter(
                    name = "file",
                    type = "String",
                    description = "The fully qualified path and name of the file to load the script from"
            )}
    )
    public void loadFrom(String file, OpenDSLContext context){
        // A missing file is reported with its absolute path; any other read failure is rethrown
        // under the same error code with the IOException message.
        File f = new File(file);
        if(!f.exists()){
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_RUNTIME_ERROR, context.getCurrentLinePosition(), "File: " + f.getAbsolutePath() + " does not exist");
        }

        try {
            this.script = Files.readString(f.toPath());
            // The path is stored as passed, not made absolute.
            this.filename = file;
            // Id and category come from the file name. "report.odsl" gives id "report" and leaves
            // category unchanged; indexOf cuts at the first ".odsl", so "a.odsl.odsl" gives "a".
            if(f.getName().endsWith(".odsl")){
                this._id = f.getName().substring(0, f.getName().indexOf(".odsl"));
            }else if(f.getName().lastIndexOf('.') < 0){
                this._id = f.getName();
            }else {
                this.category = f.getName().substring(f.getName().lastIndexOf('.') + 1);
                this._id = f.getName().substring(0, f.getName().lastIndexOf('.'));
            }
        } catch (IOException e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_RUNTIME_ERROR, context.getCurrentLinePosition(), e.getMessage());
        }

    }

    @ODSLMethod(
            description = "Runs this script",
            params = {}
    )
    public void run(OpenDSLVarVisitor visitor){
        run(visitor, false);
    }

    @ODSLMethod(
            description = "Runs this script",
            params = {
                    @ODSLParameter(
                            name = "globalContext",
                            type = "Boolean",
                            description = "True to run in the global context, default is false"
                    )
            }
    )
    public void run(OpenDSLVarVisitor visitor, boolean globalContext){
        // Returns silently, without parsing, when there is no visitor or its context is not
        // executing.
        if(visitor == null || !visitor.getContext().isExecutionVisitor()){
            return;
        }
        // parse the script and walk it with a new instance of the given visitor
        OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(getScript()));
        OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
        parser.setBuildParseTree(true);
        ParseTree tree = parser.start();
        OpenDSLContext context = visitor.getContext();
        OpenDSLVarVisitor walker = visitor.newInstance();
        // The module is switched on the calling visitor, not the walker, and reset to null in the
        // finally block.
        visitor.changeModule(this.filename);
        walker.setEOFEndsExecution(false);
        // The scope is keyed by this script's id. It is removed in finally under the same
        // condition, so the push and the pop stay paired.
        if(!globalContext){
            context.getVariables().addVariableScope(_id, true);
        }
        // The parent's text is saved so nested runs unwind correctly: if script A runs B, the
        // context holds B's text during B and A's again afterwards.
        String parentscript = context.getScript();
        context.setScript(this.script);
        try {
            walker.visit(tree);
        } finally {
            context.setScript(parentscript);
            if(!globalContext){
                context.getVariables().removeVariableScope();
            }
            visitor.changeModule(null);
        }
    }

}
