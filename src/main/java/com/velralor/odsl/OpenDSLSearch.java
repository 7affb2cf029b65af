/*
 * Turns parsed find, aggregation-pipeline and aggregate statements into list requests for a
 * registered service, then either stores the result in the context under the statement's output
 * name or prints it. visitFind and visitAggregationPipeline resolve the service, source and
 * options from an activevar or avservice clause in the same way, falling back to the "object"
 * service. ODSLQuery builds filter JSON, ODSLAggregation builds the pipeline array and
 * handleProjectFields builds the projection. saveView persists a pipeline as a view on the
 * service, and visitAggregate always queries the "object" service for a single aggregated result.
 */
package com.velralor.odsl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velralor.calendar.BusinessCalendar;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceGetListRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.service.ServiceSaveRequest;
import com.velralor.odsl.util.GrammarHelper;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.JsonHelper;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarVirtualList;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenDSLSearch extends OpenDSLWorkflow
{

	private Logger logger = LoggerFactory.getLogger(OpenDSLSearch.class);
	
	public OpenDSLSearch(OpenDSLContext context)
	{
		super(context);
	}
	
	/**
	 * Query any source
	 */
	@Override
	public Var visitFind(OpenDSLParser.FindContext ctx)
	{
		//default
		OpenDSLService service = ServiceRegistry.getService("object");
		// Each request part stays null unless its clause appears, and nulls are passed straight
		// into the request.
		String source = null;
		String type = null;
		String filter = null;
		String objectfilter = null;
		String distinct = null;
		String fieldinfo = null;
		String profile = null;
		String project = null;
		List<String> options = new ArrayList<>();

	
		// Only one of distinct, profile and fieldinfo is used: if more than one is present,
		// distinct wins over profile, and profile wins over fieldinfo.
		if (ctx.distinct != null)
			distinct = removeQuotes(ctx.distinct.getText());
		else if (ctx.profile != null)
			profile = removeQuotes(ctx.profile.getText());
		else if (ctx.fieldinfo != null)
		{
			fieldinfo = removeQuotes(ctx.fieldinfo.getText());
		}	
		
		// The first evaluated expression's scalar value is the type, and it doubles as the source
		// when none is named; for example, type "Book" with no source gives source "Book".
		if (ctx.activevar() != null)
		{
			service = ServiceRegistry.getService(ctx.activevar().service.getText());
			source = ctx.activevar().source ==null?null:ctx.activevar().source.getText();
			Var var = visitExpression(ctx.activevar().var);
			
			type = var.SCALAR().getValue();
			
			if (source == null)
				source = type;	
			
			// The loop starts at the second expression, and each later expression is evaluated and
			// its scalar value appended as a positional option.
			for (int i=1; i< ctx.activevar().expression().size(); i++)
			{
				options.add(visitExpression(ctx.activevar().expression(i)).SCALAR().getValue());
			}	
			// Named assignments become "key=value" strings with quotes stripped from both sides;
			// the value is the raw text and is not evaluated, so limit="5" becomes "limit=5".
			if (ctx.activevar().assign().size() > 0)
			{
				for (OpenDSLParser.AssignContext a : ctx.activevar().assign())
				{
					String key = removeQuotes(a.assignee().getText());				
										
					options.add(key +"=" + removeQuotes(a.expression().getText()));
				}
			}
		}
		else
		if (ctx.avservice() != null)
		{
			service = ServiceRegistry.getService(ctx.avservice().service.getText());
			source = ctx.avservice().source ==null?null:ctx.avservice().source.getText();
		}
		
		//Handle Filter
		if (ctx.condition() != null)
		{
			//Create the filter
			JsonElement json = new ODSLQuery(this).createFilter(ctx.condition());
			// The object filter is sent only when it builds a non-empty JSON object; an empty one
			// leaves objectfilter null.
			filter = json.toString();
			
			JsonElement jsonof = new ODSLQuery(this).createObjectFilter(ctx.condition());
			if (jsonof.isJsonObject() && jsonof.getAsJsonObject().size() > 0)
				objectfilter = jsonof.toString();
		}
		// Sort keys are added in the order they are written; an assign key is kept as raw text,
		// while a string key has its quotes removed.
		Paging paging = Paging.DEFAULT();
		if (ctx.ORDERBY() != null)
		{
			for (OpenDSLParser.SortItemContext node : ctx.sortItem())
			{			
				boolean asc = true;
				if (node.DESC() != null)
					asc = false;
				
				String key = "";
				if (node.assign() != null)
				{
					key = node.assign().getText();
				}
				else if (node.varname() != null)
				{
					key = node.varname().getText();
				}
				else if (node.string() != null)
				{
					key = removeQuotes(node.string().getText());
				}			
				paging.getSort().addSort(key , asc);
			}
		}
		
		
		// Integer.MAX_VALUE stands for no limit when TOP is absent.
		int top = Integer.MAX_VALUE;
		if (ctx.top != null)
		{
			top = this.visitInteger(ctx.top).SCALAR().getIntValue();
		}
		
		if (ctx.project() != null)
		{
			JsonObject job = handleProjectFields(ctx.project().projectField());
			project = job.toString();
		}
		
		
		VarVirtualList vvl = new VarVirtualList().setService(service)
						.setTop(top);
		
		ServiceGetListRequest request = new ServiceGetListRequest().setContext(context)
									.setSource(source)
									.setFilter(filter)
									.setObjectfilter(objectfilter)
									.setDistinct(distinct)
									.setFieldinfo(fieldinfo)
									.setProfile(profile)
									.setProject(project)
									.setType(type)
									.setPaging(paging);
		
		request.setOptions(options);
		// Variables inside the range text are expanded before it is put on the request.
		if (ctx.range != null)
			request.setRange(expandVariables(ctx.range));
		
		// The result list reads through its service using this request, so every request field
		// must be set before this call.
		vvl.read(request);
		
					
		// With an output name the list is stored under that id; otherwise it is printed. It is
		// returned in both cases.
		if (ctx.output != null)
		{
			vvl.set_Id(ctx.output.getText());
			context.setVariable(vvl);		
		}
		else //no output variable, so print the result
			visitPrint(vvl);
		
		
		
		
		return vvl;
	}

	/**
	 * Builds a projection object in which a field name that matches a scalar variable is replaced
	 * by that variable's value. A plain field maps to 1, or to 0 when NOT is given, and a field
	 * with a condition maps to {"$elemMatch": filter}; for example, fields a and NOT b give
	 * {"a":1,"b":0}.
	 */
	private JsonObject handleProjectFields(	List<OpenDSLParser.ProjectFieldContext> fields)
	{
		JsonObject job = new JsonObject();
		
		for (OpenDSLParser.ProjectFieldContext pf : fields)
		{
			String field = removeQuotes(pf.varname().getText());
			
			if (context.getVariable(field) != null && context.getVariable(field).getType() == VarType.Scalar)
				field = context.getVariable(field).SCALAR().getValue();
					
			if (pf.condition() ==null)
			{
				int include = 1;
				if (pf.NOT() != null)
					include = 0;
				
				job.add(field, new JsonPrimitive(include));
			}
			else
			{
				JsonElement json = new ODSLQuery(this).createFilter(List.of(pf.condition()));
				
				JsonObject elem = new JsonObject();
				elem.add("$elemMatch", json);
				
				job.add(field, elem);
				
			}
		}		
		return job;
	}

	@Override
	public Var visitAggregationPipeline(OpenDSLParser.AggregationPipelineContext ctx)
	{
		//default
		OpenDSLService service = ServiceRegistry.getService("object");
		String source = null;
		String type = null;
		List<String> options = new ArrayList<>();
		
		if (ctx.activevar() != null)
		{
			service = ServiceRegistry.getService(ctx.activevar().service.getText());
			source = ctx.activevar().source ==null?null:ctx.activevar().source.getText();
			// Unlike visitFind, a var that evaluates to null falls back to a scalar holding its
			// literal text.
			Var var = visitExpression(ctx.activevar().var);
			if (var == null)
			{
				var = new VarScalar(ctx.activevar().var.getText());
			}
			if (source == null)
				source = var.SCALAR().getValue();	
			
			for (int i=1; i< ctx.activevar().expression().size(); i++)
			{
				options.add(visitExpression(ctx.activevar().expression(i)).SCALAR().getValue());
			}
			if (ctx.activevar().assign().size() > 0)
			{
				for (OpenDSLParser.AssignContext a : ctx.activevar().assign())
				{
					String key = removeQuotes(a.assignee().getText());				
										
					options.add(key +"=" + removeQuotes(a.expression().getText()));
				}
			}
		}
		else
		if (ctx.avservice() != null)
		{
			service = ServiceRegistry.getService(ctx.avservice().service.getText());
			source = ctx.avservice().source ==null?null:ctx.avservice().source.getText();
		}
		
		//Build the aggregation pipeline
		ODSLAggregation agg = new ODSLAggregation(this);
		
		JsonArray pipeline = agg.createPipeline(ctx.pipelineItem());
		
		logger.info("Aggregation: " + pipeline.toString());
		// With PIPELINE, the built pipeline is returned as text and the service is not queried.
		if (ctx.PIPELINE() != null)
		{
			VarScalar result = new VarScalar(JsonHelper.JsonArrayToString(pipeline));
			if (ctx.output != null)
			{
				result.set_Id(ctx.output.getText());
				context.setVariable(result);		
			}
			else //no output variable, so print the result
				visitPrint(result);
			return result;
		}
			
		ServiceGetListRequest request = new ServiceGetListRequest();
		
		boolean save = false;
		// SAVE takes effect only when an output name is given, because the view is stored under
		// that name. ALLOWDISKUSE is passed on as the key option "_allowdiskuse"="true".
		if (ctx.aggregationOptions() != null)
		{
			if (ctx.aggregationOptions().SAVE() != null)
				save = true;
					
			if (ctx.aggregationOptions().ALLOWDISKUSE() != null)
				request.getKeyOptions().put("_allowdiskuse", "true");
		}
		
		request.setContext(context)
			.setSource(source)
			.setAggregate(pipeline.toString())
			.setType(type)
			.setPaging(Paging.NONE());
		
		request.setOptions(options);
		List<Var> vars = service.getList(request);
		
		VarList vvl = new VarList();
		// The service's results are copied into a concrete VarList.
		vvl.getElements().addAll(vars);
		
		if (ctx.output != null)
		{
			vvl.set_Id(ctx.output.getText());
			context.setVariable(vvl);		
			
			if (save)
			{
				saveView(service, source, vvl.getId(), pipeline);
			}
		}
		else //no output variable, so print the result
			visitPrint(vvl);
		
		return vvl;
	}
	/**
	 * Saves a dynamic object whose id is the output name and whose "_view" field holds the
	 * pipeline JSON text, with the key option view=true.
	 */
	private void saveView(OpenDSLService service, String source, String id, JsonArray pipeline)
	{
		VarDynamicObject obj = new VarDynamicObject();
		obj.set_Id(id);
		obj.set("_view", new VarScalar(pipeline.toString()));
		ServiceSaveRequest r = new ServiceSaveRequest().setVar(obj).setContext(context).setSource(source);
		r.getKeyOptions().put("view", "true");
		service.save(r);
	}
	
	
	/**
	 * Maps both "count" and "sum" (case-insensitive) to a $sum accumulator of 1; any other name
	 * gives an empty object.
	 */
	private JsonObject getAggregateFunction(OpenDSLParser.FunctioncallContext method)
	{
		JsonObject func = new JsonObject();
		String funcname = GrammarHelper.getMethodName(method);
		
		if (funcname.equalsIgnoreCase("count"))
		{
			func.add("$sum", new JsonPrimitive(1));			
		}
		else if (funcname.equalsIgnoreCase("sum"))
		{
			func.add("$sum", new JsonPrimitive(1));			
		}
		return func;
	}
	
	/**
	 * Wraps one element in a single-key object, so ("$match", f) gives {"$match": f}.
	 */
	private JsonObject pipelineEntry(String name, JsonElement element)
	{
		JsonObject job = new JsonObject();
		job.add(name, element);
		
		return job;
	}

	@Override
	public Var visitAggregate(OpenDSLParser.AggregateContext ctx)
	{
		// Outside the execution visitor, an empty time series is registered under the output name
		// so later statements can refer to it, and no query is run.
		if (!context.isExecutionVisitor())
		{
			Var v = new VarTimeSeries(new BusinessCalendar());
			v.set_Id(ctx.output.getText());
			context.setVariable(v);		
			
			return v;
		}		
				
		String source = null;
		String filter = null;
		List<String> options = new ArrayList<>();
		
		if (ctx.activevar() != null)
		{
			source = ctx.activevar().source ==null?null:ctx.activevar().source.getText();
			Var var = visitExpression(ctx.activevar().var);
			String type = var.SCALAR().getValue();
			
			if (source == null)
				source = type;	
			
			for (int i=1; i< ctx.activevar().expression().size(); i++)
			{
				options.add(visitExpression(ctx.activevar().expression(i)).SCALAR().getValue());
			}
			if (ctx.activevar().assign().size() > 0)
			{
				for (OpenDSLParser.AssignContext a : ctx.activevar().assign())
				{
					String key = removeQuotes(a.assignee().getText());				
										
					options.add(key +"=" + removeQuotes(a.expression().getText()));
				}
			}
		}
		else
		if (ctx.avservice() != null)
		{
			source = ctx.avservice().source ==null?null:ctx.avservice().source.getText();
		}
		
		//Handle Filter
		if (ctx.condition() != null)
		{
			//Create the filter
			JsonElement json = new ODSLQuery(this).createFilter(ctx.condition());
			filter = json.toString();
		}
			
		
		
		// The profile and the aggregation method are read unconditionally, so the grammar must
		// supply both for this statement.
		ServiceGetListRequest request = new ServiceGetListRequest().setContext(context)
				.setSource(source)
				.setFilter(filter)
				.setProfile(ctx.profile.getText())
				.setAggregatets(ctx.AGGREGATION_METHOD().getText())								
				.setPaging(Paging.NONE());
		
		if (ctx.range != null)
			request.setRange(expandVariables(ctx.range));
		
		request.setOptions(options);
		
		List<Var> vars = ServiceRegistry.getService("object").getList(request);
		
		// Only exactly one result becomes the output variable; zero or several results return
		// VarNull and leave the output name unset.
		if (vars.size() == 1)
		{
			Var v = vars.get(0);
			v.set_Id(ctx.output.getText());
			
			context.setVariable(v);
			return v;
		}
		else
			return new VarNull();
	}


}
