/*
 * Runs one extractor rule: it gathers the rule's input into a state object, fetches content
 * through the dhtml service and returns what was fetched. State and request options are published
 * in the shared context, the state under the extractor id and the options under options, so
 * visited rule children can read and change them. Each fetch replaces the entry under the
 * extractor id with the fetched output and starts a fresh, empty options object. Both entries are
 * removed before extract returns.
 */
package com.velralor.odsl.var.extractor;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.grammar.OpenDSLVisitor;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarScalar;

import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Extraction {

    public static final String OPTIONS = "options";
    public static final String PARAMS = "param";
    public static final String FILL = "fill";
    public static final String SELECT = "select";
    public static final String OUTPUT = "output";
    public static final String RESULT = "result";
    public static final String CLICK = "click";

    private OpenDSLContext context;
    private OpenDSLVisitor<Var> visitor;

    public enum OutputType {TABLE, HTML}

    ;

    private VarDynamicObject state = new VarDynamicObject();
    private VarDynamicObject options = new VarDynamicObject();

    private Extractor extractor;
    private Logger logger = LoggerFactory.getLogger(getClass());

    public Extraction(OpenDSLContext context, OpenDSLVisitor<Var> visitor) {
        this.context = context;
        this.visitor = visitor;
    }

    public Var extract (Extractor extractor) {

        this.extractor = extractor;
        String selector = null;

        // Fresh objects per call, so a reused Extraction carries nothing over from an earlier run.
        state = new VarDynamicObject();
        options = new VarDynamicObject();
        context.setVariable(OPTIONS, options);
        context.setVariable(extractor.getId(), state);
        // Only the first child of the selector is evaluated; its value becomes the select option.
        if(extractor.getContext().selector!=null && extractor.getContext().selector.children!=null &&
                extractor.getContext().selector.children.size()!=0) {

                Var selectorVar = visitor.visit(extractor.getContext().selector.children.get(0));
                if (selectorVar != null) {
                    selector = ((VarScalar) selectorVar).getValue();
                    if (selector != null) {
                        addSelector(selector);
                    }
                }
            }

        // Input of any other type triggers no fetch, and the result is the empty state object.
        if(extractor.getInput() instanceof VarDynamicObject) {
            runExtraction((VarDynamicObject) extractor.getInput());
        } else if(extractor.getInput() instanceof VarScalar) {
            // A scalar input is stored under the rule's variable name, which is where getContent
            // looks for the url.
            state.set(extractor.getContext().variable().getText(), extractor.getInput());
            runExtraction();

        }

        // Read before clearCache removes the entry; after a fetch this is the fetched output, not
        // the state.
        Var result = context.getVariable(extractor.getId());
        clearCache();
        return result;
    }

    private Var createOutput() {

        if(extractor.getId()!=null) {
            Var output = getContent();
            context.setVariable(extractor.getId(), output);
            // Options are reset after each fetch so the next one starts from only what is added
            // later.
            options = new VarDynamicObject();
            context.setVariable(OPTIONS, options);

            return output;

        }
        return null;
    }


    private void runExtraction () {

        createOutput();
        populateActions();

    }

    private void runExtraction (VarDynamicObject input) {

        iterateDynamicVar(input);
        createOutput();
        populateActions();

    }

    /**
     * Flattens nested objects into state: scalars and dates keep their own key, nested objects are
     * walked, and other types are dropped; a repeated key keeps the last value seen.
     */
    private void iterateDynamicVar (VarDynamicObject input) {

        for(String key : input.getProperties().getAttributes().keySet()) {

            Var value = input.getProperties().get(key);
            handle(key,value);

        }
    }

    private void handle(String key, Var value) {
        if(value.getType()==VarType.Scalar || value.getType()==VarType.Date) {
            state.set(key, value); // Value is scalar or date, add to the state
        } else if(value.getType()==VarType.Object) {
            iterateDynamicVar((VarDynamicObject)value);
        }
    }

    // Resolves any clicks for the HTML / paginations etc
    private void populateActions () {

        // Each extract child is visited for its side effects; a scalar result whose text reads
        // click in any case triggers another fetch.
        for(ParseTree child : extractor.getContext().extract().children) {

            Var var = visitor.visit(child);
            if(var!=null) {
                if(var.getType()== VarType.Scalar) {
                    VarScalar v = (VarScalar)var;
                    if(child.getText().equalsIgnoreCase(CLICK)) {
                        createOutput();
                    }
                }
            }

        }

        // If visiting left any options, the output type is set to TABLE and one more fetch is
        // made.
        if(((VarDynamicObject)context.getVariable(OPTIONS)).getProperties().size()>0) {
            addOutType(OutputType.TABLE);
            createOutput();
        }
    }


    // Fetches the content through the dhtml service; called via createOutput
    private Var getContent () {

        OpenDSLService service = ServiceRegistry.getService("dhtml");
        // Reads the url from the state field, which still holds the gathered input even after the
        // context entry was replaced by output.
        String url = state.get(extractor.getContext().variable().getText()).SCALAR().getValue();
        if(url!=null) {
            return service.get(new ServiceGetRequest().setId(url).setVar(context.getVariable(OPTIONS)));
        }

        // Without a url, an empty object is stored instead of calling the service.
        return new VarDynamicObject();
    }


    private void addSelector(String selector) {

        VarDynamicObject var = (VarDynamicObject)context.getVariable(OPTIONS);
        if(selector!=null && var!=null) {
            VarDynamicObject output = new VarDynamicObject();
            output.set(selector,new VarScalar(selector));
            var.set(Extraction.SELECT, output);
        }
    }

    private void addOutType(OutputType type) {
        VarDynamicObject var = (VarDynamicObject)context.getVariable(OPTIONS);
        if(var!=null) {
            VarDynamicObject output = new VarDynamicObject();
            output.set(Extraction.OUTPUT,new VarScalar(type.name()));
            var.set(Extraction.RESULT, output);
        }
    }

    private void clearCache () {
        context.getVariables().removeVariable(extractor.getId());
        context.getVariables().removeVariable(Extraction.OPTIONS);
    }


}
