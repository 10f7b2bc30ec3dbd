/*
 * Creates a simple state when the left button is clicked. It closes any label edit, builds a 50 by
 * 50 presentation at the click point converted to model coordinates, and gives it a depth. It then
 * sends the result as a "CreateSimpleState" command. Other mouse events are consumed, except
 * right-button press, release and drag, and key events do nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSimpleStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * 単純状態生成モード。
 *
 */
public class CreateSimpleStateMode extends DiagramMode {

    /**
     * 新しい状態の幅 (50)
     */
    private final double defaultWidth = 50;

    /**
     * 新しい状態の高さ (50)
     */
    private final double defaultHeight = 50;

    /**
     * 深さの基準となる状態。
     */
    private UStateVertex targetVertex = null;

    public CreateSimpleStateMode() {
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (!MouseEventUtil.isLeftButton(event)) {
            return;
        }

        // A label still being edited is finished and closed first, so its text is committed before
        // the command changes the diagram.
        LabelFigure label = diagramView.getEditingLabel();
        if (label != null) {
            finishLabelEdit(event, label);
            label.setEditing(false);
            diagramView.stopEditing();
        }

        diagramView.commitEditing();
        CreateSimpleStateCommand command = new CreateSimpleStateCommand();

        ISimpleStatePresentation p = new SimpleStatePresentation();
        // The screen position is converted to model coordinates, and the new state's location is
        // placed there.
        double wx = converter.toModelX(event.getX());
        double wy = converter.toModelY(event.getY());
        Pnt2d p2d = new Pnt2d(wx, wy);
        double width = defaultWidth;
        double height = defaultHeight;
        p.setWidth(width);
        p.setHeight(height);
        p.setLocation(p2d);
        // With no target vertex, the depth is one below the smallest depth in the diagram; if that
        // minimum is 3, the new state gets 2.
        if (targetVertex == null) {
            UDiagram diagram = diagramView.getDiagram();
            p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        } else {
            // Only the first presentation of the target vertex is read, so it must have at least
            // one; a target at depth 40 gives 30.
            p.setDepth(((IStateVertexPresentation) targetVertex.getPresentations().get(0)).getDepth() - 10);
        }
        command.setPresentation(p);
        command.setDiagram(diagramView.getDiagram());
        // The shift state goes along with the command so that it can act on it after creation.
        command.setShiftDown(event.isShiftDown());

        fireCommand(new CommandEvent(event.getSource(),
                                        event.getID(),
                                        "CreateSimpleState",
                                        command,
                                        event.getModifiers()));

        event.consume();
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // Right-button presses are not consumed, so they stay available to other listeners; the
        // same holds for release and drag below.
        if (MouseEventUtil.isRightButton(event)) {
            return;
        }
        event.consume();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (MouseEventUtil.isRightButton(event)) {
            return;
        }
        event.consume();
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        event.consume();
    }

    @Override
    public void mouseExited(MouseEvent event) {
        event.consume();
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (MouseEventUtil.isRightButton(event)) {
            return;
        }
        event.consume();
    }

    @Override
    public void mouseMoved(MouseEvent event) {

        event.consume();
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    @Override
    public void keyPressed(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }
}
