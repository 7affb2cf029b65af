/*
 * Fetches a remote text file over plain FTP or SFTP and passes its content to the parent
 * FileService. get chooses a source from the id's extension when none is given, then routes by the
 * id's prefix to processSftpFile or processFtpFile. Each reads the whole file as UTF-8 and calls
 * processFile, which wraps the text in a new request as a VarScalar and calls super.get. Errors
 * other than OpenDSLRuntimeException come out as SERVICE_ERROR tagged FTP.
 */
package com.velralor.odsl.service;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarScalar;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.vfs2.FileObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a file over ftp or sftp and hands its content to the FileService for processing.
 */
public class FTPService extends FileService {

    private static Logger logger = LoggerFactory.getLogger(FTPService.class);
    /**
     * Key-option name under which an SFTP private key is supplied; read by getSSHPrivatekey.
     */
    private static String SSH_PRIVATE_KEY = "privateKey";
    private static String SSH_PUBLIC_KEY = "publicKey";

    @Override
    public String getName() {
        return "ftp";
    }

    @Override
    public Var get(ServiceGetRequest request) {
        if (request.getSource() == null) {
            String[] parts = request.getId().split("\\.");
            request.setSource(parts[parts.length - 1].toLowerCase());
        }
        try {
            // Any id not starting with sftp goes the FTP route, where URL parsing throws on an
            // unknown protocol, which ends up as SERVICE_ERROR.
            if (request.getId().startsWith("sftp")) {
                return processSftpFile(request);
            } else {
                return processFtpFile(request);
            }
        } catch (OpenDSLRuntimeException oe) {
            throw oe;
        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR,"FTP",  e.getMessage());
        }
    }


    private Var processSftpFile(ServiceGetRequest request) throws Exception {
        FileObject remote = null;
        try {
            String content = getSFTPFileContent(request);
            return processFile(request, content);
        } catch (Exception e) {
            throw e;
        } finally {
            if (remote != null) remote.close();
        }
    }

    /**
     * A fresh request carries over the context, id, options, key options and source, with the var
     * replaced by the file text; null content returns null without calling the parent.
     */
    private Var processFile(ServiceGetRequest request, String content) {
        if (content != null) {
            ServiceGetRequest sr = new ServiceGetRequest();
            sr.setContext(request.getContext());
            sr.setId(request.getId());
            sr.setVar(new VarScalar(content));
            sr.setOptions(request.getOptions());
            sr.getKeyOptions().putAll(request.getKeyOptions());
            sr.setSource(request.getSource());
            return super.get(sr);
        } else {
            return null;
        }

    }

    private Var processFtpFile(ServiceGetRequest request) throws Exception {
        try {
            URL u = new URL(request.getId());
            String host = u.getHost();
            int port = u.getPort();
            if (port == -1) port = 21;
            String userInfo = u.getUserInfo();
            String user = "anonymous";
            String password = "";
            if (userInfo != null) {
                String[] tokens = userInfo.split(":");
                user = tokens[0];
                if (tokens.length > 1) {
                    password = tokens[1];
                }
            }
            String path = u.getPath();
            String content = getFtpFileContent(host, port, user, password, path);
            return processFile(request, content);
        } catch (MalformedURLException mre) {
            throw mre;
        }
    }

    private String getFtpFileContent(String host, int port, String user, String password, String path) throws IOException {
        FTPClient client = null;
        java.io.InputStream stream = null;
        try {
            client = new FTPClient();
            client.connect(host, port);
            // The connect reply must be a positive completion before login; otherwise the
            // connection is dropped and the reply code is reported.
            int reply = client.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                client.disconnect();
                throw new IOException("Exception in connecting to FTP Server - Error code " + reply);
            } else {
                if (!client.login(user, password)) {
                    throw new IOException("Exception in logging in to FTP Server - Error code " + client.getReplyCode());
                }
                // Passive mode is set after login and before the retrieve command that opens the
                // data connection.
                client.enterLocalPassiveMode();
                stream = client.retrieveFileStream(path);
                if (stream == null) {
                    throw new IOException("Exception in retrieving file from FTP Server - Error code " + client.getReplyCode());
                }
                String content = IOUtils.toString(stream, StandardCharsets.UTF_8);
                // The stream is closed before completePendingCommand, which reads the server's
                // final reply for the transfer; setting it to null keeps the catch block from
                // closing it again.
                stream.close();
                stream = null;
                client.completePendingCommand();
                client.disconnect();
                return content;
            }
        } catch (IOException ee) {
            // Failures during cleanup are swallowed, so the original IOException is the one
            // rethrown.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    //ignored
                }
            }
            if (client != null) {
                try {
                    client.disconnect();
                } catch (IOException e) {
                    //ignored
                }
            }
            throw ee;
        }
    }

    private String getSFTPFileContent(ServiceGetRequest request) throws Exception {
        ChannelSftp channel = null;
        Session session = null;
        java.io.InputStream stream = null;
        try {
            URI u = new URI(request.getId());
            String host = u.getHost();
            int port = u.getPort();
            if (port == -1) port = 22;
            String userInfo = u.getUserInfo();
            String username = "anonymous";
            String password = null;
            if (userInfo != null) {
                String[] tokens = userInfo.split(":");
                if (tokens.length == 1) {
                    username = tokens[0];
                } else {
                    username = tokens[0];
                    password = tokens[1];
                }
            }
            String path = u.getPath();
            logger.info("Reading file from sftp " + path);
            JSch jsch = new JSch();
            session = jsch.getSession(username, host, port);
            session.setConfig("PreferredAuthentications",
                    "publickey,password");
            session.setConfig("StrictHostKeyChecking", "no");
            // A private key from the key options is added as the identity with no passphrase; the
            // URL password is set only when no key is given.
            String privateKey = getSSHPrivatekey(request);
            if (privateKey != null) {
                byte[] bytes = privateKey.getBytes(StandardCharsets.UTF_8);
                jsch.addIdentity("ODSLKey", bytes, null, null);
            } else {
                if (password != null && !password.isEmpty()) session.setPassword(password);
            }
            // The session must be connected before the sftp channel is opened, and the channel
            // connected before get.
            session.connect();
            channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
            stream = channel.get(path);
            // The file is read fully while the channel is open; the finally then disconnects
            // channel and session, ignoring errors from either.
            return IOUtils.toString(stream, StandardCharsets.UTF_8);
        } catch (Exception ee) {
            throw ee;
        } finally {
            if (channel != null) try {
                channel.disconnect();
            } catch (Exception e) {
                //ignored
            }
            if (session != null) try {
                session.disconnect();
            } catch (Exception e) {
                //ignored
            }
        }
    }

    /**
     * Returns the privateKey key option, or null when it is absent.
     */
    private String getSSHPrivatekey(ServiceGetRequest request) {
        if (request.getKeyOptions().get(SSH_PRIVATE_KEY) != null) {
            return request.getKeyOptions().get(SSH_PRIVATE_KEY);
        } else {
            return null;
        }
    }

}
