package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Puts a presentation into the rectangle presentation that holds it on a diagram (a package, a
 * composite state, a classifier with parts), taking it from its former one.
 */
public class ParentingUtil {

    private ParentingUtil() {
    }

    /**
     * Makes parent the container of the presentation, or none when parent is null; a state or
     * activity node put into a composite state becomes its subvertex.
     */
    public static void attachToParent(EntityStore store, UDiagram diagram, IRectPresentation oldParent,
            IRectPresentation parent, IJomtPresentation presentation, Pnt2d location) {
        // A given oldParent takes the place of the container the presentation reports.
        IRectPresentation old = oldParent != null ? oldParent : presentation.getContainer();
        // Removal and addition happen only when the parent changes. Re-attaching to the same
        // parent does not add the sub-element twice.
        if (old instanceof ContainerPresentation && old != parent) {
            ((ContainerPresentation) old).removeSubElement(presentation);
        }
        presentation.setContainer(parent);
        if (parent instanceof ContainerPresentation && old != parent) {
            ((ContainerPresentation) parent).addSubElement(presentation);
        }
        // A state vertex becomes a subvertex only when the new parent shows a composite state.
        // Moving it to any other parent, or to none, leaves its model owner unchanged.
        if (presentation.getModel() instanceof UStateVertex) {
            UCompositeState state = parent != null && parent.getModel() instanceof UCompositeState
                    ? (UCompositeState) parent.getModel() : null;
            if (state != null) {
                StateVertexUtil.moveToCompositeState(store, state, (UStateVertex) presentation.getModel());
            }
        }
    }
}
