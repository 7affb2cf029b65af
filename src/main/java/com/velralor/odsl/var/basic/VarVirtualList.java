package com.velralor.odsl.var.basic;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceGetListRequest;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;

import java.util.List;

/**
 * The result of a find: a list read from a service one page at a time. The pages read so far are
 * kept in order; the size is the total the service reported, cut to top.
 */
public class VarVirtualList extends VarList implements PagedListProvider {

	private transient OpenDSLService service;
	private transient ServiceGetListRequest request;
	private int top = Integer.MAX_VALUE;
	/**
	 * Position of the cursor read by hasMore and next.
	 */
	private int position = 0;

	public VarVirtualList setService(OpenDSLService service) {
		this.service = service;
		return this;
	}

	/**
	 * The most items the list will hold. Integer.MAX_VALUE means no limit.
	 */
	public VarVirtualList setTop(int top) {
		this.top = top;
		return this;
	}

	/**
	 * Reads the first page of the request. A top below the page size becomes the page size, so
	 * no more is asked for than the list can hold.
	 */
	public VarVirtualList read(ServiceGetListRequest request) {
		this.request = request;
		Paging paging = request.getPaging();
		if (top != Integer.MAX_VALUE && (paging.getLimit() <= 0 || paging.getLimit() > top)) {
			paging.setLimit(top);
		}
		paging.reset();
		elements.clear();
		position = 0;
		readPage();
		return this;
	}

	/**
	 * Appends one page. Without a total from the service, the items read so far are the total;
	 * an empty page ends the list there.
	 */
	private void readPage() {
		Paging paging = request.getPaging();
		List<Var> page = service.getList(request);
		int total = paging.size();
		if (total < paging.getSkip() + page.size() || page.isEmpty()) {
			total = paging.getSkip() + page.size();
		}
		paging.setSize(Math.min(total, top));
		for (Var v : page) {
			if (elements.size() < paging.size()) {
				elements.add(v);
			}
		}
	}

	/**
	 * Reads pages until the item at ix is loaded or there are no more.
	 */
	private void readUpTo(int ix) {
		while (request != null && ix >= elements.size() && elements.size() < size()
				&& request.getPaging().getLimit() > 0) {
			request.getPaging().increment();
			readPage();
		}
	}

	@Override
	public void reset() {
		position = 0;
	}

	@Override
	public Paging paging() {
		return request.getPaging();
	}

	@Override
	public Var next() {
		readUpTo(position);
		return get(position++);
	}

	@Override
	public boolean hasMore() {
		return position < size();
	}

	@Override
	public Var get(int ix) {
		readUpTo(ix);
		return super.get(ix);
	}

	@Override
	public Var get(Var index) {
		return get(index.SCALAR().getIntValue());
	}

	@Override
	public int size() {
		return request == null ? elements.size() : request.getPaging().size();
	}

	@Override
	@ODSLProperty(description = "The size of this list")
	public Var getSize() {
		return new VarScalar("size", "" + size(), "Size of " + _id);
	}

	/**
	 * A view that reads the remaining pages as it is iterated.
	 */
	@Override
	public List<Var> getElements() {
		return new PagedList(this);
	}

	/**
	 * Reads every page, then clones as a plain list.
	 */
	@Override
	public Var _clone() {
		readUpTo(size() - 1);
		return super._clone();
	}
}
