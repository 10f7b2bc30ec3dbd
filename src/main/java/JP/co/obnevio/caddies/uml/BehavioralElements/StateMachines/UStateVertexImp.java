/*
 * Keeps a vertex's container and its incoming and outgoing transitions; states, pseudostates and
 * the other vertex kinds extend it. setContainer, addIncoming and addOutgoing keep the other side
 * in step, and identity and contains checks end the calls that come back. removeIncoming and
 * removeOutgoing change only this side. remove removes each connected transition, leaves the
 * container and then runs the inherited removal.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A vertex of a state machine. The transitions keep their source and target, and the vertexes
 * their incoming and outgoing transitions; the container keeps its sub-vertexes.
 */
public abstract class UStateVertexImp extends UModelElementImp implements UStateVertex {
	private static final long serialVersionUID = -6061725862218893412L;

	/**
	 * The composite state that holds this vertex; while it is set it is the XMI namespace.
	 */
	protected UCompositeState container;

	protected List incomings = new ArrayList();

	protected List outgoings = new ArrayList();

	public UCompositeState getContainer() {
		return container;
	}

	public void setContainer(UCompositeState container) {
		if (this.container == container) {
			return;
		}
		UCompositeState old = this.container;
		setChanged();
		this.container = container;
		// The old container drops this vertex before the new one adds it; if either calls back
		// into setContainer, the identity check returns because the field already holds the new
		// value.
		if (old != null) {
			old.removeSubvertex(this);
		}
		if (container != null) {
			container.addSubvertex(this);
		}
	}

	public UElement getXMINamespace() {
		return container != null ? container : super.getXMINamespace();
	}

	public List getIncomings() {
		return incomings;
	}

	public void addIncoming(UTransition transition) {
		if (!incomings.contains(transition)) {
			setChanged();
			incomings.add(transition);
			// setTarget on the transition takes it out of its previous target's incomings, then
			// calls back here and returns on the contains check.
			transition.setTarget(this);
		}
	}

	public void removeIncoming(UTransition transition) {
		if (incomings.contains(transition)) {
			setChanged();
			// the transition keeps its target (a cut transition is pasted between the copies of its ends)
			incomings.remove(transition);
		}
	}

	public List getOutgoings() {
		return outgoings;
	}

	public void addOutgoing(UTransition transition) {
		if (!outgoings.contains(transition)) {
			setChanged();
			outgoings.add(transition);
			// setSource moves the transition out of its previous source's outgoings, and its call
			// back here returns on the contains check.
			transition.setSource(this);
		}
	}

	/**
	 * As in removeIncoming, the transition's source is left as it is.
	 */
	public void removeOutgoing(UTransition transition) {
		if (outgoings.contains(transition)) {
			setChanged();
			outgoings.remove(transition);
		}
	}

	/**
	 * Removes the transitions in and out, leaves the container, then detaches the vertex.
	 */
	public void remove() {
		// Iterates copies, because each transition's remove calls setSource and setTarget with
		// null, which reach removeOutgoing and removeIncoming here and shrink these lists.
		for (Iterator it = copy(incomings).iterator(); it.hasNext();) {
			((UTransition) it.next()).remove();
		}
		for (Iterator it = copy(outgoings).iterator(); it.hasNext();) {
			((UTransition) it.next()).remove();
		}
		// Going through setContainer makes the container drop this vertex from its sub-vertexes as
		// well.
		setContainer(null);
		super.remove();
	}

	public Object clone() {
		UStateVertexImp cloned = (UStateVertexImp) super.clone();
		// The clone gets list fields built by copy from the originals rather than the same list
		// objects.
		cloned.incomings = copy(incomings);
		cloned.outgoings = copy(outgoings);
		return cloned;
	}

	/**
	 * Drops the container and both lists on this object only; no other element is told.
	 */
	protected void clearRelations() {
		super.clearRelations();
		container = null;
		incomings = new ArrayList();
		outgoings = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.container", container);
		put(table, "uml.incomings", incomings);
		put(table, "uml.outgoings", outgoings);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.container")) {
			container = (UCompositeState) get(table, "uml.container");
		}
		incomings = getList(table, "uml.incomings", incomings);
		outgoings = getList(table, "uml.outgoings", outgoings);
	}
}
