/*
 * Draws a dependency between two presentations. Once both ends are set, createRelation checks
 * them. If the check fails, it shows an error and cancels. Otherwise it builds a dependency
 * presentation, joins it to both ends, places it in front of the diagram and fires the command.
 * Subclasses can narrow the check through checkEndpoints and can swap the command, the command
 * name and the error key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * 依存関係を作るモードです。<br>
 * 両端がそろうと端の組を検査し（{@link #checkEndpoints()}）、正しくなければエラーを出して作成をやめ、
 * 正しければ依存のプレゼンテーションを用意して、{@link #createRelationCommand()} のコマンドを
 * {@link #getCommandName()} の名前で送ります。
 */
public class CreateDependencyMode extends CreateRelationMode {

    @Override
    public void createRelation(MouseEvent e) {
        // On a failed check no presentation or command is built, and cancelCreation runs after the
        // dialog closes.
        if (!isValidConnection()) {
            MessageDialogs.showErrorDialog("uml", getInvalidMessageKey());
            cancelCreation();
            return;
        }
        DependencyPresentation relation = new DependencyPresentation();
        initRelation(relation);
        connectEnds(relation, presentations[0], presentations[1]);
        // One below the diagram's minimum depth puts the new line in front of every existing
        // presentation. Example: a minimum of -2 gives -3.
        relation.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        canvas.clearSelection();

        CreateRelationCommand command = createRelationCommand();
        command.setSourcePresentation(presentations[0]);
        command.setTargetPresentation(presentations[1]);
        command.setPresentation(relation);
        command.setDiagram(getDiagram());
        command.setShiftDown(e.isShiftDown());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), getCommandName(), command, e.getModifiers()));
        e.consume();
    }

    /** 始点（source）は依存先なので、設定で向きを変えていなければ、引いた依存元から依存先への向きを逆にします。 */
    @Override
    protected boolean isChangeDirection() {
        // The stored setting is looked up on each call rather than kept in the mode.
        return !AppContext.ViewList.getBoolean("basic.change_direction_of_relation");
    }

    @Override
    protected boolean isValidConnection() {
        // The validity test is delegated to checkEndpoints, the hook that subclasses override.
        return checkEndpoints();
    }

    /** @return 両端の組が依存を結べるなら true（基底では両端にモデルがあること） */
    protected boolean checkEndpoints() {
        // Both ends must be present and have a model. With short-circuit &&, a null end fails
        // before getModel is ever called on it.
        return presentations[0] != null && presentations[1] != null
                && presentations[0].getModel() != null && presentations[1].getModel() != null;
    }

    @Override
    public boolean isTargetable(IJomtPresentation presentation) {
        // Any presentation with a model can start a dependency.
        return isValidSource(presentation);
    }

    /** @return 依存の始点になれるなら true */
    public boolean isValidSource(IJomtPresentation presentation) {
        return presentation != null && presentation.getModel() != null;
    }

    /** @return 依存を作るコマンド */
    protected CreateRelationCommand createRelationCommand() {
        return new CreateDependencyCommand();
    }

    /** @return 送るコマンドの名前 */
    protected String getCommandName() {
        return "CreateDependency";
    }

    /** @return 両端の組が正しくないときのメッセージのキー */
    protected String getInvalidMessageKey() {
        return "invalid_dependency.message";
    }
}
