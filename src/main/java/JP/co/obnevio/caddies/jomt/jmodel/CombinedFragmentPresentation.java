/*
 * Models a sequence-diagram combined fragment as three parallel lists: its sub-elements (messages
 * and nested fragments), the operand offsets measured down from the frame's top, and one guard
 * label per operand. An element belongs to an operand when its y, taken by y(), falls in the band
 * from top(i) to bottom(i). updateOperands keeps the number of offsets in step with the model's
 * operands, and updateGuards then places each guard within its band. Other queries scan all of the
 * diagram's presentations to find the parent fragment and the messages and fragments above or
 * below. storeState, restoreState and clone copy the lists so that snapshots and copies never
 * share them.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A combined fragment of a sequence diagram: a frame split by dashed lines into its operands,
 * each at an offset from the top of the frame (the first at 0) with its guard in its top left
 * corner. The messages and fragments drawn inside it are its sub-elements.
 */
public class CombinedFragmentPresentation extends LabelPresentation implements ICombinedFragmentPresentation {

    static final long serialVersionUID = 6129960151624290101L;

    /**
     * Holds messages and nested fragments with no duplicates, because addSubElement skips any
     * element already present.
     */
    protected List subElements = new ArrayList(0);

    /**
     * Double offsets from the frame's top: entry i is where operand i starts, and entry i+1 is
     * where it ends.
     */
    protected List operandOffsets = new ArrayList();

    /**
     * Entry i is the guard label of operand i; getGuardPresentation returns null for any index
     * past the end.
     */
    protected List guardPresentations = new ArrayList(0);

    public CombinedFragmentPresentation() {
        // The first operand starts at the frame's top, and updateOperands needs at least one entry
        // to read the last offset from.
        operandOffsets.add(Double.valueOf(0.0));
        autoResize = false;
    }

    /**
     * Null when the model is not a combined fragment; updateOperands then keeps a single operand
     * and indexOf returns -1.
     */
    protected UCombinedFragment getFragment() {
        return getModel() instanceof UCombinedFragment ? (UCombinedFragment) getModel() : null;
    }

    // --- what is inside -------------------------------------------------------------------------

    public void addSubElement(IJomtPresentation element) {
        // setChanged is called only when the list really grows, so adding a duplicate changes
        // nothing.
        if (!subElements.contains(element)) {
            setChanged();
            subElements.add(element);
        }
    }

    public void removeSubElement(IMessagePresentation message) {
        if (subElements.contains(message)) {
            setChanged();
            subElements.remove(message);
        }
    }

    /**
     * Marks the fragment changed even when the list was already empty.
     */
    public void removeAllSubElements() {
        setChanged();
        subElements.clear();
    }

    /**
     * Returns the live list, so edits made by a caller bypass setChanged.
     */
    public List getAllChildPresentations() {
        return subElements;
    }

    public List getAllOwnedMessages() {
        List result = new ArrayList();
        for (Iterator it = subElements.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IMessagePresentation) {
                result.add(o);
            }
        }
        return result;
    }

    public List getAllOwnedFragments() {
        List result = new ArrayList();
        for (Iterator it = subElements.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ICombinedFragmentPresentation) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Depth-first: each direct fragment comes before its own nested ones, followed by its later
     * siblings.
     */
    public List getAllOwnedFragmentsRecursively() {
        List result = new ArrayList();
        for (Iterator it = getAllOwnedFragments().iterator(); it.hasNext();) {
            ICombinedFragmentPresentation f = (ICombinedFragmentPresentation) it.next();
            result.add(f);
            result.addAll(f.getAllOwnedFragmentsRecursively());
        }
        return result;
    }

    /** The fragment whose sub-elements this one is; null at the top. */
    public ICombinedFragmentPresentation getParentCombinedFragment() {
        // A fragment outside any diagram has no parent; otherwise the first other fragment that
        // lists this one among its children is the parent.
        if (getDiagram() == null) {
            return null;
        }
        for (Iterator it = getDiagram().getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof ICombinedFragmentPresentation && p != this
                    && ((ICombinedFragmentPresentation) p).getAllChildPresentations().contains(this)) {
                return (ICombinedFragmentPresentation) p;
            }
        }
        return null;
    }

    // --- operands -------------------------------------------------------------------------------

    public List getOperandOffsets() {
        return operandOffsets;
    }

    public double getOperandOffset(int i) {
        return ((Double) operandOffsets.get(i)).doubleValue();
    }

    public void setOperandOffset(int i, double offset) {
        setChanged();
        // Pads any gap with the frame height before setting entry i; e.g. with offsets [0], height
        // 100 and i=2, the list becomes [0,100,100] and then [0,100,offset].
        while (operandOffsets.size() <= i) {
            operandOffsets.add(Double.valueOf(getHeight()));
        }
        operandOffsets.set(i, Double.valueOf(offset));
    }

    /** The operands follow the model: one offset each, a new one at the bottom of the last. */
    public void updateOperands() {
        UCombinedFragment f = getFragment();
        // At least one operand is always kept, even when the model has none.
        int n = f == null ? 1 : Math.max(1, f.getOperands().size());
        if (n == operandOffsets.size()) {
            return;
        }
        setChanged();
        // Extra offsets are dropped from the end, so the top operands keep their positions.
        while (operandOffsets.size() > n) {
            operandOffsets.remove(operandOffsets.size() - 1);
        }
        while (operandOffsets.size() < n) {
            double last = getOperandOffset(operandOffsets.size() - 1);
            // Each new operand takes the lower half of the space under the last one; with height
            // 100 and offsets [0], adding two gives [0,50,75].
            operandOffsets.add(Double.valueOf(last + (getHeight() - last) / 2.0));
        }
    }

    protected int indexOf(UInteractionOperand operand) {
        UCombinedFragment f = getFragment();
        return f == null ? -1 : f.getOperands().indexOf(operand);
    }

    /** The top of operand i. */
    protected double top(int i) {
        return getMinY() + getOperandOffset(i);
    }

    /** The bottom of operand i. */
    protected double bottom(int i) {
        // The last operand reaches down to the frame's bottom edge.
        return i + 1 < operandOffsets.size() ? getMinY() + getOperandOffset(i + 1) : getMaxY();
    }

    static double y(Object p) {
        // Messages are placed by the y of their source end, and every other element by the top of
        // its rectangle.
        return p instanceof IMessagePresentation ? ((IMessagePresentation) p).getSourceEndPnt().y
                : ((IUPresentation) p).getRect().getMinY();
    }

    public List getAllChildrenInOperand(UInteractionOperand operand) {
        List result = new ArrayList();
        int i = indexOf(operand);
        // An operand not in the model, or one with no offset yet, has no children.
        if (i < 0 || i >= operandOffsets.size()) {
            return result;
        }
        for (Iterator it = subElements.iterator(); it.hasNext();) {
            Object o = it.next();
            double y = y(o);
            // The band includes its top but not its bottom, so an element lying on a dividing line
            // belongs to the lower operand.
            if (y >= top(i) && y < bottom(i)) {
                result.add(o);
            }
        }
        return result;
    }

    public Collection getFragmentsInOperand(UInteractionOperand operand) {
        List result = new ArrayList();
        for (Iterator it = getAllChildrenInOperand(operand).iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ICombinedFragmentPresentation) {
                result.add(o);
            }
        }
        return result;
    }

    public IUPresentation getTopestPsInOperand(UInteractionOperand operand) {
        IUPresentation best = null;
        for (Iterator it = getAllChildrenInOperand(operand).iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            // On a tie the earlier element in subElements order is kept; the same holds in
            // getLowestPsInOperand.
            if (best == null || y(p) < y(best)) {
                best = p;
            }
        }
        return best;
    }

    public IUPresentation getLowestPsInOperand(UInteractionOperand operand) {
        IUPresentation best = null;
        for (Iterator it = getAllChildrenInOperand(operand).iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            if (best == null || y(p) > y(best)) {
                best = p;
            }
        }
        return best;
    }

    // --- guards ---------------------------------------------------------------------------------

    public ILabelPresentation getGuardPresentation(int i) {
        return i < guardPresentations.size() ? (ILabelPresentation) guardPresentations.get(i) : null;
    }

    /** Each guard stands in the top left corner of its operand, moved by its own offset. */
    public void updateGuards() {
        for (int i = 0; i < guardPresentations.size() && i < operandOffsets.size(); i++) {
            Object g = guardPresentations.get(i);
            if (g instanceof LabelPresentation) {
                // The first guard goes below the fragment's own label; each later one goes just
                // below its dividing line.
                double y = top(i) + (i == 0 ? getLabelHeight() + MARGIN : MARGIN);
                ((LabelPresentation) g).placeAt(new Pnt2d(getMinX() + MARGIN, y));
            }
        }
    }

    // --- messages round it ----------------------------------------------------------------------

    protected List messagesOnDiagram() {
        List result = new ArrayList();
        if (getDiagram() != null) {
            for (Iterator it = getDiagram().getPresentations().iterator(); it.hasNext();) {
                Object p = it.next();
                if (p instanceof IMessagePresentation) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    public Collection getMessagesInArea(double minY, double maxY) {
        List result = new ArrayList();
        for (Iterator it = getAllOwnedMessages().iterator(); it.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) it.next();
            // Both ends are inclusive, and only messages owned by this fragment are checked.
            if (m.getSourceEndPnt().y >= minY && m.getSourceEndPnt().y <= maxY) {
                result.add(m);
            }
        }
        return result;
    }

    public Collection getAllAboveMessages() {
        List result = new ArrayList();
        for (Iterator it = messagesOnDiagram().iterator(); it.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) it.next();
            // Strictly above the frame's top edge; a message exactly on an edge counts as neither
            // above nor below.
            if (m.getSourceEndPnt().y < getMinY()) {
                result.add(m);
            }
        }
        return result;
    }

    public Collection getAllBelowMessages() {
        List result = new ArrayList();
        for (Iterator it = messagesOnDiagram().iterator(); it.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) it.next();
            if (m.getSourceEndPnt().y > getMaxY()) {
                result.add(m);
            }
        }
        return result;
    }

    protected List fragmentsOnDiagram(boolean above) {
        List result = new ArrayList();
        if (getDiagram() != null) {
            for (Iterator it = getDiagram().getPresentations().iterator(); it.hasNext();) {
                Object p = it.next();
                if (p instanceof ICombinedFragmentPresentation && p != this) {
                    ICombinedFragmentPresentation f = (ICombinedFragmentPresentation) p;
                    // A fragment touching this one's edge still counts, while one that overlaps it
                    // vertically is in neither list.
                    if (above ? f.getMaxY() <= getMinY() : f.getMinY() >= getMaxY()) {
                        result.add(f);
                    }
                }
            }
        }
        return result;
    }

    public List getAboveFragments() {
        return fragmentsOnDiagram(true);
    }

    public List getBelowFragments() {
        return fragmentsOnDiagram(false);
    }

    /** The message inside nearest to the top. */
    public IMessagePresentation getMsgClosest2TopOfLifeline() {
        IMessagePresentation best = null;
        for (Iterator it = getAllOwnedMessages().iterator(); it.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) it.next();
            if (best == null || m.getSourceEndPnt().y < best.getSourceEndPnt().y) {
                best = m;
            }
        }
        return best;
    }

    /** The space between the nearest message above and the top of the frame; the top itself when none is above. */
    public double getOffset2ClosestAboveMessage() {
        // NaN marks that no message above has been found yet; the largest y above the top is the
        // nearest one.
        double nearest = Double.NaN;
        for (Iterator it = getAllAboveMessages().iterator(); it.hasNext();) {
            double y = ((IMessagePresentation) it.next()).getSourceEndPnt().y;
            if (Double.isNaN(nearest) || y > nearest) {
                nearest = y;
            }
        }
        // E.g. top 200 with messages above at 120 and 180 gives 20; with none above the result is
        // the top's own y.
        return Double.isNaN(nearest) ? getMinY() : getMinY() - nearest;
    }

    /** The messages inside that the given one activates, at any depth. */
    public List getChainChildMessages(IMessagePresentation message) {
        List result = new ArrayList();
        UMessage m = message.getMessage();
        for (Iterator it = getAllOwnedMessages().iterator(); it.hasNext();) {
            IMessagePresentation child = (IMessagePresentation) it.next();
            // Matches activators by identity; each match is followed at once by the messages it
            // activates in turn.
            if (child != message && child.getMessage() != null && child.getMessage().getActivator() == m) {
                result.add(child);
                result.addAll(getChainChildMessages(child));
            }
        }
        return result;
    }

    // --- entity ---------------------------------------------------------------------------------

    public void storeState(Hashtable state) {
        // The lists are stored as copies, so later edits do not change the snapshot.
        state.put("subElements", new ArrayList(subElements));
        state.put("operandOffsets", new ArrayList(operandOffsets));
        state.put("guardPresentations", new ArrayList(guardPresentations));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // A missing key leaves the current list as it is.
        if (state.get("subElements") != null) {
            subElements = new ArrayList((List) state.get("subElements"));
        }
        if (state.get("operandOffsets") != null) {
            operandOffsets = new ArrayList((List) state.get("operandOffsets"));
        }
        if (state.get("guardPresentations") != null) {
            guardPresentations = new ArrayList((List) state.get("guardPresentations"));
        }
        super.restoreState(state);
    }

    public Object clone() {
        CombinedFragmentPresentation cloned = (CombinedFragmentPresentation) super.clone();
        // The clone keeps its own copy of the offsets, so its operands keep the same layout, but
        // it starts with no sub-elements or guards.
        cloned.subElements = new ArrayList(0);
        cloned.operandOffsets = new ArrayList(operandOffsets);
        cloned.guardPresentations = new ArrayList(0);
        return cloned;
    }
}
