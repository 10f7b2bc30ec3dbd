/*
 * The concrete end of an ER relationship; it adds no state or behaviour of its own.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;

public class ERRelationshipEndImp extends UAssociationEndImp implements ERRelationshipEnd {
	private static final long serialVersionUID = -671307342153207425L;
}
