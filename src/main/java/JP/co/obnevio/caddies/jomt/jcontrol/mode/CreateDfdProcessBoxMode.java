/*
 * On a left-button release, finishes any label edit in progress, then fires a command that creates
 * a DFD process box at the release point. The command's target is a single new action state, and
 * holding Shift sets the command's remove-element option.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDfdProcessBoxFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import unnamed.CommandEvent;

public class CreateDfdProcessBoxMode extends CreateSubmachineStateMode {

    @Override
    public void mouseReleased(MouseEvent me) {
        // Other mouse buttons leave the mode untouched.
        if (!MouseEventUtil.isLeftButton(me)) {
            return;
        }
        // A label still being edited is committed and its editing flag and snap state cleared
        // before the new box is created.
        LabelFigure lf = canvas.getLabelFigure();
        if (lf != null) {
            finishLabelEdit(me, lf);
            lf.setEditing(false);
            modeState.clearSnap();
        }
        modeState.clear();
        double x = diagramView.toLogicalX(me.getX());
        double y = diagramView.toLogicalY(me.getY());
        Pnt2d loc = new Pnt2d(x, y);

        // The target set holds one newly made action state as the model element for the box.
        Set modelElements = new HashSet();
        modelElements.add(new UActionStateImp());
        CreateDfdProcessBoxFromDgmCommand cmd = new CreateDfdProcessBoxFromDgmCommand();
        cmd.setTargets(modelElements);
        cmd.setTargetDiagram(canvas.getDiagram());
        cmd.setLocation(new Pnt2d(loc.getX(), loc.getY()));
        cmd.setRemoveElement(me.isShiftDown());
        fireCommand(new CommandEvent(me.getSource(), me.getID(),
                                     "CreateDfdProcessBoxFromDgm", cmd, me.getModifiers()));
        // The event is consumed so it is not handled again after the command is fired.
        me.consume();
    }
}
