/*
 * Draws a containment between two labels. When both ends are chosen, createRelation builds a
 * containment presentation and fires a CreateContainment command with the start as the parent
 * label and the end as the child label. isTargetable limits the start to labels whose model is a
 * namespace. isValidTarget limits the end to labels that are not notes and have a model.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateContainmentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * 親子関係（containment）を作るモードです（パッケージとテストケースのボタン）。<br>
 * 始点が親（名前空間）、終点が子です。線の両端は、親子関係を登録するときにコマンドが結びます。
 */
public class CreateContainmentMode extends CreateRelationMode {

    @Override
    public void createRelation(MouseEvent e) {
        ContainmentPresentation containment = new ContainmentPresentation();
        // Unlike the dependency and ER relationship modes, no depth is set here before the command
        // is sent.
        initRelation(containment);
        canvas.clearSelection();

        CreateContainmentCommand command = new CreateContainmentCommand();
        command.setContainment(containment);
        // The two casts rely on the ends having passed isTargetable and isValidTarget, and both of
        // those accept only label presentations.
        command.setParentLabel((ILabelPresentation) presentations[0]);
        command.setChildLabel((ILabelPresentation) presentations[1]);
        command.setDiagram(getDiagram());
        // The shift state is passed as keepOpen, whereas the classifier and dependency modes pass
        // it with setShiftDown.
        command.setKeepOpen(e.isShiftDown());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateContainment", command, e.getModifiers()));
        e.consume();
    }

    @Override
    public boolean isTargetable(IJomtPresentation presentation) {
        return presentation instanceof ILabelPresentation && presentation.getModel() instanceof UNamespace;
    }

    @Override
    public boolean isValidTarget(IJomtPresentation presentation) {
        return presentation instanceof ILabelPresentation && !(presentation instanceof INotePresentation)
                && presentation.getModel() != null;
    }
}
