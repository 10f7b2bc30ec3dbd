/*
 * Runs the traceability-map command from the management view. It first ends name editing, then
 * lets the user pick the target namespace in a chooser dialog built on
 * TraceabilityMapNamespaceTreeModel, and then runs the base flow with the chosen element. The base
 * isTraceable check still applies to whatever is picked.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.TraceabilityMapNamespaceTreeModel;
import JP.co.obnevio.caddies.jomt.jview.ViewModeFactory;
import JP.co.obnevio.caddies.jomt.jview.ChooserCallback;
import JP.co.obnevio.caddies.jomt.jview.NamespaceChooserDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import javax.swing.JFrame;

import unnamed.ComponentHolder;

/**
 * 要求分析マップを表示するアクションクラス。
 *
 */
public class ShowTraceabilityViewFromManagementViewCommand extends ShowTraceabilityViewCommand {
    
    /**
     * 名前編集状態を終了させてから要求分析マップを表示する。
     * @see JP.co.obnevio.caddies.jomt.jcontrol.ShowTraceabilityViewCommand#execute()
     */
    @Override
    public void execute() {
        // Name editing ends before super.execute, which calls the dialog-based selectElement below
        // when no root element was set.
        suppressNameEditing();
        super.execute();
    }
    
    /**
     * 対象パッケージを選択するダイアログを表示し、選択された要素を返却する。
     * @return 選択要素
     */
    @Override
    protected UModelElement selectElement() {
        // 要求分析マップターゲットパッケージの選択
        JFrame frame =
                (JFrame) AppContext.viewManager.getMainFrame().getComponent();

        ViewModeFactory command = new ViewModeFactory();
        TraceabilityMapNamespaceTreeModel traceabilityTreeModel =
                new TraceabilityMapNamespaceTreeModel(
                        NamespaceChooserDialog.getRootNode());
        ChooserCallback callback = new ChooserCallback();
        String title =
                localize(
                        "ui.traceability_view_target_chooser.dialog.title.label");
        NamespaceChooserDialog chooserDialog =
                new NamespaceChooserDialog(
                        frame,
                        command,
                        traceabilityTreeModel,
                        callback,
                        title);
        // The selection is read after setVisible returns. Only a UNamespace is returned; anything
        // else, including no selection, yields null and ends the command.
        chooserDialog.setVisible(true);
        if (chooserDialog.getSelectedElement() instanceof UNamespace) {
            return chooserDialog.getSelectedElement();
        }
        return null;
    }

    /**
     * The resource key itself is returned when no localized text is found, so the dialog title is
     * never null.
     */
    private static String localize(String key) {
        String localized = AppContext2.getResources().getString(key);
        if (localized == null) {
            return key;
        }
        return localized;
    }
    
    /**
     * 名前編集状態を終了させる。
     */
    private void suppressNameEditing() {
        executeCommand("ModifyNameFromPrj");
        executeCommand("ModifyName");
    }
}
