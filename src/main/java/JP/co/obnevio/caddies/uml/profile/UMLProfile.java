/*
 * Keeps a profile's stereotype definitions in one list that callers add to, remove from and search
 * by uuid, and each add or remove is reported to the entity store before the list changes.
 * storeState and restoreState save and bring back a copy of that list, as StateEditable needs for
 * undo.
 */
package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

/**
 * A named profile: the stereotype definitions of a project. It is an entity of the project's
 * store, under its name.
 */
public class UMLProfile implements Serializable, StateEditable {
	private static final long serialVersionUID = -1607255347126508329L;

	private final String name;

	/**
	 * Not final: restoreState puts a new list in its place.
	 */
	private List definitions = new ArrayList();

	public UMLProfile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List getAllStereotypeDefinitions() {
		return definitions;
	}

	public void addStereotypeDefinition(StereotypeDefinition definition) {
		EntityStore.recordChange(this);
		definitions.add(definition);
	}

	public void removeStereotypeDefinition(StereotypeDefinition definition) {
		EntityStore.recordChange(this);
		definitions.remove(definition);
	}

	/**
	 * The definition whose uuid is id, or null.
	 */
	public StereotypeDefinition getStereotypeDefinition(Object id) {
		// Linear search that returns the first match; uuid is a String, so an id of any other type
		// never matches.
		for (Iterator it = definitions.iterator(); it.hasNext();) {
			StereotypeDefinition definition = (StereotypeDefinition) it.next();
			if (definition.getUuid().equals(id)) {
				return definition;
			}
		}
		return null;
	}

	public void storeState(Hashtable table) {
		// A copy, so later adds and removes do not change the saved state.
		table.put("profile.definitions", new ArrayList(definitions));
	}

	public void restoreState(Hashtable table) {
		// A table without the key leaves the present list as it is.
		if (table.containsKey("profile.definitions")) {
			definitions = new ArrayList((List) table.get("profile.definitions"));
		}
	}
}
