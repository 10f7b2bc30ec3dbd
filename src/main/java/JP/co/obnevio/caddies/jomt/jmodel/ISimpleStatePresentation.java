/*
 * A state presentation for a simple state that declares nothing further.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

public interface ISimpleStatePresentation extends IStatePresentation {
}
