/*
 * Collects log lines for one curve build and writes the outcome as a build record through
 * ODSL.update. The id needs at least three colon-separated parts: the first two form the curve and
 * the third the ondate. Messages are added through info, warning or severe, each returning this
 * for chaining; complete or failed then sets status and message and stores the record under the
 * current execution id.
 */
package sdk;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarSimpleObject;

import java.time.LocalDateTime;

public class CurveBuildLog {

	private transient ODSL odsl;

	private String id;
	private String curve;
	private String ondate;
	/**
	 * Taken when the object is created, not when the build finishes.
	 */
	private VarDate timestamp = new VarDate(new UTCDate(LocalDateTime.now()));
	private VarList log = new VarList();
	private String message;
	private String status;

	public CurveBuildLog(ODSL odsl, String id) {
		// Example: a:b:c gives curve a:b and ondate c; any parts after the third are dropped from
		// curve and ondate but kept in id.
		String[] parts = id.split(":");
		if (parts.length < 3) {
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, "id", "Must be object:curve:ondate");
		}
		this.odsl = odsl;
		this.id = id;
		curve = parts[0] + ":" + parts[1];
		ondate = parts[2];
	}

	public CurveBuildLog info(String message) {
		return addLogMessage("info", message);
	}

	public CurveBuildLog warning(String message) {
		return addLogMessage("warning", message);
	}

	public CurveBuildLog severe(String message) {
		return addLogMessage("severe", message);
	}

	public CurveBuildLog addLogMessage(String level, String message) {
		// Each entry is the string the context's logMessage returns for the level and text, kept
		// in the order added.
		String lm = odsl.getContext().logMessage(level, message);
		log.add(new VarScalar(lm));
		return this;
	}

	public void complete() {
		complete(null);
	}

	public void complete(String message) {
		status = "built";
		this.message = message == null ? "Built Successfully" : message;
		finishCurveBuild();
	}

	public void failed() {
		failed(null);
	}

	public void failed(String message) {
		status = "failed";
		this.message = message == null ? "Build Failed" : message;
		finishCurveBuild();
	}

	private void finishCurveBuild() {

		// The response execution id is preferred and the execution id is the fallback; the entry
		// is written under builds keyed by that id.
		String id = odsl.getContext().getResponseExecutionId();
		if (id == null) {
			id = odsl.getContext().getExecutionId();
		}

		VarSimpleObject v = new VarSimpleObject(getId());
		v.set("curve", curve);
		v.set("ondate", ondate);
		VarSimpleObject build = v.newLevel("builds").newLevel(id);
		build.set("id", getId());
		build.set("timestamp", getTimestamp());
		build.set("log", getLog());
		build.set("status", getStatus());
		build.set("message", getMessage());
		odsl.update("curve", "private", v, "build");
	}

	public String getId() {
		return id;
	}

	public VarDate getTimestamp() {
		return timestamp;
	}

	public VarList getLog() {
		return log;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}

}
