/*
 * Holds the two ends of an include and keeps each use case's list in step with them. setBase and
 * setAddition store the new end, take this include out of the old end's list and add it to the new
 * end's list. The use case's add and remove methods call back into these setters. The identity
 * checks here and the contains checks in the use case end that back-and-forth. remove detaches
 * both ends before the base removal runs.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * An include from a base use case to an addition; the base keeps it among its includes, the
 * addition among its addition inverses.
 */
public class UIncludeImp extends UModelElementImp implements UInclude {
	private static final long serialVersionUID = 5540961962330196553L;

	private UUseCase base;

	private UUseCase addition;

	public UUseCase getBase() {
		return base;
	}

	public void setBase(UUseCase base) {
		if (this.base == base) {
			return;
		}
		UUseCase old = this.base;
		setChanged();
		// The field is assigned before the old end is told, so old.removeInclude finds that
		// getBase() no longer returns it and does not call setBase(null) back.
		this.base = base;
		if (old != null) {
			old.removeInclude(this);
		}
		if (base != null) {
			base.addInclude(this);
		}
	}

	public UUseCase getAddition() {
		return addition;
	}

	public void setAddition(UUseCase addition) {
		if (this.addition == addition) {
			return;
		}
		UUseCase old = this.addition;
		setChanged();
		// Set before the old end hears of it, for the same reason as in setBase: removeAdditionInv
		// then skips its setAddition(null) call.
		this.addition = addition;
		if (old != null) {
			old.removeAdditionInv(this);
		}
		if (addition != null) {
			addition.addAdditionInv(this);
		}
	}

	public void remove() {
		setBase(null);
		setAddition(null);
		super.remove();
	}

	/**
	 * Drops both ends directly, without the setters, so neither use case's list is edited.
	 */
	protected void clearRelations() {
		super.clearRelations();
		base = null;
		addition = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.base", base);
		put(table, "uml.addition", addition);
	}

	/**
	 * A missing key leaves that end as it is, and the use cases' lists are not updated here.
	 */
	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.base")) {
			base = (UUseCase) get(table, "uml.base");
		}
		if (table.containsKey("uml.addition")) {
			addition = (UUseCase) get(table, "uml.addition");
		}
	}
}
