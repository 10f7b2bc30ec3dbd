/*
 * An instance presentation for an object that exposes its classifier role, its name height, a line
 * count for a string and whether it is active.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;

public interface IObjectPresentation extends IInstancePresentation {
    boolean getActive();
    UClassifierRole getClassifierRole();
    int getLineCount(String string);
    double getNameHeight();
    boolean isIconNotation();
}
