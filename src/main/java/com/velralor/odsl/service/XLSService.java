/*
 * Reads an Excel workbook from a URL with Apache POI and turns one sheet into a VarSpreadsheet.
 * get and getJsonData both open the URL through getURLContent and pass the stream to getWorksheet.
 * getWorksheet picks the sheet with getSheet, bounds the rows with getRowStart and getRowEnd,
 * copies the cell values and then spreads the values of merged regions. getJsonData can also cut
 * the result to a range and to rows or columns before serialising it as JSON. getRawData returns
 * the downloaded bytes unparsed. The data-returning methods wrap any failure as SERVICE_ERROR,
 * using the exception's simple class name and message.
 */
package com.velralor.odsl.service;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.matrix.VarCell;
import com.velralor.odsl.var.matrix.VarSpreadsheet;
import com.velralor.odsl.var.matrix.VarTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;

public class XLSService implements OpenDSLService, ExtractService {
    /**
     * Parameter codes and key-option names. The four sheet keys are the only option entries that
     * the worksheet helpers read.
     */
    private static final String URL = "url";
    private static final String CHARSET = "charset";
    private static final String RANGE = "range";
    private static final String ORIENTATION = "orientation";
    private static final String SHEET_NUMBER = "sheetat";
    private static final String SHEET_NAME = "sheet";
    private static final String SHEET_ROWSTART = "rowstart";
    private static final String SHEET_ROWEND = "rowend";

    @Override
    public String getName() {
        return "xls";
    }

    @Override
    public String getDescription() { return "Extract data from an XLS spreadsheet"; }

    @Override
    public String getRawContentType() {
        return "application/vnd.ms-excel";
    }

    @Override
    public List<ExtractParameter> getParameters() {
        // No parameters are declared; each call returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public String getRawData(List<ExtractParameterValue> parameters, ExtractOptions options) {

        try {
            String url = "";

            Map<String, String> ko = new HashMap<>();

            // The "url" code selects the source. If no url is given, the URL stays empty, and new
            // URL rejects an empty string as malformed.
            for(ExtractParameterValue epv : parameters) {
                if (epv.getCode().equals(URL)) {
                    url = epv.getValue().toString();
                } else {
                    ko.put(epv.getCode(), epv.getValue().toString());
                }
            }

            ServiceGetRequest request = new ServiceGetRequest().setId(url);

            InputStream inputStream = getURLContent(request);

            // ISO-8859-1 maps each byte to one char, so the workbook's bytes are kept as they are.
            StringBuilder textBuilder = new StringBuilder();
            // Closing the reader also closes the URL's input stream.
            try (Reader reader = new BufferedReader(new InputStreamReader(inputStream,
                    StandardCharsets.ISO_8859_1))) {
                int c = 0;
                while ((c = reader.read()) != -1) {
                    textBuilder.append((char) c);
                }
            }

            return textBuilder.toString();

        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "XLS", e.getClass().getSimpleName() + " : " + e.getMessage());
        }

    }

    @Override
    public String getJsonData(List<ExtractParameterValue> parameters, ExtractOptions options) {

        try {
            String url = "";
            Charset charset = Charset.defaultCharset();
            String range = null;
            String orientation = null;

            Map<String, String> ko = new HashMap<>();

            // Codes are matched exactly. Unknown codes fall through the switch and are ignored,
            // and a later duplicate overwrites an earlier one. A null value fails on toString and
            // ends as a service error.
            for(ExtractParameterValue epv : parameters) {
                String key = epv.getCode();
                String sval = epv.getValue().toString();
                switch(key) {
                    case URL: {
                        url = sval;
                        break;
                    }
                    case CHARSET: {
                        // Charset.forName throws for an unknown name, which ends the call with a
                        // service error.
                        charset = Charset.forName(sval);
                        break;
                    }
                    case RANGE: {
                        range = sval;
                        break;
                    }
                    case ORIENTATION: {
                        orientation = sval;
                        break;
                    }
                    // Sheet and row options are passed to getWorksheet under the same keys its
                    // helpers look up.
                    case SHEET_NAME: {
                        ko.put(SHEET_NAME, sval);
                        break;
                    }
                    case SHEET_NUMBER: {
                        ko.put(SHEET_NUMBER, sval);
                        break;
                    }
                    case SHEET_ROWSTART: {
                        ko.put(SHEET_ROWSTART, sval);
                        break;
                    }
                    case SHEET_ROWEND: {
                        ko.put(SHEET_ROWEND, sval);
                        break;
                    }
                }
            }

            // Only spaces are escaped, so "my file.xls" becomes "my%20file.xls"; every other
            // character reaches new URL unchanged.
            url = url.replaceAll(" ", "%20");

            ServiceGetRequest request = new ServiceGetRequest().setId(url);

            Var var;
            try (InputStream inputStream = getURLContent(request)) {
                var = getWorksheet(inputStream, ko);
            }

            // The range is applied first, so the orientation works on the cut-down spreadsheet.
            if (range != null) {
                var = ((VarSpreadsheet)var).range(range);
            }

            if (orientation != null) {
                var = ((VarSpreadsheet)var).asTable();

                // Only the exact value "column" gives columns; any other value, such as "Column"
                // or "row", gives rows.
                if (orientation.equals("column")) {
                    var = ((VarTable)var).getColumns();
                } else {
                    var = ((VarTable)var).getRows();
                }
            }

            return new VariableParser().toJson(var);
        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "XLS", e.getClass().getSimpleName() + " : " + e.getMessage());
        }

    }

    @Override
    public Var get(ServiceGetRequest request) {
        try {

            try (InputStream inputStream = getURLContent(request)) {
                // Sheet and row selection come from the request's key options, read with the same
                // keys that getJsonData fills.
                return getWorksheet(inputStream, request.getKeyOptions(), request.getOptionsArray());
            }

        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "XLS", e.getClass().getSimpleName() + " : " + e.getMessage());
        }
    }

    /**
     * Opens a connection to the request id, taken as a URL, and returns its stream unread; the
     * caller owns the stream and must close it. Malformed URLs, including an empty id, and I/O
     * errors become SERVICE_ERROR.
     */
    private InputStream getURLContent(ServiceGetRequest request) throws Exception {

        URL urlCSV = null;
        URLConnection urlConn = null;

        try {
            urlCSV = new URL(request.getId());
            urlConn = urlCSV.openConnection();

            return urlConn.getInputStream();

        } catch (MalformedURLException e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "XLS", e.getClass().getSimpleName() + " : " + e.getMessage());
        } catch (IOException e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "XLS", e.getClass().getSimpleName() + " : " + e.getMessage());
        }
    }

    /**
     * Builds the spreadsheet from one sheet, adding each cell under (column, row) with zero-based
     * POI indices, and closes the workbook when done. Rows run from start to end inclusive. Rows
     * and cells that POI does not have are skipped, and blank or error cells add nothing.
     */
    protected Var getWorksheet(InputStream input, Map<String, String> keyOptions, String... options) throws IOException {

        // WorkbookFactory chooses the workbook implementation from the stream's content rather
        // than from a file name.
        try (Workbook workbook = WorkbookFactory.create(input)) {

        workbook.getCreationHelper().createFormulaEvaluator();
        Sheet sheet = getSheet(workbook, keyOptions);

        VarSpreadsheet vss = new VarSpreadsheet();

        int start = getRowStart(sheet, keyOptions);
        int end = getRowEnd(sheet, keyOptions);

        for(int i = start; i <= end; i++) {
            Row row = sheet.getRow(i);

            if (row != null) {
                // POI's getLastCellNum is one past the last cell, hence the strict less-than. A
                // row with no cells gives -1 for both bounds, so the loop does not run.
                for (int c = row.getFirstCellNum(); c < row.getLastCellNum(); c++) {
                    Cell cell = row.getCell(c);

                    if (cell != null) {
                        switch(cell.getCellType()) {
                            case BOOLEAN:
                                // Booleans are stored as the strings "true" or "false", not as
                                // boolean values.
                                vss.add(c, i, String.valueOf(cell.getBooleanCellValue()));
                                break;
                            case FORMULA: {
                                // Formulas are not recalculated; the result cached in the file is
                                // used, and a cached error or blank result adds no cell.
                                CellType type = cell.getCachedFormulaResultType();

                                switch (type) {
                                    case BOOLEAN:
                                        vss.add(c, i, String.valueOf(cell.getBooleanCellValue()));
                                        break;
                                    case STRING:
                                        vss.add(c, i, cell.getStringCellValue());
                                        break;
                                    case NUMERIC:
                                        // Excel stores dates as numbers, so the cell's format
                                        // decides whether the value becomes a VarDate or a plain
                                        // double.
                                        if (DateUtil.isCellDateFormatted(cell)) {
                                            vss.add(c, i, new VarDate(new UTCDate(cell.getLocalDateTimeCellValue())));
                                        } else {
                                            vss.add(c, i, cell.getNumericCellValue());
                                        }

                                        break;
                                }
                                break;
                            }
                            case STRING:
                                vss.add(c, i, cell.toString());
                                break;
                            case NUMERIC:
                                if (DateUtil.isCellDateFormatted(cell)) {
                                    vss.add(c, i, new VarDate(new UTCDate(cell.getLocalDateTimeCellValue())));
                                } else {
                                    vss.add(c, i, cell.getNumericCellValue());
                                }

                                break;
                        }
                    }
                }
            }
        }

        // The top-left value of each merged region is copied down the region's first column and
        // across its first row, but not into inner cells. For a region over rows 0 to 2 and
        // columns 0 to 2, the value at (0,0) is also added at (0,1), (0,2), (1,0) and (2,0), but
        // not at (1,1). A region is left alone when its top-left cell holds no value or the table
        // has fewer rows than its first row.
        for (CellRangeAddress range : sheet.getMergedRegions()) {
            int r = range.getFirstRow();
            int c = range.getFirstColumn();

            if (vss.get(c, r) != null && vss.asTable().getRowCount() >= r) {
                Var value = ((VarCell) vss.get(c, r)).getValue();
                for(int i = r + 1; i <= range.getLastRow(); i++) {
                    vss.add(c, i, value);
                }

                for(int i = c + 1; i <= range.getLastColumn(); i++) {
                    vss.add(i, r, value);
                }
            }
        }

        return vss;
        }
    }

    /**
     * A numeric "sheetat" index takes precedence over a "sheet" name. With neither option, or with
     * a name that is not found, the first sheet is used. A non-numeric index throws
     * NumberFormatException, and POI rejects an index outside the workbook.
     */
    protected Sheet getSheet(Workbook workbook, Map<String, String> keyOptions) {
        Sheet sh = null;

        if (keyOptions.get(SHEET_NUMBER) != null) {
            String sheetAt = keyOptions.get(SHEET_NUMBER);
            int sheet = Integer.parseInt(sheetAt);
            sh = workbook.getSheetAt(sheet);
        } else if (keyOptions.get(SHEET_NAME) != null) {
            String sheetName = keyOptions.get(SHEET_NAME);
            sh = workbook.getSheet(sheetName);
        }

        return sh != null ? sh : workbook.getSheetAt(0);
    }

    /**
     * Defaults to the sheet's first row. A negative rowstart counts back from the last row: with a
     * last row of 99, "-10" gives 89, so with the default end rows 89 to 99 are read. A
     * non-numeric value is ignored and the default is kept.
     */
    protected int getRowStart(Sheet sheet, Map<String, String> keyOptions) {
        int start = sheet.getFirstRowNum();

        if (keyOptions.get(SHEET_ROWSTART) != null) {
            String rStart = keyOptions.get(SHEET_ROWSTART);
            try {
                start = Integer.parseInt(rStart);

                if (start < 0) {
                    int last = sheet.getLastRowNum();

                    start = last - Math.abs(start);
                }
            } catch (NumberFormatException nfe) {

            }
        }

        return start;
    }

    /**
     * Defaults to the last row, and the end is inclusive, so rowstart 0 and rowend 9 read ten
     * rows. Unlike rowstart, a negative value is not counted back from the end, and a non-numeric
     * value is ignored.
     */
    protected int getRowEnd(Sheet sheet, Map<String, String> keyOptions) {
        int end = sheet.getLastRowNum();

        if (keyOptions.get(SHEET_ROWEND) != null) {
            String rStart = keyOptions.get(SHEET_ROWEND);
            try {
                end = Integer.parseInt(rStart);
            } catch (NumberFormatException nfe) {

            }
        }

        return end;
    }
}
