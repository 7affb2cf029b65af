/*
 * Holds a labelled two-dimensional grid of VarScalar cells, indexed data[row][column], along with
 * descriptive metadata: name, description, currency, units, timezone, valuation date and number
 * precision. The constructors build the grid from sizes, label lists or raw arrays. A label may
 * carry a group prefix before a backslash; label lookups strip that prefix and the group getters
 * return it. Label-based getters and setters turn labels into zero-based indices through
 * getRowForLabel and getColumnForLabel, then use the index-based setValue and getValue, which
 * range-check against ySize and xSize and report the OpenDSLContext line number. Arithmetic gives
 * new matrices with fresh cells and default R/C labels, while transpose, subMatrix and append
 * reuse this matrix's cell objects, so in-place changes such as forwardFill show through them.
 */
package com.velralor.odsl.var.matrix;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.DatedVar;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VersionedVar;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class VarMatrix extends VersionedVar implements Var, DynamicVar, DatedVar {
    
    /**
     * Identifier returned by getId and set by set_Id; it goes into every range and label error
     * message, and is null until set_Id is called.
     */
    protected String _id;
    
    @ODSLProperty(description = "The name of the matrix")
    protected String name = "";
    
    @ODSLProperty(description = "The description of the matrix")
    protected String description = "";
    
    @ODSLProperty(description = "The valuation date for this matrix")
    protected VarDate ondate;
    
    /**
     * Raw column labels, one per column, kept as given; a label of the form group\label is split
     * on its first backslash by getLabelForColumn and getGroupForColumn.
     */
    @ODSLProperty(description = "The column labels")
    protected String[] xLabels;
    
    @ODSLProperty(description = "The row labels")
    protected String[] yLabels;
    
    /**
     * Kept equal to the width of every row of data by the constructors; all loops and range checks
     * use it rather than the array lengths.
     */
    @ODSLProperty(description = "The number of columns")
    protected int xSize;
    
    @ODSLProperty(description = "The number of rows")
    protected int ySize;
    
    @ODSLProperty(description = "The currency of the values in this matrix")
    protected String currency;
    
    @ODSLProperty(description = "The unit of measure for the values in this matrix")
    protected String units;
    
    /**
     * getTimezone turns a null set through setTimezone back into "UTC", so readers never see null.
     */
    @ODSLProperty(description = "The timezone of this matrix, defaults to UTC")
    protected String timezone = "UTC";
    
    /**
     * Used only by toString to format each cell value; _clone copies it, while transpose and the
     * arithmetic results get a new default Precision.
     */
    @ODSLProperty(description = "The precision configuration for this matrix")
    protected Precision precision = new Precision();
    
    protected Map<String, List<String>> yGroups = new HashMap<String, List<String>>();
    protected Map<String, List<String>> xGroups = new HashMap<String, List<String>>();
    
    /**
     * A map based object that can store and retrieve any properties that do not fall into the members
     * listed above.
     */
    protected DynamicProperties properties = new DynamicProperties();
    
    /**
    *
    * The value matrix
    */
    protected VarScalar[][] data;
    
    /**
     * Uses the same array for both row and column labels, so the matrix is square with every cell
     * NaN; for labels {"A","B"} it is 2x2 with rows and columns both A and B.
     */
    public VarMatrix(String labels[]) {
        initialise(labels, labels, Double.NaN);
    }
    
    public VarMatrix(VarList labels) {
        this(labels, Double.NaN);
    }
    
    public VarMatrix(VarList labels, double v) {
        // Flattens the VarList into strings first, so list elements become group\value labels
        // before the matrix is sized from them.
        String l[] = getLabels(labels);
        initialise(l, l, v);
    }
    
    /**
     * The sizes must be set before clear runs, because clear loops over ySize and xSize; the
     * freshly allocated rows hold nulls until clear fills each cell with v.
     */
    protected void initialise(String yl[], String xl[], double v) {
        xSize = xl.length;
        ySize = yl.length;
        xLabels = xl;
        yLabels = yl;
        // Rows come from yl and columns from xl, so a 2-row, 3-column label pair yields a
        // data[2][3] array.
        data = new VarScalar[ySize][xSize];
        ondate = new VarDate();
        this.clear(v);
    }
    
    public VarMatrix(VarList ylabels, VarList xlabels) {
        this(ylabels, xlabels, Double.NaN);
    }
    
    public VarMatrix(VarList ylabels, VarList xlabels, double v) {
        String yl[] = getLabels(ylabels);
        String xl[] = getLabels(xlabels);
        initialise(yl, xl, v);
    }
    
    /**
     * The string lists are copied into arrays, so later changes to the lists do not reach this
     * matrix's labels.
     */
    public VarMatrix(List<String> ylabels, List<String> xlabels, double v) {
        String yl[] = ylabels.toArray(new String[0]);
        String xl[] = xlabels.toArray(new String[0]);
        initialise(yl, xl, v);
    }
    
    /**
     * Builds one label per scalar, and one label per element of a nested list, prefixed by that
     * list's name. A list named Fruit holding Apple and Pear followed by the scalar Total gives
     * Fruit\Apple, Fruit\Pear and Total.
     */
    private String[] getLabels(VarList labels) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < labels.size(); i++) {
            Var vl = labels.get(i);
            if (vl.getType() == VarType.List) {
                for (Var v : vl.LIST().getElements()) {
                    l.add(vl.LIST().getName() + "\\" + v.SCALAR().getValue());
                }
            } else if (vl.getType() == VarType.Scalar) {
                l.add(vl.SCALAR().getValue());
            } else {
                // Any element that is neither a list nor a scalar ends construction with an
                // INVALID_PARAMETER error before a matrix is made.
                throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, "", "Matrix labels must either be a list or a string");
                
            }
        }
        return l.toArray(new String[0]);
    }
    
    /**
     * Default labels are one-based: VarMatrix(2, 3) has rows R1 and R2 and columns C1, C2 and C3,
     * and every cell is a separate NaN scalar.
     */
    public VarMatrix(int y, int x) {
        xSize = x;
        ySize = y;
        data = new VarScalar[ySize][xSize];
        xLabels = new String[x];
        yLabels = new String[y];
        
        for (int i = 0; i < yLabels.length; i++) {
            yLabels[i] = "R" + (i + 1);
        }
        
        for (int i = 0; i < xLabels.length; i++) {
            xLabels[i] = "C" + (i + 1);
        }
        ondate = new VarDate();
        
        // clear runs after data is allocated, so every cell is a distinct NaN VarScalar rather
        // than null.
        this.clear();
        
    }
    
    /**
     * Same as the size-only constructor except that each cell starts at v; the arithmetic methods
     * use a start of 0 when they build a sum.
     */
    public VarMatrix(int y, int x, double v) {
        xSize = x;
        ySize = y;
        data = new VarScalar[ySize][xSize];
        xLabels = new String[x];
        yLabels = new String[y];
        
        for (int i = 0; i < yLabels.length; i++) {
            yLabels[i] = "R" + (i + 1);
        }
        
        for (int i = 0; i < xLabels.length; i++) {
            xLabels[i] = "C" + (i + 1);
        }
        ondate = new VarDate();
        
        this.clear(v);
    }
    
    /**
     * Adopts the given array itself, so its cells and rows are shared with the caller, and clear
     * is not called. The column count is read from the first row, so at least one row is needed.
     */
    public VarMatrix(VarScalar[][] data) {
        this.data = data;
        ySize = data.length;
        xSize = data[0].length;
        
        xLabels = new String[xSize];
        yLabels = new String[ySize];
        
        for (int i = 0; i < yLabels.length; i++) {
            yLabels[i] = "R" + (i + 1);
        }
        
        for (int i = 0; i < xLabels.length; i++) {
            xLabels[i] = "C" + (i + 1);
        }
        ondate = new VarDate();
    }
    
    /**
     * Wraps each double in its own VarScalar through VarScalar.DOUBLE; the column count comes from
     * the first row, and rows of other lengths keep their own lengths.
     */
    public VarMatrix(double[][] data) {
        this.data = new VarScalar[data.length][];
        for (int i = 0; i < data.length; i++) {
            double[] yd = data[i];
            VarScalar[] ydd = new VarScalar[yd.length];
            for (int y = 0; y < ydd.length; y++) {
                ydd[y] = VarScalar.DOUBLE(yd[y]);
            }
            this.data[i] = ydd;
        }
        ySize = data.length;
        xSize = data[0].length;
        
        xLabels = new String[xSize];
        yLabels = new String[ySize];
        
        for (int i = 0; i < yLabels.length; i++) {
            yLabels[i] = "R" + (i + 1);
        }
        
        for (int i = 0; i < xLabels.length; i++) {
            xLabels[i] = "C" + (i + 1);
        }
        ondate = new VarDate();
    }
    
    /**
     * Resets every cell to NaN, the same value the label constructors use when no start value is
     * given.
     */
    public void clear() {
        this.clear(Double.NaN);
    }
    
    public void clear(double v) {
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                // A new object for each cell matters: the arithmetic methods write into result
                // cells with setValue, which would change several cells at once if they shared one
                // scalar.
                data[y][x] = new VarScalar(v);
            }
        }
    }
    
    /**
     * Both checks must pass, so the labels count must equal both xSize and ySize. If only the row
     * count differs, the column labels have already been replaced when the row check throws.
     */
    @ODSLMethod(description = "Sets the labels for the rows and columns of a symmetrical matrix ", returns = "Matrix"
    , params = {
        @ODSLParameter(name="labels", type="List", description="The row and column labels")
    })
    public VarMatrix setLabels(final OpenDSLContext context, final String[] labels) {
        this.setXLabels(context, labels);
        this.setYLabels(context, labels);
        return this;
    }
    
    @ODSLMethod(description = "Sets the labels for the columns of this matrix ", returns = "Matrix"
    , params = {
        @ODSLParameter(name="labels", type="List", description="The column labels")
    })
    public VarMatrix setXLabels(final OpenDSLContext context, final String[] labels) {
        // Stores the caller's array itself rather than a copy; a wrong length throws
        // PROPERTY_SET_ERROR and leaves the old labels in place.
        if (labels.length != xSize) {
            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_SET_ERROR, context.getCurrentLineNumber(), "xLabels", _id, "matrix x size is " + xSize + ", labels input size is " + labels.length);
        } else {
            xLabels = labels;
        }
        return this;
    }
    
    @ODSLMethod(description = "Sets the labels for the rows of this matrix ", returns = "Matrix"
    , params = {
        @ODSLParameter(name="labels", type="List", description="The row labels")
    })
    public VarMatrix setYLabels(final OpenDSLContext context, final String[] labels) {
        if (labels.length != ySize) {
            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_SET_ERROR, context.getCurrentLineNumber(), "yLabels", _id, "matrix y size is " + ySize + ", labels input size is " + labels.length);
        } else {
            yLabels = labels;
        }
        return this;
    }
    
    @ODSLMethod(description = "Sets the values for the specified column", returns = "Matrix"
    , params = {
        @ODSLParameter(name="label", type="String", description="The column label")
        , @ODSLParameter(name="values", type="List", description="The values to set for the specified column")
    })
    public VarMatrix setColumnData(final OpenDSLContext context, String label, VarList list) {
        // An unknown label throws UNKNOWN_LABEL before any cell is written.
        int col = this.getColumnForLabel(context, label);
        return this.setColumnData(context, col, list);
        
    }
    
    @ODSLMethod(description = "Sets the values for the specified column", returns = "Matrix",
    params = {
        @ODSLParameter(name="col", type="Integer", description="The column number")
        , @ODSLParameter(name="values", type="List", description="The values to set for the specified column")
    })
    public VarMatrix setColumnData(final OpenDSLContext context, int col, VarList list) {
        // Element i goes to row i; non-scalar elements are skipped but still use up their row, and
        // a shorter list leaves the rows below unchanged. A list longer than ySize writes the
        // valid rows, then setValue throws on the first row past the end.
        for (int i = 0; i < list.size(); i++) {
            Var v = list.get(i);
            if (v.getType() == VarType.Scalar) {
                this.setValue(context, i, col, v.SCALAR());
            }
        }
        return this;
    }
    
    /**
     * Unlike the VarList variant, the length must match ySize exactly, and the given scalar
     * objects themselves are stored in the column.
     */
    public VarMatrix setColumnData(final OpenDSLContext context, int col, VarScalar[] list) {
        if (list.length != ySize) {
            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_SET_ERROR, context.getCurrentLineNumber(), "setColumnDate", _id, "Value list size is not the correct size for this matrix");
        }
        for (int i = 0; i < list.length; i++) {
            this.data[i][col] = list[i];
        }
        return this;
    }
    
    
    @ODSLMethod(description = "Sets the values for the specified row", returns = "Matrix",
    params = {
        @ODSLParameter(name="label", type="String", description="The row label")
        , @ODSLParameter(name="values", type="List", description="The values to set for the specified row")
    })
    public VarMatrix setRowData(final OpenDSLContext context, String label, VarList list) {
        int row = this.getRowForLabel(context, label);
        return this.setRowData(context, row, list);
        
    }
    
    @ODSLMethod(description = "Sets the values for the specified row", returns = "Matrix",
    params = {
        @ODSLParameter(name="col", type="Integer", description="The row number")
        , @ODSLParameter(name="values", type="List", description="The values to set for the specified row")
    })
    public VarMatrix setRowData(final OpenDSLContext context, int row, VarList list) {
        for (int i = 0; i < list.size(); i++) {
            Var v = list.get(i);
            if (v.getType() == VarType.Scalar) {
                this.setValue(context, row, i, v.SCALAR());
            }
        }
        
        return this;
    }
    
    
    @ODSLMethod(description = "Sets the value at the specified column and row", returns = "Matrix",
    params = {
        @ODSLParameter(name="cell", type="String", description="The cell identifier using row:column notation")
        , @ODSLParameter(name="value", type="Number", description="The value to set at the specified column and row")
    })
    public VarMatrix setValue(final OpenDSLContext context, String cell, VarScalar value) {
        // The cell string is split on every colon, so "R2:C3" resolves to row index 1 and column
        // index 2 under default labels, while a label that itself contains a colon always fails
        // the two-part check.
        String parts[] = cell.split(":");
        if (parts.length != 2) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "Cell specification should be of the format row:column, not " + cell);
        }
        int y = this.getRowForLabel(context, parts[0]);
        int x = this.getColumnForLabel(context, parts[1]);
        return this.setValue(context, y, x, value);
    }
    
    @ODSLMethod(description = "Sets the value at the specified column and row", returns = "Matrix",
    params = {
        @ODSLParameter(name="x", type="Number", description="The column number")
        , @ODSLParameter(name="y", type="Number", description="The row number")
        , @ODSLParameter(name="value", type="Number", description="The value to set at the specified column and row")
    })
    public VarMatrix setValue(final OpenDSLContext context, final int y, final int x, VarScalar value) {
        // Indices are zero-based and the column is checked before the row; the stored value is the
        // passed object, not a copy.
        if (x < 0 || x >= xSize) {
            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_SET_ERROR, context.getCurrentLineNumber(), "valueAt", _id, "x value must be between 0 and " + xSize);
        } else if (y < 0 || y >= ySize) {
            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_SET_ERROR, context.getCurrentLineNumber(), "valueAt", _id, "y value must be between 0 and " + ySize);
            
        } else {
            data[y][x] = value;
        }
        return this;
    }
    
    @ODSLMethod(description = "Sets the value at the specified column and row", returns = "Matrix",
    params = {
        @ODSLParameter(name="xl", type="String", description="The column label")
        , @ODSLParameter(name="yl", type="String", description="The row label")
        , @ODSLParameter(name="value", type="Number", description="The value to set at the specified column and row")
    })
    public VarMatrix setValueAt(final OpenDSLContext context, final String yl, final String xl, VarScalar value) {
        
        // Both labels are resolved before the write, so an unknown label leaves the matrix
        // unchanged.
        int x = this.getColumnForLabel(context, xl);
        int y = this.getRowForLabel(context, yl);
        data[y][x] = value;
        
        return this;
    }
    
    @ODSLMethod(description = "Gets the value at the specified column and row", returns = "Number",
    params = {
        @ODSLParameter(name="y", type="Number", description="The row number")
        , @ODSLParameter(name="x", type="Number", description="The column number")
    })
    public VarScalar getValueAt(final OpenDSLContext context, final String yl, final String xl) {
        
        // Returns the live cell object, so calling setValue on the result changes this matrix.
        int x = this.getColumnForLabel(context, xl);
        int y = this.getRowForLabel(context, yl);
        
        return this.getValue(context, y, x);
    }
    
    @ODSLMethod(description = "Gets the value at the specified column and row", returns = "Number",
    params = {
        @ODSLParameter(name="y", type="Number", description="The row number")
        , @ODSLParameter(name="x", type="Number", description="The column number")
    })
    public VarScalar getValue(final OpenDSLContext context, final int y, final int x) {
        if (x < 0 || x >= xSize) {
            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_GET_ERROR, context.getCurrentLineNumber(), "valueAt", _id, "x value must be between 0 and " + xSize);
        } else if (y < 0 || y >= ySize) {
            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_GET_ERROR, context.getCurrentLineNumber(), "valueAt", _id, "y value must be between 0 and " + ySize);
            
        } else {
            return data[y][x];
        }
    }
    
    /**
    * Returns the column number for the specified label
    * @param label
    * - the label whose column number should be returned
    * @return the column number
    */
    @ODSLMethod(description = "Gets the column number for the column label of this matrix ", returns = "Integer"
    , params = {
        @ODSLParameter(name="label", type="List", description="The column label")
    })
    public int getColumnForLabel(final OpenDSLContext context, String label) {
        // Compares against labels with their group prefix removed, so "Apple" finds the column
        // "Fruit\Apple", and when two groups share a label the leftmost column wins.
        for (int i = 0; i < xSize; i++) {
            if (this.getLabelForColumn(context, i).equals(label)) {
                return i;
            }
        }
        throw new OpenDSLRuntimeException(ErrorCodes.UNKNOWN_LABEL, context.getCurrentLineNumber(), label, _id);
    }
    
    @ODSLMethod(description = "Gets the column label for the column number of this matrix (0-based)", returns = "String"
    , params = {
        @ODSLParameter(name="col", type="Integer", description="The column number")
    })
    public String getLabelForColumn(final OpenDSLContext context, int col) {
        // Only the text after the first backslash is kept, so "A\B\C" becomes "B\C" and a label
        // with no backslash is returned whole.
        if (col >= 0 && col < xSize) {
            String l = xLabels[col];
            if (l.contains("\\")) {
                l = l.substring(l.indexOf("\\") + 1);
            }
            return l;
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_GET_ERROR, context.getCurrentLineNumber(), "getLabelForColumn", _id, "x value must be between 0 and " + xSize);
            
        }
    }
    
    @ODSLMethod(description = "Gets the group name for the column number of this matrix (0-based)", returns = "String"
    , params = {
        @ODSLParameter(name="col", type="Integer", description="The group name")
    })
    public String getGroupForColumn(final OpenDSLContext context, int col) {
        // Returns the text before the first backslash, so "Fruit\Apple" gives "Fruit"; labels
        // without a backslash give the empty string, which the printing code treats as no group.
        if (col >= 0 && col < xSize) {
            String l = xLabels[col];
            if (l.contains("\\")) {
                return l.substring(0, l.indexOf("\\"));
            }
            return "";
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_GET_ERROR, context.getCurrentLineNumber(), "getGroupForColumn", _id, "x value must be between 0 and " + xSize);
            
        }
    }
    
    @ODSLMethod(description = "Gets the data for a column", returns = "List"
    , params = {
        @ODSLParameter(name="col", type="Integer", description="The column number")
    })
    public VarList getColumn(int col) {
        VarList vl = new VarList();
        for (int i = 0; i < ySize; i++) {
            vl.add(data[i][col]);
        }
        return vl;
    }
    
    /**
     * The returned array is new, but its elements are the matrix's own cells.
     */
    public VarScalar[] getColumnData(int col) {
        VarScalar[] d = new VarScalar[ySize];
        for (int i = 0; i < ySize; i++) {
            d[i] = data[i][col];
        }
        return d;
    }
    
    @ODSLMethod(description = "Gets the data for a row", returns = "List"
    , params = {
        @ODSLParameter(name="col", type="Integer", description="The row number")
    })
    public VarList getRow(int row) {
        VarList vl = new VarList();
        for (int i = 0; i < xSize; i++) {
            vl.add(data[row][i]);
        }
        return vl;
    }
    
    /**
    * Returns the row number for the specified label
    * @param label
    * - the label whose row number should be returned
    * @return the row number
    */
    @ODSLMethod(description = "Gets the row number for the row label of this matrix ", returns = "Integer"
    , params = {
        @ODSLParameter(name="label", type="List", description="The row label")
    })
    public int getRowForLabel(final OpenDSLContext context, String label) {
        
        // Like getColumnForLabel, this matches on the label after any group prefix and returns the
        // first matching row.
        for (int i = 0; i < ySize; i++) {
            if (this.getLabelForRow(context, i).equals(label)) {
                return i;
            }
        }
        
        throw new OpenDSLRuntimeException(ErrorCodes.UNKNOWN_LABEL, context.getCurrentLineNumber(), label, _id);
    }
    
    @ODSLMethod(description = "Gets the row label for the row number of this matrix (0-based)", returns = "String"
    , params = {
        @ODSLParameter(name="row", type="Integer", description="The row number")
    })
    public String getLabelForRow(final OpenDSLContext context, int row) {
        // The part after the first backslash is returned, the same rule as getLabelForColumn.
        if (row >= 0 && row < ySize) {
            String l = yLabels[row];
            if (l.contains("\\")) {
                l = l.substring(l.indexOf("\\") + 1);
            }
            return l;
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_GET_ERROR, context.getCurrentLineNumber(), "getLabelForRow", _id, "y value must be between 0 and " + ySize);
            
        }
    }
    
    @ODSLMethod(description = "Gets the group name for the row number of this matrix (0-based)", returns = "String"
    , params = {
        @ODSLParameter(name="row", type="Integer", description="The group name")
    })
    public String getGroupForRow(final OpenDSLContext context, int row) {
        // The part before the first backslash is returned, or the empty string when the label has
        // no group.
        if (row >= 0 && row < ySize) {
            String l = yLabels[row];
            if (l.contains("\\")) {
                return l.substring(0, l.indexOf("\\"));
            }
            return "";
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_GET_ERROR, context.getCurrentLineNumber(), "getGroupForRow", _id, "y value must be between 0 and " + ySize);
            
        }
    }
    /**
    * @return the xSize
    */
    public int getxSize() {
        return xSize;
    }
    
    /**
    * @return the ySize
    */
    public int getySize() {
        return ySize;
    }
    
    /**
    * @return the xLabels
    */
    public String[] getxLabels() {
        // Returns the live array with any group prefixes intact.
        return xLabels;
    }
    
    /**
    * @return the yLabels
    */
    public String[] getyLabels() {
        return yLabels;
    }
    
    /**
    * @return the matrix data
    */
    public VarScalar[][] getData() {
        // Returns the live array, so writes through it bypass the range checks in setValue.
        return data;
    }
    
    public double[][] getDoubleData() {
        double result[][] = new double[ySize][xSize];
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                // A null cell, as allowed by the array constructor or a null setValue, makes this
                // throw NullPointerException.
                result[y][x] = data[y][x].getDoubleValue();
            }
        }
        return result;
    }
    
    public Precision getPrecision() {
        return precision;
    }
    
    public VarMatrix setPrecision(Precision precision) {
        this.precision = precision;
        return this;
    }
    
    @Override
    public DynamicProperties getProperties() {
        return properties;
    }
    
    public VarMatrix setProperties(DynamicProperties properties) {
        this.properties = properties;
        return this;
    }
    
    @Override
    public VarType getType() {
        return VarType.Matrix;
    }
    
    @Override
    public String getId() {
        return _id;
    }
    
    @Override
    public Var set_Id(final String id) {
        _id = id;
        return this;
    }
    
    @Override
    public Var _clone() {
        new OpenDSLContext();
        // A new size-only matrix gives the copy fresh NaN cells, which the loop below replaces
        // with clones. The copy gets its own ondate and precision, but _id and properties are not
        // carried over.
        VarMatrix vm = new VarMatrix(ySize, xSize).setName(name).setDescription(description).setOndate((VarDate) ondate._clone()).setCurrency(currency).setTimezone(timezone).setUnits(units).setPrecision(new Precision(precision));
        
        // The label arrays are shared with this matrix; ondate, precision and, below, the cell
        // objects get their own copies. Changing a cell in either matrix does not affect the other.
        vm.xLabels = xLabels;
        vm.yLabels = yLabels;
        
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                // Null cells stay null in the copy rather than being cloned.
                vm.data[y][x] = data[y][x] == null ? null : (VarScalar) data[y][x]._clone();
            }
        }
        
        
        return vm;
    }
    
    public String getName() {
        return name;
    }
    
    public VarMatrix setName(String name) {
        this.name = name;
        return this;
    }
    
    public String getDescription() {
        return description;
    }
    
    public VarMatrix setDescription(String description) {
        this.description = description;
        return this;
    }
    
    public VarDate getOndate() {
        return ondate;
    }
    
    public VarMatrix setOndate(VarDate ondate) {
        this.ondate = ondate;
        return this;
    }
    
    public String getCurrency() {
        return currency;
    }
    
    public VarMatrix setCurrency(String currency) {
        this.currency = currency;
        return this;
    }
    
    public String getUnits() {
        return units;
    }
    
    public VarMatrix setUnits(String units) {
        this.units = units;
        return this;
    }
    
    public String getTimezone() {
        // The fallback is written back into the field, so the first read after setTimezone(null)
        // stores "UTC".
        if (timezone == null) {
            timezone = "UTC";
        }
        return timezone;
    }
    
    public VarMatrix setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }
    
    @ODSLMethod(description = "Checks to see if the passed in matrix has the same dimensions as this matrix", returns = "Boolean"
    , params = {
        @ODSLParameter(name="other", type="Matrix", description="The matrix to test against")
    })
    public boolean isSameDimensions(VarMatrix other) {
        
        // Compares only the sizes, not labels, so a 2x3 matrix labelled differently still counts
        // as the same shape.
        return other.xSize == xSize && other.ySize == ySize;
    }
    
    /**
     * All scalar and element-wise arithmetic follows one pattern: a new matrix of default R/C
     * labels and default metadata whose fresh cells are written with setValue, leaving this matrix
     * untouched. NaN cells give NaN results under IEEE double arithmetic.
     */
    public VarMatrix add(double v) {
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(data[y][x].getDoubleValue() + v);
            }
        }
        
        return result;
    }
    
    public VarMatrix add(VarMatrix v) {
        if (!this.isSameDimensions(v)) {
            // The size check comes before the result is built, so a mismatch throws
            // INVALID_OPERATION without doing any work.
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_OPERATION, _id, "Matrix operations can only be applied to matrices of the same size");
        }
        
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(data[y][x].getDoubleValue() + v.data[y][x].getDoubleValue());
            }
        }
        
        return result;
    }
    
    public VarMatrix subtract(double v) {
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(data[y][x].getDoubleValue() - v);
            }
        }
        
        return result;
    }
    
    public VarMatrix subtract(VarMatrix v) {
        if (!this.isSameDimensions(v)) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_OPERATION, _id, "Matrix operations can only be applied to matrices of the same size");
        }
        
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(data[y][x].getDoubleValue() - v.data[y][x].getDoubleValue());
            }
        }
        
        return result;
    }
    
    /**
     * Reverses the operands of subtract: each result cell is v minus the cell, so subtractFrom(10)
     * turns 3 into 7.
     */
    public VarMatrix subtractFrom(double v) {
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(v - data[y][x].getDoubleValue());
            }
        }
        
        return result;
    }
    
    public VarMatrix multiply(double v) {
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(data[y][x].getDoubleValue() * v);
            }
        }
        
        return result;
    }
    
    public VarMatrix multiply(VarMatrix v) {
        // Only the inner dimensions must agree: a 2x3 matrix times a 3x4 matrix is allowed and
        // gives a 2x4 result.
        if (this.xSize != v.ySize) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_OPERATION, _id, "Matrix A must have the same number of columns as Matrix B has rows");
        }
        
        // The result starts at 0 rather than NaN because each cell is built up as a running sum
        // below.
        VarMatrix result = new VarMatrix(ySize, v.xSize, 0);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < v.xSize; x++) {
                for (int z = 0; z < xSize; z++) {
                    // Result cell [y][x] is the sum over z of data[y][z] times v.data[z][x]; row
                    // [1,2] and column [3,4] give 1*3 + 2*4 = 11.
                    result.data[y][x].setValue(result.data[y][x].getDoubleValue() + data[y][z].getDoubleValue() * v.data[z][x].getDoubleValue());
                }
            }
        }
        
        return result;
    }
    
    public VarMatrix multiplyElements(VarMatrix v) {
        if (!this.isSameDimensions(v)) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_OPERATION, _id, "Matrix operations can only be applied to matrices of the same size");
        }
        
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(data[y][x].getDoubleValue() * v.data[y][x].getDoubleValue());
            }
        }
        
        return result;
    }
    
    
    public VarMatrix divide(double v) {
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(data[y][x].getDoubleValue() / v);
            }
        }
        
        return result;
    }
    
    public VarMatrix divide(VarMatrix v) {
        // Uses the same shape rule as multiply: this.xSize must equal v.ySize.
        if (this.xSize != v.ySize) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_OPERATION, _id, "Matrix A must have the same number of columns as Matrix B has rows");
        }
        
        VarMatrix result = new VarMatrix(ySize, v.xSize, 0);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < v.xSize; x++) {
                for (int z = 0; z < xSize; z++) {
                    // Result cell [y][x] is the sum over z of data[y][z] divided by v.data[z][x];
                    // row [2,4] and column [1,2] give 2/1 + 4/2 = 4. A zero divisor gives Infinity
                    // or NaN, not an exception.
                    result.data[y][x].setValue(result.data[y][x].getDoubleValue() + data[y][z].getDoubleValue() / v.data[z][x].getDoubleValue());
                }
            }
        }
        
        return result;
    }
    
    public VarMatrix divideElements(VarMatrix v) {
        if (!this.isSameDimensions(v)) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_OPERATION, _id, "Matrix operations can only be applied to matrices of the same size");
        }
        
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(data[y][x].getDoubleValue() / v.data[y][x].getDoubleValue());
            }
        }
        
        return result;
    }
    
    /**
     * Reverses the operands of divide: each result cell is v divided by the cell, so
     * divideUsing(12) turns 4 into 3.
     */
    public VarMatrix divideUsing(double v) {
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(v / data[y][x].getDoubleValue());
            }
        }
        
        return result;
    }
    
    /**
     * Uses Math.pow with the cell as base and v as exponent, so power(2) turns 3 into 9; negative
     * bases with fractional exponents give NaN.
     */
    public VarMatrix power(double v) {
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(Math.pow(data[y][x].getDoubleValue(), v));
            }
        }
        
        return result;
    }
    
    public VarMatrix power(VarMatrix v) {
        if (!this.isSameDimensions(v)) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_OPERATION, _id, "Matrix operations can only be applied to matrices of the same size");
        }
        
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(Math.pow(data[y][x].getDoubleValue(), v.data[y][x].getDoubleValue()));
            }
        }
        
        return result;
    }
    
    /**
     * Uses v as the base and each cell as the exponent, so powerUsing(2) turns 3 into 8.
     */
    public VarMatrix powerUsing(double v) {
        VarMatrix result = new VarMatrix(ySize, xSize);
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                result.data[y][x].setValue(Math.pow(v, data[y][x].getDoubleValue()));
            }
        }
        
        return result;
    }
    
    @ODSLMethod(description = "Returns a 90 degree transposed version of this matrix", returns = "Matrix"
    , params = {})
    public VarMatrix transpose() {
        // The result's rows are this matrix's columns, and the metadata is copied, except
        // precision, which stays at the default.
        VarMatrix result = new VarMatrix(xSize, ySize).setName(name).setDescription(description).setOndate((VarDate) ondate._clone()).setCurrency(currency).setUnits(units).setTimezone(timezone);
        
        // The label arrays are swapped, not copied, so the result shares them with this matrix.
        result.yLabels = xLabels;
        result.xLabels = yLabels;
        
        for (int y = 0; y < xSize; y++) {
            for (int x = 0; x < ySize; x++) {
                // The same cell objects are placed at mirrored positions, so a 2x3 matrix gives a
                // 3x2 result where result[2][1] is data[1][2], and editing a cell in place affects
                // both.
                result.data[y][x] = data[x][y];
            }
        }
        
        return result;
    }
    
    @Override
    public String toString() {
        return toString("\t");
    }
    
    public String toCSV() {
        return toString(",");
    }
    
    /**
     * Builds a header part, then one line per row: a group cell when any row or column is grouped,
     * the row label, and each value formatted through precision. The lookups use a new
     * OpenDSLContext because no caller context is available.
     */
    public String toString(String sep) {
        OpenDSLContext context = new OpenDSLContext();
        StringBuffer sb = new StringBuffer();
        
        String group = "";
        boolean grouped = false;
        // Starts with two separators to leave room for the row group cell and the row label cell,
        // so group names line up above their columns.
        StringBuffer grouprow = new StringBuffer(sep + sep);
        for (int x = 0; x < xSize; x++) {
            String g = this.getGroupForColumn(context, x);
            String l = this.getLabelForColumn(context, x);
            
            // A group name is printed only where it changes: columns G\a and G\b give the group
            // row ",,G,," with G above a and an empty cell above b.
            if (g.equals(group)) {
                grouprow.append(sep);
            } else {
                group = g;
                // The flag stays true once any column has a non-empty group, even if later columns
                // have none.
                grouped |= !group.equals("");
                grouprow.append(group).append(sep);
            }
            sb.append(sep).append(l);
        }
        
        boolean rowGrouped = false;
        for (int y = 0; y < ySize; y++) {
            rowGrouped |= !this.getGroupForRow(context, y).equals("");
        }
        // The group row is kept when any column belongs to a group. The label line gets a leading
        // group cell when any column or row belongs to a group.
        if (grouped) {
            sb = new StringBuffer(grouprow.toString()).append("\n" + sep).append(sb.toString());
        } else if (rowGrouped) {
            sb = new StringBuffer(sep).append(sb.toString());
        }
        sb.append("\n");
        
        group = "";
        for (int y = 0; y < ySize; y++) {
            
            // The row group name is printed where it differs from the last non-empty group
            // printed, so a group split by an ungrouped row is not repeated when it comes back.
            String g = this.getGroupForRow(context, y);
            String l = this.getLabelForRow(context, y);
            
            // A row with no group gets an empty leading cell when any column or row is grouped.
            if (g.equals(group) && !g.equals("")) {
                sb.append(sep);
            } else {
                if (!g.equals("")) {
                    group = g;
                    sb.append(group).append(sep);
                } else if (grouped || rowGrouped) {
                    sb.append(sep);
                }
            }
            sb.append(l);
            
            
            for (int x = 0; x < xSize; x++) {
                // Each value passes through precision.getPreciseNumber, so the printed text
                // depends on this matrix's Precision setting rather than on the raw cell string.
                sb.append(sep).append(precision.getPreciseNumber(data[y][x].getValue()));
            }
            sb.append("\n");
        }
        return sb.toString();
    }
    
    /**
     * Returns a (ySize+1) by (xSize+1) table: the corner holds "index", the first row and column
     * hold the raw labels with group prefixes, and the rest holds each cell's string value.
     */
    public String[][] toSimpleMatrix() {
        String result[][] = new String[ySize + 1][];
        
        result[0] = new String[xSize + 1];
        result[0][0] = "index";
        
        for (int x = 0; x < xSize; x++) {
            result[0][x + 1] = xLabels[x];
        }
        
        for (int y = 0; y < ySize; y++) {
            result[y + 1] = new String[xSize + 1];
            result[y + 1][0] = yLabels[y];
            
            for (int x = 0; x < xSize; x++) {
                result[y + 1][x + 1] = data[y][x].getValue();
            }
        }
        return result;
        
    }
    
    /**
     * Writes the same index-headed table as toSimpleMatrix under "data", plus the metadata and
     * sizes, as one JSON object string.
     */
    public String toSimpleJson() {
        JsonObject job = new JsonObject();
        
        JsonArray d = new JsonArray();
        
        JsonArray row = new JsonArray();
        d.add(row);
        
        row.add("index");
        
        for (int x = 0; x < xSize; x++) {
            row.add(xLabels[x]);
        }
        
        for (int y = 0; y < ySize; y++) {
            
            row = new JsonArray();
            
            d.add(row);
            
            row.add(yLabels[y]);
            
            for (int x = 0; x < xSize; x++) {
                VarScalar v = data[y][x];
                // Numeric, non-missing cells become JSON numbers; every other cell, including
                // missing ones, is written as its string value.
                if (v.isNumeric() && !v.isMissing()) {
                    row.add(v.getDoubleValue());
                } else {
                    row.add(v.getValue());
                }
                
            }
        }
        
        // Null properties are left out of the object, but timezone is always present because
        // getTimezone never returns null.
        this.addProperty(job, "_id", this.getId());
        this.addProperty(job, "_type", "VarMatrix");
        this.addProperty(job, "name", this.getName());
        this.addProperty(job, "description", this.getDescription());
        this.addProperty(job, "currency", this.getCurrency());
        this.addProperty(job, "timezone", this.getTimezone());
        this.addProperty(job, "units", this.getUnits());
        
        // Unlike the string properties, ondate is written without a null check; every constructor
        // sets it, so it is only absent after setOndate(null).
        job.addProperty("ondate", this.getOndate().getDate().toONDATE());
        job.add("xSize", new JsonPrimitive(this.getxSize()));
        job.add("ySize", new JsonPrimitive(this.getySize()));
        job.add("data", d);
        
        return job.toString();
    }
    
    /**
     * Skips null values, so a missing currency or units gives no key at all rather than a JSON
     * null.
     */
    private void addProperty(JsonObject job, String name, String prop) {
        if (prop != null) {
            job.add(name, new JsonPrimitive(prop));
        }
    }
    
    
    @ODSLMethod(description = "Fills null values with the previous value, operates row by row", returns = "Void"
    , params = {
        
    })
    public void forwardFill() {
        // lastval is reset for each row, so NaN cells before a row's first real value stay NaN
        // and no value carries across rows. Cells are changed in place, so any matrix sharing
        // these cell objects sees the fill too.
        double lastval = Double.NaN;
        
        for (int y = 0; y < ySize; y++) {
            lastval = Double.NaN;
            for (int x = 0; x < xSize; x++) {
                // For the row [1, NaN, NaN, 4, NaN] the loop gives [1, 1, 1, 4, 4]. A filled cell
                // leaves lastval unchanged, which is already the value just written.
                double v = data[y][x].getDoubleValue();
                if (Double.isNaN(v) && !Double.isNaN(lastval)) {
                    data[y][x].setValue(lastval);
                } else {
                    lastval = v;
                }
            }
        }
        
    }
    
    @ODSLMethod(description = "Creates a new matrix as a subset of this matrix", returns = "Matrix"
    , params = {
        @ODSLParameter(name="rc1", type="String", description="The top left row and column using row:column notation")
        , @ODSLParameter(name="rc2", type="String", description="The bottom right row and column using row:column notation")
    })
    public VarMatrix subMatrix(final OpenDSLContext context, String rc1, String rc2) {
        // Both corners accept labels with any group prefix dropped, in row:column form; "R2:C2" to
        // "R3:C4" with default labels becomes indices 1,1 to 2,3 and a 2x3 result.
        String parts[] = rc1.split(":");
        if (parts.length != 2) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "Cell specification should be of the format row:column, not " + rc1);
        }
        int y1 = this.getRowForLabel(context, parts[0]);
        int x1 = this.getColumnForLabel(context, parts[1]);
        
        parts = rc2.split(":");
        if (parts.length != 2) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "Cell specification should be of the format row:column, not " + rc2);
        }
        int y2 = this.getRowForLabel(context, parts[0]);
        int x2 = this.getColumnForLabel(context, parts[1]);
        
        return this.subMatrix(context, y1, x1, y2, x2);
    }
    
    @ODSLMethod(description = "Creates a new matrix as a subset of this matrix", returns = "Matrix"
    , params = {
        @ODSLParameter(name="y1", type="Integer", description="The top row number")
        , @ODSLParameter(name="x1", type="Integer", description="The left column number")
        , @ODSLParameter(name="y2", type="Integer", description="The bottom row number")
        , @ODSLParameter(name="x2", type="Integer", description="The right column number")
    })
    public VarMatrix subMatrix(final OpenDSLContext context, int y1, int x1, int y2, int x2) {
        // Equal bounds are allowed and give a single row, column or cell; only reversed bounds
        // throw INVALID_PARAMETER.
        if (y1 <= y2 && x1 <= x2) {
            VarMatrix matrix = new VarMatrix(y2 - y1 + 1, x2 - x1 + 1);
            for (int y = y1; y <= y2; y++) {
                for (int x = x1; x <= x2; x++) {
                    VarScalar v = data[y][x];
                    // Stores the original cell objects, so the sub matrix and this matrix share
                    // cells; setValue here also range-checks against the new matrix's size.
                    matrix.setValue(context, y - y1, x - x1, v);
                }
            }
            // ArrayUtils.subarray treats its end index as exclusive, hence y2 + 1 and x2 + 1; the
            // copied labels keep their group prefixes.
            matrix.setYLabels(context, ArrayUtils.subarray(yLabels, y1, y2 + 1));
            matrix.setXLabels(context, ArrayUtils.subarray(xLabels, x1, x2 + 1));
            return matrix;
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "Invalid sub matrix y1 should be less than y2 and x1 should be less than x2");
            
        }
        
    }
    
    /**
     * When side is true the other matrix is placed to the right, otherwise below. Cells are shared
     * with both inputs rather than copied, and the result's row or column count is taken from this
     * matrix.
     */
    public VarMatrix append(OpenDSLContext context, VarMatrix other, boolean side) {
        if (side) {
            int rows = this.ySize;
            int cols = this.xSize + other.xSize;
            
            VarScalar d[][] = new VarScalar[rows][cols];
            
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < xSize; x++) {
                    d[y][x] = this.data[y][x];
                }
                for (int x = 0; x < other.xSize; x++) {
                    // Rows of other past this.ySize are dropped; missing rows are padded with new
                    // NaN cells. Appending a 3x1 matrix to a 2x2 one gives 2x3, and the third row
                    // of other is lost.
                    if (y < other.ySize) {
                        d[y][x + xSize] = other.data[y][x];
                    } else {
                        d[y][x + xSize] = new VarScalar(Double.NaN);
                    }
                }
            }
            VarMatrix result = new VarMatrix(d);
            String xl[] = new String[cols];
            
            // The new column labels are this matrix's labels followed by the other's, so their
            // total equals cols and setXLabels accepts them.
            System.arraycopy(this.xLabels, 0, xl, 0, this.xLabels.length);
            System.arraycopy(other.xLabels, 0, xl, this.xLabels.length, other.xLabels.length);
            
            // This matrix's row label array is passed in itself, so the result shares it.
            result.setYLabels(context, this.yLabels);
            result.setXLabels(context, xl);
            return result;
        } else {
            // Stacking keeps this matrix's width, so extra columns of a wider other matrix are not
            // copied.
            int rows = this.ySize + other.ySize;
            int cols = this.xSize;
            
            VarScalar d[][] = new VarScalar[rows][cols];
            for (int y = 0; y < rows; y++) {
                if (y < this.ySize) {
                    for (int x = 0; x < xSize; x++) {
                        d[y][x] = this.data[y][x];
                    }
                } else {
                    // Only the first this.xSize columns of other are copied. If other is narrower,
                    // the remaining cells of its rows are filled with NaN.
                    for (int x = 0; x < xSize; x++) {
                        if (x < other.xSize) {
                            d[y][x] = other.data[y - this.ySize][x];
                        } else {
                            d[y][x] = new VarScalar(Double.NaN);
                        }
                    }
                }
            }
            // The array constructor first gives default R/C labels, which the calls below replace
            // with this matrix's column labels and the joined row labels.
            VarMatrix result = new VarMatrix(d);
            String yl[] = new String[rows];
            System.arraycopy(this.yLabels, 0, yl, 0, this.yLabels.length);
            System.arraycopy(other.yLabels, 0, yl, this.yLabels.length, other.yLabels.length);
            
            result.setXLabels(context, this.xLabels);
            result.setYLabels(context, yl);
            
            return result;
        }
    }
    
    
}
