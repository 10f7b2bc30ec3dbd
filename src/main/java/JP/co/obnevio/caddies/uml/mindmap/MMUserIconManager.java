package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.undo.StateEditable;

/**
 * The icons of mind map topics: the system icons, shipped as resources icons/ID.png beside this
 * class, and the icons of the project, which the project keeps as a named entity.
 */
public class MMUserIconManager {
	/** The name of the project's icon set among the entities of its store. */
	public static final String PROJECT_ICONS = "jude.mm_user_icons";

	/**
	 * The one shared manager; the system icons it loads stay cached for the life of the process.
	 */
	private static final MMUserIconManager INSTANCE = new MMUserIconManager();

	/**
	 * A new ARGB image is fully transparent; it is returned for unknown ids, so callers never get
	 * null.
	 */
	private static final ImageIcon BLANK =
		new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

	private final UserIconInfo systemInfo = new UserIconInfo(true);

	/**
	 * The set used while no store holds one; clearUserIconInfo replaces it, so it is not final.
	 */
	private UserIconInfo projectInfo = new UserIconInfo(false);

	public static MMUserIconManager instance() {
		return INSTANCE;
	}

	public UserIconInfo getSystemUserIconInfo() {
		return systemInfo;
	}

	/**
	 * The icon set of the current project's store, or the one not yet written to a store.
	 */
	public UserIconInfo getProjectUserIconInfo() {
		EntityStore store = EntityStore.getCurrentStore();
		Object info = store == null ? null : store.lookup(PROJECT_ICONS);
		// Falls back to projectInfo when there is no current store or the store holds no
		// UserIconInfo under PROJECT_ICONS.
		return info instanceof UserIconInfo ? (UserIconInfo) info : projectInfo;
	}

	/**
	 * Puts the project's icon set into the store, which saves it with the project.
	 */
	public void writeProjectUserIconInfo(EntityStore store) {
		UserIconInfo info = getProjectUserIconInfo();
		// info comes from the current store (or the unsaved set), which may not be store; the
		// identity check skips the put when store already holds this very set.
		if (store.lookup(PROJECT_ICONS) != info) {
			store.putNamedEntity(PROJECT_ICONS, info);
		}
	}

	/**
	 * Forgets the icon set not yet written to a store.
	 */
	public void clearUserIconInfo() {
		projectInfo = new UserIconInfo(false);
	}

	/**
	 * The image of the icon with the given id, from the project or the system; a blank image for
	 * an unknown id.
	 */
	public ImageIcon getImageIcon(String id) {
		// A project icon hides a system icon with the same id.
		UserIcon icon = getProjectUserIconInfo().getUserIcons(id);
		if (icon == null) {
			icon = systemInfo.getUserIcons(id);
		}
		// BLANK also stands in for a known icon whose image is null.
		return icon == null || icon.getImageIcon() == null ? BLANK : icon.getImageIcon();
	}

	/**
	 * A set of icons by id. The system set finds its icons among the resources.
	 */
	public static class UserIconInfo implements Serializable, StateEditable {
		private static final long serialVersionUID = 6358135367024017155L;

		private final boolean system;

		/**
		 * Insertion order is kept, so getUserIcons() lists icons in the order they were added or
		 * loaded.
		 */
		private Map icons = new LinkedHashMap();

		public UserIconInfo(boolean system) {
			this.system = system;
		}

		public void addUserIcon(UserIcon icon) {
			// Comes before the put, so the recorded state is the one without the new icon; an icon
			// with an existing id replaces the old one.
			EntityStore.recordChange(this);
			icons.put(icon.getId(), icon);
		}

		/**
		 * The icon with the given id, or null.
		 */
		public UserIcon getUserIcons(String id) {
			UserIcon icon = (UserIcon) icons.get(id);
			// Only the system set reads resources, and never for a null id; an id with no resource
			// is not cached and is looked up again each time.
			if (icon == null && system && id != null) {
				URL url = MMUserIconManager.class.getResource("icons/" + id + ".png");
				if (url != null) {
					icon = new UserIcon(id, new ImageIcon(url));
					// Cached, so each resource is read only once.
					icons.put(id, icon);
				}
			}
			return icon;
		}

		public List getUserIcons() {
			// A copy, so changing the list leaves the set unchanged.
			return new ArrayList(icons.values());
		}

		public void storeState(Hashtable table) {
			// A copy, so later additions do not alter the stored state.
			table.put("mm.icons", new LinkedHashMap(icons));
		}

		public void restoreState(Hashtable table) {
			// A table without the key leaves the icons as they are.
			if (table.containsKey("mm.icons")) {
				icons = new LinkedHashMap((Map) table.get("mm.icons"));
			}
		}
	}
}
