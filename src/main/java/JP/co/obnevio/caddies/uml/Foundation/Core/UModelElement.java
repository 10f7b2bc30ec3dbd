package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;

/**
 * A named element of the model. Each relation is kept from both ends: the other end of every
 * add and remove below calls back into this element.
 */
public interface UModelElement extends UElement, IExObservable {
	UName getName();

	void setName(UName name);

	/**
	 * Joined with "::".
	 */
	String getFullName();

	String getFullName(String separator);

	/**
	 * As getFullName(separator), without the root namespace.
	 */
	String getFullNameWithoutRoot(String separator);

	/**
	 * Null while no ownership links this element to a namespace.
	 */
	UNamespace getNamespace();

	UElementOwnership getNamespaceOwnership();

	void setNamespaceOwnership(UElementOwnership ownership);

	List getClientDependencys();

	void addClientDependency(UDependency dependency);

	void removeClientDependency(UDependency dependency);

	List getSupplierDependencys();

	void addSupplierDependency(UDependency dependency);

	void removeSupplierDependency(UDependency dependency);

	List getTaggedValue();

	/**
	 * The first tagged value whose tag has that name, or null.
	 */
	UTaggedValue getTaggedValue(String tag);

	void addTaggedValue(UTaggedValue value);

	void removeTaggedValue(UTaggedValue value);

	/**
	 * The first of getStereotypes, or null when there are none.
	 */
	UStereotype getStereotype();

	List getStereotypes();

	/**
	 * Empty when there is no stereotype.
	 */
	String getStereotypeString();

	void addStereotype(UStereotype stereotype);

	void removeStereotype(UStereotype stereotype);

	List getConstraints();

	void addConstraint(UConstraint constraint);

	void removeConstraint(UConstraint constraint);

	List getAnnotatedElementInv();

	void addAnnotatedElementInv(UComment comment);

	void removeAnnotatedElementInv(UComment comment);

	List getPresentations();

	/**
	 * Unlike the other relations, the presentation is not told of this add.
	 */
	void addPresentation(IUPresentation presentation);

	void removePresentation(IUPresentation presentation);

	UUninterpreted getDefinition();

	String getDefinitionString();

	/**
	 * Takes a text or another element's definition; null clears it.
	 */
	void setDefinition(Object definition);

	boolean isReadOnly();

	void setReadOnly(boolean readOnly);

	/**
	 * Detaches this element from every relation, from both ends.
	 */
	void remove();

	/**
	 * A copy with the same id and attributes and no relations.
	 */
	UModelElement mergeClone();

	void ensureWellFormed();
}
