/*
 * Marks extend relations as binary relation presentations, adding no members.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public interface IExtendPresentation extends IBinaryRelationPresentation {
}
