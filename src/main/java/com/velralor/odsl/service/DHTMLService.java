/*
 * Loads a web page through an HtmlUnit client, can fill and submit its first form, and turns the
 * returned markup into an OpenDSL value. get calls loadHTMLDocument, which posts to the id as a
 * URL and reads the page or text content. It parses that content with jsoup's XML parser keeping
 * case, then applies a selector and builds either a table or a VarDynamicObject. Request
 * parameters, form fills, the click target, the selector and the result type all come from named
 * sub-objects of the request var through getAttributes.
 */
package com.velralor.odsl.service;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.SilentCssErrorHandler;
import com.gargoylesoftware.htmlunit.TextPage;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.extractor.Extraction;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.ParseSettings;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DHTMLService extends HTMLService {

	private static Logger logger = LoggerFactory.getLogger(DHTMLService.class);

	/**
	 * Created on first use in loadHTMLDocument and reused by later calls on this instance.
	 */
	WebClient webClient = null;


	@Override
	public String getName() {
		return "dhtml"; // dynamic html
	}

	@Override
	public String getDescription() {
		return "Dynamic HTML Extractor";
	}

	@Override
	public List<ExtractParameter> getParameters() {
		List<ExtractParameter> parameters = new ArrayList<>();
		return parameters;
	}

	@Override
	public Var get(ServiceGetRequest request) {
		try {
			return loadHTMLDocument(request.getId(), request.getVar(), request.getKeyOptions(), request.getOptionsArray());
		}
		catch (IllegalStateException e) {
			String message = e.getMessage();
			// HtmlUnit state errors that mention script get a fixed message. Every failure becomes
			// a SERVICE_ERROR tagged DHTML.
			if (message != null && message.contains("script")) {
				message = "No script object associated with the Page";
			}
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "DHTML", e.getClass().getSimpleName() + " : " + message);
		}
		catch (Exception e) {
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "DHTML", e.getClass().getSimpleName() + " : " + e.getMessage());
		}

	}

	public Var loadHTMLDocument(String id, Var var, Map<String, String> keyOptions, String... options) throws IOException  {

		// Turns off HtmlUnit's java.util.logging output before each load.
		java.util.logging.Logger.getLogger("com.gargoylesoftware").setLevel(Level.OFF);
		if (webClient == null) {
			webClient = new WebClient(BrowserVersion.CHROME);
		}
		webClient.getOptions().setUseInsecureSSL(false);

		// The id is the URL and the request is always a POST, with form parameters only when the
		// var supplies a param object.
		WebRequest requestSettings = new WebRequest(new URL(id), HttpMethod.POST);
		List<NameValuePair> params = getAttributes(var, "param");
		if (params.size() > 0) {
			requestSettings.setRequestParameters(params);
		}
		if (keyOptions.get("requestbody") != null) {
			requestSettings.setRequestBody(keyOptions.get("requestbody"));
		}
		// Script and CSS errors on the page are ignored rather than aborting the load.
		webClient.getOptions().setThrowExceptionOnScriptError(false);
		webClient.setCssErrorHandler(new SilentCssErrorHandler());
		Page result = webClient.getPage(requestSettings);
		String content = null;
		if (result instanceof HtmlPage) {
			List<NameValuePair> fills = getAttributes(var, "fill");
			List<NameValuePair> clicks = getAttributes(var, "click");
			if (fills.size() > 0) {
				// Fills go into the first form only. With no forms, the fills and clicks are
				// skipped and the first page is kept.
				if (((HtmlPage) result).getForms() != null && ((HtmlPage) result).getForms().size() > 0) {
					HtmlForm form = ((HtmlPage) result).getForms().get(0);
					for (int i = 0; i < fills.size(); i++) {
						NameValuePair val = fills.get(i);
						HtmlInput input = form.getInputByName(val.getName());
						input.setValueAttribute(val.getValue());
					}
					// submit returns null when there is no click value or no target matched, which
					// leaves content null and ends in the exception below.
					result = submit(clicks, result);
				}
			}
			if (result != null && result instanceof HtmlPage) {
				content = ((HtmlPage)result).getWebResponse().getContentAsString();
			}
		}
		// Plain text responses are read as they are. Any other page type leaves content null.
		if (result != null && result instanceof TextPage) {
			content = ((TextPage) result).getContent();
		}
		if (content == null) {
			throw new RuntimeException("Unable to get HTML document from " + id);
		}
		// The XML parser with preserveCase keeps tag and attribute names as written. The fixed
		// base URI serves only to resolve relative links.
		Parser parser = Parser.xmlParser();
		parser.settings(ParseSettings.preserveCase);
		Document doc = parser.parseInput(content, "http://example.com/");
		if (doc == null) {
			throw new RuntimeException("Unable to get HTML document from " + id);
		}
		return loadHTMLDocument(doc, var, keyOptions, options);
	}

	protected Var loadHTMLDocument(Document doc, Var var, Map<String, String> keyOptions, String... options) {
		Elements root = doc.children();
		String selector = getSelector(var, keyOptions, options);
		if (selector != null) {
			root = doc.select(selector);
		}
		// assume you're the root of the html doc unless you've been given a selector.
		if (isOutputTypeTable(var, keyOptions, options)) {
			// Table output uses only the first matched element. Otherwise each matched element is
			// added to one VarDynamicObject.
			return createTable(root.first(), keyOptions, options);
		}
		else {
			VarDynamicObject vdo = new VarDynamicObject();
			for (Element element : root) {
				addNode(element, vdo);
			}
			return vdo;
		}
	}

	/**
	 * Reads var.<name> as a VarDynamicObject whose attributes are scalars and returns one pair per
	 * attribute, so {param: {q: "x"}} gives [q=x]. A null var, a var that is not a
	 * VarDynamicObject, or an absent property gives an empty list.
	 */
	private List<NameValuePair> getAttributes(Var var, String name) {
		List<NameValuePair> params = new ArrayList<>();
		if (var != null && var instanceof VarDynamicObject) {
			VarDynamicObject input =  (VarDynamicObject) var;
			if (input.getProperties() != null && input.getProperties().get(name) != null) {
				Var clicks = input.getProperties().get(name);
				VarDynamicObject param = (VarDynamicObject) clicks;
				if (param.getProperties().getAttributes().size() > 0) {
					Map<String,Var> keys = param.getProperties().getAttributes();
					for (String key: keys.keySet()) {
						params.add(new NameValuePair(key, ((VarScalar)keys.get(key)).getValue()));
					}
				}
			}
		}
		logger.info(name + ": " + params.size() + " value(s)");
		return params;
	}

	private boolean isOutputTypeTable(Var var, Map<String, String> keyOptions, String... options) {
		List<NameValuePair> params = getAttributes(var, "result");
		// A result attribute whose first value equals TABLE, ignoring case, wins. Otherwise the
		// choice comes from the key options and options.
		if (params.size() > 0 && params.get(0).getValue().equalsIgnoreCase(Extraction.OutputType.TABLE.name())) {
			return true;
		}
		return isOutputTableType(keyOptions, options);
	}

	private String getSelector(Var var, Map<String, String> keyOptions, String... options) {
		if (var != null) {
			List<NameValuePair> params = getAttributes(var, "select");
			// A select attribute on the var takes precedence over any selector in the options.
			if (params.size() > 0) {
				return params.get(0).getValue();
			}
		}
		return getSelector(keyOptions, options);
	}

	/**
	 * Tries the first click value as an input name in the first form, then as an input value, then
	 * as an anchor href. Each failed lookup is swallowed and the next is tried, so null means none
	 * matched.
	 */
	private Page submit(List<NameValuePair> click, Page page) {
		Page result = null;
		if (click.size() > 0 && click.get(0).getValue() != null) {
			String action = click.get(0).getValue();
			if (page instanceof HtmlPage) {
				HtmlForm form = ((HtmlPage) page).getForms().get(0);
				try {
					result = form.getInputByName(action).click();
				}
				catch (Exception e) {
					try {
						result = form.getInputByValue(action).click();
					}
					catch (Exception ee) {
						try {
							result = ((HtmlPage) page).getAnchorByHref(action).click();
						}
						catch (Exception e1) {
						}
					}
				}
				if (result == null) {
					logger.info(" Got no result from HTML click, check for valid submit");
				}
			}
		}
		return result;
	}
}
