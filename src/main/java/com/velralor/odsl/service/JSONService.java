/*
 * Turns JSON into variables, taken either from text given inline as the request id or from a
 * response fetched over HTTP with jsoup. get first joins the id into one line with trim. Text
 * opening with a brace or bracket is parsed directly, first by VariableParser and then by Gson;
 * anything else is treated as a URL that is fetched only during execution. Fetched requests take
 * extra headers and an optional POST body from the request's key options. addObject and addArray
 * recursively copy Gson objects, arrays and primitives into dynamic objects, lists and scalars.
 */
package com.velralor.odsl.service;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONService implements OpenDSLService {


	private static Logger logger = LoggerFactory.getLogger(JSONService.class);

	@Override
	public String getName() {
		return "json";
	}

	@Override
	public boolean isLocalOnly() {
		return true;
	}

	@Override
	public Var get(ServiceGetRequest request) {
		new GsonBuilder().create();
	
		String id = request.getId();
		
		// Each line loses its surrounding whitespace and the lines are joined, so an id spread
		// over the lines "  {", " \"a\": 1" and "}" becomes {"a": 1} and the prefix test below
		// sees the brace.
		id = trim(id);
		
		if (!id.startsWith("{") && !id.startsWith("[")) {
			//Only read JSON from the URL when executing
			if (!request.getContext().isExecutionVisitor()) {
				// Outside execution the URL is not contacted and an empty dynamic object is
				// returned.
				return new VarDynamicObject();
			} else {
				try {
					
					Map<String, String> headers = getHeaders(request);
					String data = null;
					Connection conn = Jsoup.connect(id);
					
					// Add the headers to the request 
					if (!headers.isEmpty()) {
						conn = conn.headers(headers);
					}
					
					//Now check for a posted data
					String rb = getRequestBody(request);
					if (rb != null && !rb.isEmpty()) {
						// A non-empty body switches the request to POST; otherwise jsoup sends a
						// GET. ignoreContentType lets JSON content types through, and
						// maxBodySize(0) removes the size limit.
						data = conn.requestBody(rb).method(Connection.Method.POST).ignoreContentType(true).maxBodySize(0).execute().body();
					} else {
						data = conn.maxBodySize(0).ignoreContentType(true).execute().body();
					}
					logger.debug("URL: " + id + "  Response: " + data);

					JsonReader reader = new JsonReader(new StringReader(data));
					// Lenient mode accepts input that strict JSON rejects, such as unquoted names
					// or single-quoted strings.
					reader.setLenient(true);
					JsonElement e = new JsonParser().parse(reader);
					Var vdo = null;
					if (e.isJsonObject()) {
						vdo = new VarDynamicObject();
						addObject(e.getAsJsonObject(), (VarDynamicObject) vdo);
					} else if (e.isJsonArray()) {
						vdo = new VarList();
						addArray(e.getAsJsonArray(), (VarList) vdo);
					}
					// A top-level primitive or null matches neither branch, so null is returned.
					return vdo;
				} catch (Exception e) {
					throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "JSON",
							e.getClass().getSimpleName() + " : " + e.getMessage());
				}
			}

		} else {
			// Try this route first as we have weak typing and it is much more efficient
			try {
				VariableParser parser2 = new VariableParser();
				// A null result or any exception from VariableParser falls through to the Gson
				// parse below.
				Var v = parser2.toVar(id);
				if (v != null) {
					return v;
				}
			} catch (Exception ee2) {
				// fall through to the JSON parser
			}

			try {
				JsonElement e = new JsonParser().parse(id);
				Var vdo = null;
				if (e.isJsonObject()) {
					vdo = new VarDynamicObject();
					addObject(e.getAsJsonObject(), (VarDynamicObject) vdo);
				} else if (e.isJsonArray()) {
					vdo = new VarList();
					addArray(e.getAsJsonArray(), (VarList) vdo);
				}
				// As in the fetched case, a top-level primitive yields null.
				return vdo;
			} catch (Exception e) {
				throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "JSON", e.getClass().getSimpleName() + " : " + e.getMessage());
			}
		}
	}

	
	/**
	 * Lines are trimmed and joined without a separator, so whitespace and newlines at line edges
	 * inside string values are removed too.
	 */
	public static String trim(String input) {
		BufferedReader reader = new BufferedReader(new StringReader(input));
		StringBuffer result = new StringBuffer();
		try {
			String line;
			while ((line = reader.readLine()) != null)
				result.append(line.trim());

		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return result.toString();
	}

	/**
	 * Members become properties keyed by their names, and nested objects also take the key as
	 * their _Id. Primitives are stored as their trimmed string form. JSON nulls match no branch
	 * and are left out.
	 */
	protected void addObject(JsonObject root, VarDynamicObject vdo) {
		Set<String> keys = root.keySet();
		for (String key : keys) {
			JsonElement child = root.get(key);
			if (child.isJsonObject()) {
				VarDynamicObject v = new VarDynamicObject();
				//Set the ID from the key
				v.set_Id(key);
				vdo.getProperties().add(key, v);
				addObject(child.getAsJsonObject(), v);
			} else if (child.isJsonArray()) {
				VarList vl = new VarList();
				vdo.getProperties().add(key, vl);
				addArray(child.getAsJsonArray(), vl);
			} else if (child.isJsonPrimitive()) {
				vdo.getProperties().add(key, new VarScalar(child.getAsString().trim()));
			}
		}
	}

	/**
	 * Elements are appended in order with the same conversions as addObject, except that nested
	 * objects get no _Id.
	 */
	protected void addArray(JsonArray array, VarList vl) {
		for (JsonElement child : array) {
			if (child.isJsonObject()) {
				VarDynamicObject v = new VarDynamicObject();
				vl.add(v);
				addObject(child.getAsJsonObject(), v);
			} else if (child.isJsonArray()) {
				VarList vl2 = new VarList();
				vl.add(vl2);
				addArray(child.getAsJsonArray(), vl2);
			} else if (child.isJsonPrimitive()) {
				vl.add(new VarScalar(child.getAsString().trim()));
			}
		}
	}


	/**
	 * The headers option holds name&value pairs separated by semicolons; for example,
	 * "Accept&application/json;X-Trace&1" gives two headers. A pair without exactly one & is
	 * skipped, and a repeated name keeps its last value.
	 */
	public Map<String, String> getHeaders(ServiceGetRequest request) {
		Map<String, String> headers = new HashMap<>();
		if (request.getKeyOptions().get("headers") != null) {
			String hd = request.getKeyOptions().get("headers");
			String[] tokens = hd.split(";");
			if (tokens != null && tokens.length > 0) {
				for (int i=0;i < tokens.length;i++) {
					String[] keys = tokens[i].split("&");
					if (keys != null && keys.length == 2) {
						headers.put(keys[0], keys[1]);
					}
				}
			}
		}
		return headers;
	}


	private String getRequestBody(ServiceGetRequest request) {
		String requestBody = null;
		// base64_requestbody takes precedence over requestbody.
		if (request.getKeyOptions().get("base64_requestbody") != null) {
			requestBody = request.getKeyOptions().get("base64_requestbody");
			// The decoded bytes are read with the platform default charset, and every backslash is
			// then removed, so {\"a\":1} is sent as {"a":1}.
			requestBody = new String(Base64.getDecoder().decode(requestBody));
			//Remove escaping backslashes
			requestBody = requestBody.replaceAll("\\\\", "");
		} else if (request.getKeyOptions().get("requestbody") != null) {
			requestBody = request.getKeyOptions().get("requestbody");
			//Remove escaping backslashes
			requestBody = requestBody.replaceAll("\\\\", "");
		}
		return requestBody;
	}
}
