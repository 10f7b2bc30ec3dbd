/*
 * Places a communication-diagram message along its link and labels it with a nested sequence
 * number and its name. The ratio along the link gives a point between the link's source and target
 * ends. The arrow is laid beside the link at that point, and it is reversed when the link's target
 * does not show the message's receiver. The number counts the messages that share this one's
 * activator, after the number of the activator's first message presentation. The link, the ratio
 * and the stereotype list go through storeState, restoreState and resetPReference; the visibility
 * switches are style flags.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A message of a communication diagram: its text and an arrow beside the link it travels on.
 * It sits at a ratio along the link (0 at the link's source end, 1 at its target end); the
 * arrow points from the sender to the receiver.
 */
public class MessageCLPresentation extends LabelPresentation implements IMessageCLPresentation,
        MethodParameterPresentation, ReturnValuePresentation, ReturnValueVariablePresentation {

    static final long serialVersionUID = -1391851862327417066L;

    /** The length of the arrow and its distance from the link. */
    public static final double ARROW_LENGTH = 30.0;

    public static final double ARROW_OFFSET = 10.0;

    protected ILinkPresentation linkPresentation = null;

    /**
     * Starts at the middle of the link.
     */
    protected double pointRatio = 0.5;

    protected List stereotypePresentations = new ArrayList(0);

    public UMessage getMessage() {
        return getModel() instanceof UMessage ? (UMessage) getModel() : null;
    }

    public ILinkPresentation getLinkPresentation() {
        return linkPresentation;
    }

    public void setLinkPresentation(ILinkPresentation link) {
        setChanged();
        linkPresentation = link;
    }

    public double getPointRatio() {
        return pointRatio;
    }

    public void setPointRatio(double ratio) {
        setChanged();
        // Clamps the ratio into 0..1: 1.4 becomes 1.0 and -0.2 becomes 0.0.
        pointRatio = Math.max(0.0, Math.min(1.0, ratio));
    }

    /** The point of the link at the ratio. */
    public Pnt2d getDefaultPoint() {
        if (linkPresentation == null) {
            // Without a link, the message's own centre stands in for the point.
            return new Pnt2d(getCenterX(), getCenterY());
        }
        Pnt2d s = new Pnt2d(linkPresentation.getSourceEndX(), linkPresentation.getSourceEndY());
        Pnt2d t = new Pnt2d(linkPresentation.getTargetEndX(), linkPresentation.getTargetEndY());
        // Linear interpolation: source (0, 0), target (100, 40) and ratio 0.25 give (25, 10).
        return new Pnt2d(s.x + (t.x - s.x) * pointRatio, s.y + (t.y - s.y) * pointRatio);
    }

    /** Whether the message goes from the link's source to its target. */
    public boolean getDirection() {
        UMessage m = getMessage();
        if (m == null || linkPresentation == null || linkPresentation.getTargetPresentation() == null) {
            // Source to target is the default when the message, the link or the link's target is
            // missing.
            return true;
        }
        // A message with no receiver also goes source to target; otherwise it is reversed only
        // when the target shape shows a model other than the receiver.
        return m.getReceiver() == null || linkPresentation.getTargetPresentation().getModel() == m.getReceiver();
    }

    /** The tail and the head of the arrow, beside the link at the ratio. */
    public Pnt2d[] getArrowPoints() {
        Pnt2d c = getDefaultPoint();
        // Without a link the arrow lies level and points toward increasing x.
        double dx = 1.0, dy = 0.0;
        if (linkPresentation != null) {
            dx = linkPresentation.getTargetEndX() - linkPresentation.getSourceEndX();
            dy = linkPresentation.getTargetEndY() - linkPresentation.getSourceEndY();
            double len = Math.sqrt(dx * dx + dy * dy);
            // A link whose two ends coincide has no direction, so the level default avoids
            // dividing by zero.
            if (len == 0) {
                dx = 1.0;
                dy = 0.0;
            } else {
                dx /= len;
                dy /= len;
            }
        }
        if (!getDirection()) {
            dx = -dx;
            dy = -dy;
        }
        // Turns the unit direction a quarter turn and scales it by the offset: direction (1, 0)
        // gives offset (0, 10).
        double ox = -dy * ARROW_OFFSET, oy = dx * ARROW_OFFSET;
        double h = ARROW_LENGTH / 2.0;
        // The arrow is centred on the offset point and reaches half its length each way: point
        // (50, 50) with direction (1, 0) gives tail (35, 60) and head (65, 60).
        return new Pnt2d[] { new Pnt2d(c.x + ox - dx * h, c.y + oy - dy * h),
                new Pnt2d(c.x + ox + dx * h, c.y + oy + dy * h) };
    }

    public Pnt2d[] getMessageCLPoints() {
        return getArrowPoints();
    }

    /** "2.1": its place among the messages its activator sends, after the activator's index. */
    public String getIndex() {
        UMessage m = getMessage();
        if (m == null || m.getInteraction() == null) {
            return "";
        }
        int n = 0;
        // Goes through the interaction's messages in order and counts those that share this
        // activator and are not return messages. This message is counted unless it is a return
        // message, so the third such message gives 3.
        for (Iterator it = m.getInteraction().getMessages().iterator(); it.hasNext();) {
            UMessage other = (UMessage) it.next();
            if (other.getActivator() == m.getActivator() && !other.isReturnMsg()) {
                n++;
            }
            // Stops at this message, so later messages do not raise the number.
            if (other == m) {
                break;
            }
        }
        String own = String.valueOf(n);
        // A message with no activator shows only its own count, such as "2".
        if (m.getActivator() == null) {
            return own;
        }
        for (Iterator it = m.getActivator().getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IMessageCLPresentation) {
                // Puts the number of the activator's first message presentation in front, as in
                // "2.1". An activator that has no such presentation leaves only the own count.
                return ((IMessageCLPresentation) p).getIndex() + "." + own;
            }
        }
        return own;
    }

    public String getLabel() {
        UMessage m = getMessage();
        // With a message, the label reads as number, colon and name, such as "2.1: draw". Without
        // one, the label falls back to the label's own text or its model's name.
        return m == null ? super.getLabel() : getIndex() + ": " + m.getNameString();
    }

    /** This presentation shows the name itself. */
    public ILabelPresentation getNamePresentation() {
        return this;
    }

    public List getStereotypePresentations() {
        return stereotypePresentations;
    }

    public ILabelPresentation getStereotypePresentation(int i) {
        // An index outside the list throws IndexOutOfBoundsException.
        return (ILabelPresentation) stereotypePresentations.get(i);
    }

    public boolean isShowStereotype() {
        return getStereotypeVisibility();
    }

    public boolean getParameterVisibility() {
        return flag("message.parameter.visibility");
    }

    public void setParameterVisibility(boolean v) {
        setFlag("message.parameter.visibility", v);
    }

    public boolean getParameterTypeVisibility() {
        return flag("message.parameter_type.visibility");
    }

    public void setParameterTypeVisibility(boolean v) {
        setFlag("message.parameter_type.visibility", v);
    }

    public boolean getParameterDirectionKindVisibility() {
        return flag("message.parameter_direction_kind.visibility");
    }

    public void setParameterDirectionKindVisibility(boolean v) {
        setFlag("message.parameter_direction_kind.visibility", v);
    }

    public boolean getReturnValueVisibility() {
        return flag("message.return_value.visibility");
    }

    public void setReturnValueVisibility(boolean v) {
        setFlag("message.return_value.visibility", v);
    }

    public boolean getReturnValueVariableVisibility() {
        return flag("message.return_value_variable.visibility");
    }

    public void setReturnValueVariableVisibility(boolean v) {
        setFlag("message.return_value_variable.visibility", v);
    }

    public void storeState(Hashtable state) {
        putOrNull(state, "linkPresentation", linkPresentation);
        state.put("pointRatio", Double.valueOf(pointRatio));
        // Saves a copy, so stereotype labels added later leave the saved state as it was.
        state.put("stereotypePresentations", new ArrayList(stereotypePresentations));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        linkPresentation = (ILinkPresentation) getOrNull(state, "linkPresentation", linkPresentation);
        if (state.get("pointRatio") != null) {
            pointRatio = ((Double) state.get("pointRatio")).doubleValue();
        }
        if (state.get("stereotypePresentations") != null) {
            stereotypePresentations = new ArrayList((List) state.get("stereotypePresentations"));
        }
        super.restoreState(state);
    }

    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        // When the link shape is replaced, the message follows the new one; the cast expects the
        // replacement to be a link.
        if (linkPresentation == oldPresentation) {
            setChanged();
            linkPresentation = (ILinkPresentation) newPresentation;
        }
    }
}
