/*
 * Holds a composite state's sub-vertexes and its orthogonal flag. Adding or removing a sub-vertex
 * updates that vertex's container, with contains and back-reference checks that stop the calls
 * bouncing back. Removing the state removes every sub-vertex first. The orthogonal flag takes part
 * in attribute comparison and copying. The state table methods save both fields and restore the
 * flag only when its key is present.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A composite state; each sub-vertex has it as its container.
 */
public class UCompositeStateImp extends UStateImp implements UCompositeState {
	private static final long serialVersionUID = 3779208815186932440L;

	protected List subvertexes = new ArrayList();

	protected boolean orthogonal = false;

	public List getSubvertexes() {
		return subvertexes;
	}

	/**
	 * Without deep, returns a new ArrayList of the direct sub-vertexes, so the caller may change
	 * it without touching this state.
	 */
	public List getSubvertexes(boolean deep) {
		return deep ? getAllSubSubvertexes(new ArrayList()) : new ArrayList(subvertexes);
	}

	/**
	 * Collects depth first, each vertex before its own sub-vertexes. Example: with sub-vertexes A
	 * and C, where C holds D, list receives A, C, D.
	 */
	public List getAllSubSubvertexes(ArrayList list) {
		for (Iterator it = subvertexes.iterator(); it.hasNext();) {
			UStateVertex vertex = (UStateVertex) it.next();
			list.add(vertex);
			if (vertex instanceof UCompositeState) {
				((UCompositeState) vertex).getAllSubSubvertexes(list);
			}
		}
		return list;
	}

	public void addSubvertex(UStateVertex vertex) {
		if (!subvertexes.contains(vertex)) {
			setChanged();
			subvertexes.add(vertex);
			vertex.setContainer(this);
		}
	}

	public void removeSubvertex(UStateVertex vertex) {
		if (subvertexes.contains(vertex)) {
			setChanged();
			subvertexes.remove(vertex);
			// A vertex already placed in another container keeps it.
			if (vertex.getContainer() == this) {
				vertex.setContainer(null);
			}
		}
	}

	public boolean isOrthogonal() {
		return orthogonal;
	}

	public void setOrthogonal(boolean orthogonal) {
		setChanged();
		this.orthogonal = orthogonal;
	}

	/**
	 * Removes the sub-vertexes, then the state.
	 */
	public void remove() {
		for (Iterator it = copy(subvertexes).iterator(); it.hasNext();) {
			((UStateVertex) it.next()).remove();
		}
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		// The cast needs element to be a UCompositeState; any other type throws
		// ClassCastException.
		return super.attributesEqual(element)
			&& orthogonal == ((UCompositeState) element).isOrthogonal();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		orthogonal = ((UCompositeState) element).isOrthogonal();
	}

	public Object clone() {
		UCompositeStateImp cloned = (UCompositeStateImp) super.clone();
		cloned.subvertexes = copy(subvertexes);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		subvertexes = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.subvertexes", subvertexes);
		// Stored as a Boolean and unboxed again on restore.
		table.put("uml.orthogonal", Boolean.valueOf(orthogonal));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		subvertexes = getList(table, "uml.subvertexes", subvertexes);
		if (table.containsKey("uml.orthogonal")) {
			orthogonal = ((Boolean) table.get("uml.orthogonal")).booleanValue();
		}
	}
}
