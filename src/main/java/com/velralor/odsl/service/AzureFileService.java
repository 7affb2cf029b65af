/*
 * Reads and writes files on an Azure file share. get downloads the file named by the request id
 * and hands its text and raw bytes to the inherited FileService processing. save serialises the
 * request's Var to JSON, creates missing parent directories and uploads the JSON to the URL in the
 * "url" key option. Both methods wrap any failure other than OpenDSLRuntimeException in a
 * SERVICE_ERROR.
 */
package com.velralor.odsl.service;

import com.azure.storage.file.share.ShareClient;
import com.azure.storage.file.share.ShareClientBuilder;
import com.azure.storage.file.share.ShareDirectoryClient;
import com.azure.storage.file.share.ShareFileClient;
import com.azure.storage.file.share.ShareFileClientBuilder;
import com.azure.storage.file.share.StorageFileInputStream;
import com.azure.storage.file.share.models.ShareStorageException;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarScalar;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AzureFileService extends FileService {

    private static Logger logger = LoggerFactory.getLogger(AzureFileService.class);
    private String shareName ="inbound";
    private ShareFileClient fileClient = null;
    /**
     * Read once per instance from the AzureOdslHubStorage environment variable; when it is null,
     * get treats the request id itself as the full file endpoint.
     */
    String conn = System.getenv("AzureOdslHubStorage");

    @Override
    public String getName() {
        return "azfile";
    }

    @Override
    public Var get(ServiceGetRequest request) {
        try {
            ShareFileClient fileClient = null;
            if (conn != null) {
                URL url = new URL(request.getId());

                String path = url.getPath();
                // The limit of 3 keeps nested folders together: path "/inbound/in/a.json" splits
                // into "", "inbound" and "in/a.json", giving the share name and the resource path.
                String[] tokens = path.split("/", 3);
                if (tokens != null && tokens.length > 1) {
                    fileClient = new ShareFileClientBuilder().connectionString(conn).shareName(tokens[1])
                            .resourcePath(tokens[2]).buildFileClient();
                }
            }else{
                fileClient = new ShareFileClientBuilder().endpoint(request.getId()).buildFileClient();
            }
            logger.info("Getting file from Azure share " + request.getId());
            byte[] bcontent;
            // The whole file is read into memory, and try-with-resources closes the stream even if
            // reading fails.
            try (StorageFileInputStream ios = fileClient.openInputStream()) {
                bcontent = IOUtils.toByteArray(ios);
            }
            return processFile(request, new String(bcontent),bcontent);
        } catch(OpenDSLRuntimeException oe){
            throw oe;
        } catch (Exception e) {
            logger.debug ("Error to load azure file ", e);
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "azurefilestorage", e.getMessage());
        }
    }

    @Override
    public void save(ServiceSaveRequest request) {
        try {
            VariableParser parser = new VariableParser();
            String body = parser.toJson(request.getVar());
            // When the url option is absent, nothing is written and the method returns normally.
            String azureurl = request.getKeyOptions().get("url");
            if (azureurl!=null){
                URL url = new URL(azureurl);

                String path = url.getPath();
                String[] tokens = path.split("/", 3);
                if (tokens != null && tokens.length > 1) {
                    //create directory
                    createDirectory(tokens[1], tokens[2], request);

                    fileClient = new ShareFileClientBuilder().connectionString(conn).shareName(tokens[1])
                            .resourcePath(tokens[2]).buildFileClient();
                    // The file is first created at its exact byte length and then filled, because
                    // a share file needs its size before data is uploaded.
                    fileClient.create(body.getBytes().length);
                    InputStream uploadData = new ByteArrayInputStream(body.getBytes());
                    fileClient.upload(uploadData, body.getBytes().length);
                    logger.info("Completed saving file in Azure share " + azureurl);
                }
            }
        } catch(OpenDSLRuntimeException oe){
            throw oe;
        } catch (Exception e) {
            e.printStackTrace();
            request.getContext().getLogger().fine(ExceptionUtils.getStackTrace(e));
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "azurefilestorage", e.getMessage());
        }
    }

    /**
     * Builds a fresh request rather than changing the caller's. It copies the context, id,
     * options, key options and source, then adds the text as a VarScalar and the bytes as content
     * for FileService.get to parse.
     */
    private Var processFile(ServiceGetRequest request, String content, byte[] bcontent){

        if (content!=null) {

            //pass the content on to the file service for processing
            ServiceGetRequest sr = new ServiceGetRequest();
            sr.setContext(request.getContext());
            sr.setId(request.getId());
            sr.setVar(new VarScalar(content));
            sr.setOptions(request.getOptions());
            sr.getKeyOptions().putAll(request.getKeyOptions());
            sr.setSource(request.getSource());
            sr.setContent(bcontent);
            return super.get(sr);
        }
        return null;
    }

    /**
     * Creates each parent folder of the resource path in turn, skipping the last segment as the
     * file name: for "a/b/f.json" it checks "a", then "a/b". Failures are only logged, so save
     * still goes on to attempt the upload.
     */
    private void createDirectory(String shareName, String resourcePath, ServiceSaveRequest request){
        try{
            ShareClient sc = new ShareClientBuilder().connectionString(conn).shareName(shareName).buildClient();
            if (resourcePath!=null){
                String[] folders = resourcePath.split("/");
				String folderPath = "";
                if (folders!=null && folders.length>0){
                    for (int i =0; i < folders.length-1;i++) {
                        folderPath = folderPath +folders[i];
                    	ShareDirectoryClient directoryClient = sc.getDirectoryClient(folderPath);
                    	if (!directoryClient.exists()) {
                    	    logger.debug("creating directory in azure share "+shareName+" - "+folderPath);
                    		directoryClient.create();
                    	}
                        folderPath = folderPath + "/";
                    }
                }
            }
        } catch(ShareStorageException e){
            logger.warn("Failed to create a directory. Reasons: "+e.getMessage());
        }
        catch(Exception e){
            logger.warn("Failed to create a directory. Reasons: "+e.getMessage());
            request.getContext().getLogger().fine(ExceptionUtils.getStackTrace(e));
        }
    }
}
