/*
 * Keeps a use case's extension points, its includes and extends at both ends, and a
 * string-to-string style map. Each add method puts the relation in its list and then calls the
 * relation's setter with this use case. Each remove method clears that setter only when it still
 * points here. The setters call back into these methods, and the contains checks stop that loop
 * after one pass. Every change calls setChanged before editing. clone, clearRelations, storeState
 * and restoreState treat the five lists and the style map together.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A use case. Its includes and extends are kept at both ends: the base and the addition of an
 * include, the base and the extension of an extend.
 */
public class UUseCaseImp extends UClassifierImp implements UUseCase {
	private static final long serialVersionUID = -2786519744316938862L;

	private List extensionPoints = new ArrayList();

	private List include = new ArrayList();

	private List additionInvs = new ArrayList();

	private List extend = new ArrayList();

	private List extendBaseInv = new ArrayList();

	private Map styleMap = new HashMap();

	public List getExtensionPoints() {
		return extensionPoints;
	}

	/**
	 * A point already in the list is ignored. Otherwise it is listed first, and then told its use
	 * case.
	 */
	public void addExtensionPoint(UExtensionPoint point) {
		if (!extensionPoints.contains(point)) {
			setChanged();
			extensionPoints.add(point);
			point.setUseCase(this);
		}
	}

	public void removeExtensionPoint(UExtensionPoint point) {
		if (extensionPoints.contains(point)) {
			setChanged();
			extensionPoints.remove(point);
			// The point's use case is cleared only if it still names this one, so a point that has
			// already moved to another use case stays there.
			if (point.getUseCase() == this) {
				point.setUseCase(null);
			}
		}
	}

	public List getInclude() {
		return include;
	}

	public void addInclude(UInclude value) {
		if (!include.contains(value)) {
			setChanged();
			include.add(value);
			// The include is added to the list before setBase runs. setBase's call back into
			// addInclude then stops at the contains check, and setBase also takes the include out
			// of its previous base's list.
			value.setBase(this);
		}
	}

	public void removeInclude(UInclude value) {
		if (include.contains(value)) {
			setChanged();
			include.remove(value);
			// Checked because setBase on another use case can reach here after the base has
			// already been reassigned; clearing it then would undo that move.
			if (value.getBase() == this) {
				value.setBase(null);
			}
		}
	}

	public List getAdditionInvs() {
		return additionInvs;
	}

	public void addAdditionInv(UInclude value) {
		if (!additionInvs.contains(value)) {
			setChanged();
			additionInvs.add(value);
			// As with addInclude, listing the include first makes the callback from setAddition a
			// no-op.
			value.setAddition(this);
		}
	}

	public void removeAdditionInv(UInclude value) {
		if (additionInvs.contains(value)) {
			setChanged();
			additionInvs.remove(value);
			if (value.getAddition() == this) {
				value.setAddition(null);
			}
		}
	}

	public void removeAllAdditionInvs() {
		// removeAdditionInv edits additionInvs, so the loop walks the list returned by copy rather
		// than the field. Each step also clears the include's addition.
		for (Iterator it = copy(additionInvs).iterator(); it.hasNext();) {
			removeAdditionInv((UInclude) it.next());
		}
	}

	public List getExtend() {
		return extend;
	}

	public void addExtend(UExtend value) {
		if (!extend.contains(value)) {
			setChanged();
			extend.add(value);
			value.setExtension(this);
		}
	}

	public void removeExtend(UExtend value) {
		if (extend.contains(value)) {
			setChanged();
			extend.remove(value);
			if (value.getExtension() == this) {
				value.setExtension(null);
			}
		}
	}

	public List getExtendBaseInv() {
		return extendBaseInv;
	}

	public void addExtendBaseInv(UExtend value) {
		if (!extendBaseInv.contains(value)) {
			setChanged();
			extendBaseInv.add(value);
			value.setBase(this);
		}
	}

	public void removeExtendBaseInv(UExtend value) {
		if (extendBaseInv.contains(value)) {
			setChanged();
			extendBaseInv.remove(value);
			if (value.getBase() == this) {
				value.setBase(null);
			}
		}
	}

	public Map getStyleMap() {
		return styleMap;
	}

	public String getStyleMapFromKey(String key) {
		return (String) styleMap.get(key);
	}

	/**
	 * An existing key is overwritten. Each call marks a change, even when the value stays the
	 * same.
	 */
	public void addStyleMap(String key, String value) {
		setChanged();
		styleMap.put(key, value);
	}

	public void removeStyleMap(String key) {
		if (styleMap.containsKey(key)) {
			setChanged();
			styleMap.remove(key);
		}
	}

	/**
	 * Removes the extension points, includes and extends at either end, then the use case.
	 */
	public void remove() {
		// Extension points go first, each through its own remove.
		for (Iterator it = copy(extensionPoints).iterator(); it.hasNext();) {
			((UExtensionPoint) it.next()).remove();
		}
		// All four lists are gathered into one new list before any removal. An include's remove
		// calls setBase(null) and setAddition(null), which take it out of include and additionInvs
		// while the loop runs.
		List relations = new ArrayList(include);
		relations.addAll(additionInvs);
		relations.addAll(extend);
		relations.addAll(extendBaseInv);
		for (Iterator it = relations.iterator(); it.hasNext();) {
			((UModelElement) it.next()).remove();
		}
		super.remove();
	}

	/**
	 * styleMap becomes a new HashMap with the same entries, so style edits on the clone do not
	 * reach this use case.
	 */
	public Object clone() {
		UUseCaseImp cloned = (UUseCaseImp) super.clone();
		cloned.extensionPoints = copy(extensionPoints);
		cloned.include = copy(include);
		cloned.additionInvs = copy(additionInvs);
		cloned.extend = copy(extend);
		cloned.extendBaseInv = copy(extendBaseInv);
		cloned.styleMap = new HashMap(styleMap);
		return cloned;
	}

	/**
	 * Gives fresh empty lists without telling the relations. styleMap is left as it is.
	 */
	protected void clearRelations() {
		super.clearRelations();
		extensionPoints = new ArrayList();
		include = new ArrayList();
		additionInvs = new ArrayList();
		extend = new ArrayList();
		extendBaseInv = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.extensionPoints", extensionPoints);
		put(table, "uml.include", include);
		put(table, "uml.additionInvs", additionInvs);
		put(table, "uml.extend", extend);
		put(table, "uml.extendBaseInv", extendBaseInv);
		// The table gets its own HashMap copy of the styles, so later edits to styleMap do not
		// change a stored state.
		table.put("uml.useCaseStyleMap", new HashMap(styleMap));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		extensionPoints = getList(table, "uml.extensionPoints", extensionPoints);
		include = getList(table, "uml.include", include);
		additionInvs = getList(table, "uml.additionInvs", additionInvs);
		extend = getList(table, "uml.extend", extend);
		extendBaseInv = getList(table, "uml.extendBaseInv", extendBaseInv);
		// The map is replaced only when the key is present. It is copied into a new HashMap, so
		// the table's map is not shared with this use case.
		if (table.containsKey("uml.useCaseStyleMap")) {
			styleMap = new HashMap((Map) table.get("uml.useCaseStyleMap"));
		}
	}
}
