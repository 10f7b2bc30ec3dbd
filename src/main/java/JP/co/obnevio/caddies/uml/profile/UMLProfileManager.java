package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The profiles of the current project. A project keeps each profile as a named entity of its
 * store; a profile not yet stored is held here until store is called.
 */
public class UMLProfileManager {
	private static final UMLProfileManager INSTANCE = new UMLProfileManager();

	/**
	 * Insertion order, so the pending profiles are searched and stored in the order they were
	 * made.
	 */
	private final Map pending = new LinkedHashMap();

	public static UMLProfileManager instance() {
		return INSTANCE;
	}

	/**
	 * The profile with the given name in the current project, made when there is none.
	 */
	public UMLProfile getProfile(String name) {
		EntityStore store = EntityStore.getCurrentStore();
		// Without a current store only the pending profiles count. A stored entity of that name
		// that is not a UMLProfile is passed over.
		Object stored = store == null ? null : store.lookup(name);
		if (stored instanceof UMLProfile) {
			return (UMLProfile) stored;
		}
		UMLProfile profile = (UMLProfile) pending.get(name);
		// Calls with the same name get the same pending profile until store or clearProfiles.
		if (profile == null) {
			profile = new UMLProfile(name);
			pending.put(name, profile);
		}
		return profile;
	}

	/**
	 * The definition whose uuid is id in any profile of the current project, or null.
	 */
	public StereotypeDefinition getStereotypeDefinition(Object id) {
		EntityStore store = EntityStore.getCurrentStore();
		if (store != null) {
			for (Iterator it = store.entityIterator(); it.hasNext();) {
				Object entity = it.next();
				if (entity instanceof UMLProfile) {
					StereotypeDefinition definition = ((UMLProfile) entity).getStereotypeDefinition(id);
					if (definition != null) {
						return definition;
					}
				}
			}
		}
		// Stored profiles are searched before pending ones; the first match wins.
		for (Iterator it = pending.values().iterator(); it.hasNext();) {
			StereotypeDefinition definition = ((UMLProfile) it.next()).getStereotypeDefinition(id);
			if (definition != null) {
				return definition;
			}
		}
		return null;
	}

	/**
	 * Puts the profiles not yet stored into the store, under their names.
	 */
	public void store(EntityStore store) {
		for (Iterator it = pending.values().iterator(); it.hasNext();) {
			UMLProfile profile = (UMLProfile) it.next();
			// A profile already stored under its name is not put again.
			if (store.lookup(profile.getName()) != profile) {
				store.putNamedEntity(profile.getName(), profile);
			}
		}
		// Every pending profile is dropped, stored just now or already there.
		pending.clear();
	}

	/**
	 * Forgets the profiles not yet stored.
	 */
	public void clearProfiles() {
		pending.clear();
	}
}
