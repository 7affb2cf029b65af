/*
 * Provides the General category of script functions: unique ids, references, cloning, evaluation
 * of expression strings, cache loading, and helpers that pick or reshape the elements of lists.
 * getFunctions registers one entry per name with this object as holder, so overloads such as the
 * two ref variants share a single name. Several list helpers unwrap container objects by reading
 * their "content" entry. When they collect nothing, they hand back the input unchanged rather than
 * an empty list.
 */
package com.velralor.function;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;

public class GeneralFunctions extends AbstractFunctionHolder implements FunctionHolder{

	@Override
	public String getCategory() {
		return "General: General VelraLor functions";
	}
	
	@Override
	public List<Function> getFunctions() {
		// One Function per script-visible name, each pointing back at this holder; a method added
		// to the class stays unregistered until its name is listed here.
		List<Function> functions = new ArrayList<>();
		functions.add(new Function().setName("clone").setHolder(this));
		functions.add(new Function().setName("content").setHolder(this));
		functions.add(new Function().setName("evaluate").setHolder(this));
		functions.add(new Function().setName("element").setHolder(this));
		functions.add(new Function().setName("elementValues").setHolder(this));
		functions.add(new Function().setName("elementValuesIndexOf").setHolder(this));
		functions.add(new Function().setName("firstElement").setHolder(this));
		functions.add(new Function().setName("lastElement").setHolder(this));
		functions.add(new Function().setName("replaceElements").setHolder(this));
		functions.add(new Function().setName("ref").setHolder(this));
		functions.add(new Function().setName("loadTypes").setHolder(this));
		functions.add(new Function().setName("loadCalendars").setHolder(this));
		functions.add(new Function().setName("uid").setHolder(this));
		return functions;
	}
	
	@ODSLMethod(description = "Loads all known public and private types into memory"
			, returns = "Void"
			, params = {})
	public void loadTypes(OpenDSLContext context){
		// Outside the execution pass this does nothing, so validation passes never touch the
		// caches.
		if (context.isExecutionVisitor()){
			// The returned lists are discarded; the calls are made only for their effect on the
			// type cache.
			context.getTypeCache().getList("private");
			context.getTypeCache().getList("public");
		}
	}
	
	@ODSLMethod(description = "Loads all known public and private calendars into memory"
			, returns = "Void"
			, params = {})
	public void loadCalendars(OpenDSLContext context){
		if (context.isExecutionVisitor()){
			// As with loadTypes, the results are dropped and only the calendar cache is affected.
			context.getCalendarCache().getList("private");
			context.getCalendarCache().getList("public");
		}
	}
	
	@ODSLMethod(description = "Generates a unique ID"
			, returns = "String"
			, params = {})
	public VarScalar uid(){
		// A random type 4 UUID, rendered as the usual 36-character hyphenated string.
		return new VarScalar(UUID.randomUUID().toString());
	}
	
	@ODSLMethod(description = "Creates a reference to a variable"
			, returns = "Reference"
			, params = {
				@ODSLParameter( name = "var"
								, type = "Any Var"
								, description = "The value to create a reference to")
				}
			)
	public VarReference ref(OpenDSLContext context, Var var){
		// Outside execution the argument is not inspected, and a reference with service "object"
		// and no oid is returned so that type checking can continue.
		if (!context.isExecutionVisitor()){
			return new VarReference().setService("object");
		}
		nullCheck(var, "Cannot create a reference to a null object");
		// A null from VarReference.with is reported below as the error that only Object or Data
		// variables are accepted.
		VarReference ref = VarReference.with(var);
		
		if (ref == null){
			throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR, context.getCurrentLinePosition(), "ref()", "You can only use Object or Data variables with the ref function");
		}
		
		return ref;
	}
	
	@ODSLMethod(description = "Creates a reference to a variable"
			, returns = "Reference"
			, params = {
				@ODSLParameter( name = "Service"
								, type = "String"
								, description = "The name of the service where the variable exists")
				, @ODSLParameter( name = "Id"
								, type = "String"
								, description = "The id of the variable to create a reference to")
				}
			)
	public VarReference ref(OpenDSLContext context, VarScalar service, VarScalar var){
		// Both arguments are required, but their values are copied verbatim; this code does not
		// check that the service or id exists.
		nullCheck(service, "You must provide a service name");
		nullCheck(var, "You must provide an id");

		return new VarReference().setService(service.getValue()).setOid(var.getValue());
	}
	
	@ODSLMethod(description = "Creates a new copy of a variable"
			, returns = "Same type as input"
			, params = {
				@ODSLParameter( name = "var"
								, type = "Any Var"
								, description = "The value to create a copy of")
				}
			)
	public Var clone(Var var){
		nullCheck(var, "Cannot clone a null object");
		return var._clone();
	}
	
	@ODSLMethod(description = "Evaluates a string expression and returns the result"
			, returns = "Any"
			, params = {
				@ODSLParameter( name = "var"
								, type = "String"
								, description = "The string expression to evaluate")
				}
			)
	public Var evaluate(VarScalar var){
		nullCheck(var, "Cannot evaluate a null object");
		
		// Only strings holding a double quote are parsed; for example a plain value like 42 is
		// returned as the same VarScalar.
		if (!var.getValue().contains("\"")) return var;
		
		// Backticks are stripped from the whole string before lexing, including any inside quoted
		// text.
		String exp = var.getValue().replaceAll("`","");
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(exp));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);
		// Removing the console listeners keeps syntax errors from being printed; the parser still
		// recovers and returns whatever tree it built.
		lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
		parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
		
		OpenDSLParser.ExpressionContext expression = parser.expression();
		OpenDSLWalker visitor = new OpenDSLWalker(context);
		
		// The result is whatever value the walker computes for the expression node.
		return visitor.visit(expression);
	}
	
	/**
	 * For a non-empty list this takes element 0; an empty list or a non-list falls through, and
	 * either way a dynamic object is replaced by its "content" entry.
	 */
	public Var firstElement(Var object){
		Var ret = object;
		if (ret instanceof VarList){
			VarList ele = (VarList)object;
			if (ele.size() > 0){
				ret = ele.get(0);
			}
		}
		//Try to return a content value if this is a container object
		if (ret instanceof VarDynamicObject){
			VarDynamicObject obj = (VarDynamicObject)ret;
			return obj.get("content");
		}
		return ret;
	}
	
	/**
	 * The index is converted through SCALAR().getIntValue(); a non-list object is returned
	 * untouched and the index is ignored.
	 */
	public Var element(Var object, Var index){
		Var ret = object;
		if (ret instanceof VarList){
			VarList ele = (VarList)object;
			return ele.get(index.SCALAR().getIntValue());
		}
		return ret;
	}
	
	/**
	 * Mirror of firstElement using index size() - 1; for example a list of three objects yields
	 * the "content" of the third.
	 */
	public Var lastElement(Var object){
		Var ret = object;
		if (ret instanceof VarList){
			VarList ele = (VarList)object;
			if (ele.size() > 0){
				ret = ele.get(ele.size() - 1);
			}
		}
		//Try to return a content value if this is a container object
		if (ret instanceof VarDynamicObject){
			VarDynamicObject obj = (VarDynamicObject)ret;
			return obj.get("content");
		}
		return ret;
	}
    
    /**
     * Builds a fresh list of the same length with every slot set to element's scalar form; for
     * example a three-item list and "x" give ["x", "x", "x"]. Non-lists are returned unchanged,
     * and a null object returns null.
     */
    public Var replaceElements(Var object, Var element){
        if (object == null) return object;
        if (object instanceof VarList){
            VarList ele = (VarList)object;
            VarList nlist = new VarList();
            for (Var e: ele.getElements()){
                nlist.add(element.SCALAR());
            }
            return nlist;
        }
        return object;
    }
	
	/**
	 * For a list, gathers the "content" of each dynamic-object element, skipping other elements
	 * and objects without content. For a single dynamic object, returns its own content.
	 */
	public Var content(Var object){
		Var ret = object;
		if (ret instanceof VarList){
			VarList ele = (VarList)object;
			VarList nlist = new VarList();
			for (int i = 0; i < ele.size(); i++){
				ret = ele.get(i);
				if (ret instanceof VarDynamicObject){
					VarDynamicObject obj = (VarDynamicObject)ret;
					Var v = obj.get("content");
					if (v != null){
						// Each value is tried as a date; if the conversion throws, the original
						// value is kept.
						try{
							v = v.DATE();
						}catch(Exception e){
							
						}
						nlist.add(v);
					}
				}
			}
			// If no element supplied content, the original list is returned rather than an empty
			// one.
			if (nlist.size() > 0) return nlist;
		}else if (ret instanceof VarDynamicObject){
			VarDynamicObject obj = (VarDynamicObject)ret;
			Var v = obj.get("content");
			if (v != null){
				try{
					v = v.DATE();
				}catch(Exception e){
					
				}
				return v;
			}
		}
		return object;
	}

	/**
	 * Picks the entry named by element's scalar value from each dynamic object in the list; for
	 * example key "id" over [{id:1},{id:2}] gives [1, 2].
	 */
	public Var elementValues(Var object, Var element){
		Var ret = object;
		if (ret instanceof VarList){
			VarList ele = (VarList)object;
			VarList nlist = new VarList();
			for (int i = 0; i < ele.size(); i++){
				ret = ele.get(i);
				if (ret instanceof VarDynamicObject){
					VarDynamicObject obj = (VarDynamicObject)ret;
					// A missing key still adds a slot, so result positions line up with the
					// dynamic-object elements; non-object elements are skipped entirely.
					Var v = obj.get(element.SCALAR().getValue());
					if (v != null){
						nlist.add(v);
					}else {
						//If none exists, then we just add a null value to the list
						nlist.add(v);
					}
				}
			}
			if (nlist.size() > 0) return nlist;
		}
		return object;
	}
	
	/**
	 * Same gathering as elementValues but over nested lists by position; for example [[1,2],[3,4]]
	 * with index 1 gives [2, 4].
	 */
	public Var elementValuesIndexOf(Var object, Var index){
		Var ret = object;
		if (ret instanceof VarList){
			VarList ele = (VarList)object;
			VarList nlist = new VarList();
			for (int i = 0; i < ele.size(); i++){
				ret = ele.get(i);
				if (ret instanceof VarList){
					VarList obj = (VarList)ret;
					Var v = obj.get(index.SCALAR().getIntValue());
					if (v != null){
						nlist.add(v);
					}else {
						//If none exists, then we just add a null value to the list
						nlist.add(v);
					}
				}
			}
			// Returns the original object when no element was a nested list.
			if (nlist.size() > 0) return nlist;
		}
		return object;
	}
}
