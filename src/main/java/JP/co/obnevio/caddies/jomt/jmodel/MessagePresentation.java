package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A message of a sequence diagram: a line from the activation (or lifeline) that sends it to the
 * one that receives it. A message may branch: its branch messages leave from the same source
 * end. Its index ("1.2") follows the activator chain and the order from top to bottom.
 */
public class MessagePresentation extends BinaryRelationPresentation implements IMessagePresentation,
        MethodParameterPresentation, ReturnValuePresentation, ReturnValueVariablePresentation {

    static final long serialVersionUID = -4567104413624919350L;

    private static final double SELF_MESSAGE_HEIGHT = 20.0;

    private static final double SELF_MESSAGE_WIDTH = 30.0;

    /**
     * Branch messages that leave from this message's source end; holds no duplicates.
     */
    protected List brachMessages = new ArrayList(0);

    /**
     * The messages this one is a branch of; a non-empty list makes this a branch message.
     */
    protected List brachParentMessages = new ArrayList(0);

    public static double getSelfMessageDefaultHeight() {
        return SELF_MESSAGE_HEIGHT;
    }

    public static double getSelfMessageDefaultWidth() {
        return SELF_MESSAGE_WIDTH;
    }

    /**
     * Branch messages use the same default size as the self message loop.
     */
    public static double getBranchMessageDefaultHeight() {
        return SELF_MESSAGE_HEIGHT;
    }

    public static double getBranchMessageDefaultWidth() {
        return SELF_MESSAGE_WIDTH;
    }

    public UMessage getMessage() {
        return getModel() instanceof UMessage ? (UMessage) getModel() : null;
    }

    public boolean isValidModel(UModelElement model) {
        return model instanceof UMessage;
    }

    protected String getIndicatoryName() {
        UMessage m = getMessage();
        if (m == null) {
            return "";
        }
        String name = m.getNameString();
        // A return message shows only its name; others show the index first, as in "1.2: call". A
        // null name gives "" with no index.
        return isReturnMsgPresentation() || name == null ? (name == null ? "" : name) : getIndex() + ": " + name;
    }

    // --- kinds --------------------------------------------------------------------------------

    public boolean isCreateMsgPresentation() {
        return getMessage() != null && getMessage().isCreateMsg();
    }

    public boolean isDestroyMsgPresentation() {
        return getMessage() != null && getMessage().isDestroyMsg();
    }

    public boolean isReturnMsgPresentation() {
        return getMessage() != null && getMessage().isReturnMsg();
    }

    public boolean isSelfMsgPresentation() {
        return getMessage() != null && getMessage().isSelfMsg();
    }

    public boolean isLostMsgPresentation() {
        return getMessage() != null && getMessage().isLostMessage();
    }

    /** A found message comes from no lifeline. */
    public boolean isFoundMsgPresentation() {
        return getSourcePresentation() == null;
    }

    /** A message drawn from right to left. */
    public boolean isReserveMessage() {
        // True when the target end lies left of the source end. Equal x counts as left to right.
        return getTargetEndPnt().x < getSourceEndPnt().x;
    }

    // --- ends ---------------------------------------------------------------------------------

    /**
     * The points run from the source end to the target end, so a message keeps its ends and bends
     * where fewer than two points are given (the sequence commands drop a message's bends so).
     */
    public void setPoints(Pnt2d[] pts) {
        // With fewer than two points given, a message that already has two keeps its points, so
        // its ends are never lost.
        if ((pts == null || pts.length < 2) && points.length >= 2) {
            return;
        }
        super.setPoints(pts);
    }

    /**
     * A self message given only its two ends is drawn as a loop: out to the default width right of
     * the target activation's left edge, down, and back into the target.
     */
    protected void updateOuterPoints() {
        super.updateOuterPoints();
        Rectangle2d t = getTargetRect();
        // Only a self message with exactly two points becomes a loop. For a target min x of 100
        // and ends (110,50) and (110,70), the points become (110,50), (130,50), (130,70),
        // (110,70).
        if (points.length == 2 && t != null && isSelfMsgPresentation()) {
            double x = t.getMinX() + SELF_MESSAGE_WIDTH;
            allPoints = new Pnt2d[] {new Pnt2d(points[0]), new Pnt2d(x, points[0].y), new Pnt2d(x, points[1].y), new Pnt2d(points[1])};
            outerPoints = copy(allPoints);
        }
    }

    /** The places given for ends that had no box yet; they are taken when the end is set. */
    private double[] sourceAnchor;

    private double[] targetAnchor;

    /**
     * An end is given as a place on the box of the activation at that end: x and y from 0 (left,
     * top) to 1 (right, bottom). An end without a box yet takes the place when it is set.
     */
    public void setSourceEnd(double x, double y) {
        Rectangle2d r = getSourceRect();
        // The place is kept only while there is no box; a later call made with a box clears it.
        sourceAnchor = r == null ? new double[] {x, y} : null;
        if (r != null) {
            // For a box at (100,200) sized 10 by 300, the place (0, 0.5) gives the point
            // (100,350).
            super.setSourceEnd(r.x + x * r.width, r.y + y * r.height);
        }
    }

    public void setTargetEnd(double x, double y) {
        Rectangle2d r = getTargetRect();
        targetAnchor = r == null ? new double[] {x, y} : null;
        if (r != null) {
            super.setTargetEnd(r.x + x * r.width, r.y + y * r.height);
        }
    }

    public void setSourcePresentation(IUPresentation source) {
        super.setSourcePresentation(source);
        // A place given before the end had a box is applied once the new presentation supplies
        // one.
        if (sourceAnchor != null && getSourceRect() != null) {
            setSourceEnd(sourceAnchor[0], sourceAnchor[1]);
        }
    }

    public void setTargetPresentation(IUPresentation target) {
        super.setTargetPresentation(target);
        if (targetAnchor != null && getTargetRect() != null) {
            setTargetEnd(targetAnchor[0], targetAnchor[1]);
        }
    }

    /** The place of the source end on its box (0 to 1), as setSourceEnd takes it. */
    public double getSourceEndX() {
        return relative(getSourceRect(), super.getSourceEndX(), true);
    }

    public double getSourceEndY() {
        return relative(getSourceRect(), super.getSourceEndY(), false);
    }

    public double getTargetEndX() {
        return relative(getTargetRect(), super.getTargetEndX(), true);
    }

    public double getTargetEndY() {
        return relative(getTargetRect(), super.getTargetEndY(), false);
    }

    private static double relative(Rectangle2d r, double v, boolean x) {
        if (r == null) {
            // Without a box the value is returned as it is, in absolute coordinates, not as a 0 to
            // 1 place.
            return v;
        }
        double size = x ? r.width : r.height;
        // A zero-width or zero-height box gives 0 instead of dividing by zero.
        return size == 0 ? 0 : (v - (x ? r.x : r.y)) / size;
    }

    public Pnt2d getSourceEndPnt() {
        // Absolute coordinates, unlike getSourceEndX, which returns a 0 to 1 place on the box.
        return new Pnt2d(super.getSourceEndX(), super.getSourceEndY());
    }

    public Pnt2d getTargetEndPnt() {
        return new Pnt2d(super.getTargetEndX(), super.getTargetEndY());
    }

    public Pnt2d[] getPointsForJudge() {
        return getOuterPoints();
    }

    /**
     * Puts the target end on the near edge of the target activation (its right edge for a self
     * message or one drawn from right to left), keeping its height.
     */
    public void resetTargetEnd() {
        IUPresentation target = getTargetPresentation();
        if (!(target instanceof IRectPresentation) || points.length == 0) {
            return;
        }
        // 1.0 is the right edge of the target box and 0.0 its left edge; the current height is
        // kept.
        double x = (isSelfMsgPresentation() || isReserveMessage()) ? 1.0 : 0.0;
        // The end moves only when it is not already on that edge.
        if (x != getTargetEndX()) {
            setTargetEnd(x, getTargetEndY());
        }
    }

    /**
     * The moved list holds the presentations already moved; only an activation not among them
     * needs this end moved.
     */
    public boolean needMoveSourceAp(List moved) {
        return getSourcePresentation() instanceof IActivationPresentation
                && !moved.contains(getSourcePresentation());
    }

    public boolean needMoveTargetAp(List moved) {
        return getTargetPresentation() instanceof IActivationPresentation
                && !moved.contains(getTargetPresentation());
    }

    // --- index --------------------------------------------------------------------------------

    /** The presentation, on this diagram, of the message that activated this one. */
    public IMessagePresentation getActivatorPs() {
        UMessage m = getMessage();
        if (m == null || m.getActivator() == null) {
            return null;
        }
        // The first presentation of the activator on this diagram is taken; one on another diagram
        // is never returned.
        for (Iterator it = m.getActivator().getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IMessagePresentation && ((IMessagePresentation) p).getDiagram() == getDiagram()) {
                return (IMessagePresentation) p;
            }
        }
        return null;
    }

    /** "2" for the second call at the top level, "2.1" for the first call that it activates. */
    public String getIndex() {
        UDiagram d = getDiagram();
        UMessage m = getMessage();
        if (d == null || m == null) {
            return "";
        }
        // Siblings are the non-return messages on this diagram with the same activator, or no
        // activator at the top level.
        List siblings = new ArrayList();
        for (Iterator it = d.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof MessagePresentation) {
                MessagePresentation mp = (MessagePresentation) p;
                if (mp.getMessage() != null && !mp.isReturnMsgPresentation()
                        && mp.getMessage().getActivator() == m.getActivator()) {
                    siblings.add(mp);
                }
            }
        }
        // Siblings are numbered from 1 by the height of their source end. Collections.sort is
        // stable, so equal heights keep diagram order.
        Collections.sort(siblings, BY_SOURCE_Y);
        String own = String.valueOf(siblings.indexOf(this) + 1);
        IMessagePresentation activator = getActivatorPs();
        // The numbers follow the activator chain upward. If the activator shows "2" and this is
        // its third call, the index is "2.3".
        return activator == null ? own : activator.getIndex() + "." + own;
    }

    static final Comparator BY_SOURCE_Y = new Comparator() {
        public int compare(Object a, Object b) {
            return Double.compare(((IMessagePresentation) a).getSourceEndPnt().y,
                    ((IMessagePresentation) b).getSourceEndPnt().y);
        }
    };

    /** The interaction uses whose bounds hold an end of this message. */
    public List getRelatedInteractionUse() {
        List result = new ArrayList();
        if (getDiagram() == null) {
            return result;
        }
        for (Iterator it = getDiagram().getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IInteractionUsePresentation) {
                IInteractionUsePresentation use = (IInteractionUsePresentation) p;
                // A use counts if either end falls inside its bounds.
                if (use.getRect().contains(getSourceEndPnt()) || use.getRect().contains(getTargetEndPnt())) {
                    result.add(use);
                }
            }
        }
        return result;
    }

    // --- branches -----------------------------------------------------------------------------

    public void addBrachMessage(IMessagePresentation branch) {
        // setChanged is called only when the list really changes.
        if (!brachMessages.contains(branch)) {
            setChanged();
            brachMessages.add(branch);
        }
    }

    public void removeBrachMessage(IMessagePresentation branch) {
        if (brachMessages.contains(branch)) {
            setChanged();
            brachMessages.remove(branch);
        }
    }

    /**
     * setChanged is called even when the list is already empty.
     */
    public void removeAllBrachMessage() {
        setChanged();
        brachMessages.clear();
    }

    /**
     * Returns the list itself, so changes made through it skip setChanged.
     */
    public List getAllBrachMessage() {
        return brachMessages;
    }

    public void addBrachParentMessage(IMessagePresentation parent) {
        if (!brachParentMessages.contains(parent)) {
            setChanged();
            brachParentMessages.add(parent);
        }
    }

    public void removeAllBrachParentMessage() {
        setChanged();
        brachParentMessages.clear();
    }

    public List getAllBrachParentMessage() {
        return brachParentMessages;
    }

    public boolean hasBranchMessage() {
        return !brachMessages.isEmpty();
    }

    public boolean isBranchMessage() {
        return !brachParentMessages.isEmpty();
    }

    /** Only a plain call between two lifelines may have branches. */
    public boolean canBeParentMessageOfBranch() {
        return !isBranchMessage() && !isSelfMsgPresentation() && !isReturnMsgPresentation()
                && !isCreateMsgPresentation() && !isDestroyMsgPresentation()
                && !isLostMsgPresentation() && !isFoundMsgPresentation();
    }

    /** The branches, from top to bottom. */
    public List getSortBranchMessage() {
        // Sorts a copy by the height of each branch's target end; the stored order is unchanged.
        List result = new ArrayList(brachMessages);
        Collections.sort(result, new Comparator() {
            public int compare(Object a, Object b) {
                return Double.compare(((IMessagePresentation) a).getTargetEndPnt().y,
                        ((IMessagePresentation) b).getTargetEndPnt().y);
            }
        });
        return result;
    }

    /** Every branch leaves from this message's source end. */
    public void changeAllBranchSourceEnd() {
        for (Iterator it = brachMessages.iterator(); it.hasNext();) {
            ((IMessagePresentation) it.next()).setSourceEnd(getSourceEndX(), getSourceEndY());
        }
    }

    /** Leaves the messages this one branches from, from both ends. */
    public void resetBranchParent() {
        // The loop runs over a copy, so the list can change during the loop. Each parent drops
        // this branch, and then this message drops all its parents.
        for (Iterator it = new ArrayList(brachParentMessages).iterator(); it.hasNext();) {
            ((IMessagePresentation) it.next()).removeBrachMessage(this);
        }
        removeAllBrachParentMessage();
    }

    // --- what the label shows -------------------------------------------------------------

    public boolean getParameterVisibility() {
        // Each part of the label is a flag stored under its own key; the setters write the same
        // keys.
        return flag("message.parameter.visibility");
    }

    public void setParameterVisibility(boolean flag) {
        setFlag("message.parameter.visibility", flag);
    }

    public boolean getParameterTypeVisibility() {
        return flag("message.parameter_type.visibility");
    }

    public void setParameterTypeVisibility(boolean flag) {
        setFlag("message.parameter_type.visibility", flag);
    }

    public boolean getParameterDirectionKindVisibility() {
        return flag("message.parameter_direction_kind.visibility");
    }

    public void setParameterDirectionKindVisibility(boolean flag) {
        setFlag("message.parameter_direction_kind.visibility", flag);
    }

    public boolean getReturnValueVisibility() {
        return flag("message.return_value.visibility");
    }

    public void setReturnValueVisibility(boolean flag) {
        setFlag("message.return_value.visibility", flag);
    }

    public boolean getReturnValueVariableVisibility() {
        return flag("message.return_value_variable.visibility");
    }

    public void setReturnValueVariableVisibility(boolean flag) {
        setFlag("message.return_value_variable.visibility", flag);
    }

    public boolean getStereotypeVisibility() {
        return isShowStereotype();
    }

    // --- entity -------------------------------------------------------------------------------

    public void storeState(Hashtable state) {
        // The lists are copied, so later changes do not alter the saved state.
        state.put("brachMessages", new ArrayList(brachMessages));
        state.put("brachParentMessages", new ArrayList(brachParentMessages));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // A state without these keys leaves the current lists as they are.
        if (state.get("brachMessages") != null) {
            brachMessages = new ArrayList((List) state.get("brachMessages"));
        }
        if (state.get("brachParentMessages") != null) {
            brachParentMessages = new ArrayList((List) state.get("brachParentMessages"));
        }
        super.restoreState(state);
    }

    public Object clone() {
        MessagePresentation cloned = (MessagePresentation) super.clone();
        // The clone starts with no branch links, so it does not share the original's lists.
        cloned.brachMessages = new ArrayList(0);
        cloned.brachParentMessages = new ArrayList(0);
        return cloned;
    }
}
