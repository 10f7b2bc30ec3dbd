package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ViewPeer;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.util.List;

import unnamed.ActionModel;
import unnamed.DiagramModel;
import unnamed.MenuModel;
import unnamed.SelectionModel;
import unnamed.ViewStateModel;

/**
 * 管理ビューのピア
 */

public interface ManagementViewPeer extends ViewPeer, PropertyChangeListener {

    /**
     * レイアウトを更新する
     */
    public void refresh();

    /**
     * 左上座標を取得する
     * 
     * @return 左上座標
     */
    public Point getViewLocation();

    /**
     * ビューのサイズを取得する
     * 
     * @return ビューのサイズ
     */
    public Dimension getViewSize();

    /**
     * 要素を追加する
     * 
     * @param item
     *            追加する要素
     */
    public void addItem(ViewItem item);

    /**
     * 要素を削除する
     * 
     * @param item
     *            削除する要素
     */
    public void removeItem(ViewItem item);

    /**
     * 要素を取得する
     * 
     * @param index
     *            位置
     * @return 要素
     */
    public ViewItem getItemAt(int index);

    /**
     * 要素を可視化する
     * 
     * @param item
     *            可視化する要素
     * @param visible
     *            可視化するかどうか
     */
    public void setItemVisible(ViewItem item, boolean visible);

    /**
     * 要素を選択する
     * 
     * @param item
     *            選択する要素
     */
    public void selectItem(ViewItem item);

    /**
     * 選択を解除する
     */
    public void clearSelection();

    /**
     * リセットする
     */
    public void reset();

    /**
     * 選択状態を保持するモデルを取得する
     * 
     * @return 選択モデル
     */
    public SelectionModel getSelectionModel();

    /**
     * 編集状態を保持するモデルを取得する
     * 
     * @return 編集モデル
     */
    public ViewStateModel getEditModel();

    /**
     * メニューの状態を保持するモデルを取得する
     * 
     * @return メニューモデル
     */
    public MenuModel getMenuModel();

    /**
     * エディタブルかどうかをセットする
     * 
     * @param editable
     *            エディタブルならtrue
     */
    public void setEditable(boolean editable);

    /**
     * イベントキューをフラッシュする
     */
    public void flush();

    /**
     * アクションの状態を保持するモデルを取得する
     * 
     * @return アクションモデル
     */
    public ActionModel getActionModel();

    /**
     * ModelManagementViewが修正されたかどうかを取得する
     * 
     * @return 修正フラグ
     */
    public boolean isModified();

    /**
     * リードオンリーかどうかのセット
     * 
     * @param isReadOnly
     *            リードオンリー状態
     */
    public void setReadOnly(boolean isReadOnly);

    /**
     * ダイアグラムの状態を保持するモデルを取得する
     * 
     * @return ダイアグラムモデル
     */
    public DiagramModel getDiagramModel();
    
    /**
     * ダイアグラムの Compare View モードの時に使うダイアグラムモデルを取得する
     * 
     * @return ダイアグラムモデル
     */
    public DiagramModel getDiagramModelView();

    /**
     * スナップショットの状態を保持するモデルを取得する
     * 
     * @return スナップショットモデル
     */
    public ViewStateModel getSnapshotModel();

    /**
     * ビューの要素を取得する
     * 
     * @return ビューの要素
     */
    public List getElements();

    /**
     * ビューを閉じる
     */
    public void close();
    
    /**
     * ビューを切り離す
     */
    void detach();

}
