/*
 * Pastes the style entries remembered by CopyStyleCommand onto the presentation of each selected
 * model that is a StyleTarget, skipping keys that target does not support. Every write happens
 * inside one store transaction, which is committed once after the loop, or aborted and rethrown on
 * a runtime failure, so a paste is applied whole or not at all.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.StyleTarget;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.Map;

import unnamed.BaseCommand;

/**
 * CopyStyleCommand が覚えたスタイルを、選択した図要素のうちそのスタイルキーを持てるものに貼り付ける
 * コマンドです(diagramview.popupmenu.paste_style.action)。
 */
public class PasteStyleCommand extends BaseCommand {

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Returning here, before the transaction begins, means that no transaction is left open
        // when nothing was copied or no diagram is shown.
        if (CopyStyleCommand.copiedStyle == null || view == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        doc.beginTransaction();
        try {
            for (Object selected : view.getSelectedModels()) {
                // Only ModelRef selections yield a presentation; anything else becomes null and
                // fails the StyleTarget test below.
                Object target = selected instanceof ModelRef ? ((ModelRef) selected).getPresentation() : null;
                if (target instanceof StyleTarget) {
                    EntityStore.recordChange(target);
                    for (Map.Entry<Object, Object> e : CopyStyleCommand.copiedStyle.entrySet()) {
                        // Keys and values are cast to String, so a non-String entry throws
                        // ClassCastException, and the catch below aborts the whole paste.
                        if (((StyleTarget) target).isSupportedStyleKey((String) e.getKey())) {
                            ((StyleTarget) target).addStyleMap((String) e.getKey(), (String) e.getValue());
                        }
                    }
                }
            }
            doc.commitTransaction();
        } catch (RuntimeException e) {
            doc.abortTransaction();
            throw e;
        }
    }
}
