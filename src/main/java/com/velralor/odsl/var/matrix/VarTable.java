/*
 * A dense table of Var values stored as one row-major list along with its row and column counts.
 * The cell at row r and column c is at index r*colCount+c. setData requires the list length to
 * equal rows times columns, and the row, column and date-conversion methods all index through that
 * layout. Rows and columns come back as nested VarLists with ids "row" and "column". The date
 * methods rewrite scalar cells of a single column in place.
 */
package com.velralor.odsl.var.matrix;

import com.velralor.calendar.DateHelper;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;

import java.util.ArrayList;
import java.util.List;

public class VarTable extends BaseVar implements Var {

    private String _id;
    private int rowCount;
    private int colCount;
    private List<Var> data = new ArrayList<>();

    @Override
    public VarType getType() {
        return VarType.Matrix;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        this._id = id;
        return this;
    }

    @Override
    public Var _clone() {
        return null;
    }

    @Override
    public Var applyChanges(Var update) {
        return update;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColCount() {
        return colCount;
    }

    public List<Var> getData() {
        return data;
    }

    public void setData(List<Var> data, int rows, int cols) {
        int size = rows*cols;
        // For 3 rows and 4 columns the list must hold exactly 12 entries. The list is kept as
        // given, so later edits to it change the table.
        if (data.size()!=size) {
            throw new OpenDSLRuntimeException(ErrorCodes.INTERNAL_ERROR, "Invalid data for table - data size:"+data.size()+ " implied size:"+size);
        }
        this.data = data;
        this.rowCount = rows;
        this.colCount = cols;
    }

    public void setTableData(Var data, Var rCount, Var cCount) {
        // Data that is not a VarList is ignored with no error; the counts are read as integers
        // through their scalar form.
        if (data instanceof VarList) {
            setData(((VarList)data).getElements(),
                    rCount.SCALAR().getIntValue(), cCount.SCALAR().getIntValue());
        }
    }

    public VarList getRows() {
        VarList vl = new VarList();
        for (int r=0; r<rowCount; r++) {
            VarList v = new VarList();
            v.set_Id("row");
            for (int c=0; c<colCount; c++) {
                // With 3 columns, row 1 and column 2 map to index 1*3+2=5.
                int cnt = (r*colCount)+c;
                v.add(data.get(cnt));
            }
            vl.add(v);
        }
        return vl;
    }

    public VarList getRows(int startIndex, int endIndex) {
        // Builds the full row list, clones it, and then slices it with VarList.subList.
        VarList rows = (VarList)getRows()._clone();
        return rows.subList(startIndex, endIndex);
    }

    public VarList getRows(int startIndex) {
        VarList rows = (VarList)getRows()._clone();
        // Same slice, but open-ended up to the last row.
        return rows.subList(startIndex, rows.size());
    }

    public VarList getColumns() {
        VarList vl = new VarList();
        for (int c=0; c<colCount; c++) {
            VarList v = new VarList();
            v.set_Id("column");
            for (int r=0; r<rowCount; r++) {
                int cnt = (r*colCount)+c;
                v.add(data.get(cnt));
            }
            vl.add(v);
        }
        return vl;
    }

    public VarList getColumns(int columns) {
        VarList vl = new VarList();
        // Returns the leftmost columns; each row's index still steps by colCount.
        for (int c=0; c<columns; c++) {
            VarList v = new VarList();
            v.set_Id("column");
            for (int r=0; r<rowCount; r++) {
                int cnt = (r*colCount)+c;
                v.add(data.get(cnt));
            }
            vl.add(v);
        }
        return vl;
    }

    public VarDynamicObject getColumnsAsObject() {
        VarList l = getColumns();
        VarDynamicObject vdo = new VarDynamicObject();
        // All columns are wrapped under the single key "columns".
        vdo.set("columns",l);
        return vdo;
    }

    public void setColumnDates(int column, String format) {
        for (int r=0; r<rowCount; r++) {
            int cnt = (r*colCount)+column;
            // Only scalar cells with non-empty text are parsed, and each one is replaced in place
            // by a VarDate. A value that fails to parse leaves its cell unchanged.
            if (this.data.get(cnt).getType()==VarType.Scalar) {
                String s = this.data.get(cnt).SCALAR().getValue();
                if (s!=null && !s.isEmpty()) {
                    try {
                        UTCDate date = DateHelper.parse(s,format);
                        this.data.set(cnt, new VarDate(date));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public void setColumnDatesWithTimeZone(int column, String format, String timezone) {
        for (int r=0; r<rowCount; r++) {
            int cnt = (r*colCount)+column;
            // Same conversion, with the time zone passed to DateHelper.parseWithTimeZone.
            if (this.data.get(cnt).getType()==VarType.Scalar) {
                String s = this.data.get(cnt).SCALAR().getValue();
                if (s!=null && !s.isEmpty()) {
                    try {
                        UTCDate date = DateHelper.parseWithTimeZone(s,format,timezone);
                        this.data.set(cnt, new VarDate(date));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

}
