/*
 * Draws an include relation between two use cases. On release the base class first calls
 * isChangeDirection, which swaps the ends unless the view setting
 * "basic.change_direction_of_relation" is on. It then runs isValidEnds, which reaches
 * isValidConnection. createRelation builds an IncludePresentation tied to presentations[0] and
 * presentations[1] and fires a "CreateInclude" command whose ends are given the other way round.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateIncludeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * インクルードを作るモードです。含む側（基底）のユースケースから含まれる側（追加）のユースケースへ引きます。<br>
 * 線の始点（source）は矢印の付く含まれる側、コマンドの始点は含む側です。
 */
public class CreateIncludeMode extends CreateRelationMode {

    @Override
    public void createRelation(MouseEvent e) {
        // The pair check is repeated here, so a call that reaches createRelation without going
        // through isValidEnds still shows the error dialog and clears the drag state before
        // anything is built.
        if (!isValidConnection()) {
            MessageDialogs.showErrorDialog("uml", "invalid_include.message");
            cancelCreation();
            return;
        }
        IncludePresentation include = new IncludePresentation();
        initRelation(include);
        connectEnds(include, presentations[0], presentations[1]);
        // The new line gets one less than the smallest depth now on the diagram, for example -4
        // when the smallest is -3.
        include.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        canvas.clearSelection();

        CreateIncludeCommand command = new CreateIncludeCommand();
        // The command's ends are swapped relative to the line: connectEnds made presentations[0]
        // the line's source, but the command gets it as its target.
        command.setSourcePresentation(presentations[1]);
        command.setTargetPresentation(presentations[0]);
        command.setPresentation(include);
        command.setDiagram(getDiagram());
        command.setShiftDown(e.isShiftDown());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateInclude", command, e.getModifiers()));
        e.consume();
    }

    /** 始点（source）は含まれる側なので、設定で向きを変えていなければ、引いた向きを逆にします。 */
    @Override
    protected boolean isChangeDirection() {
        return !AppContext.ViewList.getBoolean("basic.change_direction_of_relation");
    }

    @Override
    protected boolean isValidConnection() {
        // Both ends must carry a UUseCase model, and a null end fails through the null test in
        // isTargetable.
        return isTargetable(presentations[0]) && isTargetable(presentations[1]);
    }

    @Override
    public boolean isTargetable(IJomtPresentation presentation) {
        return presentation != null && presentation.getModel() instanceof UUseCase;
    }
}
