/*
 * A single spreadsheet cell: a zero-based column and row plus the Var it holds, with setters that
 * return the cell so one can be built in a single expression.
 */
package com.velralor.odsl.var.matrix;

import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

public class VarCell extends BaseVar implements Var {

    private String _id;
    private int col;
    private int row;
    private Var value;

    @Override
    public VarType getType() {
        return VarType.Cell;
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
        // Coordinates are copied but the held value is shared with the original, and _id is not
        // carried over.
        VarCell vc = new VarCell().setCol(this.col).setRow(this.row);
        vc.setValue(this.value);
        return vc;
    }

    @Override
    public Var applyChanges(Var update) {
        return null;
    }

    public int getCol() {
        return col;
    }

    public VarCell setCol(int col) {
        this.col = col;
        return this;
    }

    public int getRow() {
        return row;
    }

    public VarCell setRow(int row) {
        this.row = row;
        return this;
    }

    public Var getValue() {
        return value;
    }

    public VarCell setValue(Var value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        // String.valueOf turns a cell without a value into the text "null" rather than throwing.
        return String.valueOf(value);
    }
}
