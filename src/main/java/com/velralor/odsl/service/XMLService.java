/*
 * Turns an XML document into a tree of dynamic objects, where the document is either given inline
 * (text starting with "<") or fetched from a URL. An optional XSLT from the key options runs
 * first, and its output replaces the input. The text is then parsed with jsoup's XML parser,
 * keeping case, or downloaded with Jsoup.connect. With a selector, each matched element becomes a
 * "row" object in a list. Without one, the root's descendants are mapped recursively through
 * addNode, createObject, addAttributes and addText. getJsonData and get both funnel into
 * loadHTMLDocument and wrap any failure as a SERVICE_ERROR.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.ParseSettings;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLService implements OpenDSLService, ExtractService {
	private static Logger logger = LoggerFactory.getLogger(XMLService.class);
	/**
	 * Key read from keyOptions by ignoreContentType; it is passed as a parameter code through
	 * getJsonData.
	 */
	private static String IGNORE_CONTENTTYPE = "ignoreContentType";

	@Override
	public String getName() {
		return "xml";
	}

	@Override
	public String getDescription() {
		return "XML Extractor";
	}

	@Override
	public String getRawContentType() {
		return "application/xml";
	}

	@Override
	public List<ExtractParameter> getParameters() {
		List<ExtractParameter> parameters = new ArrayList<>();
		return parameters;
	}

	@Override
	public String getRawData(List<ExtractParameterValue> parameters, ExtractOptions options) {
		return null;
	}

	@Override
	public String getJsonData(List<ExtractParameterValue> parameters, ExtractOptions options) {
		try {
			// Stays empty when no "url" parameter is given, so the empty id goes down the network
			// branch and any exception from there is rewrapped below.
			String url = "";
			Map<String, String> ko = new HashMap<>();
			for (ExtractParameterValue epv : parameters) {
				if (epv.getCode().equals("url")) {
					url = epv.getValue().toString();
				} else {
					// Every other parameter becomes a key option, such as selector, xslt or
					// ignoreContentType; a repeated code keeps its last value.
					ko.put(epv.getCode(), epv.getValue().toString());
				}
			}
			Var result = loadHTMLDocument(url, ko);
			return new VariableParser().toJson(result);
		} catch (Exception e) {
			// Parse, transform and network failures alike surface here with only the exception's
			// class name and message.
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, this.getName(),
					e.getClass().getSimpleName() + " : " + e.getMessage());
		}
	}

	@Override
	public Var get(ServiceGetRequest request) {
		try {
			// The id is inline XML or a URL; the positional options only serve as the selector
			// fallback in getSelector.
			return loadHTMLDocument(request.getId(), request.getKeyOptions(), request.getOptionsArray());
		} catch (Exception e) {
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "XML",
					e.getClass().getSimpleName() + " : " + e.getMessage());
		}
	}

	protected Var loadHTMLDocument(String id, Map<String, String> keyOptions, String... options) throws IOException {
		Document doc;
		// The transform runs before parsing, so the selector and the object mapping both see the
		// transformed output, not the input.
		String xslt = getXSLT(keyOptions, options);
		if (xslt != null) {
			try {
				TransformerFactory factory = TransformerFactory.newInstance();
				// Do not resolve external DTDs (and their entities) while transforming
				factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				// Stylesheets may not load external stylesheets or documents, nor call extension functions
				factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				Source source = new StreamSource(new StringReader(xslt));
				Transformer transformer = factory.newTransformer(source);

				InputStream in = null;
				Source text;
				// Same "<" test as the parsing step below: leading "<" means inline text, anything
				// else is opened as a URL.
				if (id.startsWith("<")) {
					text = new StreamSource(new StringReader(id));
				} else {
					in = new URL(id).openStream();
					text = new StreamSource(in);
				}
				StringWriter sw = new StringWriter();
				// The finally block closes the URL stream even when the transform throws.
				try {
					transformer.transform(text, new StreamResult(sw));
				} finally {
					if (in != null)
						in.close();
				}

				// The transformed text replaces id, so the check below sends it to the inline
				// parser when it begins with "<".
				id = sw.toString();
			} catch (TransformerException te) {
				throw new RuntimeException("Unable to get transform XML document " + te.getMessage());
			}
		}
		if (id.startsWith("<")) {
			Parser parser = Parser.xmlParser();
			// preserveCase keeps tag and attribute names exactly as written, so property names
			// match the document's spelling.
			parser.settings(ParseSettings.preserveCase);
			doc = parser.parseInput(id, "http://example.com/");
		} else {
			logger.info("URL - " + id);
			// maxBodySize(0) lifts the download size limit, and the timeout is 3 * 60 * 1000 =
			// 180000 ms; the content-type check follows ignoreContentType, which defaults to true.
			doc = Jsoup.connect(id).ignoreContentType(ignoreContentType(keyOptions, options)).maxBodySize(0)
					.timeout(3 * 60 * 1000).get();
		}
		if (doc == null)
			throw new RuntimeException("Unable to get XML document from " + id);
		Element root = doc.child(0);
		String selector = getSelector(keyOptions, options);
		// With a selector, the result is a list with one "row" object per match, or an empty list
		// when nothing matches.
		if (selector != null) {
			Elements elements = doc.select(selector);
			VarList vl = new VarList();

			for (Element e : elements) {
				VarDynamicObject vdo = new VarDynamicObject();
				vdo.set_Id("row");
				vl.add(vdo);
				// Unlike the no-selector path, the matched element's own attributes and text are
				// copied onto the row, not only its children.
				addElement(e, vdo);
			}
			return vl;
		}
		// Without a selector, the root's own attributes and text are not copied; only its
		// descendants are mapped.
		VarDynamicObject vdo = new VarDynamicObject();
		addNode(root, vdo);
		return vdo;
	}

	protected void addElement(Element root, VarDynamicObject vdo) {
		getNodeName(root);
		addAttributes(root, vdo);
		// content holds jsoup's combined text of the element and all its descendants.
		addText(root, vdo.getProperties());
		for (Element child : root.children()) {
			String cname = getNodeName(child);
			// Each child is stored in the parent's properties under its cleaned name; repeated
			// names become lists via createObject.
			VarDynamicObject v = createObject(cname, vdo.getProperties());
			addAttributes(child, v);
			addText(child, v.getProperties());
			addNode(child, v);
		}
	}

	protected void addNode(Element root, VarDynamicObject vdo) {
		getNodeName(root);
		for (Element child : root.children()) {
			String cname = getNodeName(child);
			VarDynamicObject v = createObject(cname, vdo.getProperties());
			addAttributes(child, v);
			addText(child, v.getProperties());
			addNode(child, v);
		}
	}

	protected String getNodeName(Element node) {
		// The namespace prefix is dropped and dots become underscores, e.g. "ns:item.price" gives
		// "item_price".
		String name = node.nodeName();
		if (name.contains(":")) {
			name = name.substring(name.indexOf(":") + 1);
		}
		name = replaceDots(name);
		return name;
	}

	protected void addAttributes(Element node, VarDynamicObject vdo) {
		Attributes atts = node.attributes();
		if (atts != null) {
			for (Attribute att : atts) {
				// An id attribute becomes the object's id instead of a property; other attribute
				// names get dots replaced.
				if (att.getKey().equals("id")) {
					vdo.set_Id(att.getValue());
				} else {
					vdo.getProperties().add(replaceDots(att.getKey()), new VarScalar(att.getValue()));
				}
			}
		}
	}

	protected void addText(Element node, DynamicProperties properties) {
		// jsoup's text() yields an empty string rather than null, so every mapped element gets a
		// content property.
		if (node.text() != null) {
			properties.add("content", new VarScalar(node.text()));
		}
	}

	// Repeated child names are collected into a list of objects
	protected VarDynamicObject createObject(String name, DynamicProperties properties) {
		// For three <item> siblings, the first call stores a single object, the second wraps it
		// and a new object in a VarList under "item", and the third appends to that list.
		Var vl = properties.get(name);
		if (vl == null) {
			VarDynamicObject v = new VarDynamicObject();
			v.set_Id(name);
			properties.add(name, v);
			return v;
		}
		if (!(vl instanceof VarList)) {
			VarList v = new VarList();
			v.set_Id(name);
			v.add(vl);
			properties.add(name, v);
			VarDynamicObject vdo = new VarDynamicObject();
			vdo.set_Id(name);
			v.add(vdo);
			return vdo;
		}
		VarList v = (VarList) vl;

		VarDynamicObject vdo = new VarDynamicObject();
		vdo.set_Id(name);
		v.add(vdo);
		return vdo;

	}

	protected String getSelector(Map<String, String> keyOptions, String... options) {
		// An explicit "selector" key option wins over the first positional option; null means no
		// selection.
		if (keyOptions.get("selector") != null) {
			return keyOptions.get("selector");
		} else if (options != null && options.length > 0) {
			return options[0];
		}
		return null;
	}

	protected String getXSLT(Map<String, String> keyOptions, String... options) {
		// Only the key option is consulted; positional options are ignored here.
		if (keyOptions.get("xslt") != null) {
			return keyOptions.get("xslt");
		}
		return null;
	}

	protected boolean ignoreContentType(Map<String, String> keyOptions, String... options) {
		if (keyOptions.get(IGNORE_CONTENTTYPE) != null) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other present
			// value gives false, and an absent key gives true.
			return Boolean.valueOf(keyOptions.get(IGNORE_CONTENTTYPE));
		}
		return true;
	}

	private String replaceDots(String name) {
		if (name != null && name.contains(".")) {
			return name.replace(".", "_");
		}
		return name;
	}

}
