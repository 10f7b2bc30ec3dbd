/*
 * Holds a diagram's type name, a string-to-string style map that may be null, and the
 * presentations drawn on it. setStyles installs the caller's map itself, while copyAttributes,
 * clone, storeState and restoreState each build a new HashMap, so copies of a diagram and saved
 * states do not share one. remove clears the presentations before the model element's own removal.
 * ensureWellFormed adds a rule to the inherited checks: no other diagram in the same namespace may
 * bear the same nonempty name.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * A diagram: its type name (such as "Class Diagram"), its style map and the presentations drawn
 * on it.
 */
public class UDiagramImp extends UModelElementImp implements UDiagram {
	private static final long serialVersionUID = -5604418839046120307L;

	/**
	 * Starts empty; setDiagramType accepts null too, and attributesEqual compares it with equal,
	 * which handles null.
	 */
	private String diagramType = "";

	/**
	 * May become null through setStyles, copyAttributes or a restored state, so every reader
	 * checks for null first.
	 */
	private Map styleMap = new HashMap();

	public String getDiagramType() {
		return diagramType;
	}

	public void setDiagramType(String type) {
		setChanged();
		this.diagramType = type;
	}

	/**
	 * The name with the characters that a file name may not hold replaced by "_".
	 */
	public String getFileNameString() {
		// The character class holds backslash, slash, colon, star, question mark, double quote,
		// the two angle brackets and the bar; the name a/b:c becomes a_b_c.
		return getNameString().replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	public Map getStyleMap() {
		return styleMap;
	}

	public String getStyleMapFromKey(String key) {
		// Both a null map and an absent key give null.
		return styleMap == null ? null : (String) styleMap.get(key);
	}

	public void addStyleMap(String key, String value) {
		setChanged();
		// Recreates the map when setStyles or a restore left it null.
		if (styleMap == null) {
			styleMap = new HashMap();
		}
		styleMap.put(key, value);
	}

	public void removeStyleMap(String key) {
		// Only a key that is present marks the diagram changed.
		if (styleMap != null && styleMap.containsKey(key)) {
			setChanged();
			styleMap.remove(key);
		}
	}

	public void setStyles(Map styles) {
		setChanged();
		// Takes the caller's map itself, not a copy, so later changes to that map reach this
		// diagram; null is accepted.
		this.styleMap = styles;
	}

	/**
	 * Whether copied presentations may be pasted on this diagram.
	 */
	public boolean isContentsPastable() {
		return true;
	}

	/**
	 * Removes the presentations drawn on this diagram, then detaches it.
	 */
	public void remove() {
		// Walks a copy because removePresentation shrinks the list during the loop; super.remove
		// then finds the list empty.
		for (Iterator it = copy(presentations).iterator(); it.hasNext();) {
			IUPresentation presentation = (IUPresentation) it.next();
			removePresentation(presentation);
			presentation.remove();
		}
		super.remove();
	}

	/**
	 * A named diagram's name differs from the names of the other diagrams of its namespace.
	 */
	public void ensureWellFormed() {
		super.ensureWellFormed();
		// An unowned or unnamed diagram is never checked, so several diagrams with empty names may
		// share a namespace.
		if (getNamespace() == null || getNameString().equals("")) {
			return;
		}
		for (Iterator it = getNamespace().getOwnedElements().iterator(); it.hasNext();) {
			Object other = it.next();
			// Only other diagrams count: a class with the same name as a diagram does not raise
			// the exception.
			if (other != this && other instanceof UDiagram && getNameString().equals(((UDiagram) other).getNameString())) {
				throw new UMLSemanticsException("classifier_unique_name_error.message");
			}
		}
	}

	public void notifyObservers() {
		super.notifyObservers();
	}

	public boolean attributesEqual(UElement element) {
		if (!super.attributesEqual(element)) {
			return false;
		}
		UDiagram other = (UDiagram) element;
		// Two null style maps are equal, but a null map and an empty map are not.
		return equal(diagramType, other.getDiagramType()) && equal(styleMap, other.getStyleMap());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UDiagram other = (UDiagram) element;
		diagramType = other.getDiagramType();
		// Copies the other diagram's map rather than sharing it; a null map stays null.
		styleMap = other.getStyleMap() == null ? null : new HashMap(other.getStyleMap());
	}

	public Object clone() {
		UDiagramImp cloned = (UDiagramImp) super.clone();
		// A new map so that style edits on the clone leave the original untouched.
		cloned.styleMap = styleMap == null ? null : new HashMap(styleMap);
		return cloned;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.diagramType", diagramType);
		// The map is copied here because put copies lists but not maps.
		put(table, "uml.styleMap", styleMap == null ? null : new HashMap(styleMap));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.diagramType")) {
			diagramType = (String) get(table, "uml.diagramType");
		}
		if (table.containsKey("uml.styleMap")) {
			Map map = (Map) get(table, "uml.styleMap");
			// Copied again so that later style edits do not alter the map held in the table.
			styleMap = map == null ? null : new HashMap(map);
		}
	}
}
