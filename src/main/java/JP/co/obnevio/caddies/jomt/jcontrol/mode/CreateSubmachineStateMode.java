/*
 * Places a submachine state where the button is released, by firing a
 * "CreateSubmachineStateFromDgm" command with the diagram and the release point in model
 * coordinates. Before that, any label being edited is finished and modeState is cleared;
 * afterwards the base class's preview box is hidden.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubmachineStateFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * 状態図にサブマシン状態を置くモードです。ボタンを離した位置に、新しい状態機械を参照する
 * サブマシン状態を作ります。
 */
public class CreateSubmachineStateMode extends CreateStateVertexMode {

    @Override
    public void mouseReleased(MouseEvent event) {
        super.mouseReleased(event);
        // A locked mode, or a release already consumed, creates nothing.
        if (isLocked() || event.isConsumed()) {
            return;
        }
        // An open label edit is finished first, so its text is handled before the new state is
        // made.
        LabelFigure label = canvas.getLabelFigure();
        if (label != null) {
            finishLabelEdit(event, label);
        }
        modeState.clear();
        Pnt2d location = toModelPoint(event);
        CreateSubmachineStateFromDgmCommand command = new CreateSubmachineStateFromDgmCommand();
        command.setTargetDiagram(getDiagram());
        command.setLocation(location);
        fireCommand(new CommandEvent(event.getSource(), event.getID(), "CreateSubmachineStateFromDgm", command,
                event.getModifiers()));
        // The release is consumed once the command is fired, and only then is the preview box
        // removed.
        event.consume();
        hidePreview();
    }
}
