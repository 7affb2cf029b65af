/*
 * Exposes a PagedListProvider as a read-only java.util.List of Var. The size comes from the
 * provider's paging information, indexed reads go to the provider's get, and iteration walks the
 * provider's own cursor through hasMore and next, so the list holds no elements itself. Methods
 * that would change or search the list throw an unsupported-operation error.
 */
package com.velralor.odsl.var.basic;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class PagedList implements List<Var> {

    private PagedListProvider provider;
    private ArrayList<Var> page = new ArrayList<>();

    public PagedList(PagedListProvider provider) {
        this.provider=provider;
        // Resetting here puts the provider's cursor at its start, so iteration over a new list
        // begins from the first element.
        provider.reset();
    }

    @Override
    public int size() {
        // Counts what paging() reports, not how many elements iteration has produced.
        return provider.paging().size();
    }

    @Override
    public boolean isEmpty() {
        return size()==0;
    }

    @Override
    public Iterator<Var> iterator() {
        // Every iterator shares the provider's single cursor. Two iterators therefore interleave,
        // and a finished iteration leaves hasNext false until clear() or a new PagedList resets
        // the provider.
        return new Iterator<Var>() {

            @Override
            public boolean hasNext() {
                return provider.hasMore();
            }

            @Override
            public Var next() {
                return provider.next();
            }
        };
    }

    @Override
    public void clear() {
       // Rewinds the provider cursor rather than removing anything, which makes the list iterable
       // again.
       provider.reset();
    }

    @Override
    public Var get(int index) {
        // Delegates to the provider; with ListProvider's default get(int), this gives a VarNull
        // for any index.
        return provider.get(index);
    }

    @Override
    public ListIterator<Var> listIterator() {
        return null;
    }

    @Override
    public ListIterator<Var> listIterator(int index) {
        return null;
    }

    @Override
    public List<Var> subList(int fromIndex, int toIndex) {
        return null;
    }

    @Override
    public boolean contains(Object o) {
        // This and the UNSUPPORTED_OPERATION errors below pass the operation name and
        // "VirtualList" to the exception.
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"contains", "VirtualList");
    }

    @Override
    public Object[] toArray() {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"toArray", "VirtualList");
    }

    @Override
    public <T> T[] toArray(T[] a) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"toArray", "VirtualList");
    }

    @Override
    public boolean add(Var var) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"add", "VirtualList");
    }

    @Override
    public boolean remove(Object o) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"remove", "VirtualList");
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"containsAll", "VirtualList");
    }

    @Override
    public boolean addAll(Collection<? extends Var> c) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"addAll", "VirtualList");
    }

    @Override
    public boolean addAll(int index, Collection<? extends Var> c) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"addAll", "VirtualList");
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"removeAll", "VirtualList");
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"retainAll", "VirtualList");
    }

    @Override
    public Var set(int index, Var element) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"set", "VirtualList");
    }

    @Override
    public void add(int index, Var element) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"add", "VirtualList");
    }

    @Override
    public Var remove(int index) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"remove", "VirtualList");
    }

    @Override
    public int indexOf(Object o) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"indexOf", "VirtualList");
    }

    @Override
    public int lastIndexOf(Object o) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"lastIndexOf", "VirtualList");
    }
}
