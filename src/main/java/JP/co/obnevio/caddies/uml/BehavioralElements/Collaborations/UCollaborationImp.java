/*
 * Holds a collaboration's interactions, keeping each interaction's context pointed back at it, and
 * a one-sided reference to its diagram. Adding an interaction sets its context to this
 * collaboration; removing it clears the context only if it still points here. remove() removes
 * every interaction before the namespace itself is removed, and the store/restore pair saves both
 * relations.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A collaboration: the namespace of the roles of an interaction diagram, and its interactions.
 */
public class UCollaborationImp extends UNamespaceImp implements UCollaboration {
	private static final long serialVersionUID = -1571398650313920513L;

	private List interactions = new ArrayList();

	private UDiagram diagram;

	public List getInteractions() {
		return interactions;
	}

	public void addInteraction(UInteraction interaction) {
		if (!interactions.contains(interaction)) {
			setChanged();
			interactions.add(interaction);
			// The interaction is added to the list first, so if setContext calls back into
			// addInteraction, the contains check stops it.
			interaction.setContext(this);
		}
	}

	public void removeInteraction(UInteraction interaction) {
		if (interactions.contains(interaction)) {
			setChanged();
			interactions.remove(interaction);
			if (interaction.getContext() == this) {
				interaction.setContext(null);
			}
		}
	}

	public UDiagram getDiagram() {
		return diagram;
	}

	public void setDiagram(UDiagram diagram) {
		// There is no identity check and no call to the diagram;
		// UInteractionDiagramImp.setCollaboration calls this to keep its collaboration's diagram
		// matched.
		setChanged();
		this.diagram = diagram;
	}

	public void remove() {
		// Iterates copy(interactions) because an interaction's remove() may call back into
		// removeInteraction.
		for (Iterator it = copy(interactions).iterator(); it.hasNext();) {
			((UInteraction) it.next()).remove();
		}
		super.remove();
	}

	public Object clone() {
		UCollaborationImp cloned = (UCollaborationImp) super.clone();
		cloned.interactions = copy(interactions);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		interactions = new ArrayList();
		diagram = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.interactions", interactions);
		put(table, "uml.diagram", diagram);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		interactions = getList(table, "uml.interactions", interactions);
		if (table.containsKey("uml.diagram")) {
			diagram = (UDiagram) get(table, "uml.diagram");
		}
	}
}
