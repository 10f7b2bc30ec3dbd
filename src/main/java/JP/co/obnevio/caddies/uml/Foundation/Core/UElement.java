package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.Serializable;

import javax.swing.undo.StateEditable;

/**
 * The root of the model: an entity of the project store, identified by its id, saved with the
 * project and restored by undo through storeState and restoreState.
 */
public interface UElement extends IExObservable, StateEditable, Serializable, Cloneable {
	String getId();

	void setId(String id);

	String getUid();

	void setUid(String uid);

	int getVersion();

	void setVersion(int version);

	boolean isUnsolvedFlag();

	void setUnsolvedFlag(boolean flag);

	String getNameString();

	void setNameString(String name);

	/**
	 * The element that holds this one in the XMI tree (its namespace, owner or container).
	 */
	UElement getXMINamespace();

	/**
	 * Compares attributes only, never the id or the relations.
	 */
	boolean attributesEqual(UElement element);

	void copyAttributes(UElement element);

	/**
	 * True when both carry the same id, whatever their attributes.
	 */
	boolean equivalentByID(UElement element);

	/**
	 * The implementation gives the copy a new id; mergeClone restores the old one.
	 */
	Object clone();
}
