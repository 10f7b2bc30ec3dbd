/*
 * Implements a UML classifier as a node in a graph of model elements: lists of features,
 * generalizations, association ends and back-references, plus a template signature, an owning
 * template parameter and three flags. Two-way links (features, generalizations, specializations,
 * association ends, classifier instances, template bindings and both template links) update this
 * object first and then tell the other element, and contains or identity checks turn the resulting
 * callback into a no-op. The plain Inv lists go through addInv and removeInv, which touch only
 * this side. clone, clearRelations, storeState and restoreState each handle all thirteen list
 * fields, so a new list field must be added to every one of them.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A classifier: a namespace with features and generalizations. The lists ending in Inv, and the
 * association ends, are kept by the elements that refer to this classifier.
 */
public class UClassifierImp extends UNamespaceImp implements UClassifier {
	private static final long serialVersionUID = -3437963713429712150L;

	/**
	 * Generalizations in which this classifier is the subtype, as set by addGeneralization.
	 */
	protected List generalizations = new ArrayList();

	/**
	 * Generalizations in which this classifier is the supertype; isLoop walks down through these.
	 */
	protected List specializations = new ArrayList();

	protected List structuralFeatures = new ArrayList();

	protected List behavioralFeatures = new ArrayList();

	protected List associationEnds = new ArrayList();

	/**
	 * From here to elementResidences the lists change only through addInv and removeInv, so the
	 * referring element's own link is not set from here; classifierInv is the one that also calls
	 * back, and context has no adder in this class.
	 */
	protected List typeInv = new ArrayList();

	protected List actualInv = new ArrayList();

	protected List classifierInv = new ArrayList();

	protected List baseInv = new ArrayList();

	protected List context = new ArrayList();

	protected List defaultInv = new ArrayList();

	protected List elementResidences = new ArrayList();

	protected List templateBinding = new ArrayList();

	protected UTemplateSignature ownedTemplateSignature;

	protected UTemplateParameter owningParameter;

	protected boolean active = false;

	protected boolean isAbstract = false;

	protected boolean leaf = false;

	public List getGeneralizations() {
		return generalizations;
	}

	/**
	 * Adds only when absent, then makes this the subtype; a repeat add neither duplicates nor
	 * signals a change, and a callback from setSubtype stops at the contains check.
	 */
	public void addGeneralization(UGeneralization generalization) {
		if (!generalizations.contains(generalization)) {
			setChanged();
			generalizations.add(generalization);
			generalization.setSubtype(this);
		}
	}

	/**
	 * The subtype is cleared only while it is still this classifier, so a generalization already
	 * moved to another subtype keeps it.
	 */
	public void removeGeneralization(UGeneralization generalization) {
		if (generalizations.contains(generalization)) {
			setChanged();
			generalizations.remove(generalization);
			if (generalization.getSubtype() == this) {
				generalization.setSubtype(null);
			}
		}
	}

	public List getSpecializations() {
		return specializations;
	}

	/**
	 * Mirror of addGeneralization on the supertype side.
	 */
	public void addSpecialization(UGeneralization generalization) {
		if (!specializations.contains(generalization)) {
			setChanged();
			specializations.add(generalization);
			generalization.setSupertype(this);
		}
	}

	public void removeSpecialization(UGeneralization generalization) {
		if (specializations.contains(generalization)) {
			setChanged();
			specializations.remove(generalization);
			if (generalization.getSupertype() == this) {
				generalization.setSupertype(null);
			}
		}
	}

	/**
	 * Whether element is this classifier or one of its descendants, so that making it a
	 * supertype of this one would close a loop.
	 */
	public boolean isLoop(UGeneralizableElement element) {
		if (element == this) {
			return true;
		}
		// Descends one subtype per specialization; example: A is specialized by B, so A.isLoop(B)
		// finds sub B, and B.isLoop(B) hits element == this and returns true. Specializations with
		// a null subtype are skipped, and with no visited set the walk relies on the hierarchy
		// below having no cycle.
		for (Iterator it = specializations.iterator(); it.hasNext();) {
			UGeneralizableElement sub = ((UGeneralization) it.next()).getSubtype();
			if (sub != null && sub.isLoop(element)) {
				return true;
			}
		}
		return false;
	}

	public List getStructuralFeatures() {
		return structuralFeatures;
	}

	/**
	 * Same two-way pattern: the feature's owner is set to this only on the first add.
	 */
	public void addStructuralFeature(UStructuralFeature feature) {
		if (!structuralFeatures.contains(feature)) {
			setChanged();
			structuralFeatures.add(feature);
			feature.setOwner(this);
		}
	}

	/**
	 * Clears the owner only if it still points here, so a feature already given to another owner
	 * is not detached from it.
	 */
	public void removeStructuralFeature(UStructuralFeature feature) {
		if (structuralFeatures.contains(feature)) {
			setChanged();
			structuralFeatures.remove(feature);
			if (feature.getOwner() == this) {
				feature.setOwner(null);
			}
		}
	}

	public List getBehavioralFeatures() {
		return behavioralFeatures;
	}

	public void addBehavioralFeature(UBehavioralFeature feature) {
		if (!behavioralFeatures.contains(feature)) {
			setChanged();
			behavioralFeatures.add(feature);
			feature.setOwner(this);
		}
	}

	public void removeBehavioralFeature(UBehavioralFeature feature) {
		if (behavioralFeatures.contains(feature)) {
			setChanged();
			behavioralFeatures.remove(feature);
			if (feature.getOwner() == this) {
				feature.setOwner(null);
			}
		}
	}

	/**
	 * Builds a new list on every call by filtering structuralFeatures by type in their stored
	 * order; editing the result does not change the classifier.
	 */
	public List<Object> getOwnedAttributes() {
		List<Object> list = new ArrayList<Object>();
		for (Iterator it = structuralFeatures.iterator(); it.hasNext();) {
			Object feature = it.next();
			if (feature instanceof UAttribute) {
				list.add(feature);
			}
		}
		return list;
	}

	public List getOwnedPorts() {
		List list = new ArrayList();
		for (Iterator it = structuralFeatures.iterator(); it.hasNext();) {
			Object feature = it.next();
			if (feature instanceof UPort) {
				list.add(feature);
			}
		}
		return list;
	}

	/**
	 * Keeps only composite attributes, in the order of getOwnedAttributes; with no attributes the
	 * result is empty.
	 */
	public List getParts() {
		List list = new ArrayList();
		for (Iterator it = getOwnedAttributes().iterator(); it.hasNext();) {
			UAttribute attribute = (UAttribute) it.next();
			if (attribute.isComposite()) {
				list.add(attribute);
			}
		}
		return list;
	}

	public List getAssociationEnds() {
		return associationEnds;
	}

	/**
	 * Makes this classifier the end's type; the association ends listed here are those typed by
	 * this classifier.
	 */
	public void addAssociationEnd(UAssociationEnd end) {
		if (!associationEnds.contains(end)) {
			setChanged();
			associationEnds.add(end);
			end.setType(this);
		}
	}

	public void removeAssociationEnd(UAssociationEnd end) {
		if (associationEnds.contains(end)) {
			setChanged();
			associationEnds.remove(end);
			if (end.getType() == this) {
				end.setType(null);
			}
		}
	}

	/**
	 * Example: binary association with ends e1 (typed by this) and e2 gives [e2]; a ternary one
	 * with e1, e2, e3 gives [e2, e3]. The result is new on each call.
	 */
	public List getOppositeAssociationEnds() {
		List list = new ArrayList();
		for (Iterator it = associationEnds.iterator(); it.hasNext();) {
			UAssociationEnd end = (UAssociationEnd) it.next();
			UAssociation association = end.getAssociation();
			// An end not attached to any association contributes nothing.
			if (association == null) {
				continue;
			}
			for (Iterator j = association.getConnections().iterator(); j.hasNext();) {
				Object other = j.next();
				// Only the end itself is skipped by identity, so in a self-association where both
				// ends are typed by this classifier each end adds the other and both appear;
				// repeats are not removed.
				if (other != end) {
					list.add(other);
				}
			}
		}
		return list;
	}

	public List getTypeInv() {
		return typeInv;
	}

	/**
	 * Records the element on this side only; the element's own type is not set here.
	 */
	public void addTypeInv(UModelElement element) {
		addInv(typeInv, element);
	}

	public void removeTypeInv(UModelElement element) {
		removeInv(typeInv, element);
	}

	/**
	 * The template parameter substitutions whose actual is this classifier.
	 */
	public List getActualInv() {
		return actualInv;
	}

	public void addActualInv(UTemplateParameterSubstition substitution) {
		addInv(actualInv, substitution);
	}

	public void removeActualInv(UTemplateParameterSubstition substitution) {
		removeInv(actualInv, substitution);
	}

	public List getClassifierInv() {
		return classifierInv;
	}

	/**
	 * Unlike the other Inv adders this also tells the instance; the outer contains check keeps a
	 * repeat add or a callback from addClassifier from reaching the instance again.
	 */
	public void addClassifierInv(UInstance instance) {
		if (!classifierInv.contains(instance)) {
			addInv(classifierInv, instance);
			instance.addClassifier(this);
		}
	}

	public void removeClassifierInv(UInstance instance) {
		if (classifierInv.contains(instance)) {
			removeInv(classifierInv, instance);
			instance.removeClassifier(this);
		}
	}

	public List getBaseInv() {
		return baseInv;
	}

	public void addBaseInv(UModelElement role) {
		addInv(baseInv, role);
	}

	public void removeBaseInv(UModelElement role) {
		removeInv(baseInv, role);
	}

	/**
	 * The behavioral features that raise this classifier.
	 */
	public List getContext() {
		return context;
	}

	/**
	 * The template parameters whose default is this classifier.
	 */
	public List getDefaultInv() {
		return defaultInv;
	}

	public void addDefaultInv(UTemplateParameter parameter) {
		addInv(defaultInv, parameter);
	}

	public void removeDefaultInv(UTemplateParameter parameter) {
		removeInv(defaultInv, parameter);
	}

	public List getElementResidences() {
		return elementResidences;
	}

	public void addElementResidence(UElementResidence residence) {
		addInv(elementResidences, residence);
	}

	public void removeElementResidence(UElementResidence residence) {
		removeInv(elementResidences, residence);
	}

	/**
	 * One-sided helper: adds and signals a change only when the element is absent, so duplicates
	 * are ignored silently; removeInv mirrors it for removal.
	 */
	protected void addInv(List list, Object element) {
		if (!list.contains(element)) {
			setChanged();
			list.add(element);
		}
	}

	protected void removeInv(List list, Object element) {
		if (list.contains(element)) {
			setChanged();
			list.remove(element);
		}
	}

	/**
	 * The constraint of this classifier with the given name, or null.
	 */
	public UConstraint getConstraint(String name) {
		// Linear search of the inherited constraints by name: with duplicate names the first in
		// list order wins, and null means none matched.
		for (Iterator it = constraints.iterator(); it.hasNext();) {
			UConstraint constraint = (UConstraint) it.next();
			if (constraint.getNameString().equals(name)) {
				return constraint;
			}
		}
		return null;
	}

	public UTemplateSignature getOwnedTemplateSignature() {
		return ownedTemplateSignature;
	}

	public void setOwnedTemplateSignature(UTemplateSignature signature) {
		// Returning on the same value ends the recursion when setTemplate calls back here; the
		// field is assigned before either side is told so that callback already sees equality.
		if (ownedTemplateSignature == signature) {
			return;
		}
		UTemplateSignature old = ownedTemplateSignature;
		setChanged();
		this.ownedTemplateSignature = signature;
		// The old signature loses its template only while it still points at this classifier.
		if (old != null && old.getTemplate() == this) {
			old.setTemplate(null);
		}
		if (signature != null) {
			signature.setTemplate(this);
		}
	}

	public UTemplateParameter getOwningParameter() {
		return owningParameter;
	}

	public void setOwningParameter(UTemplateParameter parameter) {
		// Same guard and order as setOwnedTemplateSignature, applied to the parameter's owned
		// parametered element.
		if (owningParameter == parameter) {
			return;
		}
		UTemplateParameter old = owningParameter;
		setChanged();
		this.owningParameter = parameter;
		if (old != null && old.getOwnedParameteredElement() == this) {
			old.setOwnedParameteredElement(null);
		}
		if (parameter != null) {
			parameter.setOwnedParameteredElement(this);
		}
	}

	public List getTemplateBinding() {
		return templateBinding;
	}

	/**
	 * Like addClassifierInv, the outer check keeps a callback from setBoundElement from looping,
	 * and the binding is cleared on removal only while it is still bound here.
	 */
	public void addTemplateBinding(UTemplateBinding binding) {
		if (!templateBinding.contains(binding)) {
			addInv(templateBinding, binding);
			binding.setBoundElement(this);
		}
	}

	public void removeTemplateBinding(UTemplateBinding binding) {
		if (templateBinding.contains(binding)) {
			removeInv(templateBinding, binding);
			if (binding.getBoundElement() == this) {
				binding.setBoundElement(null);
			}
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Signals a change even when the new value equals the old one; the same holds for setLeaf and
	 * setAbstract.
	 */
	public void setActive(boolean active) {
		setChanged();
		this.active = active;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		setChanged();
		this.leaf = leaf;
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		setChanged();
		this.isAbstract = isAbstract;
	}

	/**
	 * Removes the features, generalizations and associations of this classifier, then the
	 * classifier itself.
	 */
	public void remove() {
		// Iterates over the result of copy instead of the field, because each removal may call
		// back into this classifier and shrink the list while the loop runs; features go first,
		// then both generalization lists.
		for (Iterator it = copy(structuralFeatures).iterator(); it.hasNext();) {
			((UModelElement) it.next()).remove();
		}
		for (Iterator it = copy(behavioralFeatures).iterator(); it.hasNext();) {
			((UModelElement) it.next()).remove();
		}
		for (Iterator it = copy(generalizations).iterator(); it.hasNext();) {
			((UModelElement) it.next()).remove();
		}
		for (Iterator it = copy(specializations).iterator(); it.hasNext();) {
			((UModelElement) it.next()).remove();
		}
		// Removes the whole association of each end typed by this classifier, not just the end;
		// ends with no association are passed over.
		for (Iterator it = copy(associationEnds).iterator(); it.hasNext();) {
			UAssociation association = ((UAssociationEnd) it.next()).getAssociation();
			if (association != null) {
				association.remove();
			}
		}
		// The inherited removal runs only after the links held in this class are torn down.
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		// Beyond the inherited attributes only the three flags are compared; element must be a
		// UClassifier or the cast fails.
		return super.attributesEqual(element)
			&& active == ((UClassifier) element).isActive()
			&& isAbstract == ((UClassifier) element).isAbstract()
			&& leaf == ((UClassifier) element).isLeaf();
	}

	public void copyAttributes(UElement element) {
		// Assigns the flags directly, so unlike the setters it does not call setChanged; lists and
		// template links are not taken from the source.
		super.copyAttributes(element);
		active = ((UClassifier) element).isActive();
		isAbstract = ((UClassifier) element).isAbstract();
		leaf = ((UClassifier) element).isLeaf();
	}

	public Object clone() {
		UClassifierImp cloned = (UClassifierImp) super.clone();
		// Every list field of the clone is reset from copy of this object's list;
		// ownedTemplateSignature and owningParameter stay as super.clone left them.
		cloned.copyLists(this);
		return cloned;
	}

	private void copyLists(UClassifierImp from) {
		generalizations = copy(from.generalizations);
		specializations = copy(from.specializations);
		structuralFeatures = copy(from.structuralFeatures);
		behavioralFeatures = copy(from.behavioralFeatures);
		associationEnds = copy(from.associationEnds);
		typeInv = copy(from.typeInv);
		actualInv = copy(from.actualInv);
		classifierInv = copy(from.classifierInv);
		baseInv = copy(from.baseInv);
		context = copy(from.context);
		defaultInv = copy(from.defaultInv);
		elementResidences = copy(from.elementResidences);
		templateBinding = copy(from.templateBinding);
	}

	protected void clearRelations() {
		super.clearRelations();
		// A fresh UClassifierImp serves only as a source of empty lists, resetting all thirteen
		// list fields at once; the three flags are kept.
		copyLists(new UClassifierImp());
		ownedTemplateSignature = null;
		owningParameter = null;
	}

	public void storeState(Hashtable table) {
		// Keys here must match those read in restoreState; the flags go in as Boolean objects
		// directly, while lists and references go through put.
		super.storeState(table);
		put(table, "uml.generalizations", generalizations);
		put(table, "uml.specializations", specializations);
		put(table, "uml.structuralFeatures", structuralFeatures);
		put(table, "uml.behavioralFeatures", behavioralFeatures);
		put(table, "uml.associationEnds", associationEnds);
		put(table, "uml.typeInv", typeInv);
		put(table, "uml.actualInv", actualInv);
		put(table, "uml.classifierInv", classifierInv);
		put(table, "uml.baseInv", baseInv);
		put(table, "uml.context", context);
		put(table, "uml.defaultInv", defaultInv);
		put(table, "uml.elementResidences", elementResidences);
		put(table, "uml.templateBinding", templateBinding);
		put(table, "uml.ownedTemplateSignature", ownedTemplateSignature);
		put(table, "uml.owningParameter", owningParameter);
		table.put("uml.active", Boolean.valueOf(active));
		table.put("uml.abstract", Boolean.valueOf(isAbstract));
		table.put("uml.leaf", Boolean.valueOf(leaf));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Each list passes its current value as getList's third argument, and each reference or
		// flag is overwritten only when its key is present, so a table lacking a key leaves that
		// field as it is.
		generalizations = getList(table, "uml.generalizations", generalizations);
		specializations = getList(table, "uml.specializations", specializations);
		structuralFeatures = getList(table, "uml.structuralFeatures", structuralFeatures);
		behavioralFeatures = getList(table, "uml.behavioralFeatures", behavioralFeatures);
		associationEnds = getList(table, "uml.associationEnds", associationEnds);
		typeInv = getList(table, "uml.typeInv", typeInv);
		actualInv = getList(table, "uml.actualInv", actualInv);
		classifierInv = getList(table, "uml.classifierInv", classifierInv);
		baseInv = getList(table, "uml.baseInv", baseInv);
		context = getList(table, "uml.context", context);
		defaultInv = getList(table, "uml.defaultInv", defaultInv);
		elementResidences = getList(table, "uml.elementResidences", elementResidences);
		templateBinding = getList(table, "uml.templateBinding", templateBinding);
		if (table.containsKey("uml.ownedTemplateSignature")) {
			ownedTemplateSignature = (UTemplateSignature) get(table, "uml.ownedTemplateSignature");
		}
		if (table.containsKey("uml.owningParameter")) {
			owningParameter = (UTemplateParameter) get(table, "uml.owningParameter");
		}
		if (table.containsKey("uml.active")) {
			active = ((Boolean) table.get("uml.active")).booleanValue();
		}
		if (table.containsKey("uml.abstract")) {
			isAbstract = ((Boolean) table.get("uml.abstract")).booleanValue();
		}
		if (table.containsKey("uml.leaf")) {
			leaf = ((Boolean) table.get("uml.leaf")).booleanValue();
		}
	}
}
