/*
 * Holds the id, name and text column flags of a model element table and keeps them in step with
 * the diagram's change marking, attribute comparison, copying and saved state; all three flags
 * start true.
 */
package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Hashtable;

/**
 * A table of model elements; the id, name and text columns are shown at first.
 */
public class UModelElementTableImp extends UDiagramImp implements UModelElementTable {
	private static final long serialVersionUID = -4024116524196860452L;

	private boolean idVisible = true;

	private boolean nameVisible = true;

	private boolean textVisible = true;

	public boolean isIdVisible() {
		return idVisible;
	}

	/**
	 * Each setter calls setChanged before it stores the flag, and it does so even when the new
	 * value equals the old one.
	 */
	public void setIdVisible(boolean visible) {
		setChanged();
		this.idVisible = visible;
	}

	public boolean isNameVisible() {
		return nameVisible;
	}

	public void setNameVisible(boolean visible) {
		setChanged();
		this.nameVisible = visible;
	}

	public boolean isTextVisible() {
		return textVisible;
	}

	public void setTextVisible(boolean visible) {
		setChanged();
		this.textVisible = visible;
	}

	/**
	 * The superclass attributes are compared first. Only when they match is element cast to
	 * UModelElementTable, so it must implement that interface, and all three flags must then be
	 * equal.
	 */
	public boolean attributesEqual(UElement element) {
		if (!super.attributesEqual(element)) {
			return false;
		}
		UModelElementTable other = (UModelElementTable) element;
		return idVisible == other.isIdVisible() && nameVisible == other.isNameVisible()
			&& textVisible == other.isTextVisible();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UModelElementTable other = (UModelElementTable) element;
		idVisible = other.isIdVisible();
		nameVisible = other.isNameVisible();
		textVisible = other.isTextVisible();
	}

	/**
	 * These three keys are the ones restoreState reads back, each holding a Boolean.
	 */
	public void storeState(Hashtable table) {
		super.storeState(table);
		table.put("table.idVisible", Boolean.valueOf(idVisible));
		table.put("table.nameVisible", Boolean.valueOf(nameVisible));
		table.put("table.textVisible", Boolean.valueOf(textVisible));
	}

	/**
	 * A key absent from table leaves its flag untouched, so state stored without these keys keeps
	 * the current value, which is true for a table just built.
	 */
	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("table.idVisible")) {
			idVisible = ((Boolean) table.get("table.idVisible")).booleanValue();
		}
		if (table.containsKey("table.nameVisible")) {
			nameVisible = ((Boolean) table.get("table.nameVisible")).booleanValue();
		}
		if (table.containsKey("table.textVisible")) {
			textVisible = ((Boolean) table.get("table.textVisible")).booleanValue();
		}
	}
}
