/*
 * Creates an action state where the left mouse button is released and fires a
 * CreateActionStateCommand for it. Any label still being edited is committed first, and on
 * activity diagrams a release outside the layout creates nothing. The composite state under the
 * point becomes the container and decides the new depth. Subclasses adjust the presentation and
 * the command through two hooks, and holding Shift keeps the mode ready for another state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

public class CreateActionStateMode extends CreateStateVertexMode {
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }

        // A label still being edited is finished and made read-only before the new state is
        // created.
        LabelFigure fl = diagramView.getFocusedLabel();
        if (fl != null) {
            finishLabelEdit(e, fl);
            fl.setEditable(false);
            diagramView.stopEditing();
        }

        diagramView.beginUpdate();

        CreateActionStateCommand command = new CreateActionStateCommand();
        IActionStatePresentation actionState = new ActionStatePresentation();

        double diagX = converter.toModelX(e.getX());
        double diagY = converter.toModelY(e.getY());
        Pnt2d pnt = new Pnt2d(diagX, diagY);

        UStateChartDiagram stateDiagram = (UStateChartDiagram) this.diagramView.
                                          getDiagram();
        // Releases outside the activity diagram layout create nothing.
        if (stateDiagram instanceof UActivityDiagram &&
            !ActivityDiagramLayout.contains(pnt,
                                            (UActivityDiagram) stateDiagram)) {
            return;
        }

        UCompositeState top = (UCompositeState) stateDiagram.getStateMachine().
                              getTop();

        // The composite state under the point, if any, becomes the container.
        container = CompositeStateUtil.getCompositeStateAt(stateDiagram, pnt);
        actionState.setLocation(pnt);
        // Inside a non-top container the depth is one less than the depth of that container's
        // first presentation, so 5 gives 4; otherwise it is one less than the lowest depth on the
        // diagram, so -3 gives -4.
        if (container != null && container != top) {
            actionState.setDepth(
                    ((IStateVertexPresentation) container.getPresentations().
                     get(0)).getDepth() -
                    1);
        } else {
            actionState.setDepth(
                    PresentationUtil.getMinDepth(this.diagramView.getDiagram()) -
                    1);
        }

        // configurePresentation runs before the presentation is handed to the command.
        configurePresentation(actionState);
        command.setPresentation(actionState);
        command.setDiagram(this.diagramView.getDiagram());
        command.setShiftDown(e.isShiftDown());
        command.setContainer(container);
        // configureCommand runs after the name is set, so a subclass can replace the name from
        // getCommandName, which is null here.
        command.setName(getCommandName());
        configureCommand(command);
        fireCommand(new CommandEvent(
                e.getSource(), e.getID(), "CreateActionState", command,
                e.getModifiers()));
        e.consume();
        canvas.refresh();

        // With Shift held, the inherited creation state is reset and a zero-size preview box and
        // line are put back on the canvas for the next placement.
        if (e.isShiftDown()) {
            container = null;
            startPoint = null;
            target = null;
            previewBox.setBounds(0.0, 0.0, 0.0, 0.0);
            this.canvas.addFigure(previewBox);
            previewLine.setBounds(0.0, 0.0, 0.0, 0.0);
            this.canvas.addFigure(previewLine);
        }
    }

    /**
     * Both hooks are empty here; subclasses override them.
     */
    protected void configureCommand(CreateActionStateCommand command) {
    }

    protected void configurePresentation(IJomtPresentation presentation) {
    }

    protected String getCommandName() {
        return null;
    }
}
