/*
 * Draws a link between two object presentations. createRelation ties an ObjectLinkPresentation
 * from presentations[0] to presentations[1] and gives it a depth one below the diagram's smallest.
 * It then fires a "CreateLinkObject" command with the ends in that same order, carrying the Shift
 * state of the release.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateLinkObjectCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * 二つのオブジェクトの間にリンクを作るモードです（オブジェクトのボタン）。<br>
 * 始点と終点のオブジェクトを結ぶリンクのプレゼンテーションを用意し、リンクを作るコマンドを送ります。
 * リンクの端は始点、終点の順に並びます。
 */
public class CreateLinkMode extends CreateRelationMode {

    @Override
    public void createRelation(MouseEvent e) {
        ObjectLinkPresentation link = new ObjectLinkPresentation();
        initRelation(link);
        connectEnds(link, presentations[0], presentations[1]);
        link.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        canvas.clearSelection();

        CreateLinkObjectCommand command = new CreateLinkObjectCommand();
        command.setSourcePresentation(presentations[0]);
        command.setTargetPresentation(presentations[1]);
        command.setPresentation(link);
        command.setDiagram(getDiagram());
        command.setShiftDown(e.isShiftDown());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateLinkObject", command, e.getModifiers()));
        e.consume();
    }

    @Override
    public boolean isTargetable(IJomtPresentation presentation) {
        // The same test guards the start (isTargetable) and the end (isValidTarget), so a link
        // only ever joins object presentations, and null fails the instanceof.
        return presentation instanceof IObjectClassPresentation;
    }

    @Override
    public boolean isValidTarget(IJomtPresentation presentation) {
        return presentation instanceof IObjectClassPresentation;
    }
}
