package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Image;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.undo.StateEditable;

/**
 * The icon that elements of one kind (the meta model) with one stereotype show. Its uuid is the
 * icon id that presentations keep.
 */
public class StereotypeDefinition implements Serializable, StateEditable {
	private static final long serialVersionUID = 3497284513316532707L;

	/** The names of the kinds, by meta model index. */
	public static Object[] typeStrings = {"Class", "Package", "Component", "Node", "UseCase", "Object"};

	/**
	 * Indexed by metaModel just as typeStrings is, so both arrays must keep the same order and
	 * length: 4 gives UUseCase and "UseCase".
	 */
	private static final Class[] TYPES = {
		UClassifier.class, UPackage.class, UComponent.class, UNode.class, UUseCase.class, UInstance.class};

	private static final int THUMBNAIL_SIZE = 16;

	/**
	 * Random per instance; restoreState never restores it, so undo keeps the id that presentations
	 * refer to.
	 */
	private String uuid = UUID.randomUUID().toString();

	/**
	 * Starts empty, not null, because isValidIcon and equals call stereotype.equals.
	 */
	private String stereotype = "";

	private int metaModel = 0;

	private ImageIcon iconImage;

	public String getUuid() {
		return uuid;
	}

	public String getStereotype() {
		return stereotype;
	}

	public void setStereotype(String stereotype) {
		EntityStore.recordChange(this);
		this.stereotype = stereotype;
	}

	/**
	 * The index of the kind in typeStrings.
	 */
	public int getMetaModel() {
		return metaModel;
	}

	public void setMetaModel(int metaModel) {
		EntityStore.recordChange(this);
		this.metaModel = metaModel;
	}

	public ImageIcon getIconImage() {
		return iconImage;
	}

	public void setIconImage(ImageIcon iconImage) {
		EntityStore.recordChange(this);
		this.iconImage = iconImage;
	}

	/**
	 * The icon scaled to 16 pixels, for tables; null without an icon.
	 */
	public ImageIcon getThumbnail() {
		if (iconImage == null) {
			return null;
		}
		// Scales anew on every call; nothing is cached.
		return new ImageIcon(iconImage.getImage().getScaledInstance(
			THUMBNAIL_SIZE, THUMBNAIL_SIZE, Image.SCALE_SMOOTH));
	}

	/**
	 * Whether the icon may stand for the element: there is an icon, the element is of the kind
	 * and has the stereotype.
	 */
	public boolean isValidIcon(UModelElement element, UDiagram diagram, String elementStereotype) {
		// The range check keeps a bad metaModel from indexing past TYPES; a null element gives
		// false, and diagram is not consulted.
		return iconImage != null && element != null && metaModel >= 0 && metaModel < TYPES.length
			&& TYPES[metaModel].isInstance(element) && stereotype.equals(elementStereotype);
	}

	public void storeState(Hashtable table) {
		table.put("definition.stereotype", stereotype);
		table.put("definition.metaModel", Integer.valueOf(metaModel));
		// With no icon the key is left out, so restoring this table sets the icon to null.
		if (iconImage != null) {
			table.put("definition.iconImage", iconImage);
		}
	}

	public void restoreState(Hashtable table) {
		stereotype = (String) table.get("definition.stereotype");
		// Expects the key to be present; a table without it throws NullPointerException on
		// unboxing.
		metaModel = ((Integer) table.get("definition.metaModel")).intValue();
		iconImage = (ImageIcon) table.get("definition.iconImage");
	}

	public boolean equals(Object o) {
		if (!(o instanceof StereotypeDefinition)) {
			return false;
		}
		StereotypeDefinition other = (StereotypeDefinition) o;
		// Equal definitions always share a uuid, so hashCode, which uses only the uuid, stays
		// consistent with equals.
		return uuid.equals(other.uuid) && stereotype.equals(other.stereotype)
			&& metaModel == other.metaModel;
	}

	public int hashCode() {
		return uuid.hashCode();
	}
}
