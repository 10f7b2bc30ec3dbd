/*
 * The end of a link: the link it belongs to, the instance it attaches to, and its association end.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.*;

public interface ULinkEnd extends UModelElement {
	ULink getLink();

	void setLink(ULink link);

	UInstance getInstance();

	void setInstance(UInstance instance);

	UAssociationEnd getAssociationEnd();

	void setAssociationEnd(UAssociationEnd end);
}
