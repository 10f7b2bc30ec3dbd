/*
 * Declares the composite-state contract over IStatePresentation, with a mirrored set of members
 * for horizontal and vertical regions: adding a region, its count, its offsets as a double array
 * and as a string, and per-region line bounds and bounds rectangle by index.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface ICompositeStatePresentation extends IStatePresentation {
    void addHorizontalRegion();
    void addVerticalRegion();
    UCompositeState getCompositeState();
    Pnt2d getDefaultLocation();
    String getHorizontalOffsetString();
    double getHorizontalRegionLineMaxY(int i);
    double getHorizontalRegionLineMinY(int i);
    /**
     * Offsets are read and written as whole double arrays; the interface does not tie the array
     * length to getHorizontalRegionSize.
     */
    double[] getHorizontalRegionOffsets();
    int getHorizontalRegionSize();
    /**
     * The region is chosen by an int index with no range stated here.
     */
    Rectangle2d getRegionBoundsRect(int i);
    double getResizeHeight();
    double getResizeWidth();
    String getVerticalOffsetString();
    double getVerticalRegionLineMaxX(int i);
    double getVerticalRegionLineMinX(int i);
    double[] getVerticalRegionOffsets();
    int getVerticalRegionSize();
    void setAllActionVisibility(boolean flag);
    void setHorizontalRegionOffsets(double[] ds);
    void setVerticalRegionOffsets(double[] ds);
}
