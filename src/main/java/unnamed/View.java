package unnamed;

import JP.co.obnevio.caddies.jomt.jview.DiagramEditor;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A diagram view as the modes and commands reach it: its diagram, editor, the label being
 * edited, and the conversion of device coordinates to the diagram's.
 */
public interface View {

    UDiagram getDiagram();

    DiagramEditor getDiagramEditor();

    LabelFigure getFocusedLabel();

    /**
     * Device pixel to diagram coordinate; the result may be fractional, hence double.
     */
    double toLogicalX(int x);

    double toLogicalY(int y);
}
