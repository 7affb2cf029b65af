/*
 * Fetches a resource by running the curl executable and passes its output, as both text and bytes,
 * to the file handling in FileService for parsing. get builds the command, reads curl's output,
 * waits for it to finish and fails on a non-zero exit. processFile then repackages the original
 * request around the downloaded content before calling the parent's get.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarScalar;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CURLService extends FileService {
    private static Logger logger = LoggerFactory.getLogger(CURLService.class);

    /**
     * Serves both as the name of the key option that selects the HTTP method and as that option's
     * default value, so a key option GET=POST sends a POST.
     */
    String REQUEST_TYPE = "GET";

    @Override
    public String getName() {
        return "curl";
    }

    @Override
    public Var get(ServiceGetRequest request) {
        Process process = null;
        try {
            String url = request.getId();
            String requestType = request.getKeyOptions().get(REQUEST_TYPE) != null ? request.getKeyOptions().get(REQUEST_TYPE) : REQUEST_TYPE;
            String command = "curl -X " + requestType + " " + url;
            logger.info("Executing command " + command);
            // pass each part as a single argument so the id cannot inject extra arguments
            process = Runtime.getRuntime().exec(new String[]{"curl", "-X", requestType, "--url", url});
            // All of standard output is read before waitFor, so curl cannot block on a full pipe
            // while this thread waits for it to exit.
            InputStream ios = process.getInputStream();
            byte[] bcontent = IOUtils.toByteArray(ios);
            int exitCode = process.waitFor();
            if (exitCode != 0)
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "CURL",
                        "curl exited with status " + exitCode);
            return processFile(request, new String(bcontent), bcontent);
        } catch (OpenDSLRuntimeException oe) {
            throw oe;
        } catch (Exception e) {
            logger.debug("Error to getting curl content ", e);
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "CURL",
                    e.getClass().getSimpleName() + " : " + e.getMessage());
        } finally {
            // Destroying the process in finally also ends curl when reading or parsing throws.
            if (process != null) process.destroy();
        }
    }

    /**
     * The new request carries the same context, id, options, key options and source, plus the
     * content as a scalar var and as raw bytes, so the parent's get works on the downloaded data.
     */
    private Var processFile(ServiceGetRequest request, String content, byte[] bcontent) {
        if (content != null) {
            ServiceGetRequest sr = new ServiceGetRequest();
            sr.setContext(request.getContext());
            sr.setId(request.getId());
            sr.setVar(new VarScalar(content));
            sr.setOptions(request.getOptions());
            sr.getKeyOptions().putAll(request.getKeyOptions());
            sr.setSource(request.getSource());
            sr.setContent(bcontent);
            return super.get(sr);
        } else
            return null;
    }

    /**
     * Uses the same name&value;name&value format as the CSV service; entries that do not split
     * into exactly two parts on & are skipped, and nothing is logged here.
     */
    public Map<String, String> getHeaders(ServiceGetRequest request) {
        Map<String, String> headers = new HashMap<String, String>();
        if (request.getKeyOptions().get("headers") != null) {
            String hd = request.getKeyOptions().get("headers");
            String[] tokens = hd.split(";");
            if (tokens != null && tokens.length > 0) {
                for (int i = 0; i < tokens.length; i++) {
                    String[] keys = tokens[i].split("&");
                    if (keys != null && keys.length == 2) {
                        headers.put(keys[0], keys[1]);
                    }
                }
            }
        }

        return headers;
    }
}
