/*
 * Ties an extension point to the use case that owns it. It keeps the use case's list of points in
 * step through removeExtensionPoint and addExtensionPoint. The owning use case is also the XMI
 * namespace, and remove detaches from it before the inherited removal.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * An extension point of a use case; the use case keeps it among its points.
 */
public class UExtensionPointImp extends UModelElementImp implements UExtensionPoint {
	private static final long serialVersionUID = 2150219883574924316L;

	private UUseCase useCase;

	public UUseCase getUseCase() {
		return useCase;
	}

	public void setUseCase(UUseCase useCase) {
		// Returns early on the same use case, so a call back from addExtensionPoint with this
		// value stops here.
		if (this.useCase == useCase) {
			return;
		}
		UUseCase old = this.useCase;
		setChanged();
		this.useCase = useCase;
		if (old != null) {
			old.removeExtensionPoint(this);
		}
		if (useCase != null) {
			useCase.addExtensionPoint(this);
		}
	}

	public UElement getXMINamespace() {
		// Uses the use case as namespace, null included, with no fall back to the inherited
		// namespace.
		return useCase;
	}

	public void remove() {
		// Going through setUseCase makes the use case drop this point from its list.
		setUseCase(null);
		super.remove();
	}

	protected void clearRelations() {
		super.clearRelations();
		useCase = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.useCase", useCase);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.useCase")) {
			useCase = (UUseCase) get(table, "uml.useCase");
		}
	}
}
