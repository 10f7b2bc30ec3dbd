package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * The writers of the XMI for Rose: diagram interchange elements for boxes, paths, use cases and
 * usages, and diagrams written as diagram interchange diagrams, except matrices and tables, which
 * a Rose reader does not know.
 */
public class AlternatePresentationHandler extends PresentationHandler2 {
    private static final String[] DIAGRAM_ELEMENTS = {"RectElement", "PathElement", "UseCaseElement", "UsageElement"};

    @Override
    public XmiElement getPresentationHandler(IUPresentation presentation) {
        // Only these four element kinds are tried; the cast takes whatever create returns to be an
        // XmiElement.
        return (XmiElement) DefaultPresentationHandler.create(DIAGRAM_ELEMENTS, presentation);
    }

    @Override
    public PresentationEventWriter getDiagramHandler(UDiagram diagram) {
        DiagramIo io = new DiagramIo(diagram);
        io.forRose = true;
        // Matrices and tables are still handled, but marked skipped, so they are not written.
        io.setSkipped(!isPlain(diagram));
        return io;
    }

    private static boolean isPlain(UDiagram diagram) {
        // Plain means create finds neither a matrix nor a table writer for the diagram and returns
        // null.
        return DefaultPresentationHandler.create(new String[] {"MatrixDiagramIo", "ModelElementTableIo"},
                diagram) == null;
    }
}
