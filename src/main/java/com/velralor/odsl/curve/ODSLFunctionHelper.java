/*
 * Lists the functions a script can call, as ODSLFunction entries with parameter names and
 * descriptions. The list starts with built-in registry functions whose ODSL annotation carries a
 * matching tag. After them come the user-defined functions the walker finds in the named script.
 * Each entry is built by chaining setters, then added to one list that is returned to the caller.
 */
package com.velralor.odsl.curve;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionParameter;
import com.velralor.odsl.function.FunctionRegistry;
import com.velralor.odsl.function.UDF;
import com.velralor.odsl.util.ProcessHelper;
import com.velralor.odsl.var.VarHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ODSLFunctionHelper {
	
	private Logger logger = LoggerFactory.getLogger(ODSLFunctionHelper.class);
	
	/**
	 * Built-ins come first, then UDFs in the order of the map's keys. UDFs are included whatever
	 * their tags, and the tag only filters built-ins.
	 */
	public List<ODSLFunction> getFunctions(OpenDSLContext context, String sname, String tag) {
		List<ODSLFunction> functions = new ArrayList<ODSLFunction>();
		addBuiltInFunctions(context, functions, tag);
		String script = ProcessHelper.getScript(context, sname);
		OpenDSLWalker walker = new OpenDSLWalker(context, script);
		Map<String, List<UDF>> udfs = walker.getUDFs();
		for(String key : udfs.keySet()) {
			for (UDF u : udfs.get(key)) {
				ODSLFunction cf = new ODSLFunction().setName(u.getName()).setDescription(u.getDescription());
				for (FunctionParameter fp : u.getParameters()) {
					cf.addParameter(new ODSLFunctionParameter().setName(fp.getName()).setDescription(fp.getDescription()));	    			
				}
				functions.add(cf);		    			
			}
		}		
		return functions;
	}

	
    /**
     * Checks every method the helper finds for each registered function's holder and name, so each
     * overload with a matching tag becomes its own entry. A method without an ODSLMethod
     * annotation adds nothing, and tags are compared with tagg ignoring case.
     */
    private void addBuiltInFunctions(OpenDSLContext context, List<ODSLFunction> functions, String tagg) {
    	FunctionRegistry functionRegistry = new FunctionRegistry(context);
    	VarHelper helper = new VarHelper(context);
    	for (Function f : functionRegistry.getAllFunctions()) {
    		List<Method> methods = helper.getMethods(f.getHolder(),f.getName());
    		for (Method m : methods) {
            	ODSLMethod ann = m.getAnnotation(ODSLMethod.class);
            	// Created for every method but added to the list only when one of its tags
            	// matches.
            	ODSLFunction cf = new ODSLFunction().setName(f.getName());
            	if (ann!=null) {
            		for (String tag : ann.tags()) {
            			if (tag.equalsIgnoreCase(tagg)) {
			            	cf.setDescription(ann.description());
			            	for (ODSLParameter param : ann.params()) {
			            		ODSLFunctionParameter p = new ODSLFunctionParameter().setName(param.name()).setDescription(param.description());
			            		cf.addParameter(p);
			            	}
			            	functions.add(cf);
            			}
            		}
            	}
    		}
    	}
	}
	    		
    	
}
