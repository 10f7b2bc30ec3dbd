/*
 * Builds an asynchronous message between two chosen presentations once both ends are fixed.
 * endAction checks the pair with checkMessageEnds and sets the message's end anchors. It then
 * fires a CreateAsynMessageCommand carrying both ends, the diagram, the Shift state and the points
 * from getMessagePoints.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAsynMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;

/**
 * 非同期メッセージを作成するトランスファー。
 *
 * <br>
 */
public class CreateAsynMessageMode extends CreateMessageMode {

    /**
     * クリックによってMessageを作成します。すでに始点と終点が確定しているので、
     * <CODE>selected</CODE> を参照してプレゼンテーションを作成するのみです。
     *
     * @param me クリック発生マウスイベント
     */
    @Override
    public void endAction(final MouseEvent me) {
        /*
         * 新しく生成される線のプレゼンテーション！
         */
        final IMessagePresentation message = new MessagePresentation();
        // Stereotype and constraint visibility come from the global view list.
        message.setStereotypeVisibility(AppContext.ViewList.
                getBoolean("uml.message.stereotype_visibility"));
        message.setConstraintVisibility(AppContext.ViewList.
                getBoolean("uml.message.constraint_visibility"));
        // checkMessageEnds returns the string VALID on success; any other value is used as the
        // message key for the error dialog.
        final String checkResult
            = checkMessageEnds(presentations[0],
                                       presentations[1]);
        // On failure the creation is cancelled and the selection, highlight and view are reset, so
        // no command is fired.
        if (!checkResult.equals("VALID")) {
            MessageDialogs.showErrorMessage("uml", checkResult);
            cancelCreation();
            diagramView.clearSelection();
            diagramView.getEditor().clearHighlight();
            diagramView.repaint();
            return;
        }
        final IJomtPresentation p1 = presentations[0];
        final IJomtPresentation p2 = presentations[1];

        /*
         * 各プレゼンテーションの種類に合わせて、新しく始点と終点を決定します。
         */
        initRelation(message);
        // In center-point mode both ends sit at (0.5, 0.5) of their presentations; otherwise only
        // classifier-role ends move, the source to (1.0, 0.0) and the target to (0.0, 0.0), and
        // other kinds keep what initRelation set.
        if (diagramView.getDiagramEditor().getEditorSettings().isSetCenterPntMode()) {
            message.setSourceEnd(0.5, 0.5);
            message.setTargetEnd(0.5, 0.5);
        } else {
            if (p1 instanceof IClassifierRolePresentation) {
                message.setSourceEnd(1.0, 0.0);
            }
            if (p2 instanceof IClassifierRolePresentation) {
                message.setTargetEnd(0.0, 0.0);
            }
        }
        diagramView.stopEditing();

        // The message gets a depth one less than the diagram's minimum; a minimum of 5 gives 4.
        final int depth = PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1;
        message.setDepth(depth);

        /*
         * Commandを作成します。
         */
        final CreateAsynMessageCommand command = new CreateAsynMessageCommand();
        command.setMessagePresentation(message);
        command.setToPresentation(p2);
        command.setFromPresentation(p1);
        command.setDiagram(diagramView.getDiagram());
        // The route points come from the base mode's getMessagePoints at the moment the command is
        // built.
        command.setPoints(getMessagePoints());
        command.setShiftDown(me.isShiftDown());

        /*
         * CommandEventをdispatchします。
         */
        final CommandEvent ce = new CommandEvent(
                me.getSource(), me.getID(), "CreateAsynMessageCommand",
                command, me.getModifiers());
        fireCommand(ce);
    }

}
