package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

import java.util.List;

/**
 * A classifier: its features, the association ends that it types, and the elements that refer
 * to it (the inverse lists ending in Inv), each kept by the other end.
 */
public interface UClassifier extends UNamespace, UGeneralizableElement, UParameterableElement,
		UTemplateableElement {
	/**
	 * Structural features in the order added. getOwnedAttributes and getOwnedPorts filter this
	 * list.
	 */
	List getStructuralFeatures();

	void addStructuralFeature(UStructuralFeature feature);

	void removeStructuralFeature(UStructuralFeature feature);

	/**
	 * The behavioral features, each naming this classifier as its owner.
	 */
	List getBehavioralFeatures();

	void addBehavioralFeature(UBehavioralFeature feature);

	void removeBehavioralFeature(UBehavioralFeature feature);

	/**
	 * The attributes among the structural features.
	 */
	List<Object> getOwnedAttributes();

	List getOwnedPorts();

	/**
	 * The attributes that are composite parts.
	 */
	List getParts();

	/**
	 * The association ends whose type is this classifier.
	 */
	List getAssociationEnds();

	void addAssociationEnd(UAssociationEnd end);

	void removeAssociationEnd(UAssociationEnd end);

	/**
	 * The other ends of the associations that this classifier takes part in.
	 */
	List getOppositeAssociationEnds();

	/**
	 * The elements typed by this classifier (attributes, parameters, ...).
	 */
	List getTypeInv();

	void addTypeInv(UModelElement element);

	void removeTypeInv(UModelElement element);

	/**
	 * The template parameter substitutions whose actual is this classifier.
	 */
	List getActualInv();

	void addActualInv(UTemplateParameterSubstition substitution);

	void removeActualInv(UTemplateParameterSubstition substitution);

	/**
	 * The instances that have this classifier among their classifiers. UClassifierImp tells the
	 * instance on every add and remove.
	 */
	List getClassifierInv();

	void addClassifierInv(UInstance instance);

	void removeClassifierInv(UInstance instance);

	/**
	 * The roles that have this classifier as their base.
	 */
	List getBaseInv();

	void addBaseInv(UModelElement role);

	void removeBaseInv(UModelElement role);

	List getContext();

	/**
	 * The template parameters whose default is this classifier.
	 */
	List getDefaultInv();

	void addDefaultInv(UTemplateParameter parameter);

	void removeDefaultInv(UTemplateParameter parameter);

	/**
	 * The element residences that refer to this classifier.
	 */
	List getElementResidences();

	void addElementResidence(UElementResidence residence);

	void removeElementResidence(UElementResidence residence);

	/**
	 * The constraint with exactly this name, or null when none matches.
	 */
	UConstraint getConstraint(String name);

	boolean isActive();

	void setActive(boolean active);

	boolean isAbstract();

	void setAbstract(boolean isAbstract);
}
