/*
 * Turns a PDF, fetched by treating the request id as a URL, into either a table or a dynamic
 * object. get opens the stream, loads it with PDFBox and hands the document to the option-driven
 * loader, wrapping any failure in a service error. With table_content_type "text" and an
 * unencrypted file, the page text is split into lines and cells to build a table. Otherwise the
 * PDF is rendered to HTML, parsed with Jsoup, optionally narrowed by the selector, and turned into
 * a table or nested nodes through the inherited HTML helpers.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.fit.pdfdom.PDFDomTree;
import org.fit.pdfdom.PDFDomTreeConfig;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PDFService extends HTMLService {


    private static String TABLE_CONTENT_TYPE = "table_content_type";
    private static String PAGE_START = "page_start";
    private static String PAGE_END = "page_end";
     
    //Default Seperator value.
    private String defaultSep = ",(?=(?:[^\\\"]*\\\"[^\\\"]*\\\")*[^\\\"]*$)";
    
    @Override
    public String getName() {
        return "pdf";
    }

    @Override
    public String getDescription() {
        return "PDF Extractor";
    }

    @Override
    public List<ExtractParameter> getParameters() {
        List<ExtractParameter> parameters = new ArrayList<>();
        return parameters;
    }
    
    @Override
    public String getRawContentType() {
        return "application/pdf";
    }
    
    
    @Override
    public Var get(ServiceGetRequest request) {
    	try {
            return loadPDFDocument(request);
		} catch (Exception e) {
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR,"PDF", e.getClass().getSimpleName()+" : "+e.getMessage());
		}
    }
    
    protected Var loadPDFDocument(ServiceGetRequest request) throws Exception {
    	// Both resources are closed in reverse order, document first and then stream, once the
    	// result has been built.
    	try (InputStream input = getURLContent(request);
    	 PDDocument pdfdoc = PDDocument.load(input)) {
         return loadPDFDocument(request.getId(), pdfdoc, request.getKeyOptions(), request.getOptionsArray());
    	}
    }
    
	private InputStream getURLContent( ServiceGetRequest request) throws Exception {
    	URL urlCSV = null;
    	URLConnection urlConn = null;
    	try {
    		urlCSV = new URL(request.getId());
			urlConn = urlCSV.openConnection();
			return urlConn.getInputStream();
		} catch (MalformedURLException e) {
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR,"PDF", e.getClass().getSimpleName()+" : "+e.getMessage());
		}
	    catch (IOException e) {
		    throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR,"PDF", e.getClass().getSimpleName()+" : "+e.getMessage());
	    }
    }

  protected Var loadPDFDocument(String id, PDDocument pdfdoc, Map<String, String> keyOptions, String... options) throws IOException {

        if (pdfdoc == null) {
            throw new RuntimeException("Unable to get PDF document from " + id);
        }
        VarDynamicObject vdo = new VarDynamicObject();
        try {
        	
        	// Text mode applies only when table_content_type equals "text" ignoring case; an
        	// encrypted document skips it and falls through to the HTML rendering below.
        	if(keyOptions.get(TABLE_CONTENT_TYPE) != null && keyOptions.get(TABLE_CONTENT_TYPE).equalsIgnoreCase("text")) {
        		
        		PDDocument document = pdfdoc;
        		if(!document.isEncrypted()) {
        			PDFTextStripper stripper = new PDFTextStripper();
        			// Page bounds are optional and parsed as integers; a non-numeric value throws
        			// and is reported by the outer catch as a parse failure.
        			if(keyOptions.get(PAGE_START) != null) {
        				stripper.setStartPage(Integer.parseInt(keyOptions.get(PAGE_START)));
        			}
        			if(keyOptions.get(PAGE_END) != null) {
        				stripper.setEndPage(Integer.parseInt(keyOptions.get(PAGE_END)));
        			}
        			// Makes the stripper emit text in on-page position order rather than
        			// content-stream order, which the line-based table split below depends on.
        			stripper.setSortByPosition(true);
        			String content = stripper.getText(document);
        		return extractTableFromText(content, keyOptions, options);
        		}
        	}
        	
            PDFDomTreeConfig config = PDFDomTreeConfig.createDefaultConfig();
            PDFDomTree parser = new PDFDomTree(config);
            Writer result = new StringWriter();
            parser.writeText(pdfdoc, result);
            Document doc = Jsoup.parse(result.toString(), "http://example.com/");
            Elements root = doc.children();
            String selector = getSelector(keyOptions, options);
            if (selector != null) {
                root = doc.select(selector);
            }
            // Only the first matched element is used for a table, while the node branch adds every
            // matched element to the one object.
            if (isOutputTableType(keyOptions, options)) {
                return createTable(root.first(), keyOptions, options);
            } else {
                for (Element element : root) {
                    addNode(element, vdo);
                }
                return vdo;
            }
        } catch (Exception e) {
            throw new RuntimeException("Unable to parse PDF document from " + id);
        }
    }

  /**
   * Builds a table from text lines: datapos lines (default 0) are skipped, then headerpos (default
   * 1) picks the header among the remaining lines. Header cells keep only letters and digits, data
   * cells lose double quotes and outer spaces, and short rows are padded to the widest row.
   * Example: with datapos 2, the third text line becomes the header and "Unit Price ($)" becomes
   * "UnitPrice".
   */
  protected Var extractTableFromText(String content, Map<String, String> keyOptions, String... options) {
	   VarTable table = new VarTable();
	   try {
		   	int headers = getHeaderPos(keyOptions.get(HEADER_POS));
	        String sep = keyOptions.get(SEPARATOR) != null ? keyOptions.get(SEPARATOR) : defaultSep;
	        String line;
	        VarList headerList = new VarList();
	        BufferedReader br = new BufferedReader(new StringReader(content));
	        int cnt = 0;
	        int pos = getDataPos(keyOptions.get(DATA_POS));
	        positionBuffer(br, pos);
	        VarList rowList = new VarList();
	        // cnt is 1-based and counts only lines after the skipped ones; a header position of 0
	        // or below never matches, so every line is then data.
	        while ((line = br.readLine()) != null) {
	            cnt++;
	            if (cnt == headers) {
	                String[] names = normalise(line.split(sep));
	                VarList row = new VarList();
	                for (int i = 0; i < names.length; i++) {
	                    row.add(new VarScalar(names[i]));
	                }
	                rowList.add(row);
	            } else {
	                String[] values = line.split(sep);
	                
	                VarList row;
	                // Every loop pass adds exactly one row, so here the list holds cnt - 1 rows
	                // and each data line appends a new row.
	                if (rowList.getElements().size() > cnt) {
	                    row = (VarList)rowList.get(cnt);
	                } else {
	                    row = new VarList();
	                    rowList.add(row);
	                }
	                for (int i = 0; i < values.length; i++) {
	                    row.add(new VarScalar(removeQuotes(values[i])));
	                }
	            }
	        }
	        
	        // Width is the longest row, e.g. rows of 3 and 2 cells give cols 3 and the second row
	        // gets one empty cell.
	        int rows = rowList.getElements().size();
	        int cols = 0;
	        for (Var v: rowList.getElements()) {
	            VarList vv = (VarList)v;
	            if (vv.getElements().size() > cols) {
	                cols = vv.getElements().size();
	            }
	        }

	        // Cells are laid out row by row, so cell (r, c) sits at index r * cols + c.
	        List<Var> data = new ArrayList<Var>();
	        for (int r = 0;r < rows; r++) {
	            VarList vv = (VarList) rowList.get(r);
	            for (int c = 0; c < cols; c++) {
	                if (c < vv.getElements().size()) {
	                    data.add(vv.get(c));
	                } else {
	                    data.add(new VarScalar(""));
	                }
	            }
	        }
	        table.setData(data, rows, cols);
			return table;
		} catch (MalformedURLException e) {
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR,"PDF", e.getClass().getSimpleName()+" : "+e.getMessage());
		}
	   	catch (IOException e) {
		    throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR,"PDF", e.getClass().getSimpleName()+" : "+e.getMessage());
	    }
	}

    /**
     * Skips pos lines before reading starts; a read error is ignored, leaving the reader wherever
     * it stopped.
     */
    private void positionBuffer(BufferedReader buf, int pos) {
        try {
            if (pos > 0) {
                for (int i = 0;i < pos; i++) {
                    buf.readLine();
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * A missing or non-numeric headerpos gives 1, the first line read after skipping.
     */
    private int getHeaderPos(String pos) {
        if (pos != null) {
            try {
                return Integer.parseInt(pos);
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * A missing or non-numeric datapos gives 0, so no lines are skipped.
     */
    private int getDataPos(String pos) {
        if (pos != null) {
            try {
                return Integer.parseInt(pos);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Removes every double quote, not only the outer ones, then trims; null passes through.
     */
    private String removeQuotes(String value) {
        if (value != null) {
            return value.replaceAll("\"", "").trim();
        }
        return value;
    }

    /**
     * Rewrites the array in place, dropping every character outside A-Z, a-z and 0-9.
     */
    private String[] normalise(String[] split) {
        for (int i = 0; i < split.length; i++) {
            split[i] = split[i].replaceAll("[^a-zA-Z0-9]", "");
        }
        return split;
    }
       

}
