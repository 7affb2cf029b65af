/*
 * Loads and stores the whole variable set of the current context as JSON in a file. get reads the
 * file named by the request id, parses it as a JSON object, loads it into the context variables
 * and returns a void value. save serializes the variables and writes them to the file named by the
 * scalar value of the request's variable. I/O failures in either direction become a SERVICE_ERROR
 * at the current line position.
 */
package com.velralor.odsl.service;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarVoid;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MemoryService implements OpenDSLService {
	
	@Override
	public String getName() {
		return "memory";
	}

	@Override
	public Var get(ServiceGetRequest request) {
		try {
			String content = Files.readString(new File(request.getId()).toPath());
			// Content that is not a JSON object fails in getAsJsonObject, and that exception is
			// not caught here.
			JsonObject job = new JsonParser().parse(content).getAsJsonObject();
			request.getContext().getVariables().fromJson(job);
		}catch(IOException e)
		{
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, request.getContext().getCurrentLinePosition(), e.getMessage());
		}
		return new VarVoid();
	}

	@Override
	public void save(ServiceSaveRequest request)
	{
		String source = request.getSource();
		if (source == null)
			source = "file";
		String filename = request.getVar().SCALAR().getValue();
		JsonObject job = request.getContext().getVariables().toJson();
		try {
			Files.writeString(new File(filename).toPath(), job.toString());
		}catch(IOException e)
		{
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, request.getContext().getCurrentLinePosition(), e.getMessage());
		}
	}
}
