/*
 * Handles clicks on the requirement table body. It moves the selection to the clicked cell unless
 * several rows or columns are already selected, then selects the clicked element, or the first of
 * several, in the application. On a popup trigger in edition "P" it shows a single-row or
 * multi-row popup built by the owner panel, reaching the panel's private methods through its
 * static invoke helpers.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.PopupMenuElement;
import unnamed.RequirementTableModel;

class TableClickListener extends MouseAdapter {


    final RequirementTablePanel owner;
    TableClickListener(RequirementTablePanel owner) {
        super();
        this.owner = owner;
    }
    
    
    @Override
    public void mouseClicked(MouseEvent e) {
        RequirementTablePanel.logger.debug("Mouse Clicked {}", e);

        final RequirementTableModel requirementTableModel = (RequirementTableModel) owner.table.getModel();

        // The column comes from the header's x position and is -1 beyond the last column; the row
        // is -1 below the last row.
        int column = owner.table.getTableHeader().columnAtPoint(e.getPoint());
        int row = owner.table.rowAtPoint(e.getPoint());

        // The clicked cell replaces the selection only when at most one row and one column are
        // selected. A right-click inside a multi-row selection therefore keeps that selection for
        // the plural menu.
        if (owner.table.getSelectedColumnCount() <= 1
        && owner.table.getSelectedRowCount() <= 1) {

            owner.table.setColumnSelectionInterval(column, column);
            owner.table.setRowSelectionInterval(row, row);
        }

        int[] rows = owner.table.getSelectedRows();

        // 選択行が単数の時
        if (rows.length == 1) {
            PopupMenuElement popup = null;
        	if (column != -1
				&& requirementTableModel.getValueAt(row, column) instanceof ITableRowPresentation) {

				final ITableRowPresentation r =
						requirementTableModel.getValueAt(row, column);

				// 選択状態にする
				RequirementTablePanel.invokeSelectElement(owner, r.getModel());

				// モードが"P"のとき
	            if (AppContext2.getEditionCode().equals("P")
					&& MouseEventUtil.isPopupTrigger(e)) {
            	   	popup = RequirementTablePanel.invokeCreatePresentationMenu(
            	   		owner,
						"diagramview.popupmenu.umodel_element_table.requirement",
						r);
                }

			}
			if (popup != null) {
                popup.show(e.getComponent(),
						e.getX(),
						e.getY());
           	}
        	
            // 選択行が複数の時
        } else if (rows.length > 1) {
            PopupMenuElement popup = null;
        	if (column != -1) {

				final ITableRowPresentation[] r = new ITableRowPresentation[rows.length];

				// 選択された各行の要素をセット
				for (int i = 0; i < rows.length; i++) {
					// Each selected row's cell in the clicked column is cast to
					// ITableRowPresentation, and only the first row's element is then selected in
					// the application.
					r[i] = (ITableRowPresentation) requirementTableModel.getValueAt(rows[i], column);
				}

				// 最初の要素だけを選択状態にする
				RequirementTablePanel.invokeSelectElement(owner, r[0].getModel());

	            // モードが"P"のとき
	            if (AppContext2.getEditionCode().equals("P")
					&& MouseEventUtil.isPopupTrigger(e)) {
					popup = RequirementTablePanel.invokeCreateMenu(
						owner,
						"diagramview.popupmenu.umodel_element_table.plural_requirement");

            	}

        	}
        	
			if (popup != null) {
				popup.show(e.getComponent(),
						e.getX(),
						e.getY());

        	}
        }
    }

}
