/*
 * Keeps an interaction diagram's collaboration and keeps the collaboration's diagram link matched:
 * the old collaboration is cleared and the new one is pointed at this diagram. The store/restore
 * pair saves the link.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.Hashtable;

/**
 * An interaction diagram and the collaboration that it shows; the collaboration knows it.
 */
public class UInteractionDiagramImp extends UDiagramImp implements UInteractionDiagram {
	private static final long serialVersionUID = -2380104385391066702L;

	private UCollaboration collaboration;

	public UCollaboration getCollaboration() {
		return collaboration;
	}

	public void setCollaboration(UCollaboration collaboration) {
		if (this.collaboration == collaboration) {
			return;
		}
		UCollaboration old = this.collaboration;
		setChanged();
		this.collaboration = collaboration;
		// The old collaboration is cleared only while it still names this diagram, so a link to
		// another diagram is not undone.
		if (old != null && old.getDiagram() == this) {
			old.setDiagram(null);
		}
		if (collaboration != null) {
			collaboration.setDiagram(this);
		}
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.collaboration", collaboration);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.collaboration")) {
			// Restoring sets the field directly, without calling setDiagram on the collaboration.
			collaboration = (UCollaboration) get(table, "uml.collaboration");
		}
	}
}
