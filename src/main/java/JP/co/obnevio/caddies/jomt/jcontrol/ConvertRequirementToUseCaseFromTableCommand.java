/*
 * Reuses the requirement-to-use-case conversion but takes its target from the table editor that is
 * the current view item. The element comes from the selected cell, or from the last column of the
 * selected row when no column is selected. It yields null for any other view or when no row is
 * selected, and then the inherited execute returns without doing anything.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.jomt.jview.TableEditorPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.table.TableModel;

import unnamed.ElementJTable;
import unnamed.SwingUiElement;

/**
 * テーブル上で要求→ユースケース変換Command。
 */
public class ConvertRequirementToUseCaseFromTableCommand extends ConvertRequirementToUseCaseFromPrjCommand {

    /**
     * テーブル上での変換対象要素を取得します。
     *
     * @return テーブル選択から要素を取得した場合はその要素。その他の場合はnull。
     */
    @Override
    protected UModelElement getTargetElement() {
        UModelElement element = null;
        ViewItem viewItem = AppContext.viewManager.getCurrentItem();
        // Only a TableEditorView can supply a target; any other current item leaves element null.
        if (viewItem instanceof TableEditorView) {
            TableEditorView tableEditorView = (TableEditorView) viewItem;
            TableEditorPeer displayView = (TableEditorPeer) tableEditorView.getUiViewPeer();
            SwingUiElement displayFrame = (SwingUiElement) displayView.getUiElement();
            ElementJTable table = (ElementJTable) displayFrame.getComponent();
            // JTable reports -1 for both row and column when nothing is selected.
            int row = table.getSelectedRow();
            int col = table.getSelectedColumn();
            TableModel model = table.getModel();
            if (row != -1) {
                if (col != -1) {
                    // Cell values are cast to ITableRowPresentation, so every cell of this table
                    // model must hold one.
                    ITableRowPresentation rowPresentation = (ITableRowPresentation) model.getValueAt(row, col);
                    element = rowPresentation.getModel();
                } else if (table.getColumnCount() > 0) {
                    // Without a selected column, the last column stands in: for a three-column
                    // table with row 2 selected, getValueAt(2, 2) is read.
                    ITableRowPresentation rowPresentation = (ITableRowPresentation) model.getValueAt(row, table.getColumnCount() - 1);
                    element = rowPresentation.getModel();
                }
            }
        }
        return element;
    }
}
