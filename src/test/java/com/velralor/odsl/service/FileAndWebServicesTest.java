/*
 * Writes fixture files to a temporary folder in BeforeAll and serves them through a local JDK
 * HttpServer. One-variable scripts then run against the file, csv, json, xml, html, dhtml, pdf,
 * xls, ods, gzip and curl services, and the tests check parsed values and error messages. The same
 * CSV, JSON, XML, HTML, PDF, workbook and archive fixtures feed both the local-file and the URL
 * tests. get builds the ${service:...} script from an id and raw option text, while field and cell
 * pull one value out of rows, tables or spreadsheets. AfterAll stops the server.
 */
package com.velralor.odsl.service;

import com.github.miachm.sods.SpreadSheet;
import com.sun.net.httpserver.HttpServer;
import com.velralor.odsl.Scripts;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarRow;
import com.velralor.odsl.var.matrix.VarCell;
import com.velralor.odsl.var.matrix.VarSpreadsheet;
import com.velralor.odsl.var.matrix.VarTable;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The services reading local files and URLs, run from scripts against files served by a local HTTP server. */
class FileAndWebServicesTest {

    /**
     * The second price is quoted and holds a comma, so it must stay one field, 1,1; the header's
     * space is dropped in the property name TradeDate.
     */
    static final String CSV = "Trade Date,Price\n2024-01-02,10.5\n2024-01-03,\"1,1\"\n";
    /**
     * Content types the server sends by file extension; any other extension is sent as
     * application/octet-stream.
     */
    static final Map<String, String> TYPES = Map.of("csv", "text/csv", "json", "application/json", "xml", "application/xml",
            "html", "text/html", "pdf", "application/pdf", "zip", "application/zip", "gz", "application/gzip");

    @TempDir
    static Path dir;
    static HttpServer http;
    static String url;

    @BeforeAll
    static void serve() throws Exception {
        Files.writeString(dir.resolve("prices.csv"), CSV);
        Files.writeString(dir.resolve("feed.json"), "{\"name\": \"feed\", \"rows\": [1, 2]}");
        Files.writeString(dir.resolve("items.xml"), "<root><item id=\"a\" v=\"1\">A</item><item id=\"b\" v=\"2\">B</item></root>");
        Files.writeString(dir.resolve("page.html"), "<html><body><p>x</p><table id=\"t\"><tr><th>Name</th><th>Value</th></tr>"
                + "<tr><td>gas</td><td>10</td></tr><tr><td>power</td><td>20</td></tr></table></body></html>");
        Files.writeString(dir.resolve("divs.html"), "<html><body><div id=\"t\"><div>gas</div><div>10</div><div>power</div><div>20</div></div></body></html>");
        pdf(dir.resolve("report.pdf"), "Name,Value", "gas,10", "power,20");
        workbook(new XSSFWorkbook(), dir.resolve("book.xlsx"));
        workbook(new HSSFWorkbook(), dir.resolve("book.xls"));
        // A 2 by 2 sheet; setValues fills it row by row, giving A1 Name, B1 Price, A2 gas and B2
        // 10.5.
        com.github.miachm.sods.Sheet sheet = new com.github.miachm.sods.Sheet("Prices", 2, 2);
        sheet.getDataRange().setValues("Name", "Price", "gas", 10.5);
        SpreadSheet ods = new SpreadSheet();
        ods.appendSheet(sheet);
        ods.save(dir.resolve("book.ods").toFile());
        // Two entries in order, CSV then JSON; the file service returns one parsed element per
        // entry in that order.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve("files.zip")))) {
            zip.putNextEntry(new ZipEntry("prices.csv"));
            zip.write(CSV.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("feed.json"));
            zip.write(Files.readAllBytes(dir.resolve("feed.json")));
        }
        // Stores prices.csv as the file name in the gzip header.
        GzipParameters named = new GzipParameters();
        named.setFilename("prices.csv");
        try (OutputStream gz = new GzipCompressorOutputStream(Files.newOutputStream(dir.resolve("prices.csv.gz")), named)) {
            gz.write(CSV.getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the system pick a free port, and url is built from the port actually bound.
        http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", exchange -> {
            // Drops the leading slash of the request path and resolves the rest against the
            // temporary folder.
            Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1));
            // Reads any request body, as a POST may send one, before replying.
            exchange.getRequestBody().readAllBytes();
            if (!Files.isRegularFile(file)) {
                // A length of -1 sends a 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                String name = file.getFileName().toString();
                exchange.getResponseHeaders().set("Content-Type",
                        TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream"));
                // The declared length is the file size, and the whole file follows as the body.
                exchange.sendResponseHeaders(200, Files.size(file));
                exchange.getResponseBody().write(Files.readAllBytes(file));
            }
            // Closing the exchange ends the response so the client's read completes.
            exchange.close();
        });
        http.start();
        url = "http://localhost:" + http.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stop() {
        http.stop(0);
    }

    /**
     * Writes each line as text on one page, 16 points apart, so text extraction gives
     * comma-separated lines that read back as a table.
     */
    static void pdf(Path file, String... lines) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                text.beginText();
                text.setFont(PDType1Font.HELVETICA, 12);
                text.setLeading(16);
                text.newLineAtOffset(50, 700);
                for (String line : lines) {
                    text.showText(line);
                    text.newLine();
                }
                text.endText();
            }
            doc.save(file.toFile());
        }
    }

    /**
     * A Notes sheet comes first, so tests must pick Prices by name; row 1 also gets a boolean cell
     * and a formula cell, and evaluateAll stores the formula's false result before the book is
     * written.
     */
    static void workbook(Workbook book, Path file) throws Exception {
        book.createSheet("Notes").createRow(0).createCell(0).setCellValue("none");
        Sheet sheet = book.createSheet("Prices");
        Row row = sheet.createRow(0);
        row.createCell(0).setCellValue("Name");
        row.createCell(1).setCellValue("Price");
        row = sheet.createRow(1);
        row.createCell(0).setCellValue("gas");
        row.createCell(1).setCellValue(10.5);
        row.createCell(2).setCellValue(true);
        row.createCell(3).setCellFormula("1>2");
        book.getCreationHelper().createFormulaEvaluator().evaluateAll();
        try (OutputStream out = Files.newOutputStream(file)) {
            book.write(out);
        }
        book.close();
    }

    /**
     * options is appended raw after the quoted id, so any non-empty value must start with a comma.
     */
    static Var get(String service, String id, String options) {
        return Scripts.run("x = ${" + service + ":\"" + id + "\"" + options + "}\n").getVariable("x");
    }

    static String field(Var row, String name) {
        // CSV rows come back as VarRow and JSON or XML objects as VarDynamicObject; both expose
        // their properties by name.
        return (row instanceof VarRow ? ((VarRow) row).getProperties() : ((VarDynamicObject) row).getProperties()).get(name).SCALAR().getValue();
    }

    static String cell(Var table, int row, int col) {
        VarTable t = (VarTable) table;
        // Table data is a flat row-major list, so row r and column c sit at r × column count + c.
        return t.getData().get(row * t.getColCount() + col).SCALAR().getValue();
    }

    static String cell(Var sheet, String name) {
        return ((VarCell) ((VarSpreadsheet) sheet).get(name)).getValue().SCALAR().getValue();
    }

    @Test
    void fileReadsEachKindOfLocalFile() {
        VarList rows = (VarList) get("file", dir.resolve("prices.csv").toString(), "");
        // Row indexes count data rows only, so row 1 holds the quoted 1,1.
        assertEquals("1,1", field(rows.get(1), "Price"));
        assertEquals("2024-01-02", field(rows.get(0), "TradeDate"));
        assertEquals("feed", field(get("file", dir.resolve("feed.json").toString(), ""), "name"));
        VarList items = (VarList) get("file", dir.resolve("items.xml").toString(), ", selector=\"item\"");
        assertEquals("2", field(items.get(1), "v"));
        // In the table the header is row 0, so row 2 column 0 is power.
        assertEquals("power", cell(get("file", dir.resolve("page.html").toString(), ", selector=\"tbody\", output=\"table\""), 2, 0));
        assertEquals("gas", cell(get("file", dir.resolve("book.xlsx").toString(), ", sheet=\"Prices\""), "A2"));
        // The PDF lines become table rows, so row 2 column 1 is the 20 of power.
        assertEquals("20", cell(get("file", dir.resolve("report.pdf").toString(), ", table_content_type=\"text\""), 2, 1));
        VarList zip = (VarList) get("file", dir.resolve("files.zip").toString(), "");
        // The first zip entry parses to a list of CSV rows and the second to a JSON object.
        assertEquals("10.5", field(((VarList) zip.get(0)).get(0), "Price"));
        assertEquals("feed", field(zip.get(1), "name"));
    }

    @Test
    void fileReportsAMissingFile() {
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class, () -> get("file", dir.resolve("none.json").toString(), ""));
        assertTrue(e.getMessage().contains("none.json : does not exist"), e.getMessage());
    }

    @Test
    void aScriptLoadsFromAFileWithoutExtension() throws Exception {
        Files.writeString(dir.resolve("daily"), "x = 7\n");
        // The file has no extension, yet loadFrom reads it as script text, and after run the outer
        // context holds the x it defines.
        assertEquals("7", Scripts.run("s = Script()\ns.loadFrom(\"" + dir.resolve("daily") + "\")\ns.run(true)\n")
                .getVariable("x").toString());
    }

    @Test
    void csvReadsRowsOrATableFromAUrl() {
        // The check reads field "1" of the first row, which holds the first price 10.5.
        VarList rows = (VarList) get("csv", url + "prices.csv", ", datapos=1, headerpos=0");
        assertEquals("10.5", field(rows.get(0), "1"));
        // As a table the header is row 0, so row 2 column 1 is the quoted 1,1.
        assertEquals("1,1", cell(get("csv", url + "prices.csv", ", output=\"table\""), 2, 1));
    }

    @Test
    void jsonReadsAnObjectFromAUrl() {
        VarDynamicObject feed = (VarDynamicObject) get("json", url + "feed.json", "");
        assertEquals("2", ((VarList) feed.getProperties().get("rows")).get(1).toString());
    }

    @Test
    void xmlSelectsElementsFromAUrl() {
        VarList items = (VarList) get("xml", url + "items.xml", ", selector=\"item\"");
        assertEquals("B", field(items.get(1), "content"));
    }

    @Test
    void xmlKeepsTheTextBesideAChildNamedContent() {
        // The id here is XML text itself rather than a URL.
        VarList notes = (VarList) get("xml", "<notes><note><content>Hi</content></note></notes>", ", selector=\"note\"");
        // The note's content property is a list; its element at index 1 holds the child element,
        // whose own content is Hi.
        assertEquals("Hi", field(((VarList) ((VarDynamicObject) notes.get(0)).getProperties().get("content")).get(1), "content"));
    }

    @Test
    void htmlReadsATableFromAUrl() {
        assertEquals("20", cell(get("html", url + "page.html", ", selector=\"tbody\", output=\"table\""), 2, 1));
    }

    @Test
    void htmlReadsTheLastFullRowOfADivTable() {
        // columncount and rowcount cut the four inner divs into two rows of two, so row 1 column 1
        // is the 20 of power.
        assertEquals("20", cell(get("html", url + "divs.html", ", selector=\"#t\", output=\"table\", columncount=\"2\", rowcount=\"2\""), 1, 1));
    }

    @Test
    void dhtmlPostsAndReadsATable() {
        // The server answers any method with the file, so the page comes back whatever request
        // dhtml sends.
        assertEquals("gas", cell(get("dhtml", url + "page.html", ", selector=\"table\", output=\"table\""), 1, 0));
    }

    @Test
    void pdfReadsTextAsATableFromAUrl() {
        // The PDF's header line becomes row 0, so column 1 is Value.
        assertEquals("Value", cell(get("pdf", url + "report.pdf", ", table_content_type=\"text\""), 0, 1));
    }

    @Test
    void xlsReadsANamedSheetFromAUrl() {
        // rowstart=1 leaves out the first row, so A1 is absent while A2 holds gas.
        Var sheet = get("xls", url + "book.xls", ", sheet=\"Prices\", rowstart=1");
        assertEquals("gas", cell(sheet, "A2"));
        assertEquals("true false", cell(sheet, "C2") + " " + cell(sheet, "D2"), "a boolean cell and a formula's boolean result");
        // The header row was not read, so no A1 cell exists.
        assertEquals(null, ((VarSpreadsheet) sheet).get("A1"));
    }

    @Test
    void xlsRawDataKeepsTheBytesOfTheWorkbook() throws Exception {
        // getRawData takes the parameter list directly, and the code url names the parameter that
        // holds the address.
        ExtractParameterValue book = new ExtractParameterValue().setValue(url + "book.xlsx");
        book.setCode("url");
        String raw = ServiceRegistry.getExtractService("xls").getRawData(List.of(book), null);
        // ISO-8859-1 maps each byte to one char and back, so this compares the raw string byte for
        // byte with the workbook file.
        assertArrayEquals(Files.readAllBytes(dir.resolve("book.xlsx")), raw.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    void aSheetPassedToAFunctionKeepsItsCells() {
        // The sheet goes through a function call and is turned into a table there; row 1 column 0
        // must still be gas.
        Var table = Scripts.run("x = ${xls:\"" + url + "book.xls\", sheet=\"Prices\"}\n"
                + "function table(s)\n  table = s.asTable()\nend\nt = table(x)\n").getVariable("t");
        assertEquals("gas", cell(table, 1, 0));
    }

    @Test
    void odsReadsANamedSheetFromAUrl() {
        // The sheet name is given as a second, unnamed option.
        Var sheet = get("ods", url + "book.ods", ", \"Prices\"");
        assertEquals("gas", cell(sheet, "A2"));
        assertEquals("10.5", cell(sheet, "B2"));
    }

    @Test
    void gzipReadsTheChosenFilesOfAnArchiveFromAUrl() {
        // filter_files keeps only the named entry, so one of the two zip entries comes back.
        VarList files = (VarList) get("gzip", url + "files.zip", ", filter_files=\"feed.json\"");
        assertEquals(1, files.size());
        assertEquals("feed", field(files.get(0), "name"));
        // A .gz file gives a list with one element, the parsed CSV rows.
        VarList gz = (VarList) get("gzip", url + "prices.csv.gz", "");
        assertEquals("10.5", field(((VarList) gz.get(0)).get(0), "Price"));
    }

    @Test
    void curlReadsAUrlThroughTheCurlProgram() {
        // Runs through a curl program on the machine, so the test needs one installed.
        VarList rows = (VarList) get("curl", url + "prices.csv", "");
        assertEquals("2024-01-03", field(rows.get(1), "TradeDate"));
    }

    @Test
    void curlReportsAHostThatCannotBeReached() {
        // Port 1 is used as an address where no server listens, so the connection fails.
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class, () -> get("curl", "http://localhost:1/a.csv", ""));
        assertTrue(e.getMessage().contains("CURL service error"), e.getMessage());
    }

    @Test
    void servicesReportAHostThatCannotBeReached() {
        // Each service must wrap a connection failure in an OpenDSLRuntimeException whose message
        // contains service error.
        for (String service : new String[]{"csv", "json", "xml", "html", "pdf", "xls", "ods", "gzip"}) {
            OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class, () -> get(service, "http://localhost:1/a.csv", ""));
            assertTrue(e.getMessage().contains("service error"), service + ": " + e.getMessage());
        }
    }
}
