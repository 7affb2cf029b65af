/*
 * Reads delimited text from a URL, through either a plain URLConnection or Jsoup, and turns it
 * into either a list of rows keyed by column name or a rectangular table. get picks the transport
 * from the connectionType option, hands the resulting reader to extractCSV, and closes it
 * afterwards; extractCSV passes the work to extractCSVTable when the output option is table. Both
 * parsers first skip datapos lines, then count lines from there so that line headerpos supplies
 * the column names. Request headers come from the headers option, which is parsed the same way for
 * both transports. When the id cannot be opened as a URL but contains a comma, the id text itself
 * is parsed as the CSV data.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarRow;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarTable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class CSVService implements OpenDSLService {

    /**
     * Key in the request's key options that selects the transport; only the value jsoup, in any
     * letter case, changes it.
     */
    private static final String CONN_TYPE = "connectionType";

    @Override
    public String getName() {
        return "csv";
    }

    /**
     * Splits on a comma only when an even number of double quotes follows it up to the end of the
     * line, that is, on commas outside quoted fields, so a,"b,c",d yields three fields. It is used
     * whenever no separator option is given; a supplied separator is also treated as a regular
     * expression by String.split.
     */
    private String defaultSep = ",(?=(?:[^\\\"]*\\\"[^\\\"]*\\\")*[^\\\"]*$)";

    /**
     * Any option value other than jsoup, including none, uses the URLConnection path. The reader
     * is closed in finally even when parsing throws, and errors from closing are ignored so they
     * cannot replace the result or the original exception.
     */
    @Override
    public Var get(ServiceGetRequest request) {
        InputStreamReader stream = null;
        try {
            String connectionType = request.getKeyOptions().get(CONN_TYPE) != null ? request.getKeyOptions().get(CONN_TYPE) : "";
            if (connectionType.equalsIgnoreCase("jsoup")) {
                stream = getJsoupStream(request);
            } else {
                stream = getStream(request);
            }
            return extractCSV(stream, request.getKeyOptions(), request.getOptionsArray());
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the id as a URL with the configured headers. A malformed URL or a failed read lands in
     * the IOException branch, where an id containing a comma is taken as inline CSV text, so an id
     * like a,b followed by a newline and 1,2 parses directly; anything else becomes a
     * SERVICE_ERROR.
     */
    private InputStreamReader getStream(ServiceGetRequest request) {
        try {
            URL urlCSV = new URL(request.getId());
            URLConnection urlConn = urlCSV.openConnection();
            setHeaders(request, urlConn);
            return new InputStreamReader(urlConn.getInputStream());
        } catch (IOException e) {
            if (request.getId().contains(",")) {
                InputStream stream = new ByteArrayInputStream(request.getId().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return new InputStreamReader(stream);
            }

            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "CSV",
                    e.getClass().getSimpleName() + " : " + e.getMessage());
        }
    }

    /**
     * Fetches the id with Jsoup, accepting any content type, with a timeout of zero, which Jsoup
     * treats as no timeout. Headers are attached only when at least one was parsed, and the
     * IOException fallback matches getStream.
     */
    private InputStreamReader getJsoupStream(ServiceGetRequest request) {
        try {
            Connection jconn = Jsoup.connect(request.getId());
            Map<String, String> headers = getHeaders(request);
            if (!headers.isEmpty()) {
                jconn = jconn.headers(headers);
            }
            Connection.Response response = jconn.ignoreContentType(true).timeout(0).execute();
            return new InputStreamReader(response.bodyStream());
        } catch (IOException e) {
            if (request.getId().contains(",")) {
                InputStream stream = new ByteArrayInputStream(request.getId().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return new InputStreamReader(stream);
            }

            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "CSV",
                    e.getClass().getSimpleName() + " : " + e.getMessage());
        }
    }

    protected Var extractCSV(InputStreamReader inputCSV, Map<String, String> keyOptions, String... options) {
        if (keyOptions.get("output") != null && keyOptions.get("output").equalsIgnoreCase("table")) {
            return extractCSVTable(inputCSV, keyOptions, options);
        }

        String[] names;

        try {
            // A missing or unparsable headerpos means 1; a value of 0 means there is no header
            // line, and names are generated from the first data row instead.
            int headers = getHeaderPos(keyOptions.get("headerpos"));
            String sep = keyOptions.get("separator") != null ? keyOptions.get("separator") : defaultSep;

            VarList list = new VarList();

            BufferedReader br = new BufferedReader(inputCSV);
            String line;
            int cnt = 0;
            names = new String[0];
            VarRow row;

            // The datapos lines are consumed before cnt starts counting, so headerpos counts from
            // the first line after them; with datapos 2 and headerpos 1 the header is the third
            // physical line.
            positionBuffer(br, getDataPos(keyOptions.get("datapos")));

            while ((line = br.readLine()) != null) {
                cnt++;
                if (cnt == headers) {
                    // Header names are stripped down to ASCII letters and digits, which also
                    // removes any surrounding quotes.
                    names = normalise(line.split(sep));
                    continue;
                }

                if (cnt < headers) { //pick up anything in between
                    continue;
                }

                // Values lose every double quote and their surrounding whitespace before being
                // stored.
                String[] values = removeQuotes(line.split(sep));
                // Names are generated only once, from the first data row, so later rows wider than
                // that row are truncated. The pattern has one zero per decimal digit of the column
                // count: 12 values give the pattern 00 and the names 00 to 11, while 5 values give
                // 0 to 4.
                if (names.length == 0 && headers == 0) {
                    //generate column headers
                    int count = values.length;

                    String nf = "";
                    while (count > 0) {
                        count = count / 10;
                        nf = nf + "0";
                    }
                    NumberFormat df = new DecimalFormat(nf);

                    names = new String[values.length];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = df.format(i);
                    }
                }
                row = new VarRow();
                list.add(row);
                // Values beyond the known names are dropped.
                for (int i = 0; i < values.length; i++) {
                    if (i < names.length) {
                        row.getProperties().add(names[i], new VarScalar(values[i]));
                    }
                }

                for (int i = row.getProperties().size(); i < names.length; i++) {
                    row.getProperties().add(names[i], new VarScalar(""));
                }
            }

            return list;
        } catch (MalformedURLException wue) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "CSV",
                    wue.getClass().getSimpleName() + " : " + wue.getMessage());
        } catch (IOException wue) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "CSV",
                    wue.getClass().getSimpleName() + " : " + wue.getMessage());
        }


    }

    /**
     * Builds a VarTable whose rows follow the file order, one per line, with the header line as a
     * row of normalised names; unlike extractCSV, lines before the header line are kept as rows.
     * The ragged rows are then padded with empty strings into a rows by cols grid.
     */
    protected Var extractCSVTable(InputStreamReader inputCSV, Map<String, String> keyOptions, String... options) {
        String[] names;

        VarTable table = new VarTable();
        try {
            int headers = getHeaderPos(keyOptions.get("headerpos"));
            String sep = keyOptions.get("separator") != null ? keyOptions.get("separator") : defaultSep;

            VarList list = new VarList();

            BufferedReader br = new BufferedReader(inputCSV);
            String line;
            int cnt = 0;
            names = new String[0];

            positionBuffer(br, getDataPos(keyOptions.get("datapos")));

            VarList vl = new VarList();

            while ((line = br.readLine()) != null) {
                cnt++;
                if (cnt == headers) {
                    names = normalise(line.split(sep));
                    VarList row1 = new VarList();
                    for (int i = 0; i < names.length; i++) {
                        row1.add(new VarScalar(names[i]));
                    }

                    vl.add(row1);

                    continue;
                }

                // Each value is unquoted separately through the single-value overload of
                // removeQuotes.
                String[] values = line.split(sep);
                VarList row1;
                if (vl.getElements().size() > cnt) {
                    row1 = (VarList) vl.get(cnt);
                } else {
                    row1 = new VarList();
                    vl.add(row1);
                }

                for (int i = 0; i < values.length; i++) {
                    row1.add(new VarScalar(removeQuotes(values[i])));
                }
            }

            // cols is the length of the longest row; with rows of 3 and 2 cells, cols is 3.
            int rows = vl.getElements().size();
            int cols = 0;
            for (Var v : vl.getElements()) {
                VarList vv = (VarList) v;
                if (vv.getElements().size() > cols) {
                    cols = vv.getElements().size();
                }
            }

            List<Var> data = new java.util.ArrayList<>();

            // Cells are flattened row by row for setData, so rows of 3 and 2 cells give six
            // entries, with an empty string in the last position.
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


            return table;
        } catch (MalformedURLException wue) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "CSV",
                    wue.getClass().getSimpleName() + " : " + wue.getMessage());
        } catch (IOException wue) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "CSV",
                    wue.getClass().getSimpleName() + " : " + wue.getMessage());
        }
    }

    /**
     * Modifies the array in place and returns it. Every character outside a to z, A to Z and 0 to
     * 9 is removed, so Trade Date becomes TradeDate and a header made only of symbols becomes an
     * empty name.
     */
    protected String[] normalise(String[] split) {
        for (int i = 0; i < split.length; i++) {
            split[i] = split[i].replaceAll("[^a-zA-Z0-9]", "");
        }

        return split;
    }

    /**
     * Modifies the array in place, removing every double quote anywhere in each element, including
     * doubled quotes inside a value, and then trims it.
     */
    protected String[] removeQuotes(String[] split) {
        for (int i = 0; i < split.length; i++) {
            split[i] = split[i].replaceAll("\"", "").trim();
        }

        return split;
    }

    /**
     * A null value is returned unchanged.
     */
    protected String removeQuotes(String value) {
        if (value != null) {
            return value.replaceAll("\"", "").trim();
        } else return value;
    }

    /**
     * Reads and discards pos lines; zero or a negative value skips nothing, and any read error is
     * ignored, leaving the reader wherever it stopped.
     */
    private void positionBuffer(BufferedReader buf, int pos) {
        try {
            if (pos > 0) {
                for (int i = 0; i < pos; i++) {
                    buf.readLine();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A missing or non-numeric value gives 1, so the first line is the header by default.
     */
    private int getHeaderPos(String pos) {
        if (pos != null) {
            try {
                return Integer.parseInt(pos);
            } catch (NumberFormatException nfe) {
                return 1;
            }
        } else
            return 1;
    }

    /**
     * A missing or non-numeric value gives 0, so by default no lines are skipped.
     */
    private int getDataPos(String pos) {
        if (pos != null) {
            try {
                return Integer.parseInt(pos);
            } catch (NumberFormatException nfe) {
                return 0;
            }
        } else
            return 0;
    }

    /**
     * Must run before getInputStream, because URLConnection rejects request properties once it is
     * connected.
     */
    private void setHeaders(ServiceGetRequest request, URLConnection conn) {
        Map<String, String> headers = getHeaders(request);
        if (!headers.isEmpty()) {
            java.util.Set<String> keys = headers.keySet();
            for (String key : keys) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * Parses the headers option as name&value pairs separated by semicolons, such as
     * Accept&text/csv;X-Key&v. A pair that does not split into exactly two parts on & is skipped,
     * so a value that contains & is dropped. Only the header names are logged, through the request
     * context's logger.
     */
    private Map<String, String> getHeaders(ServiceGetRequest request) {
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

        request.getContext().getLogger().info("Headers :" + headers.keySet());

        return headers;
    }

}
