package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Puts a diagram in order after presentations were added to it (by a paste): the shapes take
 * their sizes, the lines their ends on the shapes, and the frame encloses everything.
 */
public class DiagramLayoutUtil {

    public static void refreshLayout(UDiagram diagram, IUPresentation[] presentations) {
        // Shapes come first, because line ends are placed on the shapes and need their final
        // sizes. A shape without a model is not resized.
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof ILabelPresentation && presentations[i].getModel() != null) {
                ((ILabelPresentation) presentations[i]).resize();
            }
        }
        // Lines must be placed after all shapes, whatever their order in the array.
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IBinaryRelationPresentation) {
                PresentationUtil.updateBinaryRelation((IBinaryRelationPresentation) presentations[i]);
            }
        }
        // The frame comes last, so it encloses the sized shapes and the placed lines.
        PresentationUtil.updateFrame(diagram);
    }
}
