/*
 * Declares a type that is both a classifier and an association, with no members of its own.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UAssociationClass extends UAssociation, UClassifier {
}
