/*
 * A label presentation for one lane of a partition, chained to its neighbours. Each lane knows its
 * next and previous lanes, which can be set or inserted. It has a span that can be set, a length,
 * name block heights and an orientation. Its move takes a vector and three flags.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

public interface ISwimlanePresentation extends ILabelPresentation {
    double getLength();
    double getMyNameBlockHeight();
    double getNameBlockHeight();
    ISwimlanePresentation getNextLane();
    UPartition getPartition();
    ISwimlanePresentation getPreviousLane();
    double getSpan();
    void insertNextLane(ISwimlanePresentation presentation);
    void insertPreviousLane(ISwimlanePresentation presentation);
    boolean isHorizontal();
    void move(Vec2d vec2d, boolean flag1, boolean flag2, boolean flag3);
    void setNextLane(ISwimlanePresentation presentation);
    void setPreviousLane(ISwimlanePresentation presentation);
    void setSpan(double d);
}
