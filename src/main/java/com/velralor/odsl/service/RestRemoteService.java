/*
 * Sends OpenDSL service calls to the REST API of one environment and passes message sends to a
 * sender client. The first constructor looks up the environment by name, builds Azure AD security,
 * registers itself on the context and logs in. The second takes a ready Security, reads the
 * environment from it and never calls login. The get, put and delete methods build the URL from
 * the API base and the path part of the caller's "METHOD /path" string, fill {name} placeholders,
 * append a query string, add headers through addHeaders, and turn status codes into exceptions or
 * a ServiceResponse. An impersonator, once set, changes the tenant id and adds an auth header to
 * every later request.
 */
package com.velralor.odsl.service;

import com.google.gson.JsonObject;
import com.velralor.odsl.AADSecurity;
import com.velralor.odsl.ImpersonationTokenGenerator;
import com.velralor.odsl.ODSLMessage;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCode;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.infra.Environment;
import com.velralor.odsl.infra.Environments;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.process.VarBatch;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class RestRemoteService extends AbstractRemoteService {

    private final Security security;
    private final Environment environment;
    /**
     * Default logger; each constructor replaces it with the context's logger when the context has
     * one.
     */
    private Logger logger = Logger.getLogger(getClass().getSimpleName());
    /**
     * Null until impersonator() is called; after that it supplies the "tid" claim for getTenantId
     * and the x-odsl-auth header in addHeaders.
     */
    private ImpersonationTokenGenerator impersonator = null;
    private final VariableParser parser = new VariableParser();
    private final ExtendedSenderClient senderClient = new ExtendedSenderClient();
    /**
     * Sent as the x-odsl-app header on every request.
     */
    private String application = "vscode";

    public String getApplication() {
        return application;
    }
    /**
     * Set the application name for the current context.
     *
     * @param application the application name
     * @return the RestRemoteService instance for method chaining
     */
    public RestRemoteService setApplication(String application) {
        this.application = application;
        return this;
    }

    /**
     * Field initializers run after super(context) and before the constructor body, so the
     * environment variable is read once per instance; a non-numeric value makes Integer.parseInt
     * throw and the construction fail.
     */
    private final String batchsize = System.getenv("ODSL_BATCH_SIZE");
    /**
     * Used by send when the caller passes size -1; 50 when ODSL_BATCH_SIZE is unset.
     */
    private final int ODSL_BATCH_SIZE = batchsize == null ? 50 : Integer.parseInt(batchsize);

    /**
     * Create a new RestRemoteService with Azure AD authentication and log in.
     *
     * @param context the OpenDSL context containing environment and configuration
     * @throws OpenDSLRuntimeException if environment is not set
     */
    public RestRemoteService(OpenDSLContext context) {
        super(context);
        this.logger = context.getLogger() == null ? logger : context.getLogger();
        // Only non-"prod" environment names are logged, so the production stage runs quietly.
        if (!context.getEnvironment().equals("prod")) {
            logger.info("Using stage: " + context.getEnvironment());
        }
        // An unknown name gives null, which is turned into ENVIRONMENT_NOT_SET just below.
        this.environment = Environments.get(context.getEnvironment());
        if (this.environment == null) {
            throw new OpenDSLRuntimeException(ErrorCodes.ENVIRONMENT_NOT_SET, context.getEnvironment());
        }
        this.security = new AADSecurity(context);
        // The context is pointed at this service before login runs, so it already refers to this
        // instance while login is in progress.
        context.setRemoteService(this);

        this.security.login(); // Azure AD login
        logger.info("Connected using Azure AD Security");
    }
    /**
     * Unlike the first constructor, this one does no environment lookup and no login; both come
     * from the given Security as it is.
     */
    public RestRemoteService(OpenDSLContext context, Security security) {
        super(context);
        this.logger = context.getLogger() == null ? logger : context.getLogger();
        this.environment = security.getEnvironment();
        this.security = security;
        context.setRemoteService(this);
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    @Override
    public void logout(){
        this.security.logout();
    }

    /**
     * Replaces any earlier impersonator; exceptions from building the token generator go straight
     * to the caller.
     */
    public void impersonator(JsonObject sudo) throws Exception {
        impersonator = new ImpersonationTokenGenerator(security, sudo);
    }

    /**
     * Get the tenant ID for the current context, preferring the impersonated tenant if any.
     *
     * @return the tenant id
     */
    @Override
    public String getTenantId() {
        // Prefers the impersonated tenant, but falls back to the login tenant when there is no
        // impersonator or its "tid" claim is null.
        String tid;
        if (impersonator != null) {
            tid = impersonator.getClaim("tid");
            if (tid != null) return tid;
        }
        return security.getTenantid();
    }

    @Override
    public String getUserEmail() {
        // Reads the claim from the login security, not from the impersonator, so impersonation
        // does not change the reported email.
        return security.getClaims().get("email");
    }

    /**
     * Credentials are set first (a Bearer Authorization header by default), then each optional
     * header only when its value is non-null; x-odsl-app is always sent.
     */
    private void addHeaders(HttpURLConnection con) {
        security.addCredentialsToHeaders(con);
        if (context.getUserEnvironment() != null) {
            con.setRequestProperty("x-odsl-environment", context.getUserEnvironment());
        }
        if (impersonator != null) {
            con.setRequestProperty("x-odsl-auth", impersonator.getToken());
        }
        if (context.getSudo() != null) {
            con.setRequestProperty("x-odsl-sudo", context.getSudo());
        }
        con.setRequestProperty("x-odsl-app", application);
    }

    @Override
    public ServiceResponse get(String service, String url, Paging paging,
                               Map<String, String> queryParams, Map<String, String> params) {
        // Same request with no extra headers.
        return get(service, url, paging, queryParams, params, new HashMap<>());
    }

    /** {@inheritDoc} */
    @Override
    public ServiceResponse get(String service, String url, Paging paging,
                               Map<String, String> queryParams, Map<String, String> params, Map<String, String> headers) {
        // The url arrives as "GET /path", and substring(4) drops the four characters "GET "; for
        // example, with API base B, "GET /data/{key}" becomes "B/data/{key}".
        String resturl = environment.getApi() + url.substring(4);

        // Replace placeholders in path
        if (params != null) {
            // Values are URL-encoded as UTF-8. A placeholder with no
            // matching param stays in the URL literally.
            for (String p : params.keySet()) {
                // For example, params {key: "a b"} turn "B/data/{key}" into "B/data/a+b", because
                // URLEncoder encodes a space as "+".
                resturl = resturl.replace("{" + p + "}",
                        java.net.URLEncoder.encode(params.get(p), java.nio.charset.StandardCharsets.UTF_8));
            }
        }

        // Append query parameters
        String sep = "?";
        // Paging text comes first when present, and the separator then switches to "&"; paging and
        // queryParams must be non-null, since both are dereferenced.
        if (paging.toString() != null) { resturl += sep + paging.toString(); sep = "&"; }
        if (queryParams.size() > 0) {
            for (String key : queryParams.keySet()) {
                // Keys are not encoded, and values use the platform default charset rather than
                // UTF-8 as the path does.
                resturl += sep + key + "=" + java.net.URLEncoder.encode(queryParams.get(key), java.nio.charset.Charset.defaultCharset());
                sep = "&";
            }
        }

        try {
            logger.fine("GET " + resturl);
            java.net.URL u = new java.net.URL(resturl);
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) u.openConnection();
            con.setRequestMethod("GET");
            addHeaders(con);
            // These are set after addHeaders, and setRequestProperty replaces an existing value,
            // so a caller header with a standard name overrides it.
            for (String key : headers.keySet()) {
                con.setRequestProperty(key, headers.get(key));
            }

            // getResponseCode is what actually sends the request.
            int status = con.getResponseCode();
            // A 404 is returned as a response rather than thrown; the message names the service
            // and the "key" param, or null when there are no params.
            if (status == 404) {
                String message = "Not Found: " + service + " (" + (params == null ? null : params.get("key")) + ")";
                return new ServiceResponse().setStatuscode(404).setMessage(message);
            } else if (status == 400) {
                throw new OpenDSLRuntimeException(ErrorCodes.UPDATE_ERROR, context.getCurrentLinePosition(), con.getHeaderField("x-odsl-error"));
            } else if(status == 401) {
                throw new OpenDSLRuntimeException(ErrorCodes.NOT_AUTHORIZED, context.getCurrentLinePosition());
            } else if(status == 403) {
                // When x-odsl-no-tenant is present, a fixed tenant-registration message replaces
                // the server's x-odsl-error text.
                String notenant = con.getHeaderField("x-odsl-no-tenant");
                String message = con.getHeaderField("x-odsl-error");
                if (notenant != null) {
                    message = "You don't have a tenant registered with ODSL - see https://doc.velralor.com/docs/odsl/service/tenant#saving-your-company-information";
                }
                throw new OpenDSLRuntimeException(new ErrorCode(403, 403, message));
            }

            // Any other status reaches this point; for codes of 400 and above,
            // HttpURLConnection.getInputStream throws IOException, which the generic catch turns
            // into a status-400 response.
            java.io.BufferedReader in = new java.io.BufferedReader(
                    new java.io.InputStreamReader(con.getInputStream()));
            String count = con.getHeaderField("x-total-count");
            String contenttype = con.getHeaderField("Content-Type");
            // A missing Content-Type is treated as JSON, and parameters are cut off: "text/csv;
            // charset=utf-8" becomes "text/csv".
            if (contenttype == null) {
                contenttype = "application/json";
            } else if (contenttype.contains(";")) {
                contenttype = contenttype.substring(0, contenttype.indexOf(";"));
            }

            // The total count is written back into the caller's paging object; a non-numeric
            // header throws and ends as a status-400 response.
            if (count != null) paging.setSize(Integer.parseInt(count));
            String action = con.getHeaderField("x-odsl-resultaction");

            // Read the body
            StringBuilder content = new StringBuilder();
            String inputLine;
            // readLine drops line breaks, so a multi-line body is joined with no separator between
            // lines.
            while ((inputLine = in.readLine()) != null) {
                content.append(inputLine);
            }
            in.close();

            return new ServiceResponse().setStatuscode(status).setMessage(content.toString()).setAction(action).setContentType(contenttype);
        } catch (OpenDSLRuntimeException oe) {
            throw oe;
        } catch (Exception e) {
            e.printStackTrace();
            return new ServiceResponse().setStatuscode(400).setMessage(e.getMessage());
        }
    }

    /** {@inheritDoc} */
    @Override
    public ServiceResponse put(String service, String url, Map<String, String> queryParams, Map<String, String> params, String body) {
        // The url must be exactly "METHOD /path" with a single space; for example, "POST /items"
        // gives method POST and uri /items, while a path containing a space is rejected.
        String[] urlparts = url.split(" ");
        if(urlparts.length != 2) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, context.getCurrentLinePosition(), "Invalid URL format");
        }
        String method = urlparts[0];
        String uri = urlparts[1];
        String resturl = environment.getApi() + uri;

        // Replace placeholders in path
        if (params != null) {
            for (String p : params.keySet()) {
                resturl = resturl.replace("{" + p + "}",
                        java.net.URLEncoder.encode(params.get(p), java.nio.charset.StandardCharsets.UTF_8));
            }
        }

        // Append query parameters
        String sep = "?";
        // Unlike get, no paging part is added.
        if (queryParams.size() > 0) {
            for (String key : queryParams.keySet()) {
                resturl += sep + key + "=" + java.net.URLEncoder.encode(queryParams.get(key), java.nio.charset.Charset.defaultCharset());
                sep = "&";
            }
        }
        try {
            java.net.URL u = new java.net.URL(resturl);
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) u.openConnection();
            con.setRequestMethod(method);
            con.setRequestProperty("Content-Type", "application/json; utf-8");
            addHeaders(con);

            // Output is enabled even with no body, but bytes are written only for a non-null body,
            // encoded as UTF-8.
            con.setDoOutput(true);
            if (body != null) {
                try (java.io.OutputStream os = con.getOutputStream()) {
                    byte[] input = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }
            }

            int status = con.getResponseCode();
            // Read before the status checks so that the same server text feeds the 400, 404 and
            // 403 cases.
            String message = con.getHeaderField("x-odsl-error");
            if(status == 400) {
                throw new OpenDSLRuntimeException(ErrorCodes.UPDATE_ERROR, context.getCurrentLinePosition(), message);
            } else if (status == 404) {
                return new ServiceResponse().setStatuscode(404).setMessage(message == null ? "Not Found" : message);
            } else if(status == 401) {
                throw new OpenDSLRuntimeException(ErrorCodes.NOT_AUTHORIZED, context.getCurrentLinePosition());
            } else if(status == 403) {
                throw new OpenDSLRuntimeException(new ErrorCode(403, 403,message));
            } else if(status == 502) {
                throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, context.getCurrentLinePosition(), "Bad Gateway");
            }

            String action = con.getHeaderField("x-odsl-resultaction");
            String count = con.getHeaderField("x-total-count");
            String iid = con.getHeaderField("x-odsl-invocationid");

            // Read response
            java.io.BufferedReader in = new java.io.BufferedReader(
                    new java.io.InputStreamReader(con.getInputStream()));
            StringBuilder content = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                content.append(inputLine);
            }
            in.close();

            String cmessage = content.toString();
            // An empty body with a count header gets a summary; for example, count "12" gives
            // "Bulk updated 12 objects".
            if (count != null && cmessage.isEmpty()) {
                cmessage = "Bulk updated " + count + " objects";
            }

            // Unlike get, the invocation id header is passed back, and the content type is not.
            return new ServiceResponse().setStatuscode(status).setMessage(cmessage).setAction(action).setInvocationId(iid);

        } catch (OpenDSLRuntimeException oe) {
            throw oe;
        } catch (Exception e) {
            e.printStackTrace();
            return new ServiceResponse().setStatuscode(400).setMessage(e.getMessage());
        }
    }

    /** {@inheritDoc} */
    @Override
    public ServiceResponse delete(String service, String url, Map<String, String> queryParams, Map<String, String> params) {
        // substring(7) drops the seven characters "DELETE " from "DELETE /path".
        String resturl = environment.getApi() + url.substring(7);

        // Replace placeholders in path
        if (params != null) {
            for (String p : params.keySet()) {
                resturl = resturl.replace("{" + p + "}",
                        java.net.URLEncoder.encode(params.get(p), java.nio.charset.StandardCharsets.UTF_8));
            }
        }

        // Append query parameters
        String sep = "?";
        if (queryParams.size() > 0) {
            for (String key : queryParams.keySet()) {
                resturl += sep + key + "=" + java.net.URLEncoder.encode(queryParams.get(key), java.nio.charset.Charset.defaultCharset());
                sep = "&";
            }
        }
        try {
            java.net.URL u = new java.net.URL(resturl);
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) u.openConnection();
            con.setRequestMethod("DELETE");
            con.setRequestProperty("Content-Type", "application/json; utf-8");
            addHeaders(con);

            // No body is ever written for a delete.
            con.setDoOutput(true);
            int status = con.getResponseCode();
            if(status == 400) {
                throw new OpenDSLRuntimeException(ErrorCodes.DELETE_ERROR, context.getCurrentLinePosition(), con.getHeaderField("x-odsl-error"));
            } else if(status == 401) {
                throw new OpenDSLRuntimeException(ErrorCodes.NOT_AUTHORIZED, context.getCurrentLinePosition());
            } else if(status == 403) {
                // The error names the method and the uppercased service, so service must be
                // non-null here.
                throw new OpenDSLRuntimeException(ErrorCodes.NOT_AUTHENTICATED, context.getCurrentLinePosition(), "DELETE", service.toUpperCase(), con.getHeaderField("x-odsl-error"));
            } else if(status == 502) {
                throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, context.getCurrentLinePosition(), "Bad Gateway");
            }

            String action = con.getHeaderField("x-odsl-resultaction");
            // The value is read but not used.
            con.getHeaderField("x-total-count");

            // Read response
            java.io.BufferedReader in = new java.io.BufferedReader(
                    new java.io.InputStreamReader(con.getInputStream()));
            StringBuilder content = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                content.append(inputLine);
            }
            in.close();

            return new ServiceResponse().setStatuscode(status).setMessage(content.toString()).setAction(action);

        } catch (OpenDSLRuntimeException oe) {
            throw oe;
        } catch (Exception e) {
            e.printStackTrace();
            return new ServiceResponse().setStatuscode(400).setMessage(e.getMessage());
        }
    }

    @Override
    public boolean send(Var p, String destination, int size, Map<String, String> options) {
        if(p instanceof VarBatch){
            // The destination is "<environment>/<tenant _tid>/<destination>".
            String dest = context.getEnvironment()+"/"+getTenant().get("_tid")+"/"+destination;
            VarBatch batch = (VarBatch) p;
            // An empty batch sends nothing and returns false after a warning, which is also passed
            // to the visitor's log when there is one.
            if (batch.getElements().size() == 0) {
                logger.warning(context.getCurrentLinePosition()+"Empty message - not sending");
                if (context.getVisitor() != null) {
                    context.getVisitor().addLogMessage(context.logMessage("WARN", "Empty message - not sending"));
                }
                return false;
            }

            // -1 means "use the default", which is ODSL_BATCH_SIZE.
            if(size == -1){
                size = ODSL_BATCH_SIZE;
            }
            List<VarBatch> batches = batch.split(size);
            for (VarBatch vb : batches) {
                String message = parser.toJson(vb);
                // Every part is sent under the id of the original variable p.
                senderClient.sendMessage(p.getId(), message, false, dest, context, options);
            }
            return true;
        } else{
            // Any variable that is not a VarBatch is rejected with SEND_ERROR.
            throw new OpenDSLRuntimeException(ErrorCodes.SEND_ERROR, context.getCurrentLinePosition(),"Currently, only 'batch' variables can be used with the send command");
        }
    }

    @Override
    public void publish(Var p, Map<String, String> options){
        // The whole variable is sent as one JSON message, whatever its type.
        String dest = context.getEnvironment()+"/publish";
        String message = parser.toJson(p);
        senderClient.sendMessage(p.getId(),message, false,dest, context, options);
    }

    @Override
    public void sendmail(Var p, Map<String, String> options) {
        String dest = context.getEnvironment()+"/sendmail";
        String message = parser.toJson(p);
        // A scalar whose source is "text/html" is sent as its raw value instead of JSON, with a
        // Content-Type option added; options must therefore be a mutable map in that case.
        if(p.getType() == VarType.Scalar && p.SCALAR().getSource() != null &&
                p.SCALAR().getSource().equals("text/html")) {
            message = p.SCALAR().getValue();
            options.put("Content-Type", "text/html");
        }
        senderClient.sendMessage(p.getId(),message, false,dest, context, options);
    }

    @Override
    public void sendODSLMessage(ODSLMessage omessage, String destination) {
        // Sent with a fresh, empty options map.
        String dest = context.getEnvironment()+"/"+destination;
        String message = parser.toJson(omessage);
        senderClient.sendMessage(omessage.getId(),message, false,dest, context, new HashMap<>());
    }


}
