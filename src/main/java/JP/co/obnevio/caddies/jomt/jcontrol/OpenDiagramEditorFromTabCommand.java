/*
 * Takes the item selected in the project view's diagram tab and, when it is a UDiagram, opens it
 * through OpenDiagramEditorCommand. A selection of any other kind, or no view manager or project
 * view, does nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.BaseCommand;

/**
 * 図の一覧タブで選ばれている図をエディタで開くコマンド（DiagramViewMode が作ります）。
 */
public class OpenDiagramEditorFromTabCommand extends BaseCommand {

    @Override
    public void execute() {
        if (AppContext.viewManager == null || AppContext.viewManager.getProjectView() == null) {
            return;
        }
        Object selected = AppContext.viewManager.getProjectView().getDiagramViewTab().getSelectedItem();
        // The type test also turns away an empty selection, since instanceof is false for null.
        if (!(selected instanceof UDiagram)) {
            return;
        }
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setDiagram((UDiagram) selected);
        executeCommand(open);
    }
}
