/*
 * Declares messaging, email and task-creation hooks, each with a default body that does nothing.
 * Implementations override only the operations they support, so callers can invoke any method
 * without a capability check. An email method that is not overridden returns null. The
 * task-creation methods declare IOException so overrides can report I/O failures to their callers.
 */
package com.velralor.odsl;

import com.velralor.odsl.var.Var;

import java.io.IOException;
import java.util.List;

public interface ServerSideEvents
{

	//SSE Functions
	default void sendServiceMessage(String service, String key, String target, Object json)	{}
	
	default void sendUserMessage(String user, String target, Object json) {}
	
	default void sendTenantMessage(String target, Object json)  {}
	
	/**
	 * The returned string is null unless an implementation overrides the method.
	 */
	default String sendEmail(String subject, List<String> recipients, Var var, String html, boolean attachment)  {return null;}
	
	default String sendTextEmail(String subject, List<String> recipients, String message)    {   return null;}
	
	default String sendHtmlEmail(String subject, List<String> recipients, String message)    {   return null;}
	
    default void createProcessTask(String tid, String name, 
			String trigger, 
			String environment,
			String reason, 
			String triggerTime, 
			String taskId, 
			String jsonInput,
			String runAsJson
	) throws IOException     {   }
	
    default void createLoaderTask(String tid, String name, 
			String trigger, 
			String environment,
			String reason, 
			String taskId, 
			String jsonInput) throws IOException     {   }
    
    
    default void createCurveBuildTask(String tid, String name,
			String trigger,
			String environment,
			String reason, 
			String taskId, 
			String jsonInput
	) throws IOException{}
    
    default void createReportTask(String tid, String name,
			String trigger,
			String environment,
			String reason,
			String taskId,
			String ondate,
			String runAs,
			String range
	) throws IOException{}
    
	default void createJavaMethodTask(String tid, String environment, String taskId,
			String clazz,
			String method,
			List<Var> params,
			String runAs
	) throws IOException   {} 
}
