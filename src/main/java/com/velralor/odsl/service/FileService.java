/*
 * Loads a document named by a request and turns it into an OpenDSL Var, choosing a parser from the
 * request's source or, when that is unset, from the extension at the end of its id. get picks one
 * protected handler per format. Each handler takes its bytes or text from the request's content,
 * its var's scalar or the file at the id path, in an order that differs by handler, and passes
 * them to a format-specific service. Archive formats go to GZIPService, which sends each extracted
 * entry back through get as a var, so archive contents use the same dispatch.
 */
package com.velralor.odsl.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.jsoup.nodes.Document;
import org.jsoup.parser.ParseSettings;
import org.jsoup.parser.Parser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileService implements OpenDSLService {

    /**
     * Instance logger; each handler logs the absolute path of a file it opens, which shows where a
     * relative id resolved against the working directory.
     */
    private Logger logger = LoggerFactory.getLogger(FileService.class);

    @Override
    public String getName() {
        return "file";
    }

    @Override
    public Var get(ServiceGetRequest request) {

        // A source set on the request overrides the id, so content whose name has no extension can
        // still be routed.
        String source = request.getSource();
        if (source == null) {

            // The text after the last dot, lowercased, names the type: "data/Report.CSV?x=1"
            // splits to "CSV?x=1", lowercases to "csv?x=1", and the query strip below leaves
            // "csv". An id with no dot yields the whole id, which reaches the default case unless
            // it happens to be one of the listed names.
            String[] parts = request.getId().split("\\.");
            source = parts[parts.length - 1].toLowerCase();

            // Only the part before the first '?' is kept, so URLs with query strings still route
            // by their extension.
            if (source.contains("?")) {
                source = source.split("\\?")[0];
            }

        }

        try {
            Var result = null;
            // Several extensions share a handler: kml is parsed as XML, tsv and txt go through the
            // CSV reader, and gz, zip and kmz are all opened as archives.
            switch (source) {
                case "xml":
                case "kml":

                    result = handleXML(request);
                    break;

                case "html":

                    result = handleHTML(request);
                    break;

                case "json":

                    result = handleJSON(request);
                    break;

                case "xls":
                case "xlsx":

                    result = handleXLS(request);
                    break;

                case "pdf":

                    result = handlePDF(request);
                    break;

                case "csv":
                case "tsv":
                case "txt":

                    result = handleCSV(request);
                    break;

                case "gz":
                case "zip":
                case "kmz":

                    result = handleGZIP(request);
                    break;

                default:

                    throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "FILE", "Unhandled file extension " + source);
            }

            return result;

        } catch (OpenDSLRuntimeException oe) {
            throw oe;
        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "FILE", e.getMessage());
        }
    }


    /**
     * Reads a spreadsheet from the raw content bytes, else the var's scalar value encoded with the
     * platform default charset, else the file at the id. A fresh XLSService is initialised per
     * call, and the stream is handed over without being closed here.
     */
    protected Var handleXLS(ServiceGetRequest request) throws IOException {
        InputStream stream = null;
        if (request.getContent() != null) {
            stream = new ByteArrayInputStream(request.getContent());
        } else if (request.getVar() != null) {
            stream = new ByteArrayInputStream(request.getVar().SCALAR().getValue().getBytes());
        } else {
            File input = new File(request.getId());
            logger.info(input.getAbsolutePath());
            if (!input.exists()) {
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "XLS", input.getAbsolutePath() + " : does not exist");
            }
            stream = new FileInputStream(input);
        }
        XLSService service = new XLSService();
        service.initialise();
        return service.getWorksheet(stream, request.getKeyOptions(), request.getOptionsArray());
    }


    /**
     * Opens archive input from the content bytes or the file at the id; the var is not consulted.
     * GZIPService then chooses gzip/tar or zip by the id's suffix. Both streams are closed in
     * finally, and errors while closing are swallowed so they cannot hide the result or the
     * original error.
     */
    protected Var handleGZIP(ServiceGetRequest request) throws IOException {
        InputStream stream = null;
        BufferedInputStream bof = null;
        try {
            if (request.getContent() != null) {
                stream = new ByteArrayInputStream(request.getContent());
            } else {
                File input = new File(request.getId());
                logger.info(input.getAbsolutePath());
                if (!input.exists()) {
                    throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "XLS", input.getAbsolutePath() + " : does not exist");
                }
                stream = new FileInputStream(input);
            }
            GZIPService service = new GZIPService();
            service.initialise();
            bof = new BufferedInputStream(stream);

            return service.handleFileService(request, bof);
        } finally {
            try {
                if (bof != null) {
                    bof.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes XML text from the var's scalar, or reads the whole file at the id with the platform
     * default charset and closes the reader before parsing; request content bytes are not used.
     */
    protected Var handleXML(ServiceGetRequest request) throws IOException {
        String content = null;
        if (request.getVar() != null) {
            content = request.getVar().SCALAR().toString();
        } else {
            File input = new File(request.getId());
            logger.info(input.getAbsolutePath());
            if (!input.exists()) {
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "XML", input.getAbsolutePath() + " : does not exist");
            }
            BufferedReader reader = new BufferedReader(new FileReader(input));
            content = (IOUtils.toString(reader));
            reader.close();
        }
        XMLService service = new XMLService();
        return service.loadHTMLDocument(content, request.getKeyOptions(), request.getOptionsArray());
    }

    protected Var handleHTML(ServiceGetRequest request) throws IOException {

        // preserveCase stops jsoup from lowercasing tag and attribute names, so the loaded
        // document keeps them as written.
        Parser parser = Parser.htmlParser();
        parser.settings(ParseSettings.preserveCase);

        Document doc;
        if (request.getVar() != null) {
            // The second argument is only the base URI jsoup uses to resolve relative links;
            // nothing is fetched from it.
            doc = parser.parseInput(request.getVar().SCALAR().toString(), "http://example.com/");
        } else {
            File input = new File(request.getId());
            logger.info(input.getAbsolutePath());
            if (!input.exists()) {
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "HTML", input.getAbsolutePath() + " : does not exist");
            }

            BufferedReader reader = new BufferedReader(new FileReader(input));

            doc = parser.parseInput(reader, "http://example.com/");
            reader.close();
        }

        if (doc == null) {
            throw new RuntimeException("Unable to get document from " + request.getId());
        }
        HTMLService service = new HTMLService();
        service.initialise();
        return service.loadHTMLDocument(doc, request.getKeyOptions(), request.getOptionsArray());
    }

    /**
     * Prefers the var's scalar text and falls back to the file at the id. Every exception,
     * including the does-not-exist error raised inside, is caught at the end and rethrown with its
     * class simple name put before its message.
     */
    protected Var handleJSON(ServiceGetRequest request) {
        try {
            JsonElement e = null;

            JSONService service = new JSONService();

            if (request.getVar() != null) {
                e = new JsonParser().parse(request.getVar().SCALAR().toString());
            }

            if (e == null) {

                File input = new File(request.getId());
                logger.info(input.getAbsolutePath());
                if (!input.exists()) {
                    throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "JSON", input.getAbsolutePath() + " : does not exist");
                }

                try (InputStreamReader reader = new InputStreamReader(new FileInputStream(input))) {
                    e = new JsonParser().parse(reader);
                }
            }

            if (e == null) {
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "JSON", request.getId() + " : does not exist");
            }

            Var vdo = null;
            // A top-level object becomes a VarDynamicObject and an array becomes a VarList, each
            // filled by JSONService; a bare primitive or JSON null leaves vdo null, so null is
            // returned.
            if (e.isJsonObject()) {
                vdo = new VarDynamicObject();
                service.addObject(e.getAsJsonObject(), (VarDynamicObject) vdo);

            } else if (e.isJsonArray()) {
                vdo = new VarList();
                service.addArray(e.getAsJsonArray(), (VarList) vdo);
            }

            return vdo;
        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "JSON", e.getClass().getSimpleName() + " : " + e.getMessage());
        }

    }

    /**
     * Loads a PDF from the content bytes, else the var's scalar value as default-charset bytes,
     * else the file at the id.
     */
    protected Var handlePDF(ServiceGetRequest request) throws IOException {
        PDDocument pdfdoc = null;

        if (request.getContent() != null) {
            pdfdoc = PDDocument.load(request.getContent());
        } else if (request.getVar() != null) {
            pdfdoc = PDDocument.load(request.getVar().SCALAR().getValue().getBytes());
        } else {
            File input = new File(request.getId());
            logger.info(input.getAbsolutePath());
            if (!input.exists()) {
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "PDF", input.getAbsolutePath() + " : does not exist");
            }
            pdfdoc = PDDocument.load(input);

        }
        PDFService service = new PDFService();
        // The document is closed in finally once PDFService returns, so loadPDFDocument must
        // finish reading everything it needs before it returns.
        try {
            return service.loadPDFDocument(request.getId(), pdfdoc,
                    request.getKeyOptions(), request.getOptionsArray());
        } finally {
            pdfdoc.close();
        }
    }


    /**
     * Unlike the XLS and PDF handlers, this one checks the var before the content bytes. Text is
     * decoded with the platform default charset, and the reader, whose close also closes its
     * stream, is closed in finally with close errors ignored.
     */
    protected Var handleCSV(ServiceGetRequest request) throws IOException {
        CSVService service = new CSVService();

        InputStreamReader reader = null;
        try {
            if (request.getVar() != null) {
                InputStream is = new ByteArrayInputStream(request.getVar().SCALAR().getValue().getBytes());
                reader = new InputStreamReader(is);
            } else if (request.getContent() != null) {
                InputStream is = new ByteArrayInputStream(request.getContent());
                reader = new InputStreamReader(is);
            } else {

                File input = new File(request.getId());
                logger.info(input.getAbsolutePath());
                if (!input.exists()) {
                    throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "CSV", input.getAbsolutePath() + " : does not exist");
                }

                InputStream stream = new FileInputStream(input);
                reader = new InputStreamReader(stream);
            }
            return service.extractCSV(reader, request.getKeyOptions(), request.getOptionsArray());

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

    }

    public void save(ServiceGetRequest request) {
    }

}
