/*
 * Builds the geometry attribute for a path-shaped presentation on export from the path's end
 * points rather than the inherited default. The exporting constructor keeps the path presentation
 * that getGeometry reads.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

public class PathElement extends PresentationElement {

    private IPathPresentation pathPresentation;

    public static int padding = 54;

    /**
     * for exporter.
     * @param presentation presentation to write out.
     */
    public PathElement(IPathPresentation presentation) {
        super(presentation);
        this.pathPresentation = presentation;
    }

    /**
     * for importer.
     * @param modelElement model.
     * @param diagramElement diagram.
     */
    public PathElement(URelationship modelElement, XMIRoseDiagramElementObject diagramElement) {
        super(modelElement, diagramElement);
    }

    /**
     * get geometry from pathPresentation.
     * @return geometry.
     */
    @Override
    protected String getGeometry() {
        String geometryValue = "";

        Pnt2d[] points = pathPresentation.getOuterPoints();

        // fewer than two points: use the default geometry.
        if (points == null || points.length < 2) {
            // A null array or a single point gives no span, so the inherited geometry is used
            // instead.
            return super.getGeometry();
        }

        Pnt2d startPoint = points[0];
        Pnt2d endPoint = points[points.length - 1];

        // The cast applies to the sum before the division, so halves are truncated; e.g. start
        // (10,20), end (50,80), zero offsets and padding 54 give center (30,50) and size (94,114).
        int centerX = (int) (startPoint.getX() + offsetX + endPoint.getX() + offsetX) / 2;
        int centerY = (int) (startPoint.getY() + offsetY + endPoint.getY() + offsetY) / 2;
        int width = (int) Math.abs(endPoint.getX() - startPoint.getX()) + padding;
        int height = (int) Math.abs(endPoint.getY() - startPoint.getY()) + padding;

        // Every value is scaled by three and truncated, so that example becomes "90, 150, 282,
        // 342,".
        return Integer.toString((int) (centerX * 3.0)) + ", " + Integer.toString((int) (centerY * 3.0)) + ", "
            + Integer.toString((int) (width * 3.0)) + ", " + Integer.toString((int) (height * 3.0)) + ",";
    }

}
