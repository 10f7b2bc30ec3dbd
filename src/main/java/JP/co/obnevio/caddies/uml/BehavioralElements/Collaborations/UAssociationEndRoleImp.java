/*
 * Adds only a serialVersionUID; the behaviour is UAssociationEndImp's, under the
 * UAssociationEndRole type.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;

public class UAssociationEndRoleImp extends UAssociationEndImp implements UAssociationEndRole {
	private static final long serialVersionUID = -6541904925230718187L;
}
