/*
 * Wraps a NodeView editor panel as a view item for one model element and passes most work to that
 * panel. The constructor gives the panel the resource bundle and then the element with its parent
 * view; store change events refresh it, and closing or commit saves it. Printing asks the panel
 * for its page count and returns that many part printables, recording the count for getPageCount.
 * remove detaches the listener from the current project's store and disposes the panel before the
 * inherited removal runs.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreListener;
import JP.co.obnevio.caddies.golf.view.swing.ViewHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.undo.StateEditable;

import unnamed.ParentView;

/**
 * <P>NoteView とは、ユースケース記述を一括して表示する、エディタ画面です。</P>
 * 
 * @see JP.co.obnevio.caddies.golf.model.EntityStoreListener
 * @see ViewItem
 * 
 */
public class NoteView extends ViewItem implements EntityStoreListener {
    // モデルエレメント
    private UModelElement modelElement;

    // ページ数
    private int pageCount = 0;

    // ラベル
    private String[] pageLabels = null;

    // 現在のページ
    private int currentPage = 0;

    // 変更があったかどうか
    private boolean modified = false;

    /**
     * NoteView コンストラクタ。 <br>
     * 各種設定を行います。
     * 
     * @param elem
     *            UModelElement
     */
    public NoteView(UModelElement elem, ParentView syperView, ResourceBundle rb) {
        // 各種情報のセット
        this.modelElement = elem;
        // The panel is reached through getNodeView, which casts uiViewPeer, so the peer must
        // already exist when this constructor body runs.
        getNodeView().setResourceBundle(rb);
        // ノードビューにエレメントと親Peerをセット
        getNodeView().setModelElement(elem, syperView);
    }

    /**
     * プロパティ変更通知。 <br>
     * ノードビューを更新します。
     * 
     * @param event
     *            EntityStoreEvent
     */
    @Override
    public void entityStoreChanged(EntityStoreEvent event) {
        // Any store change refreshes the whole panel, whichever entity changed.
        getNodeView().refresh();
    }

    /**
     * 表示名の所得。
     * 
     * @return 表示名
     */
    @Override
    public String getDisplayName() {
        return this.modelElement.getNameString();
    }

    /**
     * モデルエレメント取得。
     */
    public UModelElement getModelElement() {
        return this.modelElement;
    }

    /**
     * クローズ時の処理。 <br>
     * 保存後、親クラスの処理を行います。
     */
    @Override
    public void closing() {
        // Saves before the inherited closing logic runs, while the panel is still in place.
        save();

        super.closing();
    }

    @Override
    public void commit() {
        // Commit and save do the same thing for this view.
        save();
    }

    /**
     * セーブ。 <br>
     * ノートビューの保存処理を行います。
     */
    @Override
    public void save() {
        getNodeView().save();
    }

    /**
     * リモーブ処理。
     */
    @Override
    public void remove() {
        // The listener is removed first, so no later store event refreshes a panel that is being
        // disposed.
        AppContext.ProjectAccess.getCurrentProject().doc.removeEntityStoreListener(this);

        // ビューのノードViewPeerをディスポーザ実行
        getNodeView().disposeView();
        super.remove();
    }

    @Override
    public Printable getPrintable() {
        return getNodeView().getPrintable();
    }

    @Override
    public List getPrintables(PageFormat pageFormat) {
        List list = new ArrayList();

        // ページ数取得
        pageCount = getNodeView().countPages(pageFormat);
        // pageCount is stored as a side effect for getPageCount, and each counted page adds one
        // part printable; for example, 3 pages give a list of 3 entries and a page count of 3.
        for (int i = 0; i < pageCount; i++) {
            list.add(getPartPrintable());
        }

        return list;
    }

    /** 部品用Printable **/
    public Printable getPartPrintable() {
        return getNodeView().getPartPrintable();
    }

    /**
     * 幅を取得。
     * 
     * @param offset
     *            配列位置
     * @param lengths
     *            長さ配列
     * @return 合計幅
     */
    public double sumLengths(int offset, double[] lengths) {
        // Sums the first offset entries of lengths; for example, offset 2 with lengths {10, 20,
        // 30} gives 30.0, and offset 0 gives 0.0.
        double sum = 0.0;

        for (int i = 0; i < offset; i++) {
            sum += lengths[i];
        }

        return sum;
    }

    /**
     * エリアの開始位置を取得「ページ分割」。 <br>
     * 2番目以降の位置には、それまでの長さの合計に 1 を足した値を設定します。
     * 
     * @param offset
     *            結果を格納する配列
     * @param lengths
     *            エリアの長さ配列
     * @return 開始位置配列
     */
    public double[] computeOffsets(double[] offset, double[] lengths) {
        // offset[0] is written even when lengths is empty, so the result array needs at least one
        // slot and at least as many as lengths. For lengths {10, 20, 30} the result is {0, 11,
        // 31}.
        double sum = 0.0;

        offset[0] = sum;
        for (int i = 1; i < lengths.length; i++) {
            sum += lengths[i - 1];
            offset[i] = sum + 1.0;
        }
        return offset;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return AppContext.viewManager;
    }

    /** The note view's panel, which the constructor fills. */
    @Override
    protected Object createPeer() {
        return new NodeView();
    }

    /**
     * The cast relies on createPeer having produced a NodeView.
     */
    protected NodeView getNodeView() {
        return (NodeView) uiViewPeer;
    }

    /** The element whose description the view shows (DeleteFromModelCommand closes the view once it is gone). */
    public UModelElement getTarget() {
        return getModelElement();
    }

    /**
     * Zero until getPrintables has run; afterwards it holds the count for the last page format
     * given.
     */
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void setParameter(String param, String value) {
        getNodeView().setParameter(param, value);
    }

    @Override
    public boolean isEditTarget(StateEditable target) {
        // Identity comparison: only the exact element this view shows counts as its edit target.
        if (target == getModelElement())
            return true;

        return false;
    }

    @Override
    public boolean isRelatedEditTarget(StateEditable target) {
        // Related targets are the same as direct ones for this view.
        return isEditTarget(target);
    }

    @Override
    public Object getEditTarget() {
        return getModelElement();
    }

    @Override
    public String getTypeName() {
        return getLocalizedString("editor.ucdescription.type");
    }
}
