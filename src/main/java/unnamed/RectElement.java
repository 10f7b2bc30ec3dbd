package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import org.xml.sax.helpers.AttributesImpl;

public class RectElement extends PresentationElement {

    /**
     * static Table for representing FillColor in XML.
     */
    private static String[][] colorAttributes = new String[][]{
            {"FillColor.Red", "setRedColorForBody", "String"},
            {"FillColor.Blue", "setBlueColorForBody", "String"},
            {"FillColor.Green", "setGreenColorForBody", "String"},
    };

    private IRectPresentation rectPresentation;

    /**
     * Factor between model and written coordinates for the location.
     */
    protected double scale = 3.0;

    /**
     * Import側のコンストラクタ。
     * @param modelElement model element.
     * @param diagramElement new instance.
     */
    public RectElement(UModelElement modelElement, XMIRoseDiagramElementObject diagramElement) {
        super(modelElement, diagramElement);
    }

    /**
     * Export側のコンストラクタ。
     * @param presentation presentation to write out.
     */
    public RectElement(IRectPresentation presentation) {
        super(presentation);
        this.rectPresentation = presentation;
    }

    /**
     * @see AbstractDiagramElement#addAttributes(org.xml.sax.helpers.AttributesImpl)
     */
    @Override
    protected void addAttributes(AttributesImpl attributes) {
        super.addAttributes(attributes);

        // Only the exporter constructor sets rectPresentation.
        ColorHandler bodyColor = rectPresentation.getBodyColor();
        if (bodyColor != null) {
            int blue = bodyColor.getBlue();
            int red = bodyColor.getRed();
            int green = bodyColor.getGreen();
            // Written as Blue, Green, Red under the same names as colorAttributes, which is used
            // when importing.
            styleEntries.add(new String[]{"FillColor.Blue", String.valueOf(blue)});
            styleEntries.add(new String[]{"FillColor.Green", String.valueOf(green)});
            styleEntries.add(new String[]{"FillColor.Red", String.valueOf(red)});
        }

    }

    /**
     * returns geometry of this shape.
     * @return geometry string.
     * @see AbstractDiagramElement#getGeometry()
     */
    @Override
    protected String getGeometry() {
        String geometry = "";
        Pnt2d point = this.rectPresentation.getLocation();
        int x = (int) point.getX();
        int y = (int) point.getY();

        Pnt2d size = scaledSize(this.rectPresentation);

        int width = (int) size.getX();
        int height = (int) size.getY();

        // x, y が座標の左上。width, heightがオブジェクトの大きさ。
        geometry = Integer.toString((int) ((x + offsetX) * scale + width / 2.0)) + ", "
            + Integer.toString((int) ((y + offsetY) * scale + height / 2.0)) + ", "
            + Integer.toString(width) + ", " + Integer.toString(height) + ",";

        return geometry;
    }

    /**
     * return drawing size.
     * @param pre rectanglePresentation.
     * @return drawing size.
     */
    protected Pnt2d scaledSize(IRectPresentation pre) {
        // Size is one and a half times the model size, and getSize divides it back: 40 becomes 60,
        // then 40 again.
        double width = pre.getWidth();
        double height = pre.getHeight();
        Pnt2d size = new Pnt2d(width * 3.0 / 2.0,
            height * 3.0 / 2.0);
        return size;
    }

    /**
     * link presentation and apply rectangle size and body color.
     * @see AbstractDiagramElement#linkPresentation()
     */
    @Override
    public void linkPresentation() {

        // Base linking runs first, so the presentation has its model and id before size and colors
        // are applied.
        super.linkPresentation();
        // Rectangleとしての機能を追加
        Pnt2d size = getSize();
        ((IRectPresentation) presentation).setSize(size);
        // Body
        PresentationRegistry.register(colorAttributes, diagramElement, presentation);

    }

    /**
     * size read from the diagram element.
     * @return size of this rect.
     */
    protected Pnt2d getSize() {
        double width = this.diagramElement.getWidth() * 2.0 / 3.0;
        double height = this.diagramElement.getHeight() * 2.0 / 3.0;

        return new Pnt2d(width, height);
    }

    /**
     * override from PresentationElement.returns Start point of the component.
     * @return start point.
     */
    @Override
    protected Pnt2d getStartPoint() {
        double x = diagramElement.getStartX();
        double y = diagramElement.getStartY();
        // Start point divided by scale, e.g. 300 becomes 100.
        return new Pnt2d((x / scale), (y / scale));
    }

}
