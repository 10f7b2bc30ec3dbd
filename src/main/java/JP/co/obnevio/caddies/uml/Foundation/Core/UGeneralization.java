/*
 * The contract for a generalization: the subtype and supertype elements that it links.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UGeneralization extends URelationship {
	UGeneralizableElement getSubtype();

	void setSubtype(UGeneralizableElement subtype);

	UGeneralizableElement getSupertype();

	void setSupertype(UGeneralizableElement supertype);
}
