/*
 * Adds a child requirement under the requirement selected in the open requirement table, or under
 * the table's namespace if no row is selected. It also adds a row for it to that table, in the
 * same transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * 要求テーブルで選ばれた要求の下に、子の要求を作るコマンドです。
 */
public class CreateRequirementFromTableCommand extends CreateRequirementFromPrjCommand {

    /** The requirement made from a table gets its row in that table. */
    @Override
    protected void addRows(EntityStore doc, UClassifier requirement) {
        // Only when the current view item is a table editor is a row added. From any other view
        // the requirement is created without one.
        ViewItem item = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentItem();
        if (item instanceof TableEditorView) {
            // The editor's model is cast to a diagram and given a new row presentation bound to
            // the requirement.
            new SimpleDiagram(doc, (UDiagram) item.getModel()).addPresentation(new UTableRowPresentation(), requirement);
        }
    }

    /** The selected row's requirement, else (no row selected) the table's own namespace. */
    @Override
    protected UNamespace getOwnerNamespace() {
        // The selected row's element wins. The table's namespace is used only when nothing usable
        // is selected and a table editor is current; otherwise this may return null, and the base
        // then ends with state 1.
        UNamespace selected = getSelectedNamespace();
        ViewItem item = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentItem();
        if (selected == null && item instanceof TableEditorView) {
            return ((UDiagram) item.getModel()).getNamespace();
        }
        return selected;
    }

    /** @return 要求テーブルで選ばれた行の要素（名前空間でなければ null） */
    public UNamespace getSelectedNamespace() {
        // Borrows the selection lookup of another command's getTargetElement; any non-namespace
        // element yields null.
        UModelElement element = new ConvertRequirementToUseCaseFromTableCommand().getTargetElement();
        return element instanceof UNamespace ? (UNamespace) element : null;
    }
}
