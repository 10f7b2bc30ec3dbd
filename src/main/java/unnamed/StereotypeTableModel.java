/*
 * A table model that refuses edits in every cell and keeps a reference to the tab that owns it.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class StereotypeTableModel extends DefaultTableModel {
    final StereotypeTab owner;

    /**
     * @param aListener このモデルを持つタブ
     */
    StereotypeTableModel(StereotypeTab aListener) {
        super();
        owner = aListener;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // テーブルエディットさせない
        return false;
    }

}
