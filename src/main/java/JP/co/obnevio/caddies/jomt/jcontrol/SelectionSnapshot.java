/*
 * Records the current diagram view and its selected items, then can invert that selection by
 * selecting everything and deselecting the recorded items.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.Iterator;
import java.util.List;

import unnamed.DiagramElement;

/**
 * ある時点での選択状態を記憶するクラス。
 */
public class SelectionSnapshot {
    
    private DiagramView view;
    
    private List selectedItems;
    
    /**
     * 選択状態をキャプチャする。
     */
    public void captureSelection() {
        // captureSelection must run before clearSelection, which otherwise works on a null view
        // and list.
        this.view = AppContext.viewManager.getCurrentDiagramView();
        this.selectedItems = view.getSelectionModel().getSelectedItems();
    }
    
    /**
     * 全要素を選択したうえで、キャプチャした要素の選択を解除する。
     */
    public void clearSelection() {
        // Works on the view captured earlier, even if another view is current now.
        SelectAllCommand.selectAll(view);
        for (Iterator iter = selectedItems.iterator(); iter.hasNext();) {
            DiagramElement element = (DiagramElement) iter.next();
            element.setSelected(false);
        }
    }

}
