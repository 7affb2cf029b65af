/*
 * Fetches a web page with jsoup and returns it either as raw HTML or as a variable tree serialised
 * to JSON, building on the XML conversion it inherits. Both getRawData and getJsonData split the
 * parameter list into the url and a map of the other options, then call getHTMLContent.
 * getHTMLContent retries over a plain URLConnection when jsoup fails with an SSL error or a reset.
 * loadHTMLDocument narrows the page with an optional selector. It then either walks the elements
 * into a dynamic object or, when the output option asks for a table, hands the first match to
 * createTable, which reads tr/th/td rows or grids of div children.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarTable;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HTMLService extends XMLService {

    private static Logger logger = LoggerFactory.getLogger(HTMLService.class);

    public HTMLService() {
        super();
    }

    @Override
    public String getName() {
        return "html";
    }

    @Override
    public String getDescription() {
        return "Extract all or part of a HTML page";
    }

    @Override
    public String getRawContentType() {
        return "text/html";
    }

    @Override
    public List<ExtractParameter> getParameters() {
        List<ExtractParameter> parameters = new ArrayList<>();
        // url is the only required parameter; selector is a CSS selector handed to jsoup's select.
        parameters.add(new ExtractParameter().setCode("url").setDescription("The URL of the web page").setType("string").setOptional(false));
        parameters.add(new ExtractParameter().setCode("selector").setDescription("The selector used to extract part of the web page").setType("string").setOptional(true));
        return parameters;
    }

    @Override
    public String getRawData(List<ExtractParameterValue> parameters, ExtractOptions options) {
        try {
            String url = "";
            Map<String, String> keyOptions = new HashMap<>();
            // Parameters other than url go into keyOptions by code, and a code given twice keeps
            // its later value; url stays empty when no url parameter is present.
            for (ExtractParameterValue parameterValue : parameters) {
                if (parameterValue.getCode().equals("url")) {
                    url = parameterValue.getValue().toString();
                } else {
                    keyOptions.put(parameterValue.getCode(), parameterValue.getValue().toString());
                }
            }

            Document doc = getHTMLContent(url);
            if (keyOptions.containsKey("selector")) {
                // With a selector the result is the inner HTML of every matched element joined
                // together, so a selector that matches nothing returns an empty string.
                return doc.select(keyOptions.get("selector")).html();
            } else {
                return doc.html();
            }
        } catch (Exception se) {
            // Any failure is rethrown as a SERVICE_ERROR whose message is the exception's simple
            // class name, a colon and its message.
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "html", se.getClass().getSimpleName() + " : " + se.getMessage());
        }
    }

    @Override
    public String getJsonData(List<ExtractParameterValue> parameters, ExtractOptions options) {
        try {
            String url = "";
            Map<String, String> keyOptions = new HashMap<>();
            for (ExtractParameterValue parameterValue : parameters) {
                if (parameterValue.getCode().equals("url")) {
                    url = parameterValue.getValue().toString();
                } else {
                    keyOptions.put(parameterValue.getCode(), parameterValue.getValue().toString());
                }
            }

            // Unlike getRawData, the selector and the output, rowcount and columncount options are
            // all interpreted by loadHTMLDocument before the result is converted to JSON.
            Var result = loadHTMLDocument(url, keyOptions);
            return (new VariableParser()).toJson(result);
        } catch (Exception se) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "html", se.getClass().getSimpleName() + " : " + se.getMessage());
        }
    }

    @Override
    protected Var loadHTMLDocument(String id, Map<String, String> keyOptions, String... options) throws IOException {
        Document doc = getHTMLContent(id);
        if (doc == null) {
            throw new RuntimeException("Unable to get HTML document from " + id);
        }
        return loadHTMLDocument(doc, keyOptions, options);
    }

    protected Document getHTMLContent(String url) throws IOException {
        Document doc = null;
        try {
            logger.info("Getting HTML page for URL " + url);
            // maxBodySize(0) lifts jsoup's body size limit, so large pages are read in full.
            return Jsoup.connect(url).maxBodySize(0).get();
        } catch (Exception e) {
            //Fall back to a plain URLConnection on SSL errors or connection resets
            if ((e instanceof SSLException) || (e.getMessage() != null && e.getMessage().contains("reset"))) {
                logger.info("Getting HTML page using URLConnection " + e.getMessage());
                URL eurl = new URL(url);
                URLConnection conn = eurl.openConnection();
                // The fallback decodes the stream as UTF-8 whatever the server declares, and
                // passes the URL as the base for resolving relative links.
                doc = Jsoup.parse(conn.getInputStream(), StandardCharsets.UTF_8.name(), url);
            } else {
                // Any other failure is not retried and becomes a SERVICE_ERROR tagged HTML.
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "HTML", e.getClass().getSimpleName() + " : " + e.getMessage());
            }
        }
        return doc;
    }

    protected Var loadHTMLDocument(Document doc, Map<String, String> keyOptions, String... options) {
        // Without a selector the roots are the document's top-level children.
        Elements root = doc.children();
        String selector = getSelector(keyOptions, options);
        if (selector != null) {
            //Get the root node for all operations
            root = doc.select(selector);
        }

        if (isOutputTableType(keyOptions, options)) {
            // Table output uses only the first element the selector matched; any further matches
            // are ignored.
            return createTable(root.first(), keyOptions, options);
        } else {
            VarDynamicObject vdo = new VarDynamicObject();
            for (Element element : root) {
                // Every root element is added into the same dynamic object through the inherited
                // addNode.
                addNode(element, vdo);
            }
            return vdo;
        }
    }

    protected Var createTable(Element root, Map<String, String> keyOptions, String... options) {
        // Both counts are -1 when the option is absent or not a number; rowcount only limits the
        // div grid, and columncount sets how many div children form one row.
        int rows = getRowCount(keyOptions);
        int cols = getColumnCount(keyOptions);

        VarTable table = new VarTable();

        //Iterate through all the children creating rows
        String name = getNodeName(root);
        // Any other root element yields an empty table.
        if (name.equalsIgnoreCase("table") || name.equalsIgnoreCase("tbody") || name.equalsIgnoreCase("div") || name.equalsIgnoreCase("tfoot")) {

            VarList vl = new VarList();
            // cnt is the index of the row the next tr or div row will fill; header cells move it
            // back to 1.
            int cnt = 0;
            for (int i = 0; i < root.childrenSize(); i++) {
                Element child = root.child(i);
                String cname = getNodeName(child);
                VarList row;
                if (cname.equalsIgnoreCase("tr")) {
                    //reuse an existing row or create a new one
                    if (vl.getElements().size() > cnt) {
                        row = (VarList) vl.get(cnt);
                    } else {
                        row = new VarList();
                        vl.add(row);
                    }
                    cnt++;

                    for (int j = 0; j < child.childrenSize(); j++) {
                        Element col = child.child(j);
                        String colname = getNodeName(col);
                        if (colname.equalsIgnoreCase("th")) {
                            // Header cells always go into the first row. For example, a tr of th A
                            // and th B followed by a tr of td 1 and td 2 gives rows [A,B] and
                            // [1,2].
                            row = (VarList) vl.get(0);
                            row.add(new VarScalar(col.text()));
                            cnt = 1;
                        } else if (colname.equalsIgnoreCase("td")) {
                            row.add(new VarScalar(col.text()));
                        }
                    }

                    //remove the row if no elements
                    int last = vl.getElements().size() - 1;
                    if (((VarList) vl.get(last)).getElements().size() == 0) {
                        vl.getElements().remove(last);
                    }
                } else if (cname.equalsIgnoreCase("div")) {
                    // Once rowcount rows have been built, the remaining children are ignored.
                    if ((rows > 0) && (cnt == rows)) {
                        break;
                    } else {
                        if (vl.getElements().size() > cnt) {
                            row = (VarList) vl.get(cnt);
                        } else {
                            row = new VarList();
                            vl.add(row);
                            if (i > 0) {
                                // Stepping i back offsets the loop's own increment after the inner
                                // loop has advanced i. With six div children and columncount 3,
                                // the first row reads children 0 to 2 and leaves i at 3. The loop
                                // then moves i to 4, this step brings it back to 3, and the second
                                // row reads children 3 to 5.
                                i--;
                            }
                        }
                        cnt++;

                        if (cols <= 0) {
                            // Without a positive column count all children form one row.
                            cols = root.childrenSize();
                        }
                        // If fewer than cols children remain, scanning stops; the row already
                        // added stays, possibly empty, and is padded below.
                        if (i + cols <= root.childrenSize()) {
                            for (int j = 0; j < cols; j++) {
                                Element col = root.child(i);
                                String colname = getNodeName(col);
                                // Non-div children inside the window add no cell but still count
                                // toward cols.
                                if (colname.equalsIgnoreCase("div")) {
                                    row.add(new VarScalar(col.text()));
                                }
                                i++;
                            }
                        } else {
                            break;
                        }
                    }
                }

            }

            //finally fill in all missing cells for each row
            rows = vl.getElements().size();
            cols = 0;
            for (Var v : vl.getElements()) {
                VarList vv = (VarList) v;
                if (vv.getElements().size() > cols) {
                    cols = vv.getElements().size();
                }
            }

            // Cells are stored row by row, so cell (r, c) sits at index r * cols + c.
            java.util.List<Var> data = new ArrayList<>();
            for (int r = 0; r < rows; r++) {
                VarList vv = (VarList) vl.get(r);
                for (int c = 0; c < cols; c++) {
                    if (c < vv.getElements().size()) {
                        data.add(vv.get(c));
                    } else {
                        data.add(new VarScalar(""));
                    }
                }

            }
            table.setData(data, rows, cols);

        }
        return table;
    }

    protected boolean isOutputTableType(Map<String, String> keyOptions, String... options) {
        // Table output is chosen by an output option of table or by a second positional option of
        // table, both compared case-insensitively.
        if ((keyOptions.get("output") != null && keyOptions.get("output").equalsIgnoreCase("table")) || (options != null && options.length > 1 && options[1].equalsIgnoreCase("table"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the rowcount option as an int, or -1 when it is missing or not a whole number.
     */
    protected int getRowCount(Map<String, String> keyOptions) {
        //For tables check to see if there is a rowcount
        if ((keyOptions.get("rowcount") != null)) {
            try {
                return Integer.parseInt(keyOptions.get("rowcount"));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Same parsing as getRowCount, applied to the columncount option.
     */
    protected int getColumnCount(Map<String, String> keyOptions) {
        //For tables check to see if there is a column count
        if ((keyOptions.get("columncount") != null)) {
            try {
                return Integer.parseInt(keyOptions.get("columncount"));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

}
