/*
 * Marks instance presentations as label presentations, adding no members.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;

public interface IInstancePresentation extends ILabelPresentation {
}
