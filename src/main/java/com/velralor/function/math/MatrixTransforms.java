/*
 * Builds correlation and covariance matrices from a set of time series or from an existing matrix.
 * The series-list entry point resolves references and ids into series through the data service,
 * then hands the list to a SeriesToMatrixTransform; the matrix entry point passes straight to a
 * MatrixTransform. The nested transforms copy the values into a commons-math matrix with one
 * column per series, compute a square result and copy it into a VarMatrix labelled by series id. A
 * non-zero integer shift switches correlation to a lagged version.
 */
package com.velralor.function.math;

import com.velralor.calendar.Calendar;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.conversion.scale.ScaleOptions;
import com.velralor.odsl.conversion.scale.ScalingHelper;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.MatrixTransform;
import com.velralor.odsl.function.SeriesToMatrixTransform;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.correlation.Covariance;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

public class MatrixTransforms {

    public static VarMatrix transform(OpenDSLContext context, VarMatrix input, MatrixTransform t, VarScalar... params) {
        return t.transform(context, input, params);
    }

    /**
     * A reference or scalar id becomes a data-service id by appending a colon and the property, so
     * oid ABC with property PRICE becomes ABC:PRICE. Series already in the list are used as they
     * are, and output order follows input order.
     */
    public static VarMatrix transform(OpenDSLContext context, VarList input, String property, SeriesToMatrixTransform t, VarScalar... params) {
        VarList data = new VarList(VarType.TimeSeries);
        for(Var v : input.getElements()) {
            String id = null;
            if(v instanceof VarReference) {
                id = ((VarReference)v).getOid() + ":" + property;
            }
            else if(v instanceof VarScalar) {
                id = ((VarScalar)v).getValue() + ":" + property;
            }
            else if(v instanceof VarTimeSeries) {
                data.add(v);
            }
            else {
                throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,
                        context.getCurrentLineNumber(), "Function " + t.getClass().getName() + " can only work on a List of Strings or References representing object id's");
            }
            if(id != null) {
                OpenDSLService service = ServiceRegistry.getService("data");
                ServiceGetRequest request = new ServiceGetRequest().setContext(context).setId(id);
                Var ts = service.get(request);
                data.add(ts);
            }
        }
        return t.transform(context, data, params);
    }

    /**
     * Labels come from each series id in list order, matching the column order that
     * createInputMatrix uses.
     */
    private static VarMatrix createOutputMatrix(VarList series) {
        String[] labels = new String[series.size()];
        for(int i=0; i<labels.length; i++) {
            labels[i] = series.get(i).getId();
        }
        VarMatrix m = new VarMatrix(labels);
        return m;
    }

    private static VarMatrix createOutputMatrix(VarMatrix matrix) {
        return new VarMatrix(matrix.getxLabels());
    }

    /**
     * The row count is taken from the first series alone and each series becomes one column, so
     * every series must have that many values or commons-math setColumn rejects the column.
     */
    private static RealMatrix createInputMatrix(VarList series, OpenDSLContext context) {
        VarTimeSeries vts = (VarTimeSeries) series.get(0);
        if(vts.size() == 0) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,
                    context.getCurrentLineInfo(), "Not enough data for series: " + vts.getId());
        }
        Array2DRowRealMatrix rm = new Array2DRowRealMatrix(vts.size(), series.size());
        int c = 0;
        for(Var v : series.getElements()) {
            vts = (VarTimeSeries) v;
            double[] values = vts.getValuesAsDoubles();
            rm.setColumn(c++, values);
        }
        return rm;
    }

    private static RealMatrix createInputMatrix(VarMatrix matrix) {
        return new Array2DRowRealMatrix(matrix.getDoubleData());
    }

    /**
     * Reads the column count from row 0 and copies entry x of column y to output position x, y;
     * this fits the square n by n results built here.
     */
    private static void applyResult(OpenDSLContext context, VarMatrix output, RealMatrix data) {
        double[] row = data.getRow(0);
        for(int y=0; y<row.length; y++) {
            double[] col = data.getColumn(y);
            for(int x=0; x<col.length; x++) {
                output.setValue(context, x, y, new VarScalar(col[x]));
            }
        }
    }

    public static class covariance implements SeriesToMatrixTransform {
        public VarMatrix transform(OpenDSLContext context, VarList series, VarScalar... params) {
            VarMatrix m = createOutputMatrix(series);
            RealMatrix rm = createInputMatrix(series, context);
            // Defaults to the bias-corrected n - 1 estimate; only a boolean first parameter can
            // change it.
            boolean biasCorrected = true;
            if(params.length > 0 && params[0].isBoolean()) {
                biasCorrected = params[0].isTrue();
            }
            RealMatrix result = new Covariance(rm, biasCorrected).getCovarianceMatrix();
            applyResult(context, m, result);
            return m;
        }
    }

    public static class correlation implements SeriesToMatrixTransform {
        public VarMatrix transform(OpenDSLContext context, VarList series, VarScalar... params) {
            // A missing or non-integer first parameter leaves the shift at 0, which gives the
            // plain Pearson matrix.
            int shift = 0;
            if(params.length > 0 && params[0].isInteger()) {
                shift = params[0].getIntValue();
            }
            if(shift == 0) {
                VarMatrix m = createOutputMatrix(series);
                RealMatrix rm = createInputMatrix(series, context);
                RealMatrix result = new PearsonsCorrelation(rm).getCorrelationMatrix();
                applyResult(context, m, result);
                return m;
            }
            else {
                // The lagged path needs equal-length columns, so the series are first put onto the
                // first series' calendar.
                VarMatrix input = fromSeriesList(context, series);
                return createShiftedCorrelation(context, input, shift);
            }
        }
    }

    public static class correlationFromMatrix implements MatrixTransform {
        public VarMatrix transform(OpenDSLContext context, VarMatrix matrix, VarScalar... params) {
            int shift = 0;
            if(params.length > 0 && params[0].isInteger()) {
                shift = params[0].getIntValue();
            }
            if(shift == 0) {
                VarMatrix m = createOutputMatrix(matrix);
                RealMatrix rm = createInputMatrix(matrix);
                RealMatrix result = new PearsonsCorrelation(rm).getCorrelationMatrix();
                applyResult(context, m, result);
                return m;
            }
            else {
                return createShiftedCorrelation(context, matrix, shift);
            }
        }
    }

    /**
     * The first series sets the calendar and the row count, and its values go in unchanged; every
     * other series is rescaled to that calendar with default ScaleOptions before it becomes a
     * column.
     */
    public static VarMatrix fromSeriesList(OpenDSLContext context, VarList series) {
        VarTimeSeries ts1 = (VarTimeSeries)series.get(0);
        Calendar cal = ts1.getCalendar().getCalendar();
        int rows = ts1.size();
        VarMatrix matrix = new VarMatrix(rows, series.size());
        matrix.setColumnData(context, 0, ts1.getValuesAsScalars());
        for(int i=1; i<series.size(); i++) {
            VarTimeSeries ts = (VarTimeSeries)series.get(i);
            ts = ScalingHelper.scale(context, ts, cal, new ScaleOptions());
            matrix.setColumnData(context, i, ts.getValuesAsScalars());
        }
        return matrix;
    }

    /**
     * For each pair of columns, column x from row shift onward is correlated with column y from
     * row 0, over rows minus shift values. With 10 rows and shift 2, rows 2 to 9 of x are paired
     * with rows 0 to 7 of y. The result is stored at y, x, so the output need not be symmetric.
     */
    public static VarMatrix createShiftedCorrelation(OpenDSLContext context, VarMatrix matrix, int shift) {
        VarMatrix m = createOutputMatrix(matrix);
        PearsonsCorrelation pc = new PearsonsCorrelation();
        int size = matrix.getySize() - shift;
        for(int y=0; y<matrix.getxSize(); y++) {
            for(int x=0; x<matrix.getxSize(); x++) {
                VarScalar[] dy = matrix.getColumnData(y);
                VarScalar[] dx = matrix.getColumnData(x);
                VarScalar[] d1 = new VarScalar[size];
                VarScalar[] d2 = new VarScalar[size];
                System.arraycopy(dx, shift, d1, 0, size);
                System.arraycopy(dy, 0, d2, 0, size);
                m.setValue(context, y, x, new VarScalar(pc.correlation(fromScalars(d1), fromScalars(d2))));
            }
        }
        return m;
    }

    /**
     * Unboxes the scalars, in order, into the primitive array that commons-math takes.
     */
    public static double[] fromScalars(VarScalar[] data) {
        double[] results = new double[data.length];
        for(int i=0; i<data.length; i++) {
            results[i] = data[i].getDoubleValue();
        }
        return results;
    }



}
