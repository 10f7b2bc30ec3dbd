package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UGeneralizableElement extends UModelElement {
	/**
	 * The generalizations in which this element is the subtype.
	 */
	List getGeneralizations();

	/**
	 * Called by UGeneralizationImp.setSubtype after it has set its subtype.
	 */
	void addGeneralization(UGeneralization generalization);

	void removeGeneralization(UGeneralization generalization);

	/**
	 * The generalizations in which this element is the supertype.
	 */
	List getSpecializations();

	/**
	 * Called by UGeneralizationImp.setSupertype after it has set its supertype.
	 */
	void addSpecialization(UGeneralization generalization);

	void removeSpecialization(UGeneralization generalization);

	/**
	 * Whether making element a supertype of this one would close a loop of generalizations.
	 */
	boolean isLoop(UGeneralizableElement element);

	/**
	 * Whether the element may have no specializations (final).
	 */
	boolean isLeaf();

	void setLeaf(boolean leaf);
}
