/*
 * Ordered list of script variables with an optional whitelist of type names that is checked when
 * elements are added. Elements live in a plain ArrayList that getElements hands out directly, and
 * only the two add methods apply the whitelist. Index reads past the end return a VarNull instead
 * of throwing. The class also filters elements against a parsed array condition, splits itself
 * into batches, merges updates position by position and, in tryConvert, turns itself into Java
 * arrays for reflective parameter binding.
 */
package com.velralor.odsl.var.basic;

import com.velralor.odsl.OpenDSLVarVisitor;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.security.PolicyAction;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.ObjectToVar;
import com.velralor.odsl.var.Operations;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.geo.Coordinate;
import com.velralor.odsl.var.geo.VarGeometry;

import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class VarList extends BaseVar implements Var, ListProvider {

	protected String _id = "";

	@ODSLProperty(description="The name of this list")
	protected String name = "";

	@ODSLProperty(description="The description of this list")
	protected String description = "";

	protected List<Var> elements = new ArrayList<>();
	/**
	 * Holds names that add compares with each element's getTypeName, and an empty list accepts
	 * every type. For example, new VarList(VarType.Object) stores "Object" and so accepts a plain
	 * VarDynamicObject.
	 */
	private final List<String> allowed = new ArrayList<>();

	public VarList() {
	}

	public VarList(VarType... types) {
		for (VarType t: types) {
			allowed.add(t.name());
		}
	}

	public VarList(String... types) {
		allowed.addAll(Arrays.asList(types));
	}

	/**
	 * Each raw object is converted through ObjectToVar, and no whitelist applies because none is
	 * set by this constructor.
	 */
	public VarList(List objects) {
		for (Object o: objects){
			elements.add(ObjectToVar.toVar(o));
		}
	}

	public static VarList from(double[] v) {
		VarList list = new VarList();
		Arrays.stream(v).forEach(d->{list.add(new VarScalar(d));});
		return list;
	}

	@Override
	public com.velralor.odsl.var.VarType getType() {
		return VarType.List;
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
	public void clear() {
		// A new ArrayList is assigned, so a list obtained earlier from getElements keeps its old
		// contents.
		elements = new ArrayList<>();
	}

	@ODSLMethod(description = "Adds a new element to the list", params = {
			@ODSLParameter(name = "element", type = "Any", description="The variable to add to the list")
	})
	public void add(Var element) {
		// A rejected element throws an error that carries the element's id and type.
		if (!allowed.isEmpty() && !allowed.contains(element.getTypeName())) {
			throw new OpenDSLRuntimeException(ErrorCodes.TYPE_NOT_ALLOWED, "", element.getId(), element.getType().toString());
		}
		elements.add(element);
	}

	@ODSLMethod(description = "Adds a new element to the list at the specified position (0 being first)", params = {
			@ODSLParameter(name = "index", type = "Integer", description="The position where the element should be added to the list"),
			@ODSLParameter(name = "element", type = "Any", description="The variable to add to the list")
	})
	public void add(int index, Var element) {
		if (!allowed.isEmpty() && !allowed.contains(element.getTypeName())) {
			throw new OpenDSLRuntimeException(ErrorCodes.TYPE_NOT_ALLOWED, "", element.getId(), element.getType().toString());
		}
		elements.add(index, element);
	}


	@ODSLMethod(description = "Replaces the element at the specified position in this list with the specified element", params = {
			@ODSLParameter(name = "index", type = "Integer", description="The position where the element should be replaced in the list"),
			@ODSLParameter(name = "element", type = "Any", description="The variable to replace in the list")
	})
	public void set(int index, Var element) {
		// Only an existing position can be replaced; any other index throws instead of growing the
		// list. No whitelist check is made here.
		if (index >= 0 && index < elements.size()) {
			elements.set(index, element);
		} else {
			throw new OpenDSLRuntimeException(ErrorCodes.TYPE_NOT_ALLOWED, "", element.getId(), element.getType().toString());
		}

	}


	@ODSLMethod(description = "Removes a new element in the list at the specified position (0 being first)", params = {
			@ODSLParameter(name = "index", type = "Integer", description="The position where the element should be removed from the list"),
	})
	public void remove(int index) {
		// An out-of-range index is ignored without an error.
		if (index >= 0 && index < elements.size()) {
			elements.remove(index);
		}
	}

	@ODSLMethod(description = "Adds a list to this list returning a new combined list", returns = "List", params = {
			@ODSLParameter(name = "elements", type = "List", description="The list to add to the list")
	})
	public VarList addAll(VarList ol) {
		// Both this list and the returned list end up holding the concatenation, but in separate
		// ArrayLists that share the element objects. For example, [a,b] combined with [c] leaves
		// this list as [a,b,c] and returns a new [a,b,c].
		List<Var> items = new ArrayList<>();
		for (Var v : getElements()) {
			items.add(v);
		}
		for (Var v: ol.getElements()) {
			items.add(v);
		}
		VarList tmp = new VarList();
		tmp.addAll(items);
		this.elements = items;
		return tmp;
	}

	/**
	 * Appends to this list in place without a whitelist check, and returns this list.
	 */
	public VarList addAll(Collection<Var> elements) {
		this.elements.addAll(elements);
		return this;
	}

	public Var get(int ix) {
		// Only the upper bound is checked: a negative index reaches ArrayList.get, which throws,
		// while an index at or past the end yields VarNull.
		if (ix < elements.size()) {
			return elements.get(ix);
		}
		return new VarNull();
	}

	public Var get(Var index) {
		// The index variable is read as an integer scalar, and the same bounds rules as get(int)
		// apply.
		int ix = index.SCALAR().getIntValue();
		if (ix < elements.size()) {
			return elements.get(ix);
		}
		return new VarNull();
	}


	/**
	 * Returns the backing list itself, so changes made through it bypass the whitelist.
	 */
	public List<Var> getElements() {
		return elements;
	}

	public String getName() {
		return name;
	}

	public VarList setName(String name) {
		this.name = name;
		return this;
	}

	public String getDescription() {
		return description;
	}

	public VarList setDescription(String description) {
		this.description = description;
		return this;
	}

	@Override
	public Var applyChanges(Var update) {
		if (update instanceof VarList) {
			VarList updated = (VarList) update;
			List<Var> ne = new ArrayList<>();
			for (int i = 0; i < elements.size(); i++) {
				Var e = elements.get(i);
				// Each element takes the result of its applyChanges, which is the update itself for
				// types that replace rather than merge. Elements past the update's end are dropped.
				// For example, 3 elements updated by a 1-element list keep 1: index 0 gets the
				// update, indexes 1 and 2 are dropped.
				if (i < updated.elements.size()) {
					ne.add(e.applyChanges(updated.get(i)));
				}
			}
			// Update elements beyond this list's length are never appended, so a one-element list
			// updated by a three-element list still holds one element.
			elements = ne;
		}
		return this;
	}

	@Override
	public Var _clone() {
		// Elements are deep-copied through their own _clone, and the id and description are kept.
		// The name and the whitelist are not copied, so the copy accepts any type.
		VarList c = new VarList();
		c._id = this._id;
		c.description = this.description;
		for (Var e:elements) {
			c.add(e._clone());
		}
		return c;
	}

	public int size() {
		return elements.size();
	}

	@ODSLProperty(description = "The size of this list")
	public Var getSize() {
		// The scalar's id is "size", its value is the count as text and its description is "Size
		// of " followed by the list id.
		return new VarScalar("size", ""+elements.size(), "Size of "+_id);
	}


	/**
	 * For each element, the property named in the condition is read and compared with the
	 * condition's scalar using its operator. The right side is evaluated again for every element.
	 * An element is kept only if the result is a boolean true.
	 */
	public Var matches(OpenDSLVarVisitor visitor, OpenDSLParser.ArrayconditionContext condition) {
		VarList vl = new VarList();
		for (Var v: elements) {
			Var left = visitor.getVarHelper().getProperty(condition.start, v, condition.varname().getText());
			Var right = visitor.visitScalarvar(condition.scalarvar());
			Var result  = Operations.operate(condition.op, left, right);
			if (!result.SCALAR().isBoolean() || !result.SCALAR().isTrue()) {
				continue;
			}
			vl.add(v);
		}
		return vl;
	}

	@ODSLMethod(description = "Gets a list from a sublist of this list", params = {
			@ODSLParameter(name = "start", type = "Integer", description="The first element to get, starting from 0"),
			@ODSLParameter(name = "end", type = "Integer", description="The last element to get, must be at least 1 higher than the start")
	})
	public VarList subList(int startIndex, int endIndex) {
		// Follows java.util.List.subList: the end index is exclusive, and bad bounds throw. For
		// example, (1,3) on [a,b,c,d] gives [b,c]. Elements are shared with this list, not cloned.
		List<Var> subList = elements.subList(startIndex, endIndex);
		VarList c = new VarList();
		c._id = this._id;
		c.description = this.description;
		for (Var e:subList) {
			c.add(e);
		}
		return c;
	}

	public List<VarList> splitList(int size) {
		List<VarList> batches = new ArrayList<>();

		// A list that already fits in one batch is returned as itself, not as a copy. Otherwise
		// the batches have the given size and the last one holds the remainder, so five elements
		// split by 2 give batches of 2, 2 and 1.
		if (elements.size() <= size) {
			batches.add(this);
		} else {
			for (int i = 0; i < elements.size(); i += size) {
				final VarList b = new VarList();
				int end = Math.min(i + size, elements.size());
				b.addAll(elements.subList(i, end));
				batches.add(b);
			}
		}
		return batches;
	}



	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[\n");
		for(int i = 0; i < elements.size(); i++) {
			Var v = elements.get(i);
			// Scalars flagged keep-as-string are wrapped in double quotes, and every other element
			// prints through its own toString.
			if (v instanceof VarScalar && v.SCALAR().isKeepAsString()) {
				sb.append("\"").append(v.toString()).append("\"");
			} else {
				sb.append(elements.get(i).toString());
			}
			if (i < elements.size()-1) {
				sb.append(",");
			}
			sb.append("\n");
		}

		sb.append("]");
		return sb.toString();
	}

	@Override
	public Object tryConvert(Parameter p) {
		// The lowercased simple class name of the target parameter selects the conversion, and any
		// type not listed falls back to the base class.
		String tp = p.getType().getSimpleName().toLowerCase();
		switch (tp) {
			case "string[]": {
				String[] result = new String[elements.size()];
				for (int i = 0; i < elements.size(); i++) {
					Var e = elements.get(i);
					// A single non-scalar element makes the whole conversion fall back to the base
					// class.
					if (e.getType() != VarType.Scalar) {
						return super.tryConvert(p);
					}
					result[i] = e.SCALAR().getValue();
				}
				return result;
			}
			case "coordinate":
				// Only a list of exactly two elements converts; elements 0 and 1 are passed in
				// that order as doubles, and any other size falls through to the base class.
				if (getElements().size() == 2) {
					return new Coordinate(get(0).SCALAR().getDoubleValue(), get(1).SCALAR().getDoubleValue());
				}
				break;
			case "coordinate[]": {
				Coordinate[] coordinates = new Coordinate[getElements().size()];
				for (int i = 0; i < coordinates.length; i++) {
					Var e = get(i);
					// A single element that is not a list makes the whole conversion return null.
					// Each inner list supplies its elements 0 and 1 as a coordinate.
					if (e.getType() != VarType.List) {
						return null;
					}
					coordinates[i] = new Coordinate(e.LIST().get(0).SCALAR().getDoubleValue(), e.LIST().get(1).SCALAR().getDoubleValue());
				}
				return coordinates;
			}
			case "vargeometry[]":
				// An element that is not a VarGeometry makes the array store throw
				// ArrayStoreException, which toArray catches before returning null.
				return this.toArray(new VarGeometry[getElements().size()]);
			case "policyaction[]":
			    PolicyAction[] pas = new PolicyAction[elements.size()];
			    for (int i=0; i<elements.size(); i++) {
			        Var e = elements.get(i);
			        if (e.getType()!=VarType.Scalar) {
			            return super.tryConvert(p);
                    }
			        pas[i] = PolicyAction.valueOf(e.SCALAR().getValue());
                }
                return pas;
		}
		return super.tryConvert(p);
	}

	private Object[] toArray(Var[] result) {
		try {
			for (int i = 0; i < result.length; i++) {
				Var e = get(i);
				result[i] = e;
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
