/*
 * Tests the client API from start to finish, with every test getting its client from odsl(). The
 * first test saves a dynamic object and reads it back with get and with a filtered list. It also
 * checks how a filter expression becomes a JSON query, and the error given for an unknown id. The
 * second test saves an expiry calendar, then sends a batch through CurveBuildMessage to log and
 * save a curve. It then marks an export complete and reads back the build record and the object
 * that holds the curve.
 */
package sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velralor.calendar.BusinessCalendar;
import com.velralor.calendar.expiry.ExpiryCalendar;
import com.velralor.odsl.Scripts;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarExpiryCalendar;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.curve.VarCurveDate;
import com.velralor.odsl.var.curve.VarSmartCurve;
import com.velralor.odsl.var.process.VarBatch;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The Java API for client programs, against the API stand-in.
 */
class OdslApiTest {

    /**
     * Scripts.api() is called before the client is created, and login happens before the client is
     * handed out, so each test starts with a client that is already logged in.
     */
    private static ODSL odsl() {
        Scripts.api();
        ODSL odsl = new ODSL();
        odsl.login();
        return odsl;
    }

    @Test
    void getListUpdateAndFilter() {
        ODSL odsl = odsl();
        // The object is saved under id ST_SDK in the private area with two text properties, size
        // "7" and job "st_sdk".
        VarDynamicObject o = new VarDynamicObject("ST_SDK");
        o.set("size", new VarScalar("7"));
        o.set("job", new VarScalar("st_sdk"));
        odsl.update("object", "private", o);
        // size was stored from the text "7", so reading the property back as text gives "7" again.
        assertEquals("7", odsl.get("object", "private", "ST_SDK").DYNAMIC().getProperties().get("size").toString());
        // ST_SDK matches because its job is st_sdk and 7 > 5. The count of one means no other
        // private object may match this query when the test runs.
        List<Var> found = odsl.list("object", "private", "job == \"st_sdk\" and size > 5");
        assertEquals(1, found.size());
        // The expression becomes a Mongo-style query: "and" turns into $and over both terms, "=="
        // into a plain field match and ">" into $gt with the number 5.
        assertEquals("{\"$and\":[{\"job\":\"st_sdk\"},{\"size\":{\"$gt\":5}}]}", odsl.createFilter("job == \"st_sdk\" and size > 5"));
        // An unknown id fails with OpenDSLRuntimeException, whose message carries code 5001 and
        // the server's Not Found text naming the service and the id.
        assertEquals("[5001] null: Server Error: Not Found: object (ST_SDK_MISSING)",
                assertThrows(OpenDSLRuntimeException.class, () -> odsl.get("object", "private", "ST_SDK_MISSING")).getMessage());
    }

    @Test
    void curveBuildsAreLoggedAndExportsMarked() {
        ODSL odsl = odsl();
        VarExpiryCalendar exp = new VarExpiryCalendar().setCalendar(
                new ExpiryCalendar("EOMBUSINESS", new BusinessCalendar("BUSINESS")).addRule("go back 1 day using calendar"));
        // The id is set to the same name given to ExpiryCalendar, and the calendar is saved before
        // the batch that uses it is built.
        exp.set_Id("EOMBUSINESS");
        odsl.update("expiry", "private", exp);
        VarCurve base = new VarCurve(new VarCurveDate("2024-01-02", exp));
        base.set_Id("BASE");
        VarSmartCurve smart = new VarSmartCurve();
        smart.set_Id("ST_OBJ:ST_CRV");
        // The batch carries, in order, the curve to build, the build date and the base curve whose
        // date uses the saved calendar.
        VarBatch batch = new VarBatch();
        batch.add(smart);
        batch.add(new VarScalar("2024-01-02"));
        batch.add(base);
        CurveBuildMessage message = new CurveBuildMessage(odsl, odsl.getVariableParser().toJson(batch));
        // The full curve id joins the smart curve id and the build date: "ST_OBJ:ST_CRV" + ":" +
        // "2024-01-02".
        assertEquals("ST_OBJ:ST_CRV:2024-01-02", message.getFullCurveId());
        message.getLogger().info("building");
        message.saveCurveAndComplete(message.createCurve(), null);
        odsl.curveManager().markExportComplete("erp", "ST_OBJ:ST_CRV:2024-01-02");

        // The build record is read by prefixing "build/" to the full curve id, with null as the
        // second argument.
        DynamicVar build = odsl.get("curve", null, "build/ST_OBJ:ST_CRV:2024-01-02").DYNAMIC();
        // The record is expected to hold one build run, which is taken as the first value of the
        // builds property.
        DynamicVar run = build.getProperties().get("builds").DYNAMIC().getProperties().values().get(0).DYNAMIC();
        assertEquals("built", run.getProperties().get("status").toString());
        assertEquals("Built Successfully", run.getProperties().get("message").toString());
        // The export marked as complete for "erp" shows up under status.export.erp of the build
        // record.
        assertEquals("complete", build.getProperties().get("status").DYNAMIC().getProperties().get("export").DYNAMIC().getProperties().get("erp").toString());
        // Saving curve ST_OBJ:ST_CRV is expected to leave a property named ST_CRV on object
        // ST_OBJ, the part after the colon in the curve id.
        assertTrue(odsl.get("object", "private", "ST_OBJ").DYNAMIC().getProperties().keys().contains("ST_CRV"));
    }
}
