package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Brings a sequence diagram in order after a change: the activations take the size their
 * messages need, the lifelines reach below the lowest of them, and the messages show their
 * indexes.
 */
public class SequenceDiagramLayout {

    /** The length of a lifeline when the diagram has none yet. */
    public static final double DEFAULT_LIFELINE_LENGTH = 300.0;

    /**
     * Collects the diagram's presentations of the given type, in the diagram's order, into a new
     * list, so the loops below never iterate the diagram's own collection.
     */
    static List of(UDiagram diagram, Class type) {
        List result = new ArrayList();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (type.isInstance(p)) {
                result.add(p);
            }
        }
        return result;
    }

    /** The activations resized, then the lifelines fitted. */
    public static void update(USequenceDiagram diagram) {
        // Activations are resized before the lifelines are fitted, because the lifelines reach
        // below the activations and must see their new sizes.
        for (Iterator it = of(diagram, IActivationPresentation.class).iterator(); it.hasNext();) {
            ((IActivationPresentation) it.next()).resize();
        }
        for (Iterator it = of(diagram, IClassifierRolePresentation.class).iterator(); it.hasNext();) {
            ((IClassifierRolePresentation) it.next()).updateLifeline();
        }
    }

    /**
     * Sizes come first and message indexes after.
     */
    public static void layout(USequenceDiagram diagram) {
        update(diagram);
        setAllMessageIndex(diagram);
    }

    /** The heads of the lifelines brought to the top, then the diagram laid out. */
    public static void arrange(USequenceDiagram diagram) {
        for (Iterator it = of(diagram, IClassifierRolePresentation.class).iterator(); it.hasNext();) {
            ((IClassifierRolePresentation) it.next()).alignToTop();
        }
        layout(diagram);
    }

    /** Each message shows its index again. */
    public static void setAllMessageIndex(USequenceDiagram diagram) {
        for (Iterator it = of(diagram, IMessagePresentation.class).iterator(); it.hasNext();) {
            ((IMessagePresentation) it.next()).updateNamePresentation();
        }
    }

    /** The longest lifeline of the diagram, or the default length for a diagram without one. */
    public static double getLifelineLength(UDiagram diagram) {
        double length = 0.0;
        for (Iterator it = of(diagram, IClassifierRolePresentation.class).iterator(); it.hasNext();) {
            length = Math.max(length, ((IClassifierRolePresentation) it.next()).getLifelineLength());
        }
        // Zero means no lifeline or only empty ones. For example, lifelines of 0 and 0 give 300,
        // while 120 and 450 give 450.
        return length > 0.0 ? length : DEFAULT_LIFELINE_LENGTH;
    }
}
