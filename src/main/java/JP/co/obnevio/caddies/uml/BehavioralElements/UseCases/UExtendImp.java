/*
 * Links a base use case to the use case that extends it and keeps both use cases' lists in step.
 * setBase and setExtension set the field, then ask the old use case to drop this extend and the
 * new one to add it. Both return early when the value is unchanged. remove clears both ends before
 * the inherited removal, and the ends are kept under uml.base and uml.extension.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * An extend of a base use case by an extension; the base keeps it among its extend bases, the
 * extension among its extends.
 */
public class UExtendImp extends UModelElementImp implements UExtend {
	private static final long serialVersionUID = -4117063090622815140L;

	private UUseCase base;

	private UUseCase extension;

	public UUseCase getBase() {
		return base;
	}

	public void setBase(UUseCase base) {
		// Returns early on the same base, so a call back from the use case with this value stops
		// here.
		if (this.base == base) {
			return;
		}
		UUseCase old = this.base;
		setChanged();
		// The field is set before the use cases are told, so any call back already sees the new
		// base.
		this.base = base;
		if (old != null) {
			old.removeExtendBaseInv(this);
		}
		if (base != null) {
			base.addExtendBaseInv(this);
		}
	}

	public UUseCase getExtension() {
		return extension;
	}

	public void setExtension(UUseCase extension) {
		if (this.extension == extension) {
			return;
		}
		UUseCase old = this.extension;
		setChanged();
		this.extension = extension;
		if (old != null) {
			// Takes this extend out of the old extension's extends list.
			old.removeExtend(this);
		}
		if (extension != null) {
			extension.addExtend(this);
		}
	}

	public void remove() {
		// Each null goes through a setter, so both use cases drop this extend from their lists.
		setBase(null);
		setExtension(null);
		super.remove();
	}

	protected void clearRelations() {
		super.clearRelations();
		base = null;
		extension = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.base", base);
		put(table, "uml.extension", extension);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.base")) {
			base = (UUseCase) get(table, "uml.base");
		}
		if (table.containsKey("uml.extension")) {
			extension = (UUseCase) get(table, "uml.extension");
		}
	}
}
