/*
 * Holds the relations that every model element shares: the ownership that places it in a
 * namespace, dependencies as client and supplier, tagged values, stereotypes, constraints,
 * annotating comments and presentations, plus a definition text and a read-only flag. Each add and
 * remove checks membership, marks the change, writes this list and calls the other end, whose
 * matching method finds the pair already done. remove walks copies of every list to undo each
 * relation from both ends. clone copies the lists, mergeClone keeps the id and empties them, and
 * restoreState puts saved lists back without calling the other ends.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A model element and its relations. Each add and remove writes this end and then asks the other
 * end to do the same; the other end finds itself already done, so either end may be called.
 */
public class UModelElementImp extends UElementImp implements UModelElement {
	private static final long serialVersionUID = 6975034069322916424L;

	/**
	 * Null while the element has no namespace; getNamespace and both full names read through it.
	 */
	protected UElementOwnership namespaceOwnership;

	/**
	 * Dependencies in which this element is a client; addClientDependency keeps each at most once.
	 */
	protected List clientDependencys = new ArrayList();

	/**
	 * Dependencies in which this element is a supplier, kept in step with UDependencyImp's
	 * supplier list.
	 */
	protected List supplierDependencys = new ArrayList();

	/**
	 * Each tagged value here points back to this element through setInvTaggedValue.
	 */
	protected List taggedValue = new ArrayList();

	/**
	 * Order of addition matters: the first entry is the one getStereotype and getStereotypeString
	 * report.
	 */
	protected List stereotypes = new ArrayList();

	protected List constraints = new ArrayList();

	/**
	 * Comments that annotate this element, mirrored by each comment's annotated elements.
	 */
	protected List annotatedElementInv = new ArrayList();

	/**
	 * Unlike the other lists, adding or removing a presentation here does not call the
	 * presentation back.
	 */
	protected List presentations = new ArrayList();

	/**
	 * Null when there is no definition; getDefinitionString then gives the empty string.
	 */
	protected UUninterpreted definition;

	protected boolean readOnly = false;

	public UNamespace getNamespace() {
		return namespaceOwnership == null ? null : namespaceOwnership.getNamespace();
	}

	public UElementOwnership getNamespaceOwnership() {
		return namespaceOwnership;
	}

	/**
	 * Called by the namespace when it takes or gives up this element.
	 */
	public void setNamespaceOwnership(UElementOwnership ownership) {
		// Marks the change without comparing the old value and without calling either namespace.
		setChanged();
		this.namespaceOwnership = ownership;
	}

	public UElement getXMINamespace() {
		return getNamespace();
	}

	public String getFullName() {
		return getFullName("::");
	}

	/**
	 * The names of the namespaces from the root down to this element, joined by separator.
	 */
	public String getFullName(String separator) {
		UNamespace ns = getNamespace();
		if (ns == null) {
			return getNameString();
		}
		// Recurses upward: if the namespace's full name is M::P and this element is C, the result
		// with separator :: is M::P::C.
		return ns.getFullName(separator) + separator + getNameString();
	}

	/**
	 * As getFullName, without the root namespace (the project model).
	 */
	public String getFullNameWithoutRoot(String separator) {
		UNamespace ns = getNamespace();
		if (ns == null) {
			// An element with no namespace counts as the root and contributes nothing, which is
			// how the root is left out.
			return "";
		}
		String parent = ns.getFullNameWithoutRoot(separator);
		// For C in P in root M: M gives "", so P gives P, and C gives P::C.
		return parent.length() == 0 ? getNameString() : parent + separator + getNameString();
	}

	public List getClientDependencys() {
		return clientDependencys;
	}

	public void addClientDependency(UDependency dependency) {
		if (!clientDependencys.contains(dependency)) {
			setChanged();
			clientDependencys.add(dependency);
			// Called after the write, so when UDependencyImp.addClient calls back here it finds
			// the dependency present and stops.
			dependency.addClient(this);
		}
	}

	public void removeClientDependency(UDependency dependency) {
		if (clientDependencys.contains(dependency)) {
			setChanged();
			clientDependencys.remove(dependency);
			// The same round trip for removal: removeClient calls back, finds the dependency gone
			// from this list and does nothing.
			dependency.removeClient(this);
		}
	}

	public List getSupplierDependencys() {
		return supplierDependencys;
	}

	public void addSupplierDependency(UDependency dependency) {
		if (!supplierDependencys.contains(dependency)) {
			setChanged();
			supplierDependencys.add(dependency);
			dependency.addSupplier(this);
		}
	}

	public void removeSupplierDependency(UDependency dependency) {
		if (supplierDependencys.contains(dependency)) {
			setChanged();
			supplierDependencys.remove(dependency);
			dependency.removeSupplier(this);
		}
	}

	public List getTaggedValue() {
		return taggedValue;
	}

	/**
	 * The first tagged value whose tag is the given name, or null.
	 */
	public UTaggedValue getTaggedValue(String tag) {
		for (Iterator it = taggedValue.iterator(); it.hasNext();) {
			UTaggedValue tv = (UTaggedValue) it.next();
			// Tagged values with no tag are skipped; names are compared with equals, so the match
			// is case-sensitive and a null tag finds nothing.
			if (tv.getTag() != null && tv.getTag().getName().equals(tag)) {
				return tv;
			}
		}
		return null;
	}

	public void addTaggedValue(UTaggedValue value) {
		if (!taggedValue.contains(value)) {
			setChanged();
			taggedValue.add(value);
			// Unlike the list relations, the tagged value holds a single back pointer, set here
			// and cleared on removal.
			value.setInvTaggedValue(this);
		}
	}

	public void removeTaggedValue(UTaggedValue value) {
		if (taggedValue.contains(value)) {
			setChanged();
			taggedValue.remove(value);
			value.setInvTaggedValue(null);
		}
	}

	/**
	 * The first stereotype, or null.
	 */
	public UStereotype getStereotype() {
		// An element without stereotypes gives null, and getStereotypeString then gives "".
		return stereotypes.isEmpty() ? null : (UStereotype) stereotypes.get(0);
	}

	public List getStereotypes() {
		return stereotypes;
	}

	/**
	 * The name of the first stereotype (the one that decides the notation), or "".
	 */
	public String getStereotypeString() {
		UStereotype stereotype = getStereotype();
		return stereotype == null ? "" : stereotype.getNameString();
	}

	public void addStereotype(UStereotype stereotype) {
		if (!stereotypes.contains(stereotype)) {
			setChanged();
			stereotypes.add(stereotype);
			// The stereotype records this element among those it extends, keeping both ends in
			// step.
			stereotype.addExtendedElement(this);
		}
	}

	public void removeStereotype(UStereotype stereotype) {
		if (stereotypes.contains(stereotype)) {
			setChanged();
			stereotypes.remove(stereotype);
			stereotype.removeExtendedElement(this);
		}
	}

	public List getConstraints() {
		return constraints;
	}

	public void addConstraint(UConstraint constraint) {
		if (!constraints.contains(constraint)) {
			setChanged();
			constraints.add(constraint);
			// The constraint records this element among those it constrains.
			constraint.addConstrainedElement(this);
		}
	}

	public void removeConstraint(UConstraint constraint) {
		if (constraints.contains(constraint)) {
			setChanged();
			constraints.remove(constraint);
			constraint.removeConstrainedElement(this);
		}
	}

	public List getAnnotatedElementInv() {
		return annotatedElementInv;
	}

	public void addAnnotatedElementInv(UComment comment) {
		if (!annotatedElementInv.contains(comment)) {
			setChanged();
			annotatedElementInv.add(comment);
			// The comment records this element among those it annotates.
			comment.addAnnotatedElement(this);
		}
	}

	public void removeAnnotatedElementInv(UComment comment) {
		if (annotatedElementInv.contains(comment)) {
			setChanged();
			annotatedElementInv.remove(comment);
			comment.removeAnnotatedElement(this);
		}
	}

	public List getPresentations() {
		return presentations;
	}

	public void addPresentation(IUPresentation presentation) {
		if (!presentations.contains(presentation)) {
			setChanged();
			// Only this list changes; the presentation itself is not called.
			presentations.add(presentation);
		}
	}

	public void removePresentation(IUPresentation presentation) {
		if (presentations.contains(presentation)) {
			setChanged();
			presentations.remove(presentation);
		}
	}

	public UUninterpreted getDefinition() {
		return definition;
	}

	public String getDefinitionString() {
		return definition == null ? "" : definition.getBody();
	}

	/**
	 * Sets the definition from a text or from another element's definition; null clears it.
	 */
	public void setDefinition(Object definition) {
		setChanged();
		// Builds a new UUninterpreted owned by this element rather than sharing the given one: a
		// UUninterpreted passes its body and anything else its toString text, so
		// setDefinition(other.getDefinition()) copies only the text.
		this.definition = definition == null ? null
			: new UUninterpreted(definition instanceof UUninterpreted
				? ((UUninterpreted) definition).getBody() : definition.toString(), this);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		setChanged();
		this.readOnly = readOnly;
	}

	/**
	 * Detaches this element from its namespace and from every relation, at both ends.
	 */
	public void remove() {
		// Leaves the namespace first, then undoes each relation; every loop walks a copy because
		// each remove call shrinks the list it iterates.
		UNamespace ns = getNamespace();
		if (ns != null) {
			ns.removeOwnedElement(this);
		}
		for (Iterator it = copy(clientDependencys).iterator(); it.hasNext();) {
			removeClientDependency((UDependency) it.next());
		}
		for (Iterator it = copy(supplierDependencys).iterator(); it.hasNext();) {
			removeSupplierDependency((UDependency) it.next());
		}
		for (Iterator it = copy(taggedValue).iterator(); it.hasNext();) {
			removeTaggedValue((UTaggedValue) it.next());
		}
		for (Iterator it = copy(stereotypes).iterator(); it.hasNext();) {
			removeStereotype((UStereotype) it.next());
		}
		for (Iterator it = copy(constraints).iterator(); it.hasNext();) {
			removeConstraint((UConstraint) it.next());
		}
		for (Iterator it = copy(annotatedElementInv).iterator(); it.hasNext();) {
			removeAnnotatedElementInv((UComment) it.next());
		}
		for (Iterator it = copy(presentations).iterator(); it.hasNext();) {
			IUPresentation presentation = (IUPresentation) it.next();
			removePresentation(presentation);
			// Clears the model only on presentations that still point here, so one already showing
			// another element is left alone.
			if (presentation.getModel() == this) {
				presentation.setModel(null);
			}
		}
	}

	/**
	 * The same element with its own copies of the relation lists.
	 */
	public Object clone() {
		// The lists are copied so that adds and removes on the clone leave the original's lists
		// alone; the entries are shared, and the other ends are not told about the clone.
		UModelElementImp cloned = (UModelElementImp) super.clone();
		cloned.clientDependencys = copy(clientDependencys);
		cloned.supplierDependencys = copy(supplierDependencys);
		cloned.taggedValue = copy(taggedValue);
		cloned.stereotypes = copy(stereotypes);
		cloned.constraints = copy(constraints);
		cloned.annotatedElementInv = copy(annotatedElementInv);
		cloned.presentations = copy(presentations);
		return cloned;
	}

	/**
	 * A copy with the same id and attributes and no relations, to stand in a merged model.
	 */
	public UModelElement mergeClone() {
		UModelElementImp cloned = (UModelElementImp) clone();
		// clone gave the copy a new random id; putting the old one back makes the result
		// equivalentByID to this element.
		cloned.id = id;
		// Subclasses override clearRelations to empty their own relation fields too, as
		// UDependencyImp, UFeatureImp and UGeneralizationImp do.
		cloned.clearRelations();
		return cloned;
	}

	/**
	 * Empties the relation lists of a fresh clone, without touching the other ends.
	 */
	protected void clearRelations() {
		// Assigns new lists instead of calling the remove methods, which would change the other
		// ends that the clone shares with the original.
		namespaceOwnership = null;
		clientDependencys = new ArrayList();
		supplierDependencys = new ArrayList();
		taggedValue = new ArrayList();
		stereotypes = new ArrayList();
		constraints = new ArrayList();
		annotatedElementInv = new ArrayList();
		presentations = new ArrayList();
	}

	/**
	 * Checks the rules of the model that hold this element: each of its dependencies still has
	 * it as client or supplier.
	 *
	 * @throws UMLSemanticsException where a dependency lost this element
	 */
	public void ensureWellFormed() {
		// Checks only the dependency ends; UDiagramImp calls this first and then adds its own
		// rule.
		for (Iterator it = clientDependencys.iterator(); it.hasNext();) {
			UDependency dependency = (UDependency) it.next();
			if (!dependency.getClient().contains(this)) {
				throw new UMLSemanticsException("dependency \"" + dependency.getNameString() + "\" lost its client");
			}
		}
		for (Iterator it = supplierDependencys.iterator(); it.hasNext();) {
			UDependency dependency = (UDependency) it.next();
			if (!dependency.getSupplier().contains(this)) {
				throw new UMLSemanticsException("dependency \"" + dependency.getNameString() + "\" lost its supplier");
			}
		}
	}

	public boolean attributesEqual(UElement element) {
		// The instanceof test guards the cast. Definitions are compared by text, so a null
		// definition and one with an empty body both give "" and count as equal.
		if (!super.attributesEqual(element) || !(element instanceof UModelElement)) {
			return false;
		}
		UModelElement other = (UModelElement) element;
		return getDefinitionString().equals(other.getDefinitionString())
			&& readOnly == other.isReadOnly();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		if (element instanceof UModelElement) {
			UModelElement other = (UModelElement) element;
			// Goes through setDefinition, so the copy gets its own UUninterpreted owned by this
			// element.
			setDefinition(other.getDefinition());
			readOnly = other.isReadOnly();
		}
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.namespaceOwnership", namespaceOwnership);
		put(table, "uml.clientDependencys", clientDependencys);
		put(table, "uml.supplierDependencys", supplierDependencys);
		put(table, "uml.taggedValue", taggedValue);
		put(table, "uml.stereotypes", stereotypes);
		put(table, "uml.constraints", constraints);
		put(table, "uml.annotatedElementInv", annotatedElementInv);
		put(table, "uml.presentations", presentations);
		// Only the body text is saved; restoreState rebuilds a UUninterpreted around it with this
		// element as owner.
		put(table, "uml.definition", definition == null ? null : definition.getBody());
		table.put("uml.readOnly", Boolean.valueOf(readOnly));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.namespaceOwnership")) {
			namespaceOwnership = (UElementOwnership) get(table, "uml.namespaceOwnership");
		}
		// Lists are assigned without calling the other ends, and a missing key leaves the current
		// list in place.
		clientDependencys = getList(table, "uml.clientDependencys", clientDependencys);
		supplierDependencys = getList(table, "uml.supplierDependencys", supplierDependencys);
		taggedValue = getList(table, "uml.taggedValue", taggedValue);
		stereotypes = getList(table, "uml.stereotypes", stereotypes);
		constraints = getList(table, "uml.constraints", constraints);
		annotatedElementInv = getList(table, "uml.annotatedElementInv", annotatedElementInv);
		presentations = getList(table, "uml.presentations", presentations);
		if (table.containsKey("uml.definition")) {
			String body = (String) get(table, "uml.definition");
			definition = body == null ? null : new UUninterpreted(body, this);
		}
		if (table.containsKey("uml.readOnly")) {
			readOnly = ((Boolean) table.get("uml.readOnly")).booleanValue();
		}
	}

	/**
	 * Moves this typed element from the typed elements of old to those of type.
	 */
	protected void changeTypeInv(UClassifier old, UClassifier type) {
		// Either argument may be null: with no old type only addTypeInv runs, and clearing the
		// type runs only removeTypeInv.
		if (old != null) {
			old.removeTypeInv(this);
		}
		if (type != null) {
			type.addTypeInv(this);
		}
	}
}
