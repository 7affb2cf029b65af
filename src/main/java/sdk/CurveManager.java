package sdk;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.basic.VarSimpleObject;

public class CurveManager {

	private ODSL odsl;

	public CurveManager(ODSL odsl) {
		this.odsl = odsl;
	}

	/**
	 * Marks an export to an external system as complete
	 * 
	 * @param exportName the name of the export
	 * @param id         the build id (object:curve:ondate)
	 */
	public void markExportComplete(String exportName, String id) {
		// Only the part count is checked; the full id is the object key, and
		// status.export.<exportName> is set to "complete".
		String[] parts = id.split(":");
		if (parts.length < 3) {
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, "id", "Must be object:curve:ondate");
		}
		VarSimpleObject v = new VarSimpleObject(id);
		v.newLevel("status").newLevel("export").set(exportName, "complete");
		odsl.update("curve", "private", v, "build");
	}

	/**
	 * Rejects ids with fewer than three colon-separated parts before any log is created.
	 */
	public CurveBuildLog startCurveBuild(String id) {
		String[] parts = id.split(":");
		if (parts.length < 3) {
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, "id", "Must be object:curve:ondate");
		}
		return new CurveBuildLog(odsl, id);
	}

}
