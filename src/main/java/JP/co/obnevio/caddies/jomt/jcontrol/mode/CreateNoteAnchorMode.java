/*
 * Draws an anchor from a note to another diagram element. The start must be an INotePresentation,
 * and the end may be anything that is neither a note nor an anchor. createRelation ties a
 * NoteAnchorPresentation to both ends, sets its depth one below the diagram's smallest and fires a
 * "CreateNoteAnchor" command without a Shift flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteAnchorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * ノートから図の要素へ注釈アンカーを引くモードです（ノートのボタン、パレット）。<br>
 * 始点はノート、終点はノートとアンカー以外の要素です。
 */
public class CreateNoteAnchorMode extends CreateRelationMode {

    @Override
    public void createRelation(MouseEvent e) {
        NoteAnchorPresentation anchor = new NoteAnchorPresentation();
        initRelation(anchor);
        connectEnds(anchor, presentations[0], presentations[1]);
        anchor.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        canvas.clearSelection();

        CreateNoteAnchorCommand command = new CreateNoteAnchorCommand();
        // isTargetable admits only notes as a start, and this mode keeps the base's drawn
        // direction. The start therefore stays in presentations[0].
        command.setSourcePresentation((INotePresentation) presentations[0]);
        command.setTargetPresentation(presentations[1]);
        command.setPresentation(anchor);
        command.setDiagram(getDiagram());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateNoteAnchor", command, e.getModifiers()));
        e.consume();
    }

    @Override
    public boolean isTargetable(IJomtPresentation presentation) {
        return presentation instanceof INotePresentation;
    }

    @Override
    public boolean isValidTarget(IJomtPresentation presentation) {
        // An element whose model is anything else is accepted as the end. A null target never
        // reaches this test, because mouseReleased checks isFreeEndAllowed first.
        return !(presentation instanceof INotePresentation) && !(presentation instanceof INoteAnchorPresentation);
    }
}
