package com.velralor.odsl.var.matrix;

import java.util.Comparator;

/**
 * Orders cells row by row, and by column within a row.
 */
public class VarCellComparator implements Comparator<VarCell> {

    @Override
    public int compare(VarCell c1, VarCell c2) {
        if (c1.getRow() != c2.getRow()) {
            return Integer.compare(c1.getRow(), c2.getRow());
        }
        return Integer.compare(c1.getCol(), c2.getCol());
    }
}
