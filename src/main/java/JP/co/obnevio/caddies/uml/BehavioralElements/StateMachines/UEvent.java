/*
 * Declares the event type that signal and time events extend.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface UEvent extends UModelElement {
}
