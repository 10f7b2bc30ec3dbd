/*
 * Keeps the subsystem's presentations in two lists, one per block, and draws the block dividers
 * from its bounds: a horizontal line under the name block and a vertical one at half the width.
 * addElementsDueToLocation makes an element a sub-element and, only while details are shown, files
 * it by comparing a point's x with the vertical line. Adding an element to one block takes it out
 * of the other. Both lists go into the recorded state, and a clone starts with empty ones.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;


/**
 * A subsystem: a package whose body, with its details shown, is split into the specification block (left) and the realization block (right) under its name.
 */
public class SubsystemPresentation extends PackagePresentation implements ISubsystemPresentation {

    static final long serialVersionUID = 1011161372233655531L;

    /**
     * The getAll methods return these lists themselves, so changes made through them skip
     * setChanged.
     */
    protected List specificationElements = new ArrayList(0);

    protected List realizationElements = new ArrayList(0);

    public boolean getDetailVisibility() {
        // Any value but "false", including no value at all, means the details are shown.
        return !"false".equals(getStyleMapFromKey("subsystem.detail.visibility"));
    }

    public void setDetailVisibility(boolean visible) {
        addStyleMap("subsystem.detail.visibility", String.valueOf(visible));
    }

    public int getHeadNameBlockHeight() {
        // Rounded up: for example, a name height of 30.4 with a MARGIN of 4 gives 38.4, and then
        // 39.
        return (int) Math.ceil(getNameAndStereotypeHeight() + 2 * MARGIN);
    }

    /** The line under the name block, across the body. */
    public Line2d getSpecificationBlockLine() {
        double y = getMinY() + getHeadNameBlockHeight();
        return new Line2d(getMinX(), y, getMaxX(), y);
    }

    /** The line between the specification and the realization blocks. */
    public Line2d getRealizationBlockLine() {
        // Its X1 is the split point that addElementsDueToLocation uses.
        double x = getMinX() + getWidth() / 2.0;
        return new Line2d(x, getMinY() + getHeadNameBlockHeight(), x, getMaxY());
    }

    public List getAllSpecificationElements() {
        return specificationElements;
    }

    public List getAllRealizationElements() {
        return realizationElements;
    }

    public void addSpecificationElement(IJomtPresentation element) {
        if (!specificationElements.contains(element)) {
            setChanged();
            // The element leaves the realization block first, so it stands in one block at a time.
            realizationElements.remove(element);
            specificationElements.add(element);
        }
    }

    public void removeSpecificationElement(IJomtPresentation element) {
        if (specificationElements.contains(element)) {
            setChanged();
            specificationElements.remove(element);
        }
    }

    public void addRealizationElement(IJomtPresentation element) {
        if (!realizationElements.contains(element)) {
            setChanged();
            // The element leaves the specification block first, as in addSpecificationElement.
            specificationElements.remove(element);
            realizationElements.add(element);
        }
    }

    public void removeRealizationElement(IJomtPresentation element) {
        if (realizationElements.contains(element)) {
            setChanged();
            realizationElements.remove(element);
        }
    }

    /** Puts the element inside, in the block that holds the center of its bounds. */
    public void addElementsDueToLocation(IJomtPresentation element) {
        addElementsDueToLocation(new Pnt2d(element.getBoundsRect().getCenterX(),
                element.getBoundsRect().getCenterY()), element);
    }

    /** Puts the element inside, in the block that holds the point. */
    public void addElementsDueToLocation(Pnt2d p, IJomtPresentation element) {
        // The element stays a sub-element even while the details are hidden, but then it is in
        // neither block.
        addSubElement(element);
        if (!getDetailVisibility()) {
            return;
        }
        // With a body from x 100 to 300, the split is at 200: a point at 150 goes to
        // specification, and one at 200 to realization.
        if (p.x < getRealizationBlockLine().getX1()) {
            addSpecificationElement(element);
        } else {
            addRealizationElement(element);
        }
    }

    public void storeState(Hashtable state) {
        // Copies, so later changes to the lists leave the recorded state as it was.
        state.put("specificationElements", new ArrayList(specificationElements));
        state.put("realizationElements", new ArrayList(realizationElements));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // A missing key keeps the current list.
        if (state.get("specificationElements") != null) {
            specificationElements = new ArrayList((List) state.get("specificationElements"));
        }
        if (state.get("realizationElements") != null) {
            realizationElements = new ArrayList((List) state.get("realizationElements"));
        }
        super.restoreState(state);
    }

    public Object clone() {
        SubsystemPresentation cloned = (SubsystemPresentation) super.clone();
        // The clone shares no block lists with the original.
        cloned.specificationElements = new ArrayList(0);
        cloned.realizationElements = new ArrayList(0);
        return cloned;
    }
}
