/*
 * A label presentation for an object flow state. It exposes the state model, default width and
 * label height, the name height, visibility switches, a tagged value for a data store and a line
 * count for a string, and it can switch tagged values on or off.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;

public interface IObjectFlowStatePresentation extends ILabelPresentation {
    boolean getBaseVisibility();
    double getDefaultLabelHeight();
    double getDefaultWidth();
    String getIDTaggedValueForDataStore();
    int getLineCount(String string, double d);
    double getNameHeight();
    boolean getNameVisibility();
    UObjectFlowState getObjectFlowState();
    boolean isIconNotation();
    void setShowTaggedValues(boolean flag);
}
