/*
 * Defines the list operations of a list-valued Var. The three lookups return a fresh VarNull
 * unless an implementation overrides them.
 */
package com.velralor.odsl.var.basic;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.Var;

import java.util.List;

public interface ListProvider extends Var {
    public void clear();
    public void add(Var element);
    public void add(int index, Var element);
    public int size();
    List<Var> getElements();

    default Var get(Var index) { return new VarNull(); }
    default Var get(int index) { return new VarNull(); }
    default Var get(UTCDate index) { return new VarNull(); }
}
