/*
 * A sparse spreadsheet that stores VarCell objects in DynamicProperties under names such as "A1",
 * built from zero-based column and row indexes. add tracks the lowest and highest indexes seen.
 * asTable uses those bounds to lay the cells out as a dense row-major VarTable. get accepts a
 * single cell name or a "start:end" range; a range yields a new spreadsheet holding only the cells
 * inside the rectangle.
 */
package com.velralor.odsl.var.matrix;

import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class VarSpreadsheet extends BaseVar implements Var, DynamicVar {

    private String _id;
    /**
     * The first indexes start at MAX_VALUE so the first add lowers them. columns and rows hold the
     * highest zero-based index seen, not a count.
     */
    private int firstColumn = Integer.MAX_VALUE;
    private int firstRow = Integer.MAX_VALUE;
    private int columns = 0;
    private int rows = 0;
    private DynamicProperties properties = new DynamicProperties();

    public VarSpreadsheet withCells(List<VarCell> cells) {
        // Builds a fresh sheet and leaves this one untouched; its cells are new VarCell objects
        // that share the original values.
        VarSpreadsheet vss = new VarSpreadsheet();
        for (VarCell cell : cells) {
            vss.add(cell.getCol(),cell.getRow(),cell.getValue());
        }
        return vss;
    }

    public VarTable asTable() {
        List<Var> data = new ArrayList<>();
        // The bounds are inclusive highest indexes. Cells at (1,2) and (3,4) give a 3 by 3 table
        // of 9 entries, with each missing cell filled by an empty-string scalar.
        for (int r=firstRow; r<=rows; r++) {
            for (int c=firstColumn; c<=columns;c++) {
                VarCell cell = (VarCell) get(c,r);
                if (cell == null) {
                    data.add(new VarScalar(""));
                } else {
                    data.add(cell.getValue());
                }
            }
        }
        VarTable table = new VarTable();
        table.setData(data, rows-firstRow+1, columns- firstColumn+1);
        return table;
    }

    public int size() {
        return properties.size();
    }

    public int rowSize() {
        // This is the highest zero-based row index, so rows 0 to 4 report 4.
        return rows;
    }

    public void add(int column, int row, String value) {
        add(column,row,new VarScalar(value));
    }

    public void add(int column, int row, double value) {
        add(column,row,new VarScalar(value));
    }

    public void add(int column, int row, Var value) {
        VarCell vc = new VarCell().setCol(column).setRow(row);
        vc.setValue(value);
        // Names use a one-based column letter and a one-based row: column 0, row 0 becomes "A1",
        // and column 27, row 9 becomes toName(28)+"10", which is "AB10".
        String cellName = toName(column +1) + (row +1);
        properties.add(cellName,vc);
        if (column>columns) {columns=column;}
        if (row>rows) {rows=row;}
        if (column<firstColumn) {firstColumn=column;}
        if (row<firstRow) {firstRow=row;}
    }

    public Var get(int column, int row) {
        String cell = toName(column +1) + (row +1);
        return get(cell);
    }

    @Override
    public Var get(String cell) {
        // Any name containing a colon is treated as a range.
        if (cell.contains(":")) {
            return range(cell);
        }
        return properties.get(cell);
    }

    public Var range(String range) {
        String[] parts = range.split(":");
        // A range that does not split into exactly two parts returns this sheet itself.
        if (parts.length==2) {
            int[] start = fromCellReference(parts[0]);
            int[] end = fromCellReference(parts[1]);
            // Keeps cells whose indexes fall inside both inclusive bounds. "B2:C3" gives start
            // [1,1] and end [2,2].
            List<VarCell> cells = properties.getAttributes().values().stream()
                    .map(obj -> (VarCell) obj)
                    .filter(obj -> obj.getCol()>=start[0] && obj.getCol()<=end[0])
                    .filter(obj -> obj.getRow()>=start[1] && obj.getRow()<=end[1])
                    .collect(Collectors.toList());
            return withCells(cells);
        }
        return this;

    }

    public VarList getCells() {
        // The cells are ordered by VarCellComparator before being wrapped in a list.
        List<VarCell> cells = properties.getAttributes().values().stream().map(obj -> (VarCell) obj)
                .sorted(new VarCellComparator())
                .collect(Collectors.toList());
        VarList vl = new VarList();
        vl.getElements().addAll(cells);
        return vl;
    }

    /**
     * Letters build the column name and digits build the row, and both are turned into zero-based
     * indexes. A '*' before any letter stands for one past the last column, and a '*' after
     * letters stands for one past the last row. "c12" becomes [2,11], and "B*" becomes [1, rows].
     */
    private int[] fromCellReference(String cell) {
        String cr = cell.toUpperCase();
        String col="";
        int row = 0;
        for (int i=0; i<cr.length(); i++) {
            char ch = cr.charAt(i);
            if (ch>='A' && ch<='Z') {
                col+=ch;
            } else if (ch=='*') {
                if (col.isEmpty()) {
                    col=toName(columns+1);
                } else {
                    row=rows+1;
                }
            } else {
                row = row*10 + (ch-'0');
            }
        }
        return new int[] {toNumber(col)-1, row-1};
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
    public Var set_Id(String id) {
        this._id = id;
        return this;
    }

    @Override
    public Var _clone() {
        VarSpreadsheet vss = new VarSpreadsheet();
        // The properties are cloned through DynamicProperties and the bounds are copied, but _id
        // is not.
        vss.properties = properties._clone();
        vss.firstColumn = firstColumn;
        vss.firstRow = firstRow;
        vss.columns = columns;
        vss.rows = rows;
        return vss;
    }

    @Override
    public Var applyChanges(Var update) {
        return null;
    }

    @Override
    public DynamicProperties getProperties() {
        return properties;
    }

    /**
     * Bijective base 26 over uppercase letters: "A" is 1, "Z" is 26, and "AB" is 1*26+2=28. An
     * empty name gives 0.
     */
    public int toNumber(String name) {
        int number = 0;
        for (int i = 0; i < name.length(); i++) {
            number *= 26;
            number += name.charAt(i) - 'A' + 1;
        }
        return number;
    }

    /**
     * Decrementing before each digit keeps 26 as "Z" rather than a two-letter name. Zero or a
     * negative number gives an empty string.
     */
    public String toName(int number) {
        StringBuilder sb = new StringBuilder();
        while (number-- > 0) {
            sb.append((char)('A' + (number % 26)));
            number /= 26;
        }
        return sb.reverse().toString();
    }
}
