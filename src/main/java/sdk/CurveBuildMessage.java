/*
 * Parses a curve build request into the target smart curve, its ondate and its input curves, and
 * offers helpers to create, save and log the built curve. The message must parse to a batch whose
 * first element is a VarSmartCurve with an object:data id, whose second is a scalar ondate, and
 * whose remaining elements are input curves. A CurveBuildLog for object:data:ondate is made at
 * construction, so that id must have three parts.
 */
package sdk;

import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.curve.VarCurveDate;
import com.velralor.odsl.var.curve.VarSmartCurve;
import com.velralor.odsl.var.process.VarBatch;

import java.util.ArrayList;
import java.util.List;

public class CurveBuildMessage {

	private ODSL odsl;

	private VarSmartCurve curve;
	private String objid;
	private String dataid;
	private String ondate;
	private List<VarCurve> inputs = new ArrayList<>();

	private final CurveBuildLog logger;

	public CurveBuildMessage(ODSL odsl, String message) {
		this.odsl = odsl;
		VarBatch batch = (VarBatch) odsl.getVariableParser().toVar(message);
		curve = (VarSmartCurve) batch.get(0);
		String[] parts = curve.getId().split(":");
		objid = parts[0];
		dataid = parts[1];
		ondate = batch.get(1).SCALAR().getValue();
		for (int i = 2; i < batch.getElements().size(); i++) {
			inputs.add((VarCurve) batch.get(i));
		}
		logger = new CurveBuildLog(odsl, getFullCurveId());
	}

	/**
	 * The calendar comes from the input whose id is BASE; get returns null when there is none, so
	 * a request must carry a BASE input.
	 */
	public VarCurve createCurve() {
		VarCurve base = get("BASE");
		VarCurveDate vcd = new VarCurveDate(ondate, base.getOndate().getCalendar());
		VarCurve vc = new VarCurve(vcd);
		vc.set_Id(dataid);
		return vc;
	}

	public void saveCurve(VarCurve vc) {
		VarDynamicObject vdo = new VarDynamicObject(objid);
		vdo.add(vc);
		odsl.update("object", "private", vdo);
	}

	/**
	 * A failure while saving is logged as a failed build with the exception's message instead of
	 * being thrown; a null message gets the log's default text.
	 */
	public void saveCurveAndComplete(VarCurve vc, String message) {
		try {
			saveCurve(vc);
			logger.complete(message);
		} catch (Exception e) {
			logger.failed(e.getMessage());
		}
	}

	public String getFullCurveId() {
		return objid + ":" + dataid + ":" + ondate;
	}

	/**
	 * Returns the first input whose id equals key exactly, or null when none matches.
	 */
	public VarCurve get(String key) {
		for (VarCurve vc : inputs) {
			if (vc.getId().equals(key)) {
				return vc;
			}
		}
		return null;
	}

	public VarSmartCurve getCurve() {
		return curve;
	}

	public String getOndate() {
		return ondate;
	}

	public List<VarCurve> getInputs() {
		return inputs;
	}

	public CurveBuildLog getLogger() {
		return logger;
	}

}
