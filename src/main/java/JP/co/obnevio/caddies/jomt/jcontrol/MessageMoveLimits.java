package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Iterator;
import java.util.List;

/**
 * How far a message (with the messages moved together with it) may move up or down on a
 * sequence diagram: it stays below the head of its lifelines and between the nearest messages of
 * its activations that do not move with it. baseY is the message's own height now.
 */
public class MessageMoveLimits {

    private final int baseY;

    private int minY = 0;

    private int maxY = Integer.MAX_VALUE;

    public MessageMoveLimits(IMessagePresentation message, List moving) {
        this(message, moving, true);
    }

    /**
     * @param withTarget whether the messages of the receiving activation bound the move too (a
     *        gate of an interaction use has only its sending side to keep)
     */
    public MessageMoveLimits(IMessagePresentation message, List moving, boolean withTarget) {
        // The height is truncated to an int, so every bound below is in whole units.
        baseY = (int) message.getSourceEndPnt().y;
        bound(message.getSourcePresentation(), moving);
        if (withTarget) {
            bound(message.getTargetPresentation(), moving);
        }
        // If the bounds cross there is no room left, and the range collapses to minY.
        if (maxY < minY) {
            maxY = minY;
        }
    }

    private void bound(IUPresentation end, List moving) {
        if (!(end instanceof IActivationPresentation)) {
            return;
        }
        IActivationPresentation activation = (IActivationPresentation) end;
        if (activation.getFather() instanceof IClassifierRolePresentation) {
            IClassifierRolePresentation head = (IClassifierRolePresentation) activation.getFather();
            // This is the bottom of the lifeline head, rounded up. For example, a head at y 80
            // with height 40.5 gives minY at least 121.
            minY = Math.max(minY, (int) Math.ceil(head.getLocation().y + head.getHeight()));
        }
        for (Iterator it = activation.getAllMessages().iterator(); it.hasNext();) {
            IMessagePresentation other = (IMessagePresentation) it.next();
            // Messages that move together with this one do not bound it.
            if (moving != null && moving.contains(other)) {
                continue;
            }
            int y = (int) other.getSourceEndPnt().y;
            // Example: with baseY 130 and other messages at 100 and 140, minY is at least 101 and
            // maxY is 139. A message also at 130 sets no bound.
            if (y < baseY) {
                minY = Math.max(minY, y + 1);
            } else if (y > baseY) {
                maxY = Math.min(maxY, y - 1);
            }
        }
    }

    public int getBaseY() {
        return baseY;
    }

    /** The highest point (smallest y) the message may reach. */
    public int getMinY() {
        return minY;
    }

    /** The lowest point (largest y) the message may reach. */
    public int getMaxY() {
        return maxY;
    }

    public double getTop() {
        return minY;
    }

    public double getBottom() {
        return maxY;
    }
}
