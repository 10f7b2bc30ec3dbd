/*
 * Deletes whatever the current editor tab shows. A note view's model element goes to
 * DeleteUseCaseDescriptionCommand, and a diagram goes to DeleteFromModelCommand as a one-element
 * set; both run through executeCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.NoteView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.HashSet;
import java.util.Set;

import unnamed.BaseCommand;

/**
 * エディタのタブに出ているものを削除するコマンドです。図ならその図を、ユースケース記述なら
 * その記述を削除します。
 */
public class DeleteDiagramFromEditorTabCommand extends BaseCommand {

    @Override
    public void execute() {
        ViewItem item = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentItem();
        // The NoteView test comes before getModelObject, so a use case description tab is handled
        // by its own command and returns before the diagram check.
        if (item instanceof NoteView) {
            executeCommand(new DeleteUseCaseDescriptionCommand(this, ((NoteView) item).getModelElement()));
            return;
        }
        UModelElement model = item == null ? null : item.getModelObject();
        // No view manager, no current item, or a model that is not a diagram all end with state 1
        // and nothing deleted.
        if (!(model instanceof UDiagram)) {
            setEndState(1);
            return;
        }
        DeleteFromModelCommand command = new DeleteFromModelCommand();
        Set elements = new HashSet();
        elements.add(model);
        command.setElements(elements);
        executeCommand(command);
    }
}
