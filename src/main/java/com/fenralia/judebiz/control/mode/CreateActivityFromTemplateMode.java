/*
 * Places a new activity created from a template where the left mouse button is released on a
 * diagram. mouseReleased first ends any label edit in progress and converts the release point to
 * model coordinates. It refuses places that the activity diagram layout rejects, then fires a
 * CreateActivityFromTemplateCommand carrying the point, the Shift state and an argument string
 * built from two view-pane indexes. With Shift held the drag state is reset so that another
 * placement can follow.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateStateVertexMode;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.judebiz.control.CreateActivityFromTemplateCommand;

import unnamed.CommandEvent;

public class CreateActivityFromTemplateMode extends CreateStateVertexMode {

    @Override
    public void mouseReleased(java.awt.event.MouseEvent e) {
        // Releases of other buttons are ignored and left unconsumed.
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }

        // An open label edit is finished and unhighlighted before the canvas is cleared, so it is
        // not left half-edited under the new element.
        LabelFigure findTarget = diagramView.getDiagramEditor().getTargetFigure();
        if (findTarget != null) {
            finishLabelEdit(e, findTarget);
            findTarget.setHighlighted(false);
            canvas.refresh();
        }
        canvas.clear();

        // The converter maps screen pixels to model coordinates, which the layout check and the
        // command both use.
        double x = converter.toModelX(e.getX());
        double y = converter.toModelY(e.getY());
        Pnt2d oneCornerPnt2d = new Pnt2d(x, y);
        UDiagram diagram = diagramView.getDiagram();
        // Only activity diagrams are checked; on other diagrams any point is accepted. A rejected
        // point returns without consuming the event or firing a command.
        if ((diagram instanceof UActivityDiagram)) {
            if (!ActivityDiagramLayout.canPlace(oneCornerPnt2d, (UActivityDiagram) diagram)) {
                return;
            }
        }
        CreateActivityFromTemplateCommand createCommand = new CreateActivityFromTemplateCommand();
        // The argument is "current,next", where next is one past the pane's last index; for
        // example, current index 2 and last index 4 give "2,5".
        String modelName = getCurrentIndex()+","+getNewIndex();
        createCommand.setLocation(oneCornerPnt2d);
        createCommand.setShiftDown(e.isShiftDown());
        createCommand.setArgumentString(modelName);
        
        fireCommand(new CommandEvent(e.getSource(), e
                .getID(), null, createCommand, e.getModifiers()));

        // Consumed so that later listeners do not handle the same release again.
        e.consume();

        hidePreview();
        // With Shift held the mode stays active for another placement, so the drag state and
        // the placement frame are reset.
        if (e.isShiftDown()) {
            // keep creating: reset the drag state and its feedback
            target = null;
            startPoint = null;
            previewBox.setBounds(0.0d, 0.0d, 0.0d, 0.0d);
            canvas.repaint();
        }
    }

    private int getNewIndex() {
        return (AppContext.viewManager.getDiagramEditor().getViewPane()).getLastIndex() + 1;
    }
    
    private int getCurrentIndex() {
        return (AppContext.viewManager.getDiagramEditor().getViewPane()).getCurrentIndex();
    }
    
}
