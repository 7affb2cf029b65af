/*
 * Fetches archives from one or more URLs or a local path and unpacks them into a VarList holding
 * one parsed Var per extracted file. get downloads or opens the data, then routes by the id's
 * suffix to extractGZIP for gzip and tar.gz or to unzip for zip and kmz; handleFileService applies
 * the same routing to a stream FileService already opened. Each entry's text is sent through the
 * inherited FileService.get, so the entry's own extension picks its parser unless the original
 * request set a source.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.io.IOUtils;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GZIPService extends FileService {
    /**
     * Static logger that hides the inherited instance logger: methods here log under GZIPService,
     * while inherited handlers keep logging under FileService.
     */
    private static Logger logger = LoggerFactory.getLogger(GZIPService.class);
    String FILTER_FILES = "filter_files";

    @Override
    public String getName() {
        return "gzip";
    }
    /**
     * Entry-name whitelist that get fills and unzip reads; when it is empty, every entry is
     * processed. Only get fills it, so a fresh instance used through handleFileService processes
     * all zip entries.
     */
    private List<String> filterFiles = new ArrayList<String>();

    @Override
    public Var get(ServiceGetRequest request) {

        logger.info("Getting gzip content from " + request.getId());
        VarList result = new VarList();
        filterFileNames(request.getKeyOptions());
        BufferedInputStream stream = null;
        Connection.Response response = null;
        Connection jconn = null;

        try {
            // An id starting with "http" is a semicolon-separated list of URLs requested in turn
            // on one jsoup Connection; only the response from the last URL is read.
            if (request.getId().startsWith("http")) {
                List<String> urls = splitURLs(request.getId());
                // With a requestbody option, each URL is POSTed the body at the same position in
                // that list with a 180-second timeout; without it, each URL is fetched with GET
                // and timeout 0, which jsoup treats as no limit.
                List<String> requestBody = splitRequestBody(request.getKeyOptions());
                for (int i = 0; i < urls.size(); i++) {
                    if (i == 0)
                        jconn = Jsoup.connect(urls.get(i));
                    else
                        jconn = jconn.url(urls.get(i));

                    //check for request body for this url
                    if (requestBody.size() == 0) {
                        //get

                        response = jconn.ignoreContentType(true).timeout(0).execute();
                    } else {
                        //post
                        response = jconn.method(Connection.Method.POST)
                                .ignoreContentType(true)
                                .requestBody(requestBody.get(i)).timeout(180000)
                                .execute();
                    }
                }

                // A body is kept only if its content type mentions zip, octet-stream, gzip or kmz,
                // or it is sent as an attachment; any other response leaves stream null and
                // triggers the no-data error below.
                if (response.contentType().contains("zip") || response.contentType().contains("octet-stream") ||
                        response.contentType().contains("gzip") || response.contentType().contains("kmz") ||
                        (response.header("Content-Disposition") != null && response.header("Content-Disposition").toLowerCase().contains("attachment")))
                    stream = response.bodyStream();
            } else {
                stream = new BufferedInputStream(new FileInputStream(request.getId()));
            }

            if (stream == null)
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "GZIP", "No data available for uri " + request.getId());

            // The suffix is tested on the whole id, so for a URL list it is the last URL's suffix;
            // endsWith("gz") also matches names such as .tgz.
            if (request.getId().endsWith("gz")) {
                extractGZIP(request, stream, result);
            } else if (request.getId().endsWith("zip") || request.getId().endsWith("kmz")) {
                unzip(request, stream, result);
            } else {
                if (response != null && response.contentType().contains("octet-stream")) //no known extension: read the body as text
                {
                    String content = IOUtils.toString(stream, StandardCharsets.UTF_8);
                    result.add(processFile(request, request.getId(), content));
                } else {
                    // Anything else, such as a response accepted only for its attachment header or
                    // a zip content type, is read as a zip.
                    unzip(request, stream, result);
                }
            }
        } catch (OpenDSLRuntimeException oe) {
            throw oe;
        } catch (Exception e) {
            logger.error("GZIP Service Get Error ", e);
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "GZIP", e.getMessage());
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (IOException e) {
                }
        }
        return result;
    }

    /**
     * IOUtils.toString on a ZipInputStream stops at the end of the current entry, so each file's
     * text is decoded as UTF-8 on its own. Directories and entries not accepted by doProcess are
     * skipped, and getNextEntry passes over their data.
     */
    private void unzip(ServiceGetRequest request, BufferedInputStream source, VarList result) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(source)) {
            // get the zipped file list entry
            ZipEntry zipEntry = zis.getNextEntry();

            while (zipEntry != null) {
                boolean isDirectory = false;
                if (zipEntry.isDirectory()) {
                    isDirectory = true;
                }
                if (!isDirectory && doProcess(zipEntry.getName())) {
                    logger.debug("parsing file " + zipEntry.getName());
                    String content = IOUtils.toString(zis, StandardCharsets.UTF_8);
                    result.add(processFile(request, zipEntry.getName(), content));
                }
                zipEntry = zis.getNextEntry();
            }
            zis.closeEntry();
        }

    }


    private void extractGZIP(ServiceGetRequest request, BufferedInputStream source, VarList result) throws IOException {
        // Passing true decodes concatenated gzip members as one continuous stream.
        GzipCompressorInputStream gz = new GzipCompressorInputStream(source, true);
        String content = null;
        // The first tar record, peeked, tells a tar inside the gzip from a single gzipped file.
        BufferedInputStream unzipped = new BufferedInputStream(gz);
        // 512 bytes is one tar header block; reset rewinds so the tar reader, or the plain-text
        // read, starts at the first byte. A stream shorter than 512 bytes gives a shorter header.
        unzipped.mark(512);
        byte[] header = unzipped.readNBytes(512);
        unzipped.reset();

        try (TarArchiveInputStream tais = new TarArchiveInputStream(unzipped)) {
            // Tar entries are decoded one by one as UTF-8; filterFiles is not consulted here.
            if (TarArchiveInputStream.matches(header, header.length)) {
                ArchiveEntry entry;
                while ((entry = tais.getNextEntry()) != null) {
                    if (entry.isDirectory())
                        continue;

                    logger.debug("parsing file " + entry.getName());

                    content = IOUtils.toString(tais, StandardCharsets.UTF_8);
                    result.add(processFile(request, entry.getName(), content));
                }
            } else {
                content = IOUtils.toString(unzipped, StandardCharsets.UTF_8);
                // A single gzipped file takes the file name stored in its gzip header, and that
                // name then drives the parser choice in FileService.get.
                result.add(processFile(request, gz.getMetaData().getFilename(), content));
            }
        }
    }

    /**
     * Builds a child request with the parent's context, options, key options and source, the entry
     * name as id and the content as a scalar var; an entry "stations.csv" thus reaches the CSV
     * handler, which reads the var. Null content gives a null element.
     */
    private Var processFile(ServiceGetRequest request, String entryName, String content) {
        if (content != null) {
            ServiceGetRequest sr = new ServiceGetRequest();
            sr.setContext(request.getContext());
            sr.setId(entryName);
            sr.setVar(new VarScalar(content));
            sr.setOptions(request.getOptions());
            sr.getKeyOptions().putAll(request.getKeyOptions());
            sr.setSource(request.getSource());

            return super.get(sr);
        }
        return null;
    }

    private InputStreamReader getStream(String id) {
        try {
            URL urlCSV = new URL(id);
            URLConnection urlConn = urlCSV.openConnection();
            return new InputStreamReader(urlConn.getInputStream());
        } catch (IOException e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "CSV", e.getClass().getSimpleName() + " : " + e.getMessage());
        }
    }


    private void filterFileNames(Map<String, String> keyOptions) {
        // The filter_files value is split on ';' into exact entry names, replacing any earlier
        // list; without the option, the list is left as it was.
        if (keyOptions.get(FILTER_FILES) != null) {
            try {
                String fileNames = keyOptions.get(FILTER_FILES);

                String[] tokens = fileNames.split(";");
                if (tokens != null && tokens.length > 0)
                    filterFiles = Arrays.asList(tokens);
            } catch (NumberFormatException e) {
            }
        }
    }

    private boolean doProcess(String entry) {
        if (filterFiles.isEmpty())
            return true;

        // Matching is whole-name and case-insensitive: a filter of "A.csv;b.json" accepts entry
        // "a.CSV" but not "dir/a.csv", since zip entry names include their folder path.
        return filterFiles.stream()
                .anyMatch(x -> x.equalsIgnoreCase(entry));
    }

    private List<String> splitURLs(String id) {
        String[] tokens = id.split(";");
        if (tokens != null && tokens.length > 0)
            return Arrays.asList(tokens);

        return new ArrayList<String>();
    }

    private List<String> splitRequestBody(Map<String, String> keyOptions) {
        if (keyOptions.get("requestbody") != null) {
            try {
                String requests = keyOptions.get("requestbody");

                if (requests != null) {
                    String[] tokens = requests.split(";");
                    if (tokens != null && tokens.length > 0)
                        return Arrays.asList(tokens);
                }
            } catch (NumberFormatException e) {
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Routing for a stream FileService already opened: ids ending in gz go to extractGZIP and all
     * others are unzipped, since the zip/kmz branch and the fallback do the same thing.
     */
    protected Var handleFileService(ServiceGetRequest request, BufferedInputStream stream) throws IOException {
        VarList result = new VarList();

        if (stream == null)
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "GZIP", "No data available for uri " + request.getId());

        if (request.getId().endsWith("gz")) {
            extractGZIP(request, stream, result);
        } else if (request.getId().endsWith("zip") || request.getId().endsWith("kmz")) {
            unzip(request, stream, result);
        } else {

            unzip(request, stream, result);

        }

        return result;
    }
}
