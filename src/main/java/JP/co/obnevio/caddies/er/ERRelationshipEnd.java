package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * An end of an ER relationship; its type is the parent or the child entity.
 */
public interface ERRelationshipEnd extends UAssociationEnd {
}
