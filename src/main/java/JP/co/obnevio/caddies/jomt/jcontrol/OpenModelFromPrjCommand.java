/*
 * Resolves the argument id with ERModelManager.findElement in the current project's store. It
 * accepts only a presentation that belongs to a diagram, opens that diagram with
 * OpenDiagramEditorCommand, and then selects and scrolls to the presentation in the view that
 * command reports. The order matters: the view is known only after the nested command has run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Rectangle;

import unnamed.BaseCommand;
import unnamed.CoordinateConverter;

/**
 * 図要素をその図のエディタで見せるコマンド。引数（setArgumentString）は図要素の id です。
 * 図を開き（開いていれば前に出し）、その図要素を選んで見える所までスクロールします。
 */
public class OpenModelFromPrjCommand extends BaseCommand {

    @Override
    public void execute() {
        EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
        if (doc == null || argumentString == null) {
            return;
        }
        // An unknown id, or one that names something other than a presentation, ends quietly.
        Object found = ERModelManager.findElement(doc, argumentString);
        if (!(found instanceof IUPresentation)) {
            return;
        }
        IUPresentation presentation = (IUPresentation) found;
        UDiagram diagram = presentation.getDiagram();
        if (diagram == null) {
            return;
        }
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setDiagram(diagram);
        executeCommand(open);
        // Null when running without a screen, or when the diagram went to the matrix or table
        // editor instead.
        DiagramView view = open.getOpenedView();
        if (view != null) {
            selectPresentation(view.getCanvas(), presentation, view);
        }
    }

    /**
     * 図要素を選び、キャンバスをその位置が見えるまでスクロールします。
     */
    public static void selectPresentation(DiagramCanvas canvas, IUPresentation presentation, DiagramView view) {
        // The presentation is selected even when the scroll below is skipped for lack of a
        // converter or location.
        view.selectPresentation(presentation);
        // The converter maps model coordinates to device pixels. A 1×1 rectangle asks the canvas
        // to scroll just far enough to show that point: with a converter that scales by 2 and has
        // no offset, a location of (100, 50) shows pixel (200, 100).
        CoordinateConverter converter = canvas.getConverter();
        if (converter != null && presentation.getLocation() != null) {
            int x = converter.toDeviceX(presentation.getLocation().getX());
            int y = converter.toDeviceY(presentation.getLocation().getY());
            canvas.scrollRectToVisible(new Rectangle(x, y, 1, 1));
        }
    }
}
